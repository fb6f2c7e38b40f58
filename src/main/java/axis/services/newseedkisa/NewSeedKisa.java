package axis.services.newseedkisa;

import android.util.Base64;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.nio.charset.StandardCharsets;

/**
 * SEED (KISA, 128-bit) in CBC mode with PKCS#7 padding under the app's fixed key, the text as
 * Base64 of the cipher bytes. Login fields arrive in this form and are read through decrypt; a
 * field that is not such a text (a default set in the app) reads as it is.
 */
public class NewSeedKisa {
    private static final byte[] KEY = "axisSeedKey16Byt".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "axisSeedIv16Byte".getBytes(StandardCharsets.US_ASCII);

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        byte[] out = run(true, plain.getBytes(StandardCharsets.UTF_8));
        return out == null ? plain : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String cipher) {
        if (cipher == null || cipher.length() == 0) {
            return cipher;
        }
        byte[] in;
        try {
            in = Base64.decode(cipher, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return cipher;
        }
        if (in.length == 0 || in.length % 16 != 0) {
            return cipher;
        }
        byte[] out = run(false, in);
        return out == null ? cipher : new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] run(boolean encrypt, byte[] in) {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        try {
            int length = cipher.processBytes(in, 0, in.length, out, 0);
            length += cipher.doFinal(out, length);
            byte[] result = new byte[length];
            System.arraycopy(out, 0, result, 0, length);
            return result;
        } catch (InvalidCipherTextException e) {
            return null;
        }
    }
}
