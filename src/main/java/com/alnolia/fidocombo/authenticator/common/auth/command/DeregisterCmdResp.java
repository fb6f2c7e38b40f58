package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

/**
 * Deregister 명령에 대한 응답을 위해 사용하는 클래스<br/>
 * 
 * @see DeregisterCmd
 */
public class DeregisterCmdResp {

    private final static String TAG = "DeregisterCmdResp";

    /**
     * Stays null until set or decoded. encode rejects null.
     */
    private Short statusCode;

    /**
     * 바이트 배열을 디코딩하는 메소드
     * @param tlv 바이트 배열
     * @return DeregisterCmdResp
     * @throws AuthException
     */
    public static DeregisterCmdResp decode(byte[] tlv) throws AuthException {
        // Out-of-range reads from a short or truncated buffer are caught below and rethrown as
        // AuthException.
        try {
            DeregisterCmdResp deregisterCmdResp = new DeregisterCmdResp();

            // Offsets are absolute within tlv. The response header is a 2-byte tag plus a 2-byte
            // length.
            int curPos = 0;

            if (tlv == null) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "디코딩할 TLV가 null임");
                }
                throw new AuthException();
            }

            //첫번째 태그가 Tag_UAFV1_Deregister_Cmd_Response 인지 확인
            if (TLVHelper.getTag(tlv, curPos) != 13828) {
                // Tag_UAF V1 Deregister Cmd Response 값의 태그를 가지고 있지 않는 경우이기 때문에 예외처리
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "첫번째 태그가 Tag_UAFV1_Deregister_Cmd_Response가 아님");
                }
                throw new AuthException("첫번째 태그가 Tag_UAFV1_Deregister_Cmd_Response가 아님");
            }

            // 해당 length 값을 byte 배열에서 get 함
            int deregisterTagLength = TLVHelper.getLength(tlv, curPos + 2);

            // 값의 길이를 이용해 매개변수로 넘어온 tlv 의 길이와 일치하는지 비교
            if (deregisterTagLength + 4 != tlv.length) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘못됨");
                }
                throw new AuthException("TLV의 길이 필드 값이 잘못됨");
            }

            // Status Code 태그로 이동
            curPos += 4;

            // Status Code 태그 값을 추출
            int statusCodeTagValue = TLVHelper.getTag(tlv, curPos);

            // statusCodeTagValue 가 UAFV1 Status Code가 아니라면 예외처리
            if (statusCodeTagValue != 10248) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "TLV에 상태코드가 없음");
                }
                throw new AuthException("TLV에 상태코드가 없음");
            }

            // The status code value must be exactly 2 bytes, because it is read back as a short.
            int statusCodeStatusCodeLength = TLVHelper.getLength(tlv, curPos + 2);
            // 길이가 2가 아니라면 예외처리
            if (statusCodeStatusCodeLength != 2) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "TLV에 상태코드 길이가 2가 아님");
                }
                throw new AuthException("TLV에 상태코드 길이가 2가 아님");
            }

            // 상태코드 값으로 statusCode 초기화
            deregisterCmdResp.setStatusCode(TLVHelper.getShortValue(tlv, curPos + 4));

            return deregisterCmdResp;
        } catch (IndexOutOfBoundsException e) {
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "디코딩 TLV 영역 밖의 데이타에 접근함");
            }
            throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
        }
    }

    /**
     * 현재 객체를 바이트 배열로 인코딩하는 메소드
     * @return 현재 객체를 바이트 배열로 변환한 값
     * @throws AuthException
     */
    public byte[] encode() throws AuthException {
        try {
            // Status Code가 null이 아닌지 검사
            if (statusCode == null) {
                // null 이라면 예외처리
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "statusCode가 null임");
                }
                throw new AuthException("statusCode가 null임");
            }

            // 현재 객체는 크기가 고정이다.
            byte[] tlvBufferForStatusCode = new byte[10];

            // 먼저 응답 태그를 인코딩
            int currentTagPos = 0;
            // Fixed layout: 4-byte response header, 4-byte status code header, 2-byte value,
            // giving 10 bytes in total.
            TLVHelper.setTag((short) 13828, tlvBufferForStatusCode, currentTagPos);

            // 응답 태그 다음의 길이 인코딩
            currentTagPos += 2;
            // Outer length = status tag and length field (4) + 2-byte value = 6, excluding the
            // outer 4-byte header.
            int tlvSize = 2 + 4;
            TLVHelper.setLength((short) tlvSize, tlvBufferForStatusCode, currentTagPos);

            // 상태코드 태그 삽입
            currentTagPos += 2;
            TLVHelper.setTag((short) 10248, tlvBufferForStatusCode, currentTagPos);

            currentTagPos += 2;
            TLVHelper.setLength((short) 2, tlvBufferForStatusCode, currentTagPos);

            // 상태코드 값 삽입
            currentTagPos += 2;
            // Offset 8 fills the last two bytes of the 10-byte buffer. statusCode is non-null
            // here, so unboxing cannot fail.
            TLVHelper.setShortValue(statusCode, tlvBufferForStatusCode, currentTagPos);
            return tlvBufferForStatusCode;
        } catch (IndexOutOfBoundsException e) {
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
            }
            throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
        }
    }

    public Short getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Short statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "DeregisterCmdResp [statusCode=" + statusCode + "]";
    }
}
