package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * GetInfo response: an outer TLV that holds a status code. On success it also holds an API version
 * byte and zero or more authenticator info TLVs.
 */
public class GetInfoCmdResp {

  private static final String TAG = "GetInfoCmdResp";

  private Short statusCode;
  private Byte apiVersion;
  private AuthenticatorInfo[] authenticatorInfo;

  public GetInfoCmdResp() {
  }

  /**
   * The outer length must match the array exactly. Null input throws AuthException with no
   * message, and a non-zero status stops parsing once the status code is set.
   */
  public static GetInfoCmdResp decode(byte[] tlvArray) throws AuthException {

    try {
      GetInfoCmdResp getInfoCmdResp = new GetInfoCmdResp();
      int offset = 0;
      int totalLen = 0;
      short dataLen = 0;
      // TODO : authenticatorInfo 모든 element의 size 가 TLV W/H Header data 보다 더 큰
      // 경우 처리가 필요
      if (tlvArray == null) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "디코딩할 TLV가 null임");
        }
        throw new AuthException();
      }
      // 첫번째 값 검사
      // tag 가 Tag_UAFV1_GetInfo_Cmd_Response 인지 확인
      if (TLVHelper.getTag(tlvArray, offset) != 13825) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "첫번째 태그가 GetInfo_Cmd_Response가 아님");
        }
        throw new AuthException("첫번째 태그가 GetInfo_Cmd_Response가 아님");
      }
      offset += 2;

      // 두번째 값 check
      // 명시된 크기와 실제 정보의 크기가 같은지 비교
      dataLen = TLVHelper.getLength(tlvArray, offset);
      // Tag and length headers take two bytes each. A length field of 9 therefore needs an array
      // of exactly 13 bytes.
      totalLen = 2 + 2 + ((int) dataLen);
      if (totalLen != tlvArray.length) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘 못됨");
        }
        throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
      }
      offset += 2;

      // 세번째 값 검사
      // 상태 코드가 있는지 확인 (Tag_UAF_Status_Code)
      if (TLVHelper.getTag(tlvArray, offset) != 10248) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "TLV에 상태코드가 없음");
        }
        throw new AuthException("TLV에 상태코드가 없음");
      }
      offset += 2;

      // 네번째 값 검사
      // 상태코드의 길이가 2인지 검사
      dataLen = TLVHelper.getLength(tlvArray, offset);
      if (dataLen != 2) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "TLV에 상태코드 길이가 2가 아님");
        }
        throw new AuthException("TLV에 상태코드 길이가 2가 아님");
      }
      offset += 2;

      // 다섯번째 값 검사
      Short statusCode =
          Short.valueOf(TLVHelper.getShortValue(tlvArray, offset));
      getInfoCmdResp.setStatusCode(statusCode);
      offset += Short.SIZE / 8;
      // 상태코드가 Success가 아닌 경우 파싱 종료
      if (statusCode != 0) {
        return getInfoCmdResp;
      }

      // Tag_API_Version
      short tagValue = TLVHelper.getTag(tlvArray, offset);
      if (10254 != tagValue) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "Tag_API_Version 태그가 아님");
        }
        throw new AuthException("Tag_API_Version 태그가 아님");
      }
      offset += 2;

      // length check
      short length = TLVHelper.getTag(tlvArray, offset);
      if (1 != length) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "Tag_API_Version 길이가 1이 아님");
        }
        throw new AuthException("Tag_API_Version 길이가 1이 아님");
      }
      offset += 2;

      // Tag_API_Version : Byte size가 확실하니 그냥 값 사용
      byte byteValueTemp = tlvArray[offset];
      getInfoCmdResp.setAPIVersion(Byte.valueOf(byteValueTemp));
      offset += Byte.SIZE / 8;

      // 전체 데이터를 다 읽었을 경우
      // 상태 코드가 Success 이지만 선택적 필드
      // 객채 배열인
      // authenticatorInfo
      // 값들이 없을
      // 때
      if (offset == tlvArray.length) {
        return getInfoCmdResp;
      }

      // Tag_Authenticator_Info 검사
      short authInfoTagValue = TLVHelper.getTag(tlvArray, offset);
      if (14353 != authInfoTagValue) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "Tag_Authenticator_Info 태그가 아님");
        }
        throw new AuthException("Tag_Authenticator_Info 태그가 아님");
      } else {
        // Each entry is cut out together with its own header and passed whole to
        // AuthenticatorInfo.decode. The loop stops at the end of the buffer or at the first tag
        // that is not Tag_Authenticator_Info.
        ArrayList<AuthenticatorInfo> ales = new ArrayList<AuthenticatorInfo>();
        do {
          // authenticatorInfo 개당 길이 검출 (Tag 뒤의 Length 필드)
          authInfoTagValue = TLVHelper.getTag(tlvArray, offset + 2);
          // (Tag+Length + Value)
          totalLen = 2 + 2 + ((int) authInfoTagValue);
          byte[] authenticatorInfoArrayTemp = ByteHelper.copyByteArray(tlvArray, offset, totalLen);
          AuthenticatorInfo decodedObj = AuthenticatorInfo.decode(authenticatorInfoArrayTemp);
          ales.add(decodedObj);

          offset += totalLen;
        } while ((tlvArray.length != offset)
            && (TLVHelper.getTag(tlvArray, offset) == 14353));

        AuthenticatorInfo[] authenticatorInfos = new AuthenticatorInfo[ales.size()];
        authenticatorInfos = ales.toArray(authenticatorInfos);

        getInfoCmdResp.setAuthenticatorInfo(authenticatorInfos);
      }
      // If a different tag follows the entries, offset falls short of the end, and those leftover
      // bytes are rejected here.
      if (offset != tlvArray.length) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
        }
        throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
      }

      return getInfoCmdResp;

    } catch (IndexOutOfBoundsException e) {
      // Reads past the end of the array, such as an entry length that runs over the buffer, come
      // out as AuthException.
      if (FIDODebug.Debug) {
        CustomLog.e("FIDO", "디코딩 TLV 영역 밖의 데이타에 접근함");
      }
      throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
    }
  }

  /**
   * Fields are validated first, so an invalid object throws before a size is returned. A non-zero
   * status gives 4 + 6 = 10 bytes. Success gives 4 + 6 + 5 = 15 bytes plus each entry's own TLV
   * size, cast to short.
   */
  private short calcTLVSize() throws AuthException {
    try {
      checkFieldsValid(); // FIELD는 유효한지 검증
    } catch (AuthException e) {
      throw e;
    }

    int tlvSize = 0;
    int dataSize = 0;

    tlvSize = 2 + 2; // Tag_UAFV1_GetInfo_Cmd_Response, Length

    dataSize += 2 + 2 + Short.SIZE / 8; // Tag_UAF_Status_Code,
                                        // Length, statusCode

    if (this.statusCode != 0) {
      return (short) (tlvSize + dataSize);
    }

    // 상태 코드가 Success 의 경우 아래 데이타들이 필수적으로 있음
    dataSize += 2 + 2 + Byte.SIZE / 8; // Tag_API_Version,
                                       // Length, apiVersion

    // authenticatorInfo의 길이는 가변적 아래 코드에서는 0개 이거나 0개 이상이며, 저장된 갯수만큼을 더해야 함
    if (this.authenticatorInfo != null) {
      for (int i = 0; i < this.authenticatorInfo.length; i++) {
        dataSize += (int) this.authenticatorInfo[i].calcTLVSize();
      }
    }

    return (short) (tlvSize + dataSize);
  }

  /**
   * When statusCode is non-zero, it is the only field required. On success, apiVersion must be 1
   * and every present entry must be non-null and valid itself. A null authenticatorInfo array is
   * accepted.
   */
  boolean checkFieldsValid() throws AuthException {

    if (this.statusCode == null) {
      if (FIDODebug.Debug) {
        CustomLog.e("FIDO", "statusCode가 null임");
      }
      throw new AuthException("statusCode가 null임");
    } else if (this.statusCode != 0) {
      return true;
    }
    // statusCode가 OK 이면 아래의 값들이 필수적으로 들어와야 함.
    if (this.apiVersion != 01) {
      if (FIDODebug.Debug) {
        CustomLog.e("FIDO", "API Version이 0x01이 아님");
      }
      throw new AuthException("API Version이 0x01이 아님");
    }

    // make sure the elements are there
    // authenticatorInfo는 없을 수 있음. decode 시 로직을 참조
    if (this.authenticatorInfo != null) {
      for (int i = 0; i < this.authenticatorInfo.length; i++) {
        if (this.authenticatorInfo[i] == null) {
          if (FIDODebug.Debug) {
            CustomLog.e("FIDO", i + "번째 authenticatorInfo가 null임");
          }
          throw new AuthException(i + "번째 authenticatorInfo가 null임");
        } else {
          try {
            this.authenticatorInfo[i].checkFieldsValid();
          } catch (AuthException e) {
            if (FIDODebug.Debug) {
              CustomLog.e("FIDO", i + "번째 authenticatorInfo 필드가 잘못됨");
            }
            // Prefixes the entry's message with its index so the failing element can be found.
            throw new AuthException(i + "번째 authenticatorInfo : " + e.getMessage());
          }
        }
      }
    }

    return true;
  }

  /**
   * Writes fields in the same order that decode reads them. The buffer size comes from
   * calcTLVSize, so validation runs before any byte is written.
   */
  public byte[] encode() throws AuthException {
    try {
      int offset = 0;
      byte[] out = new byte[calcTLVSize()];

      // Tag_UAFV1_GetInfo_Cmd_Response
      TLVHelper.setTag((short) 13825, out, offset);
      offset += 2;
      // The outer length excludes its own 4-byte header.
      TLVHelper.setLength((short) (out.length - 2 - 2), out,
          offset);
      offset += 2;

      // Tag_UAF_Status_Code
      TLVHelper.setTag((short) 10248, out, offset);
      offset += 2;
      TLVHelper.setLength((short) (Short.SIZE / 8), out, offset);
      offset += 2;
      TLVHelper.setShortValue(this.statusCode, out, offset);
      offset += Short.SIZE / 8;

      if (this.statusCode != 0) {
        return out;
      }

      // 상태 코드가 Success 의 경우 아래 데이타들이 필수적으로 있음
      // Tag_API_Version
      TLVHelper.setTag((short) 10254, out, offset);
      offset += 2;
      TLVHelper.setLength((short) (Byte.SIZE / 8), out, offset);
      offset += 2;
      out[offset++] = new Byte(this.apiVersion).byteValue();

      // A full buffer here means no entry sizes were counted, so the authenticatorInfo array is
      // not touched.
      if (offset == out.length) {
        return out;
      }

      // authenticatorInfo의 길이는 가변적 아래 코드에서는 0개 이거나 0개 이상이며, 저장된 갯수만큼을 더해야 함
      for (int i = 0; i < this.authenticatorInfo.length; i++) {
        byte data[] = authenticatorInfo[i].encode();
        TLVHelper.setValue(data, out, offset);
        offset += data.length;
      }
      // Catches an entry whose encode output differs in size from its calcTLVSize.
      if (offset != out.length) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
        }
        throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
      }
      return out;
    } catch (IndexOutOfBoundsException e) {
      if (FIDODebug.Debug) {
        CustomLog.e("FIDO", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
      }
      throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
    }
  }

  public Byte getAPIVersion() {
    return apiVersion;
  }

  public AuthenticatorInfo[] getAuthenticatorInfo() {
    return authenticatorInfo;
  }

  public Short getStatusCode() {
    return statusCode;
  }

  /**
   * @param apiVersion the apiVersion to set
   */
  public void setAPIVersion(Byte apiVersion) {
    this.apiVersion = apiVersion;
  }

  /**
   * @param authenticatorInfo the authenticatorInfo to set
   */
  public void setAuthenticatorInfo(AuthenticatorInfo[] authenticatorInfo) {
    this.authenticatorInfo = authenticatorInfo;
  }

  /**
   * @param statusCode the statusCode to set
   */
  public void setStatusCode(Short statusCode) {
    this.statusCode = statusCode;
  }

  @Override
  public String toString() {
    return "GetInfoCmdResp [statusCode=" + statusCode + ", aPIVersion=" + apiVersion
        + ", authenticatorInfo=" + Arrays.toString(authenticatorInfo) + "]";
  }
}
