/*
 * Keeps one LEA cipher pair per channel id and runs a two-step key exchange before any data is
 * encrypted. onEncrypt first writes the local initial key into the caller's buffer. On the next
 * call it derives the final key from the peer's data and sets up ECB encrypt and decrypt ciphers.
 * encrypt pads input to 16-byte blocks and decrypt strips that padding; both return null until the
 * exchange for that id has finished.
 */
package axis.services.auth;

import android.util.SparseArray;

import axis.common.util.axMisc;
import axis.services.define.piAxisEncrypt;
import axis.services.lea.BlockCipher;
import axis.services.lea.BlockCipherMode;
import axis.services.lea.symm.LEA;

public class AxisEncrypt implements piAxisEncrypt
{
    /**
     * Per-channel state keyed by id; after free() this is null, so no method may be called again.
     */
    private SparseArray<fmEnc> m_kss;

    /**
     * LEA block size in bytes; plaintext is padded up to a multiple of this.
     */
    private static final int ENCRYPT_MUTIPLE_UNIT = 0x10;

    protected class fmEnc
    {
        /**
         * Becomes true only when the key exchange completes; encrypt and decrypt check it.
         */
        public boolean m_run;
        public BlockCipherMode m_eCipher;
        public BlockCipherMode m_dCipher;
        public _encStep m_step;

        public fmEnc()
        {
            m_run = false;
            m_step = _encStep.encOPEN;

            m_eCipher = new LEA.ECB();
            m_dCipher = new LEA.ECB();
        }
    }

    private enum _encStep
    {
        encOPEN, encOK, encRUN
    }

    public AxisEncrypt()
    {
        m_kss = new SparseArray<fmEnc>();
        m_kss.clear();
    }

    @Override
    public void free()
    {
        m_kss.clear();
        m_kss = null;
    }

    /**
     * Returns the initial key length after the first step, 0 after the second, and -1 when the
     * channel is already running. The key buffer must hold the whole initial key.
     */
    @Override
    public int onEncrypt(byte[] data, byte[] key, int id)
    {
        // 등록되지 않은 회선이면 등록한다
        fmEnc efm = m_kss.get(id);

        if (efm == null)
        {
            efm = new fmEnc();
            efm.m_step = _encStep.encOPEN;
        }

        // 데이터가 없으면 키 교환을 처음부터 다시 한다
        if (efm.m_step != _encStep.encOPEN && data == null)
        {
            efm.m_step = _encStep.encOPEN;
        }

        int lCert = -1;

        switch (efm.m_step)
        {
            case encOPEN:
            {
                byte[] arrData = efm.m_eCipher.getInitKey();

                lCert = arrData.length;
                axMisc.copyMemory(key, 0, arrData, 0, arrData.length);
                efm.m_step = _encStep.encOK;
            }
            break;
            case encOK:
            {
                byte[] arrData = efm.m_eCipher.getFinalKey(data);
                efm.m_eCipher.init(BlockCipher.Mode.ENCRYPT, arrData);
                efm.m_dCipher.init(BlockCipher.Mode.DECRYPT, arrData);
                // The initial key material is released once the final key has been derived from
                // it.
                efm.m_eCipher.freeInitKey();
                efm.m_step = _encStep.encRUN;
                lCert = 0;
                efm.m_run = true;

                m_kss.put(id, efm);

                return lCert;
            }
        }

        // Storing the entry after the first step is what lets the next call find it in encOK.
        m_kss.put(id, efm);

        return lCert;
    }

    @Override
    public byte[] encrypt(byte[] data, int id)
    {
        fmEnc efm = m_kss.get(id);

        if (efm != null && efm.m_run == true)
        {
            return efm.m_eCipher.update(getMutipleByteArray(data, ENCRYPT_MUTIPLE_UNIT));
        }

        return null;
    }

    @Override
    public byte[] decrypt(byte[] data, int id)
    {
        fmEnc efm = m_kss.get(id);

        if (efm != null && efm.m_run == true)
        {
            byte[] arrData = efm.m_dCipher.update(data);
            return getOriginByteArray(arrData, ENCRYPT_MUTIPLE_UNIT);
        }

        return null;
    }

    /**
     * Reads the last byte as a pad count and drops that many bytes when it is 1–15. Example: 32
     * decrypted bytes ending in 12 return the first 20. A value of 0, 16 or more, or a negative
     * byte, leaves the array unchanged; empty input gives an empty array.
     */
    private byte[] getOriginByteArray(byte[] retData, int mutipleUnit)
    {
        int size = retData.length;

        if (size > 0)
        {
            int fillSize = Byte.valueOf(retData[size - 1]).intValue();

            if (fillSize > 0 && fillSize <= mutipleUnit - 1)
            {
                byte[] arrData = new byte[size - fillSize];
                axMisc.copyMemory(arrData, 0, retData, 0, arrData.length);

                return arrData;
            }
            else
            {
                return retData;
            }
        }
        else
        {
            return "".getBytes();
        }
    }

    /**
     * Example: 20 bytes with unit 16 leave 4 over, so the result is 32 bytes with the last byte
     * set to 12. Block-aligned input is copied at the same size with no pad byte.
     */
    public byte[] getMutipleByteArray(byte[] originByteArray, int mutipleUnit)
    {
        int currentSize = originByteArray.length;
        int remainsSize = currentSize % mutipleUnit;
        byte[] encryptTargetArray = null;

        if (remainsSize > 0)
        {
            int size = (currentSize / mutipleUnit + 1) * mutipleUnit;
            encryptTargetArray = new byte[size];

            for (int i = 1; i <= mutipleUnit; i++)
            {
                // 먼저 00 으로 채운다
                encryptTargetArray[size - i] = 0;
            }

            // ex) mutipleUnit 가 4이고, 남은 자리수가 1이면 마지막 바이트에 03을 기록
            encryptTargetArray[size - 1] = (byte) (mutipleUnit - remainsSize);
        }
        else
        {
            encryptTargetArray = new byte[currentSize];
        }

        axMisc.copyMemory(encryptTargetArray, 0, originByteArray, 0, currentSize);

        return encryptTargetArray;
    }
}
