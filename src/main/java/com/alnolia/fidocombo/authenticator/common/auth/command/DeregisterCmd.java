package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.Arrays;

/**
 * AuthenticatorCommand의 Deregister를 위해 사용하는 클래스<br/>
 * DeregisterCmd의 내용:<br/>
 * authenticatorIndex : Authenticator의 Index<br/>
 * appID: AppID (선택)<br/>
 * keyID : 등록 해제할 키의 KeyId<br/>
 * KHAccessToken : KHAccessToken<br/>
 * 
 * @see DeregisterCmdResp
 */
public class DeregisterCmd {

    private final static String TAG = "DeregisterCmd";

    private byte[] appId;
    private Byte authenticatorIndex;
    private byte[] kHAccessToken;
    private byte[] keyId;

    /**
     * 바이트 배열을 디코딩하는 메소드
     * @param tlv 바이트 배열
     * @return DeregisterCmd
     * @throws AuthException
     */
    public static DeregisterCmd decode(byte[] tlv) throws AuthException {

        // Any read past the buffer end, whether from a length field that is too large or a
        // truncated buffer, lands in the catch below and becomes an AuthException.
        try {
            // Elements must come in a fixed order: authenticator index, optional AppID, KeyID,
            // KHAccessToken. encode writes them in the same order.
            DeregisterCmd deregisterCmd = new DeregisterCmd();

            if (tlv == null) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "디코딩할 TLV가 null임");
                }
                throw new AuthException();
            }

            // The header is a 2-byte tag plus a 2-byte length, so the whole buffer must equal the
            // value length + 4. For example, a value of 77 bytes means an 81-byte buffer.
            int curTagPos = 0;

            // 첫번째 태그가 Tag_UAFV1_Deregister_Cmd인지 확인
            if (TLVHelper.getTag(tlv, curTagPos) != 13316) {
                // 태그와 맞지 않다면 예외처리
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "첫번째 태그가 Tag_UAFV1_Deregister_Cmd가 아님");
                }
                throw new AuthException("첫번째 태그가 Tag_UAFV1_Deregister_Cmd가 아님");
            }

            // 값의 길이를 이용해 매개변수로 넘어온 tlv 의 길이와 일치하는지 비교
            if (TLVHelper.getLength(tlv, curTagPos + 2) + 4 != tlv.length) {
                // 매개변수로 넘어온 tlv 와 값의 길이와 일치하지 않으면 예외처리
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘못됨");
                }
                throw new AuthException("TLV의 길이 필드 값이 잘못됨");
            }

            // Authentication Index 태그로 이동
            curTagPos += 4;

            // Authentication Index 태그 값이 Tag_Authenticator_Index 인지 확인
            if (TLVHelper.getTag(tlv, curTagPos) != 10253) {
                // 예외처리
                if (FIDODebug.Debug) {
                    // The index element is the first element inside the value and must come right
                    // after the 4-byte command header.
                    CustomLog.e("FIDO", "태그가 Tag_Authenticator_Index가 아님");
                }
                throw new AuthException("태그가 Tag_Authenticator_Index가 아님");
            }

            // Authentication Index 태그 값 길이 확인
            short authIndexTagValueLength = TLVHelper.getTag(tlv, curTagPos + 2);
            // 값의 길이가 1이 아니면 예외처리
            if (authIndexTagValueLength != 1) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "Authenticator Index 길이가 1이 아님");
                }
                // The index value is exactly one byte, read directly at offset curTagPos + 4.
                throw new AuthException("Authenticator Index 길이가 1이 아님");
            }

            // Authentication Index 태그값 얻어오기
            byte authenticatorIndexValue = tlv[curTagPos + 4];
            // 얻어온 값으로 DeregisterCmd의 authenticatorIndex 초기화
            deregisterCmd.setAuthenticatorIndex(authenticatorIndexValue);


            // 현재 태그 위치 갱신
            curTagPos += 4 + authIndexTagValueLength;

            // 다음 태그가 AppID 혹은 KeyID중에 하나인지 확인
            int appIdTagValue = TLVHelper.getTag(tlv, curTagPos);

            // 다음 태그가 Appid 태그인 경우
            if (appIdTagValue == 10244) {
                // AppID is optional. If the tag does not match, curTagPos is left unchanged, and
                // the same position must then hold the KeyID tag.
                short appIdTagValueLength = TLVHelper.getTag(tlv, curTagPos + 2);

                // AppID 값으로 appId 초기화
                deregisterCmd.setAppId(TLVHelper.getValue(tlv, curTagPos + 4, appIdTagValueLength));

                // 현재 태그 위치 갱신
                curTagPos += 4 + appIdTagValueLength;

            }

            // 현재 태그가 KeyID 인지 확인
            int keyIDTagValue = TLVHelper.getTag(tlv, curTagPos);
            // KeyID is mandatory whether or not an AppID was present.
            if (keyIDTagValue != 11785) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "태그가 Tag_KeyId가 아님");
                }
                throw new AuthException("태그가 Tag_KeyId가 아님");
            }

            // KeyID 값의 길이 필드 얻어오기
            short keyIDValueLength = TLVHelper.getTag(tlv, curTagPos + 2);

            // KeyID 값으로 keyId 초기화
            deregisterCmd.setKeyId(TLVHelper.getValue(tlv, curTagPos + 4, keyIDValueLength));

            // 현재 태그 위치 갱신
            curTagPos += keyIDValueLength + 4;

            // 현재 태그가 Tag_KHAccessToken 인지 확인
            if (TLVHelper.getTag(tlv, curTagPos) != 10245) {

                // This failure is not logged, unlike the others in this method.
                throw new AuthException();
            }

            // KHAccesToken 길이 필드 가져오기
            short KHAccessTokenValueLength = TLVHelper.getTag(tlv, curTagPos + 2);
            // KHAccessToken 값으로 kHAccessToken 초기화
            deregisterCmd.setKHAccessToken(TLVHelper.getValue(tlv, curTagPos + 4, KHAccessTokenValueLength));

            // 현재 태그 위치 갱신
            curTagPos += 4 + KHAccessTokenValueLength;

            // 현재 태그 위치와 매개변수로 넘어온 tlv의 길이와 일치하는지 비교
            if (curTagPos != tlv.length) {
                // 일치하지 않으면 예외처리
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
                }
                throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
            }
            // Reaching here means the last element ends exactly at the buffer end. Trailing bytes
            // or overlapping lengths are rejected above.
            return deregisterCmd;
        } catch (IndexOutOfBoundsException e) {
            // Turned into AuthException so callers handle a single exception type for malformed
            // input.
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "디코딩 TLV 영역 밖의 데이타에 접근함");
            }
            throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
        }
    }

    /**
     * 현재 객체를 TLV 크기를 계산하여 반환하는 메소드
     * @return tlv크기
     * @throws AuthException
     */
    short  calcTLVSize() throws AuthException {
        // 모든 필드들이 null이 아닌지 확인
        try {
            // Must run before the sums, which dereference keyId and kHAccessToken. A null field
            // fails here as AuthException.
            checkFieldsValid();
        } catch (AuthException e) {
            throw e;
        }
        // TLV 크기 계산 = 명령 태그 크기 + 길이 필드 크기
        short tlvSize = 4;
        // + 인증자 인덱스 태그 크기 + 인증자 인덱스 필드 값의 바이트 길이
        tlvSize += (4 + 1);
        // appId가 있을 경우 appId 태그 크기와 appId필드 값의 바이트 길이를 붙임
        if (appId != null) {
            // A null appId adds nothing, because no AppID element is written.
            tlvSize += (4 + appId.length);
        }
        // + keyId 태그 크기 + keyId 필드 값의 바이트 길이
        tlvSize += (4 + keyId.length);
        // + kHAccessToken 태그 크기 + kHAccessToken 필드 값의 바이트 길이
        tlvSize += (4 + kHAccessToken.length);

        // Example: no AppID, a 32-byte keyId and a 32-byte token give 4 + 5 + 36 + 36 = 81. The
        // total is kept in a short, so it must stay within 32767.
        return tlvSize;
    }

    /**
     * 현재 객체의 필수 멤버변수들이 null이 아닌지 확인하는 메소드
     * @return true(성공 유무는 예외처리로)
     * @throws AuthException
     */
    boolean checkFieldsValid() throws AuthException {
        // 인증자 인덱스가 null이면 예외처리
        if (authenticatorIndex == null) {
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "authenticatorInfo가 null임");
            }
            throw new AuthException("authenticatorInfo가 null임");
        }
        // 키 아이디가 null이면 예외처리
        if (keyId == null) {
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "keyId가 null임");
            }
            throw new AuthException("keyId가 null임");
        }
        // 엑세스 토큰이 null이면 예외처리
        if (kHAccessToken == null) {
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "kHAccessToken이 null임");
            }
            throw new AuthException("kHAccessToken이 null임");
        }
        // appId is not checked here. A null appId only means the optional AppID element is
        // omitted.
        return true;
    }

    /**
     * 현재 객체를 바이트 배열로 인코딩하는 메소드
     * @return 현재 객체를 바이트 배열로 변환한 값
     * @throws AuthException
     */
    public  byte[] encode() throws AuthException {

        // 전송될 버퍼 크기 계산
        // 1. 직렬화 전에 필드들이 바른지 검사하는 부분에서 AuthException을 발생시킬 것이므로 그대로 던짐
        try {
            // Validation happens inside calcTLVSize, so the authenticatorIndex unboxing below
            // cannot meet null.
            short tlvSize = calcTLVSize();
            // The buffer is sized exactly. Writes must follow decode's order, and each length is a
            // 2-byte field.
            byte[] encodedTLVBuffer = new byte[tlvSize];

             // 몇번째 요소에 타입 넣을건지 카운트 변수
            int currentId = 0;

            // 먼저 명령 태그 삽입
            TLVHelper.setTag((short) 13316, encodedTLVBuffer, currentId);

            currentId += 2;

            // 명령 태그 뒤에 오는 값 전체의 길이를 삽입
            int encodedTLVBufferLength = tlvSize - 4;
            // The length excludes the 4-byte outer header, matching decode's "length + 4 ==
            // tlv.length" check. Example: 81 total gives 77.
            TLVHelper.setLength((short) encodedTLVBufferLength, encodedTLVBuffer, currentId);

            currentId += 2;

            // 이제 삽입할 인증자 정보의 태그를 삽입할 것임
            TLVHelper.setTag((short) 10253, encodedTLVBuffer, currentId);

            currentId += 2;

            // 인증자 인덱스 필드를 나타내는 길이값을 삽입
            TLVHelper.setLength((short) 1, encodedTLVBuffer, currentId);

            currentId += 2;

            // 인증자 인덱스를 값으로 이제 기록할 예정
            encodedTLVBuffer[currentId] = (byte)this.authenticatorIndex;

            currentId += 1;

            // appId는 값이 있을 때만 삽입
            if (appId != null) {
                // appId 태그 삽입
                TLVHelper.setTag((short) 10244, encodedTLVBuffer, currentId);

                currentId += 2;

                // appId 필드의 길이값을 삽입
                TLVHelper.setLength((short) appId.length, encodedTLVBuffer, currentId);

                currentId += 2;

                // appId 필드값을 삽입
                TLVHelper.setValue(appId, encodedTLVBuffer, currentId);

                currentId += appId.length;
            }

            // keyId에 대한 처리를 해야됨
            TLVHelper.setTag((short) 11785, encodedTLVBuffer, currentId);
            // KeyID follows the index, or the AppID if present, as decode expects.
            currentId += 2;

            TLVHelper.setLength((short) keyId.length, encodedTLVBuffer, currentId);
            currentId += 2;

            TLVHelper.setValue(keyId, encodedTLVBuffer, currentId);
            currentId += keyId.length;

            // kHAccessToken에 대한 처리를 해야됨
            TLVHelper.setTag((short) 10245, encodedTLVBuffer, currentId);
            currentId += 2;

            TLVHelper.setLength((short) kHAccessToken.length, encodedTLVBuffer, currentId);
            currentId += 2;

            TLVHelper.setValue(kHAccessToken, encodedTLVBuffer, currentId);
            currentId += kHAccessToken.length;

            // 기록한 크기와 계산한 크기가 같은지 확인
            if (currentId != tlvSize) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
                }
                throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
            }

            // Returned only when the bytes written equal calcTLVSize. A field added to one method
            // but not the other fails this check.
            return encodedTLVBuffer;
        } catch (IndexOutOfBoundsException e) {
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
            }
            throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
        }
    }

    public byte[] getAppId() {
        return appId;
    }

    public Byte getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public byte[] getKeyId() {
        return keyId;
    }

    public byte[] getKHAccessToken() {
        return kHAccessToken;
    }

    public void setAppId(byte[] appId) {
        this.appId = appId;
    }

    public void setAuthenticatorIndex(Byte authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public void setKHAccessToken(byte[] kHAccessToken) {
        this.kHAccessToken = kHAccessToken;
    }

    @Override
    public String toString() {
        return "DeregisterCmd [authenticatorIndex=" + authenticatorIndex + ", appId=" + Arrays.toString(appId) + ", keyId="
            + Arrays.toString(keyId) + ", kHAccessToken=" + Arrays.toString(kHAccessToken) + "]";
    }
}
