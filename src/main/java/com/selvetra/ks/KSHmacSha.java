/*
 * Computes an HMAC-style keyed digest with KSSha1: the constructor feeds the zero-padded key XOR
 * 0x36 into the inner hash, update appends message bytes, and doFinal hashes the key XOR 0x5c
 * followed by the inner 20-byte digest.
 */
package com.selvetra.ks;

public class KSHmacSha {

    private byte[] keyBlock = new byte[64];
    private int keyLength = 0;
    private KSSha1 innerHash = null;

    public KSHmacSha(byte[] key) {
		// Keys longer than 64 bytes keep only their first 64 bytes; shorter keys stay zero-padded,
		// so a 16-byte key is followed by 48 zero bytes.
		keyLength = (key.length > 64) ? 64 : key.length;
        System.arraycopy(key, 0, keyBlock, 0, keyLength);
        byte[] temp = new byte[64];
        for (int i = 0; i < 64; i++)
            temp[i] = (byte) (keyBlock[i] ^ 0x36);
        innerHash = new KSSha1();
        innerHash.update(temp, 0, 64);
    }

    public byte[] doFinal() {
        byte shaDigestValue[] = new byte[20];
        innerHash.doFinal(shaDigestValue, 0);

        byte temp[] = new byte[64];
        for (int i = 0; i < 64; i++)
            temp[i] = (byte) (keyBlock[i] ^ 0x5c);

        KSSha1 outerHash = new KSSha1();
        outerHash.update(temp, 0, 64);
        outerHash.update(shaDigestValue, 0, 20);
        byte out[] = new byte[20];
        outerHash.doFinal(out, 0);
        return out;
    }

    public void update(byte[] data) {
        innerHash.update(data, 0, data.length);
    }
}
