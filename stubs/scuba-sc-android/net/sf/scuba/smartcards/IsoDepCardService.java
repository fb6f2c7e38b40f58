// Stand-in for scuba-sc-android (not served): the CardService over an Android IsoDep tag that
// CardService.getInstance(isoDep) looks up by this name; each command APDU goes to the chip through
// IsoDep.transceive and the chip's answer comes back as the response APDU.
package net.sf.scuba.smartcards;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import java.io.IOException;

public class IsoDepCardService extends CardService {
    private final IsoDep tag;

    public IsoDepCardService(IsoDep tag) {
        this.tag = tag;
    }

    @Override
    public void open() throws CardServiceException {
        try {
            if (!tag.isConnected()) {
                tag.connect();
            }
        } catch (IOException e) {
            throw new CardServiceException("IsoDep connect: " + e.getMessage());
        }
        if (!tag.isConnected()) {
            throw new CardServiceException("IsoDep tag is not connected");
        }
        state = SESSION_STARTED_STATE;
    }

    @Override
    public boolean isOpen() {
        return tag.isConnected();
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        byte[] answer;
        try {
            answer = tag.transceive(command.getBytes());
        } catch (IOException e) {
            throw new CardServiceException("IsoDep transceive: " + e.getMessage());
        }
        // a response APDU holds at least its two status bytes
        if (answer == null || answer.length < 2) {
            throw new CardServiceException("IsoDep answer too short");
        }
        ResponseAPDU response = new ResponseAPDU(answer);
        notifyExchangedAPDU(new APDUEvent(this, "IsoDep", 0, command, response));
        return response;
    }

    @Override
    public byte[] getATR() {
        // an ISO 14443-4 tag has no ATR: type A gives its historical bytes, type B its higher layer response
        return tag.getHistoricalBytes() != null ? tag.getHistoricalBytes() : tag.getHiLayerResponse();
    }

    @Override
    public void close() {
        try {
            tag.close();
        } catch (IOException e) {
            // the tag is gone already
        }
        state = SESSION_STOPPED_STATE;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof TagLostException) {
                return true;
            }
        }
        return false;
    }
}
