/*
 * Builds and parses the fixed 10-byte TLV response to an open-settings command, which carries one
 * short status code nested inside an outer response tag. encode sizes the buffer through
 * calcTLVSize, which refuses to go on while the status code is unset, then writes outer tag, outer
 * length, inner tag, inner length and value in that order. decode walks the same layout and checks
 * each tag and length before reading the value. Both methods turn out-of-range buffer access into
 * AuthException, so callers see one failure type.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class OpenSettingsCmdResp {

    private static final String TAG = "OpenSettingsCmdResp";

    /**
     * Boxed so that null can mark a status that was never set; checkFieldsValid rejects null
     * before encoding.
     */
    private Short statusCode;

    /**
     * TLV 인코딩.
     *
     * @return TLV 인코딩 데이타
     * @throws AuthException 인코딩 문제 발생시
     */
    public byte[] encode() throws AuthException {
        try {
            // Also validates the fields, so a null status code throws here before any buffer is
            // allocated.
            short tlvSize = calcTLVSize();
            int offset = 0;

            byte[] buf = new byte[tlvSize];
            // Tag_UAFV1_Open_Settings_Cmd_Response
            TLVHelper.setTag((short) 13830, buf, offset);
            offset += 2;
            // The outer length counts only what follows the 4-byte outer header: 10 - 4 = 6 bytes
            // for the nested status element.
            short fieldSize = (short) (tlvSize - 4);
            TLVHelper.setLength(fieldSize, buf, offset);
            offset += 2;

            // status code tag
            TLVHelper.setTag((short) 10248, buf, offset);
            offset += 2;
            fieldSize = (short) 2;
            TLVHelper.setLength(fieldSize, buf, offset);
            offset += 2;

            TLVHelper.setShortValue(statusCode, buf, offset);
            offset += 2;

            // With the fixed layout the offset ends at 10, equal to tlvSize; the check catches the
            // size calculation and the writes drifting apart.
            if (offset != tlvSize) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
                throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
            }
            return buf;

        } catch (IndexOutOfBoundsException e) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
            throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
        }
    }

    /**
     * 디코딩
     *
     * @param buf 디코딩할 TLV
     * @return 디코딩된 응답
     * @throws AuthException 디코딩 문제 발생시
     */
    public static OpenSettingsCmdResp decode(byte[] buf) throws AuthException {
        try {
            OpenSettingsCmdResp instance = new OpenSettingsCmdResp();
            int offset = 0;
            if (buf == null) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "디코딩할 TLV가 null임");
                throw new AuthException();
            }
            if (TLVHelper.getTag(buf, offset) != 13830) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "첫번째 태그가 Tag_UAFV1_Open_Settings_Cmd_Response가 아님");
                throw new AuthException("첫번째 태그가 Tag_UAFV1_Open_Settings_Cmd_Response가 아님");
            }
            offset += 2;

            // The declared outer length must cover exactly the rest of the buffer after the 4-byte
            // header, so a 10-byte buffer must declare 6; any other combination is rejected.
            if (TLVHelper.getLength(buf, offset) + 4 != buf.length) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘 못됨");
                throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
            }
            offset += 2;

            if (TLVHelper.getTag(buf, offset) != 10248) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "TLV에 상태코드가 없음");
                throw new AuthException("TLV에 상태코드가 없음");
            }
            offset += 2;

            // The status value is a short, so any inner length other than 2 is rejected before the
            // value is read.
            if (TLVHelper.getLength(buf, offset) != 2) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "TLV에 상태코드 길이가 2가 아님");
                throw new AuthException("TLV에 상태코드 길이가 2가 아님");
            }
            offset += 2;

            instance.setStatusCode(TLVHelper.getShortValue(buf, offset));

            return instance;

        } catch (IndexOutOfBoundsException e) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "디코딩 TLV 영역 밖의 데이타에 접근함");
            throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
        }
    }

    private short calcTLVSize() throws AuthException {
        short totalSize = 0;

        try {
            checkFieldsValid();
        } catch (AuthException e) {
            throw e;
        }

        //Add TLV Size
        totalSize += 4;

        //Add Field Sizes
        totalSize += 4 + 2;

        return totalSize;
    }

    boolean checkFieldsValid() throws AuthException {
        if (statusCode == null) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "statusCode가 null임");
            throw new AuthException("statusCode가 null임");
        }
        return true;
    }

    public Short getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Short statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "OpenSettingsCmdResp [statusCode=" + statusCode + "]";
    }
}
