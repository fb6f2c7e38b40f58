/*
 * Holds one user-name/key-handle pair and converts it to and from a single TLV element whose value
 * nests a UserName element followed by a KeyHandle element. decode requires that exact order and
 * an array holding nothing else. encode sizes its output with calcTLVSize, which first demands
 * that both fields be non-null, then writes the same order, so its output decodes back to equal
 * fields. SignCmdResp decodes and encodes its list of handles one element at a time through these
 * methods.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.Arrays;

public class UserNameKeyHandle {
    private static final String TAG = "UserNameKeyHandle";

    // mandatory
    private byte[] userName;
    /**
     * checkFieldsValid requires both fields before sizing or encoding, and a successful decode
     * sets both.
     */
    private byte[] keyHandle;

    /**
     * The array must be exactly one element: the outer length plus its 4-byte header must equal
     * the array length, and the two inner elements must fill the value with no gap or remainder.
     * Reading past the end is reported as AuthException.
     */
    public static UserNameKeyHandle decode(byte[] in) throws AuthException {
        UserNameKeyHandle unkh = null;
        short size = 0;
        short tag = 0;

        try {
            unkh = new UserNameKeyHandle();
            int index = 0;

            if (in == null) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "디코딩할 TLV가 null임");
                throw new AuthException();
            }

            // tag : Tag_UserName_and_KeyHandle
            tag = TLVHelper.getTag(in, index);
            if (tag != 14338) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "태그가 Tag_UserName_and_KeyHandle가 아님");
                throw new AuthException(
                        "태그가 Tag_UserName_and_KeyHandle가 아님");
            }

            // length
            size = TLVHelper.getLength(in, index + 2);
            if (size + 4 != in.length) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "Tag_UserName_and_KeyHandle의 길이 필드 값이 잘 못됨");
                throw new AuthException(
                        "Tag_UserName_and_KeyHandle의 길이 필드 값이 잘 못됨");
            }

            // 상대적 위치 설정
            index += 4;

            // Tag_UserName
            tag = TLVHelper.getTag(in, index);
            if (tag != 10246) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "태그가 Tag_UserName이 아님");
                throw new AuthException("태그가 Tag_UserName이 아님");
            }

            size = TLVHelper.getLength(in, index + 2);
            // The inner lengths are checked against the outer length only indirectly: the final
            // index check fails unless the two elements end exactly at the array's end.
            unkh.setUserName(TLVHelper.getValue(in, index + 4, size));

            // 상대적 위치 설정
            index += 4 + size;

            // Tag_KeyHandle
            tag = TLVHelper.getTag(in, index);

            if (tag != 10241) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "태그가 Tag_KeyHandle이 아님");
                throw new AuthException("태그가 Tag_KeyHandle이 아님");
            }

            size = TLVHelper.getLength(in, index + 2);

            unkh.setKeyHandle(TLVHelper.getValue(in, index + 4, size));

            // 상대적 위치 설정
            index += 4 + size;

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
        return unkh;
    }

    /**
     * Leaves both fields null; decode then fills them through the setters.
     */
    public UserNameKeyHandle() {
    }

    /**
     * Stores the arrays as given, without checks; calcTLVSize rejects a null field once encode is
     * called.
     */
    public UserNameKeyHandle(byte[] userName, byte[] keyHandle) {
        this.userName = userName;
        this.keyHandle = keyHandle;
    }

    /**
     * Counts the outer 4-byte header plus a 4-byte header for each inner element, so 12 bytes plus
     * both lengths. Example: a 3-byte name and a 5-byte key handle give 20 bytes, and encode
     * writes 16 as the outer length.
     */
    short calcTLVSize() throws AuthException {
        try {
            checkFieldsValid();
        } catch (AuthException ae) {
            throw ae;
        }

        // tag_UserName_and_KeyHandle size
        short tlvSize = 2 + 2;

        // tag_UserName size
        tlvSize += 2 + 2 + userName.length;

        // tag_KeyHandle size
        tlvSize += 2 + 2 + keyHandle.length;

        return tlvSize;
    }

    boolean checkFieldsValid() throws AuthException {
        if (userName == null) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "userName이 null임");
            throw new AuthException("userName이 null임");
        }
        if (keyHandle == null) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "keyHandle이 null임");
            throw new AuthException("keyHandle이 null임");
        }

        return true;
    }

    /**
     * Writes the outer tag and length, then the name element, then the key-handle element. The
     * closing check throws if the bytes written differ from calcTLVSize, and writes out of range
     * become AuthException.
     */
    public byte[] encode() throws AuthException {
        try {
            byte[] ret = null;

            short tlvSize = calcTLVSize();
            ret = new byte[tlvSize];
            int index = 0;

            // Tag_UserName_and_KeyHandle
            TLVHelper.setTag((short) 14338, ret,
                    index);
            index += 2;
            TLVHelper.setLength(
                    (short) (tlvSize - 4),
                    ret, index);
            index += 2;

            // Tag_userName data
            TLVHelper.setTag((short) 10246, ret, index);
            index += 2;
            TLVHelper.setLength((short) userName.length, ret, index);
            index += 2;
            TLVHelper.setValue(userName, ret, index);
            index += userName.length;

            // Tag_KeyHandle data
            TLVHelper.setTag((short) 10241, ret, index);
            index += 2;
            TLVHelper.setLength((short) keyHandle.length, ret, index);
            index += 2;
            TLVHelper.setValue(keyHandle, ret, index);
            index += keyHandle.length;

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
     * Compares both byte fields with FIDODebug.equal and returns false for a null argument.
     */
    public boolean equal(UserNameKeyHandle unkh) {
        if (unkh == null) {
            return false;
        }

        if (!FIDODebug.equal(userName, unkh.getUserName())) {
            return false;
        }

        if (!FIDODebug.equal(keyHandle, unkh.getKeyHandle())) {
            return false;
        }

        return true;
    }

    public byte[] getKeyHandle() {
        return keyHandle;
    }

    public byte[] getUserName() {
        return userName;
    }

    public void setKeyHandle(byte[] keyHandle) {
        this.keyHandle = keyHandle;
    }

    public void setUserName(byte[] userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "UserNameKeyHandle [userName=" + Arrays.toString(userName)
                + ", keyHandle=" + Arrays.toString(keyHandle) + "]";
    }
}
