/*
 * Parses and builds the open-settings command. It is a TLV whose outer tag 13318 wraps one inner
 * TLV with tag 10253, which carries a single authenticator index byte. decode walks the input with
 * a running offset, checks each tag and length in order, and fills a new instance through
 * setAuthenticatorIndex. encode sizes its buffer with calcTLVSize, which first runs
 * checkFieldsValid, then writes the same layout. A well-formed message is always nine bytes: a
 * four-byte header, a two-byte inner tag, a two-byte inner length and the one-byte index.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class OpenSettingsCmd {

  private static final String TAG = "OpenSettingsCmd";

  /**
   * The only payload; it is null until decode or setAuthenticatorIndex sets it, and encode fails
   * while it is null.
   */
  private Byte authenticatorIndex;

  public static OpenSettingsCmd decode(byte[] tlvArray) throws AuthException {

    try {
      OpenSettingsCmd openSettingsCmd = new OpenSettingsCmd();
      int offset = 0;
      int totalLen = 0;
      short dataLen = 0;
      if (tlvArray == null) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "디코딩할 TLV가 null임");
        }
        throw new AuthException();
      }
      // 첫번째 값 검사
      // tag 가 Tag_UAFV1_Open_Settings_Cmd 인지 확인
      if (TLVHelper.getTag(tlvArray, offset) != 13318) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "첫번째 태그가 Tag_UAFV1_Open_Settings_Cmd가 아님");
        }
        throw new AuthException("첫번째 태그가 Tag_UAFV1_Open_Settings_Cmd가 아님");
      }
      offset += 2;

      // 두번째 값 check
      // 명시된 크기와 실제 정보의 크기가 같은지 비교
      dataLen = TLVHelper.getLength(tlvArray, offset);
      // The declared length must cover exactly the rest of the array; in a valid nine-byte message
      // the field holds 5, giving 2 + 2 + 5 = 9.
      totalLen = 2 + 2 + ((int) dataLen);
      if (totalLen != tlvArray.length) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘 못됨");
        }
        throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
      }
      offset += 2;

      // 세번째 값 검사 (Tag_Authenticator_Index)
      short tagValue = TLVHelper.getTag(tlvArray, offset);
      if (10253 != tagValue) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "태그가 Tag_Authenticator_Index가 아님");
        }
        throw new AuthException("태그가 Tag_Authenticator_Index가 아님");
      }
      offset += 2;

      // 네번째 값 check
      // length check
      short length = TLVHelper.getTag(tlvArray, offset);
      if (1 != length) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "Authenticator Index 길이가 1이 아님");
        }
        throw new AuthException("Authenticator Index 길이가 1이 아님");
      }
      offset += 2;

      // Authenticator Index : Byte size가 확실하니, 그냥 값 사용
      byte byteValueTemp = tlvArray[offset];
      openSettingsCmd.setAuthenticatorIndex(Byte.valueOf(byteValueTemp));
      offset += Byte.SIZE / 8;

      // Rejects trailing bytes. An outer length of 6 on a ten-byte array passes the earlier length
      // check but stops here, because parsing ends at offset 9.
      if (offset != tlvArray.length) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
        }
        throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
      }

      return openSettingsCmd;

    } catch (IndexOutOfBoundsException e) {
      if (FIDODebug.Debug) {
        CustomLog.e("FIDO", "디코딩 TLV 영역 밖의 데이타에 접근함");
      }
      throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
    }
  }

  short calcTLVSize() throws AuthException {
    try {
      checkFieldsValid(); // FIELD는 유효한지 검증
    } catch (AuthException e) {
      throw e;
    }

    int tlvSize = 0;
    int dataSize = 0;

    tlvSize = 2 + 2; // Tag_UAFV1_Open_Settings_Cmd, Length

    dataSize += 2 + 2 + Byte.SIZE / 8; // Tag_Authenticator_Index,
                                       // Length, authenticatorIndex

    return (short) (tlvSize + dataSize);
  }

  /**
   * Returns true when the index is set and throws otherwise; it never returns false.
   */
  boolean checkFieldsValid() throws AuthException {

    if (this.authenticatorIndex == null) {
      if (FIDODebug.Debug) {
        CustomLog.e("FIDO", "authenticatorInfo가 null임");
      }
      throw new AuthException("authenticatorInfo가 null임");
    }

    return true;
  }

  public byte[] encode() throws AuthException {
    try {
      int offset = 0;
      // calcTLVSize validates the fields before sizing the buffer, so a missing index fails here
      // before any byte is written.
      byte[] out = new byte[calcTLVSize()];

      // Tag_UAFV1_Open_Settings_Cmd
      TLVHelper.setTag((short) 13318, out, offset);
      offset += 2;
      // The outer length excludes the four-byte header: 9 - 4 = 5.
      TLVHelper.setLength((short) (out.length - 2 - 2), out,
          offset);
      offset += 2;

      // Tag_Authenticator_Index
      TLVHelper.setTag((short) 10253, out, offset);
      offset += 2;
      TLVHelper.setLength((short) (Byte.SIZE / 8), out, offset);
      offset += 2;
      out[offset++] = new Byte(this.authenticatorIndex).byteValue();

      // Confirms that the writes exactly filled the size computed by calcTLVSize; the two must
      // change together.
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

  public Byte getAuthenticatorIndex() {
    return authenticatorIndex;
  }

  /**
   * @param authenticatorIndex the authenticatorIndex to set
   */
  public void setAuthenticatorIndex(Byte authenticatorIndex) {
    this.authenticatorIndex = authenticatorIndex;
  }

  @Override
  public String toString() {
    return "OpenSettingsCmd [authenticatorIndex=" + authenticatorIndex + "]";
  }


}
