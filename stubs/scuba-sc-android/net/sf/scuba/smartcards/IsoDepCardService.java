// Stand-in for scuba-sc-android (not served): the CardService over an Android IsoDep tag that
// CardService.getInstance(isoDep) looks up by this name; it sends each APDU through IsoDep.transceive.
package net.sf.scuba.smartcards;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import java.io.IOException;

public class IsoDepCardService extends CardService {
    private final IsoDep isoDep;

    public IsoDepCardService(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void open() throws CardServiceException {
        if (isOpen()) return;
        try {
            isoDep.connect();
            if (!isoDep.isConnected()) throw new CardServiceException("Failed to connect");
            state = SESSION_STARTED_STATE;
        } catch (IOException e) {
            throw new CardServiceException(e.toString());
        }
    }

    @Override
    public boolean isOpen() {
        return isoDep.isConnected();
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        try {
            if (!isoDep.isConnected()) throw new CardServiceException("Not connected");
            byte[] response = isoDep.transceive(command.getBytes());
            if (response == null || response.length < 2) throw new CardServiceException("Failed response");
            ResponseAPDU apdu = new ResponseAPDU(response);
            notifyExchangedAPDU(new APDUEvent(this, "ISODep", 0, command, apdu));
            return apdu;
        } catch (IOException e) {
            throw new CardServiceException(e.toString());
        }
    }

    @Override
    public byte[] getATR() {
        byte[] historical = isoDep.getHistoricalBytes();
        return historical != null ? historical : isoDep.getHiLayerResponse();
    }

    @Override
    public void close() {
        try {
            isoDep.close();
        } catch (IOException ignored) {
        }
        state = SESSION_STOPPED_STATE;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        return e instanceof TagLostException || (e.getCause() instanceof TagLostException);
    }
}
