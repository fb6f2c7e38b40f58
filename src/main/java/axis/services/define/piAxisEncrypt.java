package axis.services.define;

/**
 * Per-channel payload cipher. onEncrypt runs the key exchange: with no cipher for the channel (or
 * no data) it writes this side's key into keyOut and returns its length; given the peer's key it
 * sets the cipher up and returns 0; -1 on failure.
 */
public interface piAxisEncrypt {
    void free();

    int onEncrypt(byte[] data, byte[] keyOut, int id);

    byte[] encrypt(byte[] data, int id);

    byte[] decrypt(byte[] data, int id);
}
