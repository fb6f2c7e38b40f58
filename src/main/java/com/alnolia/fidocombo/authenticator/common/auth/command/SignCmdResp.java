/*
 * Parses and builds the sign-command response as nested TLV elements, each made of a 2-byte tag, a
 * 2-byte length and a value. decode walks a byte array in a fixed order: the outer response
 * header, a 2-byte status code, then either a run of user-name/key-handle elements or one auth
 * assertion, then optional extension elements, and it rejects any bytes left over. encode follows
 * the same order, after sizing its buffer with calcTLVSize, which first calls checkFieldsValid. A
 * nonzero status code cuts both paths short right after the status element, so nothing after it is
 * read or written.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.assertion.AuthAssertion;
import com.alnolia.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.asm.command.Extension;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignCmdResp {
    private static final String TAG = "SignCmdResp";

    // mandatory : statusCode
    private Short statusCode;

    // OR 관계 : userNameKeyHandles, authAssertion
    private UserNameKeyHandle[] userNameKeyHandles;
    /**
     * For a zero status code, exactly one of this and userNameKeyHandles must be set, as
     * checkFieldsValid enforces.
     */
    private AuthAssertion authAssertion;
    /**
     * Only decode fills this, with the assertion's value bytes minus its tag and length; encode
     * and calcTLVSize ignore it.
     */
    private byte[] authAssertionTLV;
    // optional : extCmds
    private ExtensionCmd[] extCmds;

    /**
     * The array must hold exactly one response TLV. For example, status 0 plus one handle element
     * with a 3-byte name and a 5-byte key handle gives a 20-byte handle element, an outer value of
     * 6 + 20 = 26 and a 30-byte array. Any read past the end raises IndexOutOfBoundsException,
     * which is rethrown as AuthException.
     */
    public static SignCmdResp decode(byte[] in) throws AuthException {
        short size = 0;
        short tag = 0;
        SignCmdResp signCmdResp = null;

        try {
            signCmdResp = new SignCmdResp();
            int index = 0;

            if (in == null) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "디코딩할 TLV가 null임");
                throw new AuthException();
            }

            // Tag_UAFV1_Sign_Cmd_Response
            tag = TLVHelper.getTag(in, index);
            if (tag != 13827) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "첫번째 태그가 Tag_UAFV1_Sign_Cmd_Response가 아님");
                throw new AuthException(
                        "첫번째 태그가 Tag_UAFV1_Sign_Cmd_Response가 아님");
            }

            size = TLVHelper.getLength(in, index + 2);
            // The declared length must cover the whole array after the 4-byte header, so trailing
            // or missing bytes fail here before any inner parsing.
            if (size + 4 != in.length) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘 못됨");
                throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
            }

            index += 4;

            // status code
            tag = TLVHelper.getTag(in, index);
            if (tag != 10248) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "TLV에 상태코드가 없음");
                throw new AuthException("TLV에 상태코드가 없음");
            }

            size = TLVHelper.getLength(in, index + 2);
            if (size != 2) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "TLV에 상태코드 길이가 2가 아님");
                throw new AuthException("TLV에 상태코드 길이가 2가 아님");
            }

            signCmdResp.setStatusCode(TLVHelper.getShortValue(in, index + 4));
            // With a nonzero status, the response comes back holding only the status code, and the
            // remaining bytes are not checked.
            if (signCmdResp.getStatusCode() != 0) {
                // status code 에러 상황.. 이지만 디코딩은 가능함.
                return signCmdResp;
            }

            index += 4 + size;

            tag = TLVHelper.getTag(in, index);

            // Tag_UserName_and_KeyHandle
            if (tag == 14338) {
                UserNameKeyHandle unkh = null;
                List<UserNameKeyHandle> u_kList = new ArrayList<UserNameKeyHandle>();
                // Each handle element is copied with its header and decoded on its own, so its
                // length must match exactly. The loop stops at the end of the array or at the
                // first different tag, which is left for the extension step.
                while (true) {
                    size = TLVHelper.getLength(in, index + 2);
                    unkh = UserNameKeyHandle.decode(ByteHelper
                            .copyByteArray(
                                    in,
                                    index,
                                    (size + 4)));
                    u_kList.add(unkh);
                    index += size + 4;
                    if (index == in.length) {
                        break;
                    }

                    tag = TLVHelper.getTag(in, index);
                    if (tag != 14338) {
                        break;
                    }
                }

                UserNameKeyHandle[] u_k_arr = u_kList
                        .toArray(new UserNameKeyHandle[0]);
                signCmdResp.setUserNameKeyHandles(u_k_arr);
            } else if (tag == 10255) {
                // Tag_UAFV1_Auth_Assertion
                size = TLVHelper.getLength(in, index + 2);
                byte[] info = ByteHelper.copyByteArray(in, index + 4,
                        size);
                AuthAssertionDecoder decoder = new AuthAssertionDecoder();
                AuthAssertion assertion = null;
                // If the assertion fails to decode, the stack trace is printed and authAssertion
                // stays null, but the raw value bytes are still stored and parsing goes on.
                try {
                    assertion = decoder.decode(info);
                } catch (AuthException ae) {
                    ae.printStackTrace();
                }

                signCmdResp.setAuthAssertion(assertion);
                signCmdResp.setAuthAssertionTLV(info);

                index += 4 + info.length;
            } else {
                if (FIDODebug.Debug)
                    CustomLog
                            .e(
                                    "FIDO",
                                    "정의되지 않은 태그가 있음");
                throw new AuthException("정의되지 않은 태그가 있음");
            }

            // Any remaining bytes may only be extension elements under either of two tags. Both
            // tags are decoded the same way, and each element advances the index by its own TLV
            // size.
            if (index < in.length) {
                // 확장이 있는 것임.
                List<ExtensionCmd> extCmds = new ArrayList<ExtensionCmd>();
                ExtensionCmd exCmd = null;
                tag = TLVHelper.getTag(in, index);
                do {
                    if (tag == 15889) {
                        exCmd = ExtensionCmd.decode(in, index);
                        extCmds.add(exCmd);
                        index += exCmd.calcTLVSize();
                    } else if (tag == 15890) {
                        exCmd = ExtensionCmd.decode(in, index);
                        extCmds.add(exCmd);
                        index += exCmd.calcTLVSize();
                    } else
                        break;

                    if (index >= in.length)
                        break;

                    tag = TLVHelper.getTag(in, index);

                } while (true);

                // If the first remaining tag is not an extension tag, no extension is set, and the
                // check below fails because bytes are left unread.
                if (extCmds.size() > 0) {
                    ExtensionCmd[] exCmdArr = new ExtensionCmd[extCmds.size()];
                    extCmds.toArray(exCmdArr);
                    signCmdResp.setExtensionCmd(exCmdArr);
                }
            }

            // Catches extension sizes that overshoot or stop short of the array's end.
            if (index != in.length) {
                if (FIDODebug.Debug)
                    CustomLog
                            .e("FIDO",
                                    "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
                throw new AuthException(
                        "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
            }

        } catch (IndexOutOfBoundsException e) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO",
                        "디코딩 TLV 영역 밖의 데이타에 접근함");
            throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
        }

        return signCmdResp;
    }

    /**
     * Gives the total encoded size, outer header included. The 4-byte header plus the 6-byte
     * status element make 10 bytes, which is the whole size for a nonzero status. Handle elements
     * add their own TLV sizes, and an assertion adds its encoded size plus a 4-byte header. Each
     * extension counts 4 bytes plus its ID and its data, each with a 4-byte header.
     */
    private short calcTLVSize() throws AuthException {
        try {
            checkFieldsValid();
        } catch (AuthException ae) {
            throw ae;
        }

        // tag, len
        short size = 2 + 2;
        // status code size - TLV형태로임 여기서는
        size += 2 + 2 + 2;

        if (statusCode != 0) {
            return size;
        }

        if (userNameKeyHandles != null) {
            for (int i = 0; i < userNameKeyHandles.length; i++) {
                size += userNameKeyHandles[i].calcTLVSize();
            }
        } else {
            // tag + length + authAssertion
            try {
                // An AuthException from the assertion is only printed, and the size is then
                // returned without the assertion part.
                size += authAssertion.calcTLVSize() + 4;
            } catch (AuthException ae) {
                ae.printStackTrace();
            }
        }

        if (extCmds != null) {
            for (int i = 0; i < extCmds.length; i++) {
                size += 4;
                size += extCmds[i].getIDCmd().length + 4;
                size += extCmds[i].getDataCmd().length + 4;
            }
        }

        return size;
    }

    /**
     * The status code is boxed, so null means it was never set, and that is rejected. A nonzero
     * status passes whatever else is set, because nothing after it is encoded. With a zero status,
     * exactly one of the handle array and the assertion must be present.
     */
    boolean checkFieldsValid() throws AuthException {
        if (statusCode == null) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "statusCode가 null임");
            throw new AuthException("statusCode가 null임");
        }

        if (statusCode != 0)
            return true;

        if (userNameKeyHandles != null && authAssertion != null) {
            if (FIDODebug.Debug)
                CustomLog
                        .e("FIDO",
                                "userNameKeyHandles과 authAssertion이 둘 다 설정되어 있음");
            throw new AuthException(
                    "userNameKeyHandles과 authAssertion이 둘 다 설정되어 있음");
        }

        if (userNameKeyHandles == null && authAssertion == null) {
            if (FIDODebug.Debug)
                CustomLog
                        .e("FIDO",
                                "userNameKeyHandles과 authAssertion이 둘 다 설정되어 있지 않음");
            throw new AuthException(
                    "userNameKeyHandles과 authAssertion이 둘 다 설정되어 있지 않음");
        }

        return true;
    }

    /**
     * Fills a buffer of calcTLVSize bytes in the order decode reads, so its output decodes back to
     * the same fields. The final check throws when the bytes written differ from the precomputed
     * size, and a write out of range becomes an AuthException.
     */
    public byte[] encode() throws AuthException {
        try {
            byte[] ret = null;
            short tlvSize = calcTLVSize();
            ret = new byte[tlvSize];

            int index = 0;

            // Sign Response Cmd
            TLVHelper.setTag((short) 13827, ret,
                    index);
            index += 2;
            TLVHelper.setLength(
                    (short) (tlvSize - 4),
                    ret, index);
            index += 2;

            // status code
            TLVHelper.setTag((short) 10248, ret, index);
            index += 2;
            TLVHelper
                    .setLength((short) 2, ret, index);
            index += 2;
            TLVHelper.setShortValue(statusCode, ret, index);
            index += 2;

            if (statusCode != 0) {
                return ret;
            }

            // Handle elements already carry their own tag and length, so they are copied in back
            // to back. The assertion, by contrast, is wrapped in the Auth_Assertion tag here.
            if (userNameKeyHandles != null) {
                for (int i = 0; i < userNameKeyHandles.length; i++) {
                    byte[] unk_enc = userNameKeyHandles[i].encode();
                    TLVHelper.setValue(unk_enc, ret, index);
                    index += unk_enc.length;
                }
            } else {
                byte[] resp_enc = null;
                try {
                    resp_enc = authAssertion.encode();
                } catch (AuthException ae) {
                    throw ae;
                }

                // Tag_UAFV1_Auth_Assertion
                TLVHelper.setTag((short) 10255, ret,
                        index);
                index += 2;
                TLVHelper.setLength((short) resp_enc.length, ret, index);
                index += 2;
                TLVHelper.setValue(resp_enc, ret, index);
                index += resp_enc.length;
            }

            // Each extension command encodes its complete element, which is appended after the
            // main content.
            if (extCmds != null) {
                for (int i = 0; i < extCmds.length; i++) {
                    byte[] extCmd_enc = extCmds[i].encode();
                    TLVHelper.setValue(extCmd_enc, ret, index);
                    index += extCmd_enc.length;
                }
            }

            if (index != ret.length) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO",
                            "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
                throw new AuthException(
                        "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
            }

            return ret;
        } catch (IndexOutOfBoundsException e) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO",
                        "인코딩 버퍼 밖의 영역에 값을 설정하려함");
            throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
        }
    }

    /**
     * Compares the status codes first. If this side has handles, it compares the handle arrays
     * with FIDODebug.equal; otherwise it compares the assertions. Extensions and the raw assertion
     * bytes are not compared.
     */
    public boolean equal(SignCmdResp signCmdResp) {
        if (signCmdResp == null) {
            return false;
        }

        if (!FIDODebug.equal(statusCode, Short.valueOf(signCmdResp.getStatusCode()))) {
            return false;
        }

        if (userNameKeyHandles != null) {
            if (!FIDODebug.equal(userNameKeyHandles,
                    signCmdResp.getUserNameKeyHandles())) {
                return false;
            }
        } else if (!authAssertion.equal(signCmdResp.getAuthAssertion())) {
            return false;
        }

        return true;
    }

    public AuthAssertion getAuthAssertion() {
        return authAssertion;
    }

    public byte[] getAuthAssertionTLV() {
        return authAssertionTLV;
    }

    public short getStatusCode() {
        return statusCode;
    }

    /**
     * Sums element sizes apart from calcTLVSize. It starts at 2 for the status code, becomes 6
     * when handles exist, then adds name length + 2 and key-handle length + 2 for each handle, and
     * finally 4 + the encoded length for an assertion. Example: one handle with a 3-byte name and
     * a 5-byte key handle gives 6 + 5 + 7 = 18. Returns 0 if the assertion cannot be encoded.
     */
    public short getTagValue_Length() {
        int valueLength = 2; // statusCode 길이 - 무조건 2
        if (userNameKeyHandles != null) {
            valueLength = 6;
            for (int i = 0; i < userNameKeyHandles.length; i++) {
                int offset = userNameKeyHandles[i].getUserName().length + 2;
                offset += userNameKeyHandles[i].getKeyHandle().length + 2;
                valueLength += offset;
            }
        }

        if (authAssertion != null) {
            byte[] authEnc = null;
            try {
                authEnc = authAssertion.encode();
            } catch (AuthException ae) {
                return 0;
            }
            int offset = 4 + authEnc.length;
            valueLength += offset;
        }

        return (short) valueLength; // TLV 요소들에 대한 총 TLV의 크기.
    }

    public UserNameKeyHandle[] getUserNameKeyHandles() {
        return userNameKeyHandles;
    }

    /**
     * Returns null when no extension commands are set; otherwise it returns each command's
     * Extension in order.
     */
    public Extension[] getExtension() {
        List<Extension> extList = new ArrayList<Extension>();
        Extension ext[] = null;
        if (extCmds != null) {
            for (int i = 0; i < extCmds.length; i++) {
                Extension temp = extCmds[i].getExtension();
                extList.add(temp);
            }
            ext = new Extension[extList.size()];
            extList.toArray(ext);
        }
        return ext;
    }

    public void setAuthAssertion(AuthAssertion authAssertion) {
        this.authAssertion = authAssertion;
    }

    /**
     * Package-private; decode uses it to keep the assertion's value bytes.
     */
    void setAuthAssertionTLV(byte[] authAssertionTLV) {
        this.authAssertionTLV = authAssertionTLV;
    }

    public void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }

    public void setUserNameKeyHandles(UserNameKeyHandle[] userNameKeyHandles) {
        this.userNameKeyHandles = userNameKeyHandles;
    }

    public void setExtensionCmd(ExtensionCmd[] extCmds) {
        this.extCmds = extCmds;
    }

    /**
     * Prints the byte arrays element by element through Arrays.toString, the raw assertion bytes
     * included.
     */
    @Override
    public String toString() {
        return "SignCmdResp [statusCode=" + statusCode
                + ", userNameKeyHandles="
                + Arrays.toString(userNameKeyHandles) + ", authAssertion="
                + authAssertion + ", authAssertionTLV="
                + Arrays.toString(authAssertionTLV) + ", extCmds="
                + Arrays.toString(extCmds) + "]";
    }
}
