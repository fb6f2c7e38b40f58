/*
 * Builds and checks the fixed four-byte GetInfo command: a two-byte tag (13313, the GetInfo
 * command tag) followed by a two-byte length field of zero, with no value bytes. encode and
 * isGetInfoCmdTLV rely on the same layout, so a change to one needs the same change in the other.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class GetInfoCmd {

  private static final String TAG = "GetInfoCmd";

  public static byte[] encode() throws AuthException {
    // Exactly four bytes: two for the tag and two for the length, because the command carries no
    // value.
    byte[] out = new byte[4];
    int offset = 0;
    // Tag_UAFV1_GetInfo_Cmd
    TLVHelper.setTag((short) 13313, out, offset);
    offset += 2;
    short dataLen = 0;
    // Java arrays start zero-filled, so writing a zero length only makes the layout explicit;
    // offset is not advanced because nothing follows.
    TLVHelper.setLength(dataLen, out, offset);
    return out;
  }

  public static boolean isGetInfoCmdTLV(byte[] tlv) throws AuthException {
    // 총 4바이트
    int nLen = tlv.length;
    int offset = 0;
    int dataLen = 0;

    if (nLen != 4) {
      if (FIDODebug.Debug) {
        CustomLog.e("FIDO", "TLV 길이가 4가 아님");
      }
      throw new AuthException("TLV 길이가 4가 아님");
    }

    try {
      // 첫번째 값 검사
      // tag 가 Tag_UAFV1_GetInfo_Cmd 인지 확인
      if (TLVHelper.getTag(tlv, offset) != 13313) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "첫번째 태그가 GetInfo_Cmd가 아님");
        }
        throw new AuthException("첫번째 태그가 GetInfo_Cmd가 아님");
      }
      offset += 2;

      // 두번째 값 check
      // TLV 길이 필드 값이 0 인지 확인
      dataLen = TLVHelper.getLength(tlv, offset);

      if (dataLen != 0) {
        if (FIDODebug.Debug) {
          CustomLog.e("FIDO", "TLV 길이 필드 값이 0이 아님");
        }
        throw new AuthException("TLV 길이 필드 값이 0이 아님");
      }
    } catch (AuthException e) {
      if (FIDODebug.Debug) {
        CustomLog.e("FIDO", "GetInfo_Cmd TLV 검증 시 에러가 발생함");
      }
      throw e;
    }

    // Reached only when every check passed; a failed check throws instead of returning false.
    return true;
  }
}
