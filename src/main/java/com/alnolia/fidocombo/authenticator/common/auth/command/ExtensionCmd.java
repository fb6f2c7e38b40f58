package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.asm.command.Extension;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.Arrays;

/**
 * AuthenticatorCommand의 RegisterCmd등에서 사용되는 클래스<br/>
 * 확장기능 사용을 위해 사용되는 클래스<br/>
 * ExtensionCmd의 내용:<br/>
 * tagCmd : ExtensionCmd의 태그<br/>
 * idCmd: 확장기능 ID<br/>
 * dataCmd : 특정 확장기능에 대한 정보<br/>
 * 
 * @see Extension
 */

public class ExtensionCmd {

    private final static String TAG = "ExtensionCmd";
    /**
     * Either 15889 or 15890. decode keeps the tag it read, so encode writes the same tag back. A
     * new object holds 0 until a setter or decode runs.
     */
    private short tagCmd;
    private byte[] idCmd;
    private byte[] dataCmd;


    /**
     * 바이트 배열을 디코딩하는 메소드<br/>
     * TLV의 값 파트에서 사용되는 것이기 때문에 시작 위치를 알려줌
     * @param tlv 바이트 배열
     * @param startingPos 현재 ExtensionCmd의 태그 위치
     * @return ExtensionCmd
     * @throws AuthException
     */
    public static ExtensionCmd decode(byte[] tlv, int startingPos) throws AuthException {

        try {
            ExtensionCmd extensionCmd = new ExtensionCmd();

            // startingPos lets this parse an extension inside a larger command buffer. All offsets
            // are absolute within tlv.
            int currentTagPos = startingPos; // 태그 값을 가르키는 포지션

            if (tlv == null) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "디코딩할 TLV가 null임");
                }
                throw new AuthException();
            }

            // 첫번째 태그가 Tag_Extension 인지 확인
            int extensionTags = TLVHelper.getTag(tlv, currentTagPos);

            // Extension 태그를 가지고 있지 않는 경우이므로 예외 처리
            if ((extensionTags != 15889) &&
                (extensionTags != 15890)) {

                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "태그가 Tag_Extension이 아님");
                }
                throw new AuthException("태그가 Tag_Extension이 아님");
            }

            // The tag is stored so that getExtension can recover fail_if_unknown from it.
            extensionCmd.setTagCmd((short) extensionTags);

            int expectedSize = TLVHelper.getLength(tlv, currentTagPos + 2);
            // 값의 길이가 매개변수로 넘어온 tlv 의 길이를 넘지 않는지 비교
            if (currentTagPos + expectedSize + 4 > tlv.length) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘못됨");
                }
                throw new AuthException("TLV의 길이 필드 값이 잘못됨");
            }

            // 빠른 참조를 위해 값 쪽으로 이동
            currentTagPos += 4;

            // 이번 태그가 Id를 나타내야 함
            short ExtensionCmdIdTagLength = 0;

            // 여기서 id 태그가 와야함
            if (TLVHelper.getTag(tlv, currentTagPos) != 11795) {

                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "태그가 Tag_Extension_Id가 아님");
                }
                throw new AuthException("태그가 Tag_Extension_Id가 아님");
            }

            // id 태그 길이 추출
            ExtensionCmdIdTagLength = TLVHelper.getShortValue(tlv, currentTagPos + 2);

            // 아이디 추출
            extensionCmd.setIDCmd(TLVHelper.getValue(tlv, currentTagPos + 4, ExtensionCmdIdTagLength));

            // 현재 태그 위치를 이동 - 다음 태그 위치를 가르키도록 함
            currentTagPos += (ExtensionCmdIdTagLength + 4);


            // 이번 태그가 데이타를 나타내야 함
            short ExtensionCmdDataTagLength = 0;
            // 만약 currentTagPos에 존재하는 것이 ExtensionCmd_data 태그가 아니면 예외처리
            if (TLVHelper.getTag(tlv, currentTagPos) != 11796) {

                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "태그가 Tag_Extension_Data가 아님");
                }
                throw new AuthException("태그가 Tag_Extension_Data가 아님");
            }


            ExtensionCmdDataTagLength = TLVHelper.getShortValue(tlv, currentTagPos + 2);

            extensionCmd.setDataCmd(TLVHelper.getValue(tlv, currentTagPos + 4, ExtensionCmdDataTagLength));

            currentTagPos += (ExtensionCmdDataTagLength + 4);

            // 파싱한 총 데이터의 위치가 바이트 배열의 길이(크기)를 넘는 경우
            // 예외를 발생 시킴  - 문제가 있는 데이터라고 판단함
            if (currentTagPos > startingPos + 4 + expectedSize) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
                }
                throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
            }
            // Bytes after the data element are left to the caller, since the extension can sit
            // inside a larger buffer. Only running past the declared extension end is rejected.
            return extensionCmd;

        } catch (IndexOutOfBoundsException e) {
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
    public short calcTLVSize() throws AuthException {
        // 필드가 null 이면 예외처리를 발생시킨다.
        // 없는 값인 필드로 연산을 수행할 수 없음

        try {
            // Runs before the sums so that a null id or data fails as AuthException instead of
            // NullPointerException.
            checkFieldsValid();
        } catch (AuthException e) {
            throw e;
        }

        // TLV 크기 계산 = 태그 크기 + 길이 필드 크기
        short tlvSize = 4;

        // + idCmd 태그 크기 + idCmd 필드 값의 바이트 길이
        tlvSize += 4 + idCmd.length;

        // + dataCmd 태그 크기 + dataCmd 필드 값의 바이트 길이
        tlvSize += 4 + dataCmd.length;

        // Example: a 3-byte id and 10-byte data give 4 + 7 + 14 = 25, and encode writes 21 as the
        // length field.
        return tlvSize;

    }

    /**
     * 현재 객체의 멤버변수들이 null이 아닌지 확인하는 메소드
     * @return true(성공 유무는 예외처리로)
     * @throws AuthException
     */
    boolean checkFieldsValid() throws AuthException {
        // extensionId - idCmd
        if (idCmd == null) {
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "extensionID가 null임");
            }
            throw new AuthException("extensionID가 null임");
        }

        // extensionData - dataCmd
        if (dataCmd == null) {
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "extensionData가 null임");
            }
            throw new AuthException("extensionData가 null임");
        }

        // Both fields are required. Empty arrays pass and are encoded as zero-length values.
        return true;
    }

    /**
     * 현재 객체를 바이트 배열로 인코딩하는 메소드
     * @return 현재 객체를 바이트 배열로 변환한 값
     * @throws AuthException
     */
    public byte[] encode() throws AuthException {

        // 전송될 버퍼 크기 계산
        // 1. 직렬화 전에 필드들이 바른지 검사하는 부분에서 AuthException을 발생시킬 것이므로 그대로 던짐
        try {
            // tagCmd must already be set through setTagCmd, setExtension or decode. It is written
            // as is and is not validated.
            short tlvSize = calcTLVSize();
            byte[] encodedTLVBuffer = new byte[tlvSize];
            // Extension 태그를 먼저 삽입함
            int tagId = 0;

            TLVHelper.setTag(tagCmd, encodedTLVBuffer, tagId);

            // 삽입한 태그 만큼 인덱스 위치를 이동
            tagId += 2;

            // 현재 tlv 바이트 배열 크기에서 태그와 길이 필드 크기를 뺀 값을 길이로 삽입
            int tlvLength = tlvSize  - 4;
            // The length excludes this 4-byte header, so it covers only the ID and data elements.
            TLVHelper.setLength((short) tlvLength, encodedTLVBuffer, tagId);
            tagId += 2;

            // 삽입하려는 요소(idCmd) 값의 타입을 지정
            TLVHelper.setTag((short) 11795, encodedTLVBuffer, tagId);
            tagId += 2;

            // 삽입하려는 요소(idCmd) 값의 길이를 지정
            TLVHelper.setLength((short) idCmd.length, encodedTLVBuffer, tagId);
            tagId += 2;

            // 요소 값을 삽입
            TLVHelper.setValue(idCmd, encodedTLVBuffer, tagId);
            tagId += idCmd.length;


            // 삽입하려는 요소(dataCmd) 값의 타입을 지정.
            TLVHelper.setTag((short) 11796, encodedTLVBuffer, tagId);
            tagId += 2;

            // 삽입하려는 요소(dataCmd) 값의 길이를 지정.
            TLVHelper.setLength((short) dataCmd.length, encodedTLVBuffer, tagId);
            tagId += 2;

            // 요소 값을 삽입.
            TLVHelper.setValue(dataCmd, encodedTLVBuffer, tagId);
            tagId += dataCmd.length;

            // Catches any mismatch between calcTLVSize and the writes below.
            if (tagId != tlvSize) {
                if (FIDODebug.Debug) {
                    CustomLog.e("FIDO", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
                }
                throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
            }

            return encodedTLVBuffer;
        } catch (IndexOutOfBoundsException e) {
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
            }
            throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
        }

    }

    public short getTagCmd() {
        return tagCmd;
    }

    public byte[] getIDCmd() {
        return idCmd;
    }

    public byte[] getDataCmd() {
        return dataCmd;
    }
    public void setTagCmd (short tagCmd) {
        this.tagCmd = tagCmd;
    }
    public void setIDCmd(byte[] idCmd) {
        this.idCmd = idCmd;
    }

    public void setDataCmd(byte[] dataCmd) {
        this.dataCmd = dataCmd;
    }

    /**
     * Extension를 받아 변환해주는 메소드
     * @param Extension
     * @return true(성공 유무는 AuthException로 예외처리)
     * @throws AuthException
     * @see ExtensionCmd
     */
    public boolean setExtension(Extension Extension) throws AuthException {
        // fail_if_unknown maps to the tag: true gives 15889, false gives 15890.
        if (Extension.isFail_if_unknown()) {
            this.tagCmd = 15889;
        } else {
            this.tagCmd = 15890;
        }
        // With 15889 this always throws, whatever the id, so only extensions with fail_if_unknown
        // false are converted. tagCmd has already changed by then.
        if (this.tagCmd == 15889) { //true이고 알수없는 아이디이면 uaf spec.error 처리
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "알 수 없는 id("+Extension.getId()+")임");
            }
            throw new AuthException("알 수 없는 id("+Extension.getId()+")임");
        }
        // The data is base64url text, so its bytes are stored decoded; getExtension encodes them
        // back. String.getBytes() for the id uses the platform default charset.
        this.dataCmd = Base64URLHelper.decode(Extension.getData());
        this.idCmd = Extension.getId().getBytes();

        return true;
    }

    /**
     * ExtensionCmd를 Extension으로 변환해주는 메소드
     * @return Extension
     * @see ExtensionCmd
     */
    public Extension getExtension() {
        Extension Extension = new Extension();
        // Any tag other than 15889, including 0 on an unset object, gives fail_if_unknown false.
        if (this.tagCmd == 15889) {
            Extension.setFail_if_unknown(true);
        } else {
            Extension.setFail_if_unknown(false);
        }

        // new String uses the platform default charset, the same one getBytes uses in
        // setExtension.
        Extension.setId(new String(this.idCmd));
        // The data is returned as a Base64URL string of the stored bytes.
        Extension.setData(Base64URLHelper.encodeToString(this.dataCmd));

        return Extension;
    }

    @Override
    public String toString() {
        return "ExtensionCmd [Tag=" + tagCmd + ", ID=" + Arrays.toString(idCmd) + ", Data="
                + Arrays.toString(dataCmd) + "]";
    }
}
