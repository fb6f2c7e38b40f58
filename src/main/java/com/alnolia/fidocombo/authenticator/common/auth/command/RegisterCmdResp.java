/*
 * Converts a UAF register command response between a byte-level tag-length-value (TLV) form and a
 * `RegisterCmdResp` object. Each element is a 2-byte tag, a 2-byte length and then its value.
 * `decode` walks a buffer with a running index: top-level header, status code, then, only when the
 * status is zero, the registration assertion, an optional key handle and extension commands.
 * `encode` first sizes the buffer with `calcTLVSize` (which validates fields through
 * `checkFieldsValid`), then writes the same elements in the same order. Both check that the
 * running index ends exactly at the buffer size.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.assertion.RegAssertion;
import com.alnolia.fido.uaf.auth.assertion.RegAssertionDecoder;
import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.asm.command.Extension;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * UAF
 * Authentication Command
 * Tag_UAFV1_Register_Cmd_Response (0x3602)
 */
public class RegisterCmdResp
{
	private static final String TAG = "RegisterCmdResp";
	
	/**
	 * Null until set, and `checkFieldsValid` rejects null. Any nonzero value means the encoded and
	 * decoded forms hold only the status TLV.
	 */
	private Short			statusCode;		// mandatory		2 Bytes + 4 Bytes TLV header


	private RegAssertion	regAssertion;	// mandatory
	private byte[]			keyHandle;		// optional

	/**
	 * Holds the assertion's inner value bytes exactly as received in `decode`, without the 0x280F
	 * header. `encode` does not use it; it re-encodes `regAssertion` instead.
	 */
	private byte[] regAssertionTLV;
	
	/**
	 * Null when `decode` found no 0x3E11/0x3E12 elements, never an empty array.
	 */
	private ExtensionCmd[]	extCmds;
	
	/**
	 * Any array overrun while reading maps to `AuthException` through the outer catch, so a
	 * truncated buffer fails as a decode error rather than a runtime exception.
	 */
	public static RegisterCmdResp decode(byte[] tlv) throws AuthException
	{
		try
		{
			RegisterCmdResp regCmdResp = new RegisterCmdResp();
			
			if (tlv == null)
			{
				if(FIDODebug.Debug) CustomLog.e("FIDO", "디코딩할 TLV가 null임");
				throw new AuthException();
			}
			
			/*
			 * top level TLV
			 */
			// check (Tag_UAFV1_Register_Cmd_Response)
			if (TLVHelper.getTag(tlv, 0) != 0x3602)
			{
				if(FIDODebug.Debug) CustomLog.e("FIDO", "첫번째 태그가 Tag_UAFV1_Register_Cmd_Response가 아님");				
				throw new AuthException("첫번째 태그가 Tag_UAFV1_Register_Cmd_Response가 아님");
			}
			
			// check
			int tagLength = TLVHelper.getLength(tlv, 2);
			// The declared length must cover everything after the 4-byte header. For example, a
			// 10-byte buffer holding only a status needs a length field of 6.
			short lengthTLV = 4;			
			if (tagLength + lengthTLV != tlv.length)
			{
				if(FIDODebug.Debug) CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘 못됨");					
				throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
			}
			
			// 상태코드 (Tag_UAFV1_StatusCode)
			if (TLVHelper.getTag(tlv, 4) != 0x2808)
			{
				if(FIDODebug.Debug) CustomLog.e("FIDO", "TLV에 상태코드가 없음");					
				throw new AuthException("TLV에 상태코드가 없음");
			}
			
			// A status value must be exactly 2 bytes, so the status TLV always spans bytes 4 to 9.
			short len = TLVHelper.getLength(tlv, 6);
			if(len!=2)
			{
				if(FIDODebug.Debug) CustomLog.e("FIDO", "TLV에 상태코드 길이가 2가 아님");	
				throw new AuthException("TLV에 상태코드 길이가 2가 아님");
			}
			
			Short statusCode = TLVHelper.getShortValue(tlv, 8);
			regCmdResp.setStatusCode(statusCode);
			
			// skip top level header and the status code TLV
			int idx = 4 + lengthTLV + len;
			// A failure status ends parsing here, and any bytes after the status are not checked
			// against the buffer size.
			if (statusCode != 0)
			{
				return regCmdResp;
			}
			
			// Tag_UAFV1_Authenticator_Assertion
			if (TLVHelper.getTag(tlv, idx) != 0x280F)
			{
				if(FIDODebug.Debug) CustomLog.e("FIDO" , "태그가 Tag_Authenticator_Assertion가 아님");	
				throw new AuthException("태그가 Tag_Authenticator_Assertion가 아님");
			}
			len = TLVHelper.getLength(tlv, idx + 2);
			
			// `len` comes from the buffer's own length field; an oversized value overruns the
			// array and lands in the outer catch.
			byte[] regAssertionTlv = ByteHelper.copyByteArray(tlv, idx + 4, len);
			
			/*
			 * Parsing inside of RegAssertion 
			 */
			RegAssertionDecoder regAssertionDecoder = new RegAssertionDecoder();
			RegAssertion regAssertion = null;
			try {
				regAssertion = regAssertionDecoder.decode(regAssertionTlv);
			} catch (AuthException e) {
				throw e;
			}
			regCmdResp.setRegAssertion(regAssertion);
			regCmdResp.setRegAssertionTLV(regAssertionTlv);
			
			// Skips the assertion header plus its value, so `idx` points at the next element or at
			// `tlv.length`.
			idx += len + 4; 
			
			/*
			 * Tag_KeyHandle (0x2801), extension IDs (0x3E11, 0x3E12)
			 */
			if (idx < tlv.length)
			{
				// The element after the assertion may be a key handle or go straight to an
				// extension; any other tag is rejected here.
				short tag = TLVHelper.getTag(tlv, idx);
				if ((tag != 0x2801)
						&& (tag != 0x3E11) 
						&& (tag != 0x3E12)
						&& (tag != 0x2801))
				{
					if(FIDODebug.Debug) CustomLog.e("FIDO", "태그가 Tag_KeyHandle이 아님");						
					throw new AuthException("태그가 Tag_KeyHandle이 아님");
				}
				
				// At most one key handle is read, and only when it directly follows the assertion.
				if (tag == 0x2801)
				{
					len = TLVHelper.getLength(tlv, idx+2);
					byte[] keyHandle = TLVHelper.getValue(tlv, idx + 4, len);
					regCmdResp.setKeyHandle(keyHandle);
					idx += len + 4;
				}
				
				if (idx < tlv.length)
				{
					ArrayList<ExtensionCmd> extensionCmdList = new ArrayList<ExtensionCmd>();
					
					tag = TLVHelper.getTag(tlv, idx);
					// The loop ends at the first tag that is not an extension ID. Leftover bytes
					// then fail the final size check.
					while (tag == 0x3E11 || tag == 0x3E12)
					{
						ExtensionCmd extCmd = ExtensionCmd.decode(tlv, idx);
						extensionCmdList.add(extCmd);
						// `ExtensionCmd` reports its own encoded size, so the loop advances past
						// the whole extension element.
						idx += extCmd.calcTLVSize();
						if (idx >= tlv.length)
						{
							break;
						}
						tag = TLVHelper.getTag(tlv, idx);
					}
					
					if(extensionCmdList.size()>0)
					{
						ExtensionCmd[] extCmds = new ExtensionCmd[extensionCmdList.size()];
						extensionCmdList.toArray(extCmds);
						regCmdResp.setExtensionCmd(extCmds);
					}
				}				
			}
			
			// Catches trailing bytes that no branch consumed, such as an unknown tag after the
			// extensions.
			if (idx != tlv.length) {
				if(FIDODebug.Debug) CustomLog.e("FIDO", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");					
				throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
			}
			
			return regCmdResp;
		} catch (IndexOutOfBoundsException e) {
			/*
			 * 배열의 인덱스가 잘 못 되었을 경우를 대비한다.
			 */
			if(FIDODebug.Debug) CustomLog.e("FIDO", "디코딩 TLV 영역 밖의 데이타에 접근함");	
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}
	
	/**
	 * Computes the full encoded size, including the top-level header. A failure response is 4 + 4
	 * + 2 = 10 bytes.
	 */
	private short calcTLVSize() throws AuthException
	{
		try{
				checkFieldsValid();
			} catch (AuthException e)
			{
				throw e;
			}
			
			// top level header + status code TLV
			int len = 4;
			len += 4 + 2;
			
			// Mirrors `encode`, which stops after the status when it is nonzero.
			if (statusCode != 0)
			{
				return (short)len;
			}
			
			try {
				// The 4 covers the 0x280F header that `encode` puts around the assertion bytes.
				len += 4 + regAssertion.calcTLVSize();
			} catch (AuthException e) {
				throw e;
			}
			
			if (keyHandle != null) 
			{
				len += 4 + keyHandle.length;
			}
			
			if (extCmds != null)
			{
				for (int i = 0; i < extCmds.length; i++)
				{
					// For each extension, this counts a 4-byte outer header plus one header each
					// for its ID and its data.
					len += 4;
					len += 4 + extCmds[i].getIDCmd().length;
					len += 4 + extCmds[i].getDataCmd().length;
				}
			}
			return (short)len;
	}
	
	/**
	 * Validates only what encoding needs: a status always, and an assertion only for a success
	 * status. The key handle and extensions are optional.
	 */
	boolean checkFieldsValid() throws AuthException
	{
		if (statusCode == null)
		{
			if(FIDODebug.Debug) CustomLog.e("FIDO","statusCode가 null임");

			throw new AuthException("statusCode가 null임");
		}
		
		if (statusCode != 0)
		{
			return true;
		}
		
		if (regAssertion == null)
		{
			if(FIDODebug.Debug) CustomLog.e("FIDO","RegAssertion이 null임");
			throw new AuthException("RegAssertion이 null임");
		}
		
		return true;
	}
	
	/**
	 * The buffer is sized up front, so `calcTLVSize` and the writes below must count the same
	 * elements; otherwise the final index check or the outer catch raises `AuthException`.
	 */
	public byte[] encode() throws AuthException
	{
		try
		{
			short tlvSize = calcTLVSize();
			
			byte[] result = new byte[tlvSize];
			short tag;
			
			int idx = 0;
			tag = 0x3602;
			TLVHelper.setTag(tag, result, idx);
			// The top-level length excludes its own 4-byte header, matching the check in `decode`.
			TLVHelper.setLength((short)(tlvSize - 4), result, idx + 2);
			idx += 4;
			
			//set FIDO status code
			tag = 0x2808;
			TLVHelper.setTag(tag, result, idx);
			TLVHelper.setLength((short)2, result, idx + 2);
			TLVHelper.setShortValue((short)statusCode, result, idx + 4);
			idx += 4 + 2;
			// A failure response carries no assertion, key handle or extensions, so the 10-byte
			// result is complete.
			if (statusCode != 0)
			{
				return result;
			}
			
			/*
			 * set Tag_Authenticator_Assertion(RegAssertion)
			 */
			byte[] regAssertionTLV = null;
			try {
				regAssertionTLV = regAssertion.encode();
			} catch (AuthException e) {
				throw e;
			}
			tag = 0x280F;
			TLVHelper.setTag(tag, result, idx);
			TLVHelper.setLength((short)regAssertionTLV.length, result, idx + 2);
			TLVHelper.setValue(regAssertionTLV, result, idx + 4);
			idx += (4 + regAssertionTLV.length);
			
			/*
			 * set Tag_KeyHandle(keyhandle)
			 */
			if (this.keyHandle != null)
			{
				tag = 0x2801;
				TLVHelper.setTag(tag, result, idx);
				TLVHelper.setLength((short)keyHandle.length, result, idx + 2);
				TLVHelper.setValue(keyHandle, result, idx + 4);
				idx += (4 + keyHandle.length);
			}
			
			/*
			 * set encoded ExtensionCmd TLVs
			 */
			if (this.extCmds != null)
			{
				for (int i=0; i<extCmds.length; i++)
				{
					// Each extension writes its own complete TLV, headers included, so its bytes
					// are copied as they are.
					byte[] extCmd = extCmds[i].encode();
					TLVHelper.setValue(extCmd, result, idx);
					idx += extCmd.length;
				}
			}
			
			// Confirms the bytes written match the size `calcTLVSize` predicted.
			if (idx != tlvSize)
			{
				if(FIDODebug.Debug) CustomLog.e("FIDO","인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");	
				throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
			}
			
			return result;
		} catch (IndexOutOfBoundsException e) {
			/*
			 * 배열의 인덱스가 잘 못 되었을 경우를 대비한다.
			 */
			if(FIDODebug.Debug) CustomLog.e("FIDO","인코딩 버퍼 밖의 영역에 값을 설정하려함");	
			throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
		}
	}	
	
	/**
	 * Compares status code, assertion and key handle only. Extensions and the stored assertion
	 * bytes do not affect the result. Two null assertions count as equal.
	 */
	public boolean equal(RegisterCmdResp compare)
	{
		if (compare == null)
		{
			return false;
		}
		
		if (!FIDODebug.equal(this.statusCode, compare.getStatusCode()))
		{
			return false;
		}
		
		if (this.regAssertion == null)
		{
			if (compare.getRegAssertion() != null)
				return false;
		}
		else if (!(this.regAssertion.equal(compare.getRegAssertion())))
		{
			return false;
		}
		
		if (!FIDODebug.equal(this.keyHandle, compare.getKeyHandle()))
		{
			return false;
		}
		
		return true;
	}	
	
	public byte[] getKeyHandle() {
		return keyHandle;
	}

	public RegAssertion getRegAssertion() {
		return regAssertion;
	}

	public byte[] getRegAssertionTLV() {
		return regAssertionTLV;
	}

	public Short getStatusCode() {
		return statusCode;
	}

	/**
	 * Builds a fresh `Extension` array from the held extension commands, in decode order.
	 */
	public Extension[] getExtension()
	{
		ArrayList<Extension> extList = new ArrayList<Extension>();
		
		if (extCmds != null)
		{
			for (int i=0; i<extCmds.length; i++)
			{
				extList.add(extCmds[i].getExtension());
			}
			Extension[] exts = new Extension[extList.size()];
			extList.toArray(exts);
			return exts;
		}
		
		// Returns null rather than an empty array when no extensions are held.
		return null;
	}
	
	public void setKeyHandle(byte[] keyHandle) {
		this.keyHandle = keyHandle;
	}

	public void setRegAssertion(RegAssertion regAssertion) {
		this.regAssertion = regAssertion;
	}

	public void setRegAssertionTLV(byte[] regAssertionTLV) {
		this.regAssertionTLV = regAssertionTLV;
	}

	public void setStatusCode(Short statusCode) {
		this.statusCode = statusCode;
	}
	
	public void setExtensionCmd(ExtensionCmd[] extCmd)
	{
		this.extCmds = extCmd;
	}

	@Override
	public String toString() {
		return "RegisterCmdResp [statusCode=" + statusCode
				+ ", regAssertion=" + regAssertion + ", keyHandle="
				+ Arrays.toString(keyHandle) + ", regAssertionTLV="
				+ Arrays.toString(regAssertionTLV) + ", extCmds="
				+ Arrays.toString(extCmds) + "]";
	}
}
