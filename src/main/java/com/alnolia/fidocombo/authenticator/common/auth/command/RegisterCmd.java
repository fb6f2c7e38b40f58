/*
 * Parses and builds a register command as a nested tag-length-value byte layout, using TLVHelper
 * to read and write 2-byte tags and 2-byte lengths at given offsets. decode walks the buffer in a
 * fixed order: outer tag 0x3402, authenticator index, optional app id, final challenge, user name,
 * attestation type, key handle access token, optional user verify token, then zero or more
 * extension entries. encode writes the same order after calcTLVSize, which first runs
 * checkFieldsValid, gives the exact buffer size. Callers fill the fields through the setters
 * before encoding; decode fills them through the same setters.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.asm.command.Extension;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds one command's fields; array fields keep the caller's references as set, and the extension
 * list stays null when there are none.
 */
public class RegisterCmd {
	// 0x280D
	private Byte authenticatorIndex;
	// 0x2E0A
	private byte[] finalChallenge;
	// 0x2805
	private byte[] kHAccessToken;
	// 0x2806
	private byte[] userName;
	// 0x2807
	private Short attestationType;
	// Optional
	// 0x2803
	private byte[] userVerifyToken;
	// 0x2804
	private byte[] appId;
	// 1개 이상
	private ExtensionCmd[] extCmds;
	private final static String TAG = "RegisterCmd";

	/*
	 * Usage : 스택정보를 바탕으로 인증명령을 만드는 메소드 Parameter : 태그, 길이, 밸류가 꽉 찬 byte 배열
	 */
	public static RegisterCmd decode(byte[] input) throws AuthException {
		// Any read past the end of input, such as a length field that claims more bytes than
		// remain, surfaces as an IndexOutOfBoundsException and is turned into an AuthException
		// below.
		try {
			short DATA_SIZE;
			short TagId;
			int currentPos;

			RegisterCmd result = null;
			result = new RegisterCmd();

			if (input == null) {
				if (FIDODebug.Debug)
					CustomLog.e("FIDO", "디코딩할 TLV가 null임");
				throw new AuthException();
			}
			// Tag_Register_Cmd (0x3402)
			if (13314 != TLVHelper.getTag(input, 0)) {

				if (FIDODebug.Debug)	CustomLog.e("FIDO", "첫번째 태그가 Register_Cmd가 아님");
				throw new AuthException("첫번째 태그가 Register_Cmd가 아님");
			}
			// The outer header is 4 bytes (tag plus length), so a 40-byte input must declare
			// length 36; anything else is rejected before inner parsing.
			if ((4 + TLVHelper.getLength(input, 2)) != input.length) {
				if (FIDODebug.Debug)	CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘 못됨");
				throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
			}

			if (10253 != TLVHelper.getTag(input, 4)) {
				if (FIDODebug.Debug)	CustomLog.e("FIDO", "태그가 Tag_Authenticator_Index가 아님");
				throw new AuthException("태그가 Tag_Authenticator_Index가 아님");
			}
			DATA_SIZE = TLVHelper.getLength(input, 6);

			if (DATA_SIZE != 1) {
				if (FIDODebug.Debug)	CustomLog.e("FIDO", "Authenticator Index 길이가 1이 아님");
				throw new AuthException("Authenticator Index 길이가 1이 아님");
			}
			// The index value sits at offset 8: 4 bytes of outer header plus 4 bytes of the
			// index's own tag and length.
			result.setAuthenticatorIndex(input[4 + 4]);

			// With DATA_SIZE fixed at 1, the next element starts at 1 + 4 + 4 = 9.
			currentPos = DATA_SIZE + 4 + 4;
			TagId = TLVHelper.getTag(input, currentPos);

			// Optional Tag_AppID
			if (TagId == 10244) {
				// App id is consumed only when its tag is present; otherwise the tag already read
				// is checked as the final challenge.
				DATA_SIZE = TLVHelper.getLength(input, currentPos + 2);
				result.setAppId(TLVHelper.getValue(input, currentPos + 4, DATA_SIZE));
				currentPos += DATA_SIZE + 4;
				TagId = TLVHelper.getTag(input, currentPos);
			}

			if (TagId != 11786) {
				if (FIDODebug.Debug)	CustomLog.e("FIDO", "태그가 Tag_Final_Challenge가 아님");
				throw new AuthException("태그가 Tag_Final_Challenge가 아님");
			}
			DATA_SIZE = TLVHelper.getLength(input, currentPos + 2);
			result.setFinalChallenge(TLVHelper.getValue(input, currentPos + 4, DATA_SIZE));
			currentPos += 4 + DATA_SIZE;

			if (10246 != TLVHelper.getTag(input, currentPos)) {
				if (FIDODebug.Debug)	CustomLog.e("FIDO", "태그가 Tag_UserName이 아님");
				throw new AuthException("태그가 Tag_UserName이 아님");

			}
			DATA_SIZE = TLVHelper.getLength(input, currentPos + 2);
			result.setUserName(TLVHelper.getValue(input, currentPos + 4, DATA_SIZE));
			currentPos += 4 + DATA_SIZE;

			if (10247 != TLVHelper.getTag(input, currentPos)) {
				if (FIDODebug.Debug)	CustomLog.e("FIDO", "태그가 Tag_Attestation_Type이 아님");
				throw new AuthException("태그가 Tag_Attestation_Type이 아님");
			}

			DATA_SIZE = TLVHelper.getLength(input, currentPos + 2);
			// The attestation value is read as a short, but the position advances by the declared
			// length.
			result.setAttestationType(TLVHelper.getShortValue(input, currentPos + 4));
			currentPos += 4 + DATA_SIZE;

			if (10245 != TLVHelper.getTag(input, currentPos)) {
				if (FIDODebug.Debug)	CustomLog.e("FIDO", "태그가 Tag_KeyHandle_Access_Token이 아님");
				throw new AuthException("태그가 Tag_KeyHandle_Access_Token이 아님");
			}
			DATA_SIZE = TLVHelper.getLength(input, currentPos + 2);
			result.setKHAccessToken(TLVHelper.getValue(input, currentPos + 4, DATA_SIZE));
			currentPos += 4 + DATA_SIZE;

			// Optional Tag_UserVerify_Token
			if (currentPos == input.length || 10243 != TLVHelper.getTag(input, currentPos)) {
				result.setUserVerifyToken(null);
			} else {
				if (10243 != TLVHelper.getTag(input, currentPos)) {
					if (FIDODebug.Debug)	CustomLog.e("FIDO", "태그가 Tag_UserVerify_Token이 아님");
					throw new AuthException("태그가 Tag_UserVerify_Token이 아님");
				}
				DATA_SIZE = TLVHelper.getLength(input, currentPos + 2);
				result.setUserVerifyToken(TLVHelper.getValue(input, currentPos + 4, DATA_SIZE));
				currentPos += 4 + DATA_SIZE;
			}

			// Extension이 남아있다면 Extension 파싱
			if (currentPos < input.length) {
				ArrayList<ExtensionCmd> extensionCmdArray = new ArrayList<ExtensionCmd>();
				// Every remaining element must be an extension with tag 15889 or 15890;
				// ExtensionCmd.decode reads from currentPos, and its calcTLVSize gives how far to
				// advance.
				do {
					TagId = TLVHelper.getTag(input, currentPos);

					if (TagId == 15889 || TagId == 15890) {
						ExtensionCmd extensionCmd = ExtensionCmd.decode(input, currentPos);
						extensionCmdArray.add(extensionCmd);
						currentPos += extensionCmd.calcTLVSize();
					} else {
						if (FIDODebug.Debug)	CustomLog.e("FIDO", "태그가 Tag_Extesion이 아님");
						throw new AuthException("태그가 Tag_Extesion이 아님");
					}

				} while (currentPos < input.length);

				// When nothing was collected, extCmds keeps its null value.
				if (extensionCmdArray.size() > 0)
					extensionCmdArray.toArray(result.extCmds = new ExtensionCmd[extensionCmdArray.size()]);

			}

			// The loop stops once currentPos reaches or passes the end, so an extension whose size
			// runs past the buffer is caught here.
			if (currentPos != input.length) {
				if (FIDODebug.Debug)	CustomLog.e("FIDO", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
				throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
			}

			return result;
		} catch (IndexOutOfBoundsException e) {
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "디코딩 TLV 영역 밖의 데이타에 접근함");
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}

	/**
	 * Gives the exact encoded byte count; validation runs first so the required arrays used in the
	 * sum are non-null.
	 */
	short calcTLVSize() throws AuthException {
		short result = 0;
		try {
			// A missing or invalid field aborts sizing with the AuthException from
			// checkFieldsValid, passed on unchanged.
			checkFieldsValid();

		} catch (AuthException e) {
			// Exception 최상위에서 처리
			throw e;
		}
		// Outer tag and length header.
		result += 4;
		// Authenticator index: 4 header bytes plus its 1-byte value.
		result += 5;

		if (appId != null)
			result += (short) (4 + appId.length);
		// The 6 is the attestation type: 4 header bytes plus a 2-byte value. Example: 32-byte
		// challenge, 5-byte user name, 32-byte token give 4+32+4+5+6+4+32 = 87, so 96 in total
		// with the 9 above and no optional parts.
		result += (short) (4 + finalChallenge.length + 4 + userName.length + 6 + 4 + kHAccessToken.length);

		if (userVerifyToken != null) {
			result += (short) (4 + userVerifyToken.length);
		}
		if (extCmds != null) {
			for (int i = 0; i < extCmds.length; i++) {
				// Each extension is counted as its own 4-byte header plus an id TLV and a data
				// TLV; encode's final size check rejects the result if ExtensionCmd.encode writes
				// a different length.
				result += (short) (4 + (4 + extCmds[i].getIDCmd().length) + (4 + extCmds[i].getDataCmd().length));
			}
		}
		return result;
	}

	/**
	 * Requires authenticator index, final challenge, user name, attestation type and key handle
	 * access token; app id, user verify token and extensions may be null. Returns true or throws.
	 */
	boolean checkFieldsValid() throws AuthException {
		if (authenticatorIndex == null) {
			if (FIDODebug.Debug)	CustomLog.e("FIDO", "authenticatorInfo가 null임");
			throw new AuthException("authenticatorInfo가 null임");
		}

		if (finalChallenge == null) {
			if (FIDODebug.Debug)	CustomLog.e("FIDO", "finalChallenge가 null임");
			throw new AuthException("finalChallenge가 null임");
		}

		if (userName == null) {
			if (FIDODebug.Debug)	CustomLog.e("FIDO", "userName이 null임");
			throw new AuthException("userName이 null임");
		}

		if (attestationType == null) {
			if (FIDODebug.Debug)	CustomLog.e("FIDO", "attestationType이 null임");
			throw new AuthException("attestationType이 null임");
		}

		else if (attestationType.shortValue() != 15879 && attestationType.shortValue() != 15880) {
			if (FIDODebug.Debug)	CustomLog.e("FIDO", "attestationType이 잘 못됨");
			throw new AuthException("attestationType이 잘 못됨");
		}
		if (kHAccessToken == null) {
			if (FIDODebug.Debug)	CustomLog.e("FIDO", "kHAccessToken이 null임");
			throw new AuthException("kHAccessToken이 null임");
		}
		return true;
	}

	/*
	 * Usage : 지정된 객체의 필드를 Tag,length,value를 가지고 있는 TLV 타입으로 인코딩 하는 메소드 Parameter :
	 * 없음 ( 전제 조건 : 필수 필드가 설정된 후에 호출되어야 함)
	 */
	public byte[] encode() throws AuthException {
		// Writes past the end of the buffer surface as IndexOutOfBoundsException and are reported
		// as AuthException.
		try {
			byte[] result;
			short TLV_SIZE = 0;
			int currentPos = 0;
			// size check
			TLV_SIZE = calcTLVSize();
			// The buffer is sized exactly, so every write below must match calcTLVSize's
			// arithmetic.
			result = new byte[TLV_SIZE];

			// Tag Register_Cmd encode

			TLVHelper.setTag((short) 13314, result, 0);
			// The outer length excludes its own 4-byte header, matching decode's check.
			TLVHelper.setLength((short) (TLV_SIZE - 4), result, 2);
			currentPos += 4;

			// Tag_Authenticator_Index encode
			TLVHelper.setTag((short) 10253, result, 4);
			TLVHelper.setLength((short) 1, result, 6);
			// Fixed offset 8, as in decode.
			result[8] = authenticatorIndex;
			currentPos += 5;

			// Tag_AppID encode
			if (appId != null) {
				TLVHelper.setTag((short) 10244, result, currentPos);
				TLVHelper.setLength((short) appId.length, result, currentPos + 2);
				TLVHelper.setValue(appId, result, currentPos + 4);
				currentPos += 4 + appId.length;
			}
			// Tag_Final_Challenge encode
			TLVHelper.setTag((short) 11786, result, currentPos);
			TLVHelper.setLength((short) finalChallenge.length, result, currentPos + 2);
			TLVHelper.setValue(finalChallenge, result, currentPos + 4);
			currentPos += (4 + finalChallenge.length);

			// Tag_UserName encode

			TLVHelper.setTag((short) 10246, result, currentPos);
			TLVHelper.setLength((short) userName.length, result, currentPos + 2);
			TLVHelper.setValue(userName, result, currentPos + 4);
			currentPos += (4 + userName.length);

			// Tag_Attestation_Type encode
			TLVHelper.setTag((short) 10247, result, currentPos);
			TLVHelper.setLength((short) 2, result, currentPos + 2);
			// attestationType is unboxed here; checkFieldsValid has already rejected null.
			TLVHelper.setShortValue(attestationType, result, currentPos + 4);
			currentPos += (6);

			// Tag_KeyHandle_Access_Token encode
			TLVHelper.setTag((short) 10245, result, currentPos);
			TLVHelper.setLength((short) kHAccessToken.length, result, currentPos + 2);
			TLVHelper.setValue(kHAccessToken, result, currentPos + 4);
			currentPos += 4 + kHAccessToken.length;

			// Tag_UserVerify_Token encode
			if (userVerifyToken != null) {
				TLVHelper.setTag((short) 10243, result, currentPos);
				TLVHelper.setLength((short) userVerifyToken.length, result, currentPos + 2);
				TLVHelper.setValue(userVerifyToken, result, currentPos + 4);
				currentPos += 4 + userVerifyToken.length;
			}

			// Tag Extension encode
			if (extCmds != null) {
				for (int i = 0; i < extCmds.length; i++) {

					// Each ExtensionCmd encodes its own tag and length, so its bytes are copied
					// whole.
					byte[] extension = extCmds[i].encode();
					TLVHelper.setValue(extension, result, currentPos);
					currentPos += extension.length;
				}
			}

			// size check
			if (currentPos != TLV_SIZE) {
				if (FIDODebug.Debug)
					CustomLog.e("FIDO", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
				throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
			}
			return result;
		} catch (IndexOutOfBoundsException e) {
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
			throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
		}
	}

	public byte[] getAppId() {
		return appId;
	}

	public Short getAttestationType() {
		return attestationType;
	}

	public Byte getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public byte[] getFinalChallenge() {
		return finalChallenge;
	}

	public byte[] getKHAccessToken() {
		return kHAccessToken;
	}

	/**
	 * Adds 2 plus the length for challenge, token and user name, and 4 plus the length for user
	 * verify token and app id; index, attestation type and extensions are not counted. Null fields
	 * are skipped.
	 */
	public short getTagValue_Length() {
		short tlv_Len = 0;
		if (finalChallenge != null)
			tlv_Len += 2 + finalChallenge.length;
		if (kHAccessToken != null)
			tlv_Len += 2 + kHAccessToken.length;
		if (userName != null)
			tlv_Len += 2 + userName.length;
		if (userVerifyToken != null)
			tlv_Len += 4 + userVerifyToken.length;
		if (appId != null)
			tlv_Len += 4 + appId.length;
		return tlv_Len;

	}

	public byte[] getUserName() {
		return userName;
	}

	public byte[] getUserVerifyToken() {
		return userVerifyToken;
	}

	public ExtensionCmd[] getExtensionCmd() {
		return extCmds;
	}

	public void setAppId(byte[] appId) {
		this.appId = appId;
	}

	public void setAttestationType(Short attestationType) {
		this.attestationType = attestationType;
	}

	public void setAuthenticatorIndex(Byte authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public void setFinalChallenge(byte[] finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	public void setKHAccessToken(byte[] kHAccessToken) {
		this.kHAccessToken = kHAccessToken;
	}

	public void setUserName(byte[] userName) {
		this.userName = userName;
	}

	public void setUserVerifyToken(byte[] userVerifyToken) {
		this.userVerifyToken = userVerifyToken;
	}

	/**
	 * Converts each Extension into an ExtensionCmd and keeps only those for which
	 * ExtensionCmd.setExtension returns true.
	 */
	public void setExtension(Extension[] extension) throws AuthException {

		if (extension != null) {
			ArrayList<ExtensionCmd> extensionCmdArray = new ArrayList<ExtensionCmd>();
			for (int i = 0; i < extension.length; i++) {
				ExtensionCmd extensionCmd;
				extensionCmd = new ExtensionCmd();

				if (extensionCmd.setExtension(extension[i]))
					extensionCmdArray.add(extensionCmd);
			}

			// When the input is null or no entry is kept, extCmds is left as it was rather than
			// cleared.
			if (extensionCmdArray.size() > 0)
				extensionCmdArray.toArray(extCmds = new ExtensionCmd[extensionCmdArray.size()]);

		}

	}

	/**
	 * Prints every byte array in full through Arrays.toString, including challenge and token
	 * contents.
	 */
	@Override
	public String toString() {
		return "RegisterCmd [authenticatorIndex=" + authenticatorIndex + ", finalChallenge="
				+ Arrays.toString(finalChallenge) + ", kHAccessToken=" + Arrays.toString(kHAccessToken) + ", userName="
				+ Arrays.toString(userName) + ", userVerifyToken=" + Arrays.toString(userVerifyToken) + ", appId="
				+ Arrays.toString(appId) + ", attestationType=" + attestationType + ", extCmds="
				+ Arrays.toString(extCmds) + "]";
	}
}
