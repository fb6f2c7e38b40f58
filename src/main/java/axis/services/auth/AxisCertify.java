/*
 * Runs a certificate login handshake and then signs messages, through one shared instance. The
 * host passes the login identity to certifyId and then feeds server responses to onCertify.
 * onCertify parses a tab-separated status and certificate DN and signs "user(key)" with the
 * matching stored certificate. This moves the state from caNO to caOK and then caRUN, or to caPWD
 * when signing returns 0. In caRUN, certify signs further data in full or brief form through the
 * shared output buffer m_bytes. Errors and prompts go to the static listener, which must be set
 * before any path that reports one.
 */
package axis.services.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import axis.common.util.axMisc;
import axis.services.define.piAxisCertify;

import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateLoader;
import com.selvetra.ks.KSException;
import com.selvetra.ks.KSKoscom;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

@SuppressWarnings("unused")
public class AxisCertify implements piAxisCertify
{
    /**
     * Size of the signing output buffer; both sign helpers zero all 8192 bytes of m_bytes before
     * each signature.
     */
    private static final int L_DEST = 8192;
    private static final int SIZE_CERT_PASS = 0;
    /**
     * Offset inside the login identity where the certificate password field starts; certifyId
     * reads from and blanks this position.
     */
    private static final int SIZE_LOGIN_STRUCT = 90;
    private static final int SIZE_USER_ID = 12;

    /**
     * Set by every constructor call, so the most recently built instance wins; sharedService()
     * without a context returns null until one exists.
     */
    private static AxisCertify g_certify;
    /**
     * Static, so one listener serves all instances; many error paths call it without a null check,
     * so it must be registered first.
     */
    private static OnCertifyEventListener m_onWizard;

    private Context m_context;

    private cState m_state;

    /**
     * Holds the last login signature packet returned from caNO; cleared when the next response
     * moves the state to caRUN.
     */
    private byte[] arrTempByteData;
    /**
     * Shared signature output: fullCertify and simpleCertify write into it, and callers copy out
     * only the first n bytes they return.
     */
    private byte[] m_bytes;

    private KSCertificateLoader m_loder;

    private String m_user;
    private String m_pass;
    /**
     * Certificate DN taken from the server's status response; both sign helpers use it to find the
     * matching stored certificate.
     */
    private String m_dn;

    public String getDn()
    {
        return m_dn;
    }

    public void updateCertLoder()
    {
        m_loder = new KSCertificateLoader();
    }

    public AxisCertify(Context context)
    {
        m_context = context;
        m_bytes = new byte[L_DEST];
        m_state = cState.caNO;
        m_user = null;
        m_pass = null;
        m_dn = null;
        m_loder = new KSCertificateLoader();
        arrTempByteData = null;

        // Registers this object as the shared instance even when it is built directly rather than
        // through sharedService.
        g_certify = this;
    }

    /**
     * caNO waits for the server's certificate status, caOK has sent the login signature, caRUN
     * allows signing, caPWD expects a password-failure count, caNOTCERT reports a missing
     * certificate.
     */
    private enum cState
    {
        caNO, caOK, caRUN, caPWD, caNOTCERT
    }

    /**
     * Creates the instance lazily; once one exists, the context of later calls is ignored.
     */
    public static AxisCertify sharedService(Context context)
    {
        if (g_certify == null)
        {
            g_certify = new AxisCertify(context);
        }

        return g_certify;
    }

    public static AxisCertify sharedService()
    {
        return g_certify;
    }

    @Override
    public void certifyId(byte[] identity)
    {
        // The user ID is the first 12 bytes of the identity, with surrounding spaces trimmed.
        m_user = axMisc.getString(identity, 0, SIZE_USER_ID).trim();
        // Copies SIZE_CERT_PASS bytes from offset 90 and then overwrites that field with spaces;
        // with the size at 0 both steps cover no bytes and m_pass is an empty string.
        axMisc.copyMemory(new byte[SIZE_CERT_PASS], 0, identity, SIZE_LOGIN_STRUCT, SIZE_CERT_PASS);
        m_pass = new String(new byte[SIZE_CERT_PASS]);
        axMisc.fillMemory(identity, SIZE_LOGIN_STRUCT, SIZE_CERT_PASS, (byte) 0x20);
    }

    @Override
    public byte[] onCertify(byte[] data, int length, String key, int exist)
    {
        // A null response resets the handshake to caNO only when exist is 0; otherwise the current
        // state is kept.
        if (data == null)
        {
            if (exist == 0)
            {
                m_state = cState.caNO;
            }
            return null;
        }

        switch (m_state)
        {
            case caNO:
            {
                String cert = axMisc.getString(data, 0, length);
                // Status and DN are separated by a tab (char 9); a response without one is ignored
                // and the state stays caNO.
                int start = cert.indexOf(9);
                if (start == -1)
                {
                    return null;
                }

                String status = cert.substring(0, start);

                m_dn = cert.substring(start + 1);

                int kind = -1;
                String serial = "";

                // Example: "S3\tCN=x" gives kind 3 (expired). "E\tCN=x" sets serial, so it fails
                // without a message. "0\tCN=x" goes on to signing. The status must be non-empty
                // and numeric where parsed, or charAt/parseInt throws.
                if (status.charAt(0) == 'S')
                {
                    kind = Integer.parseInt(status.substring(1));
                }
                else if (status.charAt(0) == 'E')
                {
                    serial = m_dn;
                }
                else
                {
                    if (Integer.parseInt(status) != 0)
                    {
                        serial = m_dn;
                    }
                }

                // Either marker means the server rejected the certificate; only kinds 1–5 and 20
                // produce a message, and the state stays caNO.
                if ((kind > 0) || (serial.length() > 0))
                {
                    String lpszMsg = null;

                    switch (kind)
                    {
                        case 1:
                        {
                            lpszMsg = "사용하신 인증서는 폐지된 인증서 입니다.";
                        }
                        break;
                        case 2:
                        {
                            lpszMsg = "사용하신 인증서는 정지된 인증서 입니다.";
                        }
                        break;
                        case 3:
                        {
                            lpszMsg = "사용하신 인증서는 만료된 인증서 입니다.";
                        }
                        break;
                        case 4:
                        {
                            lpszMsg = "사용하신 인증서는 예시금융에 등록되지 않은 인증서 입니다.";
                        }
                        break;
                        case 5:
                        {
                            lpszMsg = "사용하신 인증서는 예시금융에서 사용하실 수 없는 인증서 입니다.";
                        }
                        break;
                        case 20:
                        {
                            lpszMsg = "공인인증서 비밀번호 7회 오류입니다.\n예시금융 홈페이지를 방문하시여 공인인증서를 재발급 받으시기 바랍니다.\n[기타문의사항은 예시금융 고객지원센터 ☎0000-0000]";
                        }
                        break;
                    }

                    if (lpszMsg != null)
                    {
                        m_onWizard.OnCertify(3, lpszMsg, 0, exist);
                    }
                }
                else
                {
                    // Example: user "abc" and key "123" give "abc(123)" as the data to sign.
                    String json = String.format("%s(%s)", m_user, key);
                    byte[] arrSendData = axMisc.getBytes(json);

                    // fullCertify returns the signature length, 0 when signing yields nothing, or
                    // -1 when no matching certificate is found or an exception occurs.
                    int lCert = fullCertify(arrSendData, m_pass);

                    if (lCert > 0)
                    {
                        // 서명 결과 앞에 "key\t" 헤더를 붙인다
                        byte[] arrPutData = new byte[lCert + 4];
                        // Example: a 300-byte signature becomes a 304-byte packet, "key\t"
                        // followed by the signature.
                        axMisc.copyMemory(arrPutData, 0, axMisc.getBytes("key\t"), 0, 4);
                        axMisc.copyMemory(arrPutData, 4, m_bytes, 0, lCert);
                        m_state = cState.caOK;
                        arrTempByteData = arrPutData;
                        return arrTempByteData;
                    }
                    else if (lCert == 0)
                    {
                        byte[] arrPutData = new byte[5];
                        axMisc.copyMemory(arrPutData, 0, axMisc.getBytes("pswd\t"), 0, 5);
                        // The next response is then read as a password-failure count in the caPWD
                        // branch.
                        m_state = cState.caPWD;
                        return arrPutData;
                    }
                    else if (lCert < 0)
                    {
                        m_onWizard.OnCertify(3, "공인인증서가 없습니다.\n공인인증서를 발급해주시기 바랍니다.", 0, exist);
                    }
                }
            }
            break;
            case caOK:
            {
                // The first response after the login packet enables signing and returns an empty
                // array, not null, so callers can tell it from a failure.
                m_state = cState.caRUN;
                arrTempByteData = null;
                return arrTempByteData = new byte[0];
            }
            case caPWD:
            {
                int iCnt = 0xFF & data[0];
                // The second byte holds the failure count as one ASCII digit; '3' yields "3/7". A
                // non-digit makes parseInt throw.
                String lpszMsg = String.format("공인인증서 비밀번호 %d/7회 오류입니다.\n", Integer.parseInt(axMisc.getString(data, 1, 1)));

                m_onWizard.OnCertify(3, lpszMsg, 0, exist);
            }
            break;
            case caNOTCERT:
            {
                m_onWizard.OnCertify(3, "공인인증서가 없습니다.\n공인인증서를 발급해주시기 바랍니다.", 0, exist);
            }
            break;
        }

        return null;
    }

    /**
     * Flag bits: at least one of bits 0–1 must be set, bit 1 chooses full over brief signing, and
     * bit 2 uses m_pass instead of an empty password. For example, 0x06 gives a full signature
     * with m_pass. The return value is the signature length copied into ret, which must be large
     * enough; 0 means nothing was asked or the state is caNO; -1 means failure.
     */
    @Override
    public int certify(byte[] data, byte[] ret, int flag)
    {
        switch (m_state)
        {
            case caRUN:
            {
                if ((flag & 0x03) == 0)
                {
                    return 0;
                }
                String pwd;
                if ((flag & 0x04) != 0)
                {
                    pwd = m_pass;
                }
                else
                    pwd = "";

                int rVal;
                if ((flag & 0x02) != 0)
                {
                    rVal = fullCertify(data, pwd);
                }
                else
                {
                    rVal = simpleCertify(data, pwd);
                }

                if (rVal > 0)
                {
                    axMisc.copyMemory(ret, 0, m_bytes, 0, rVal);
                    return rVal;
                }
                else if (rVal == 0)
                {
                    // A result of 0 is reported as a wrong password; -1 (no certificate or
                    // exception) returns -1 without this message.
                    m_onWizard.OnCertify(3, "전자서명 비밀번호가 틀립니다", 0, 0);
                }
            }
            break;
            case caNO:
            {
                return 0;
            }
            default:
            {
                // Reached in caOK, caPWD and caNOTCERT, since signing is allowed only after the
                // handshake finishes.
                m_onWizard.OnCertify(2, "인증상태를 확인하십시오", 0, 0);
            }
            break;
        }
        return -1;
    }

    @Override
    public boolean certifyErr(String result)
    {
        // Any server error restarts the handshake, so the next onCertify response is parsed as a
        // fresh status.
        m_state = cState.caNO;

        // The first 5 characters are the status and the rest is the message; for "S0003" parsing
        // "0003" gives kind 3. The result must hold at least 5 characters.
        String st = result.substring(0, 5);
        String msg = result.substring(5);

        int kind = Integer.parseInt(st.substring(1));
        String lpszMsg = null;

        if (kind > 0)
        {
            switch (kind)
            {
                case 1:
                {
                    lpszMsg = "사용하신 인증서는 폐지된 인증서 입니다.";
                }
                break;
                case 2:
                {
                    lpszMsg = "사용하신 인증서는 정지된 인증서 입니다.";
                }
                break;
                case 3:
                {
                    lpszMsg = "사용하신 인증서는 만료된 인증서 입니다.";
                }
                break;
                case 4:
                {
                    lpszMsg = "사용하신 인증서는 예시금융에 등록되지 않은 인증서 입니다.";
                }
                break;
                case 5:
                {
                    lpszMsg = "사용하신 인증서는 예시금융에서 사용하실 수 없는 인증서 입니다.";
                }
                break;
                case 20:
                {
                    lpszMsg = "공인인증서 비밀번호 7회 오류입니다.\n예시금융 홈페이지를 방문하시여 공인인증서를 재발급 받으시기 바랍니다.\n[기타문의사항은 예시금융 고객지원센터 ☎0000-0000]";
                }
                break;
            }

            if (lpszMsg != null)
            {
                m_onWizard.OnCertify(3, lpszMsg, 0, 0);
            }
        }
        else
        {
            // For kind 0 or below, the server's own message is shown if it has any text.
            if (msg.length() > 0)
            {
                m_onWizard.OnCertify(3, msg, 0, 0);
            }
        }

        return true;
    }

    public void errorWithParam(String error)
    {
        m_onWizard.OnCertify(3, error, 0, 0);
    }

    /**
     * Asks whether to continue without certificate login. OK only closes the dialog, while Cancel
     * sends event 4 to the listener. Needs a context able to show a dialog.
     */
    @Override
    public void certifyEx()
    {
        AlertDialog.Builder agreeDlg = new AlertDialog.Builder(m_context);

        agreeDlg.setIcon(android.R.drawable.ic_dialog_alert);
        agreeDlg.setTitle("공인인증 미사용 동의 확인");
        agreeDlg.setMessage("공인인증 절차를 수행할 수 없습니다.\r\n공인인증을 사용하지 않고 진행을 계속하시겠습니까?");
        agreeDlg.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                m_onWizard.OnCertify(4, null, 0, 0);
                dialog.dismiss();
            }
        }).show();
    }

    private int simpleCertify(byte[] data, String password)
    {
        try
        {
            // The returned slot is used as an index into the list from getUserCertificateList, so
            // both calls must list certificates in the same order.
            int slotlabel = KSCertificateLoader
                    .getUserCertificate(m_dn, m_context);

            int ret = 0;
            if (slotlabel < 0)
            {
                return -1;
            }
            else if (slotlabel >= 0)
            {
                axMisc.fillMemory(m_bytes, 0, L_DEST, (byte) 0);

                Vector list = KSCertificateLoader.getUserCertificateList(m_context);

                ret = KSKoscom.koscomBriefSign(m_bytes, data, ((KSCertificate) list
                        .get(slotlabel)).getPath(), password);

                if (ret > 0)
                {
                    return ret;
                }
                else
                {
                    // Any non-positive result from the library is reported as 0, which certify
                    // treats as a wrong password.
                    return 0;
                }
            }
        }
        catch (KSException e)
        {
            e.printStackTrace();
            // Unlike fullCertify, a library exception here is also reported to the listener before
            // -1 is returned.
            errorWithParam("전자서명에 실패했습니다.");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return -1;
    }

    private int fullCertify(byte[] data, String password)
    {
        try
        {
            int lCert = -1;
            int slotlabel = KSCertificateLoader
                    .getUserCertificate(m_dn, m_context);

            int ret = 0;
            if (slotlabel < 0)
            {
                return lCert;
            }
            else if (slotlabel >= 0)
            {
                axMisc.fillMemory(m_bytes, 0, L_DEST, (byte) 0);

                Vector list = KSCertificateLoader
                        .getUserCertificateList(m_context);

                ret = KSKoscom.koscomSign(m_bytes, data, ((KSCertificate) list
                        .get(slotlabel)).getPath(), password);

                if (ret > 0)
                {
                    lCert = ret;
                }
                else
                {
                    lCert = 0;
                }

            }

            return lCert;
        }
        catch (KSException e)
        {
            // The exception is only logged; the -1 result makes onCertify show the "no
            // certificate" message.
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void setOnCertifyEventListener(OnCertifyEventListener listener)
    {
        // Stored statically, so it replaces the listener for every instance.
        m_onWizard = listener;
    }

}
