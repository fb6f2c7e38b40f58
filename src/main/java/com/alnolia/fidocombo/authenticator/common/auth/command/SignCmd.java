/*
 * Reads and writes a sign command as nested tag-length-value bytes. An outer 0x3403 header carries
 * a 2-byte length that covers every inner element, and the inner elements follow in a fixed order.
 * decode walks the buffer with one running offset. It requires the authenticator index, final
 * challenge and key-handle access token, and accepts the app id, transaction content, user verify
 * token, key handles and extensions only in their set positions. encode writes the same order into
 * a buffer sized by calcTLVSize, which first runs checkFieldsValid, so the three required fields
 * must be set before encoding. Both directions turn out-of-range array access into AuthException
 * and reject any gap between the declared or allocated size and the bytes actually consumed or
 * written.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.asm.command.Extension;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;
import java.util.List;

public class SignCmd
{
	private static final String TAG = "SignCmd";
	/**
	 * Boxed so that null marks an unset index; checkFieldsValid rejects null, and encode writes
	 * the value as a single byte.
	 */
	private Byte authenticatorIndex; // 1 Byte
	private byte[] appId; // Optional
	private byte[] finalChallenge;
	private byte[] transactionContent;// Optional
	private byte[] kHAccessToken;
	private byte[] userVerifyToken;
	/**
	 * Each entry becomes its own 0x2801 element, so a null or empty array emits no key-handle
	 * elements at all.
	 */
	private byte[][] keyHandles;
	/**
	 * Filled only by decode or setExtension, and encoded after the key handles.
	 */
	private ExtensionCmd[] extCmds; // Optional

	/**
	 * All fields start null, so the index, final challenge and access token must be set before
	 * calcTLVSize or encode will succeed.
	 */
	public SignCmd()
	{
		;
	}

	/**
	 * Parses one complete sign command that must fill tlv exactly, with no trailing bytes. Every
	 * element is a 2-byte tag, a 2-byte length and the value, so after each element the offset
	 * moves by length + 4. Throws AuthException on null input, a missing or out-of-order required
	 * tag, a size mismatch, or any read past the end.
	 */
	public static SignCmd decode(byte[] tlv) throws AuthException
	{
		try
		{
			SignCmd signCmd = new SignCmd();

			if (tlv == null)
			{
				if (FIDODebug.Debug)
					CustomLog.e("FIDO", "디코딩할 TLV가 null임");
				throw new AuthException();
			}
			//Tag_UAFV1_Sign_Cmd//
			int offset = 0;
			if (TLVHelper.getTag(tlv, offset) != 0x3403)
			{
				if (FIDODebug.Debug)
					CustomLog.e("FIDO", "첫번째 태그가 Tag_UAFV1_Sign_Cmd가 아님");
				throw new AuthException("첫번째 태그가 Tag_UAFV1_Sign_Cmd가 아님");
			}
            
            // The outer length is masked to read as unsigned and must equal the buffer size minus
            // the 4 header bytes; for example, a 117-byte buffer needs a declared length of 113.
            int totalLength = TLVHelper.getLength(tlv, offset + 2) & 0xFFFF;
            if ((totalLength + 4) != tlv.length)//Command_Tag(2 bytes), Length(2 bytes)//
            {
            	if (FIDODebug.Debug)
            		CustomLog.e("FIDO", "TLV의 길이 필드 값이 잘 못됨");
            	throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
            }
			
			
			//Tag_Authenticator_Index//
			offset += 4;
			if (TLVHelper.getTag(tlv, offset) != 0x280D)
			{
				if (FIDODebug.Debug)
					CustomLog.e("FIDO", "태그가 Tag_Authenticator_Index가 아님");
				throw new AuthException("태그가 Tag_Authenticator_Index가 아님");
			}		
			
			
			// The length is read with getTag from the two bytes after the tag, and the index value
			// must be exactly one byte long.
			short length = TLVHelper.getTag(tlv, offset + 2);
			if (length != 1)
			{
				if (FIDODebug.Debug)
					CustomLog.e("FIDO", "Authenticator Index 길이가 1이 아님");
				throw new AuthException("Authenticator Index 길이가 1이 아님");
			}
			signCmd.setAuthenticatorIndex(tlv[offset + 4]);
			
			
			//Tag_Appid//
			offset += (length + 4);
			short tag = TLVHelper.getTag(tlv, offset);
			
			// The app id is optional; when it is absent, tag already holds the next element, which
			// must then be the final challenge.
			if (tag == 0x2804)
			{
				length = TLVHelper.getTag(tlv, offset + 2);
				byte[] appId = TLVHelper.getValue(tlv, offset + 4, length);
				signCmd.setAppId(appId);
				offset += (length + 4);
				tag = TLVHelper.getTag(tlv, offset);
			}
			
			
			//Tag_Final_Challenge//
			if (tag != 0x2E0A)
			{
				if (FIDODebug.Debug)
					CustomLog.e("FIDO", "태그가 Tag_Final_Challenge가 아님");
				throw new AuthException("태그가 Tag_Final_Challenge가 아님");
			}
			length = TLVHelper.getTag(tlv, offset + 2);
			byte[] finalChallenge = TLVHelper.getValue(tlv, offset + 4, length);
			signCmd.setFinalChallenge(finalChallenge);
			offset += (length + 4);
			tag = TLVHelper.getTag(tlv, offset);

			//Tag_Transaction_Content//
			if (tag == 0x2810)
			{
				// The transaction content length is masked to unsigned, unlike the other inner
				// lengths read here.
				int uint_length = TLVHelper.getTag(tlv, offset + 2) & 0xFFFF;
				byte[] transactionContent = TLVHelper.getValue(tlv, offset + 4, uint_length);
				signCmd.setTransactionContent(transactionContent);
				offset += (uint_length + 4);
				tag = TLVHelper.getTag(tlv, offset);
			}
			
			
			//Tag_KeyHandle_Access_Token//
			if (tag != 0x2805)
			{
				if (FIDODebug.Debug)
					CustomLog.e("FIDO", "태그가 Tag_KeyHandle_Access_Token가 아님");
				throw new AuthException("태그가 Tag_KeyHandle_Access_Token가 아님");
			}
			length = TLVHelper.getTag(tlv, offset + 2);
			byte[] khAccessToken = TLVHelper.getValue(tlv, offset + 4, length);
			signCmd.setKHAccessToken(khAccessToken);
			offset += (length + 4);
			//User Verify Token//
			if (offset == tlv.length)
			{
				signCmd.setUserVerifyToken(null);
				signCmd.setKeyHandles(null);				
				return signCmd;
			}
			else
				tag = TLVHelper.getTag(tlv, offset);

			// The user verify token is optional; the command may also end right after it, leaving
			// the key handles null.
			if (tag == 0x2803)
			{
				length = TLVHelper.getTag(tlv, offset + 2);
				byte[] userVerifyToken = TLVHelper.getValue(tlv, offset + 4, length);
				signCmd.setUserVerifyToken(userVerifyToken);
				offset += (length + 4);
				if (offset == tlv.length)
				{
					signCmd.setKeyHandles(null);
					return signCmd;
				}
				tag = TLVHelper.getTag(tlv, offset);
			}
			
			//Tag_KeyHandle//
			if (tag == 0x2801)
			{
				List<byte[]> khList = new ArrayList<byte[]>();
				byte[] keyHandle = null;
				// Consumes consecutive 0x2801 elements until the buffer ends or another tag
				// appears; at least one handle is read, because tag was already checked.
				do
				{
                    length = TLVHelper.getLength(tlv, offset + 2);
                    keyHandle = ByteHelper.copyByteArray(tlv, offset + 4, length);
                    khList.add(keyHandle);
                    offset += (length + 4);
                    if (offset == tlv.length)
                        break;
                    tag = TLVHelper.getTag(tlv, offset);
                    if (tag != 0x2801)
                        break;
                }
                while (true);
                
                byte[][] possibleKeyHandles = khList.toArray(new byte[0][]);
                
                signCmd.setKeyHandles(possibleKeyHandles);

				// Any bytes left after the key handles must all be extensions; an unexpected tag
				// throws instead of being skipped.
				if (offset < tlv.length)
				{
					List<ExtensionCmd> extensionCmdList = new ArrayList<>();
		            do
		            {
		                tag = TLVHelper.getTag(tlv, offset);
		                // extension tags 0x3E11, 0x3E12//
		                if (tag != 0x3E11 && tag != 0x3E12)
		                {
		                    if (FIDODebug.Debug)
		                        CustomLog.e("FIDO", "태그가 Tag_Extesion이 아님");
							throw new AuthException("태그가 Tag_Extesion이 아님");
		                }
		                
		                ExtensionCmd extensionCmd = ExtensionCmd.decode(tlv, offset);
		                extensionCmdList.add(extensionCmd);
		                // Advances by the size the extension reports for itself, so a wrong size
		                // would misalign the next tag read.
		                offset += extensionCmd.calcTLVSize();
		                if (offset < tlv.length)
		                	tag = TLVHelper.getTag(tlv, offset);
		            }
		            while (offset < tlv.length);
		            
					if (extensionCmdList.size() > 0)
					{
						ExtensionCmd[] extCmds = new ExtensionCmd[extensionCmdList.size()];
						extensionCmdList.toArray(extCmds);
						signCmd.extCmds = extCmds;
					}
				}
    
	            // Catches an extension whose reported size runs past the buffer end.
	            if (offset != tlv.length)
	            {
	            	if (FIDODebug.Debug)
	            		CustomLog.e("FIDO", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
	            	throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
	            }
				return signCmd;
			}

			// Reached when the element after the access token or user verify token is not a key
			// handle.
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "태그가 Tag_KeyHandle가 아님");
			throw new AuthException("태그가 Tag_KeyHandle가 아님");
		}
		catch (IndexOutOfBoundsException e)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "디코딩 TLV 영역 밖의 데이타에 접근함");
			
			// Any out-of-range array access inside the try is reported to callers as
			// AuthException, like every other parse error.
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}

	/**
	 * Returns the full encoded size including the outer header, after checking the required
	 * fields. For example, with no app id, transaction content, user verify token or extensions, a
	 * 32-byte challenge, a 32-byte access token and one 32-byte key handle give 4 + 5 + 36 + 36 +
	 * 36 = 117.
	 */
	int calcTLVSize() throws AuthException
	{
		try
		{
			checkFieldsValid();
		}
		catch (AuthException e)
		{
			throw e;
		}
		int command_size = 4;
		command_size += (1 + 4);//authenticatorIndex-header, value//
		if (appId != null)
            command_size += (appId.length + 4);//appId-header, value//
		command_size += (finalChallenge.length + 4);//finalChallenge-header, value//
		if (transactionContent != null)
			command_size += (transactionContent.length + 4);//transactionContent-header, value//
		command_size += (kHAccessToken.length + 4);//keyhandle_access_token-header, value//
		if (userVerifyToken != null)
			command_size += (userVerifyToken.length + 4);//userverify_token-header, value//
		if (keyHandles != null)
			for (int i = 0; i < keyHandles.length; i++)//key handle//
            	command_size += (keyHandles[i].length + 4);//keyHandle-header, value//
		
		// Each extension is counted as an outer header plus an id element and a data element, each
		// with its own header; encode copies whatever ExtensionCmd.encode returns, and its final
		// offset check catches any difference.
		if (extCmds != null)
	    	for (int i = 0; i < extCmds.length; i++)//extension//
	    		command_size += 4 + 
	    						(extCmds[i].getIDCmd().length + 4) +
	    						(extCmds[i].getDataCmd().length + 4);//extension-header, id, data//

		CustomLog.s("FIDO", "Sign Command Size : " + command_size);
		return command_size;
	}

	/**
	 * Checks the three fields that decode treats as mandatory; it either returns true or throws,
	 * and never returns false.
	 */
	boolean checkFieldsValid() throws AuthException
	{
		if (authenticatorIndex == null)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "authenticatorInfo가 null임");
			throw new AuthException("authenticatorInfo가 null임");
		}

		if (finalChallenge == null)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "finalChallenge가 null임");
			throw new AuthException("finalChallenge가 null임");
		}

		if (kHAccessToken == null)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "kHAccessToken가 null임");
			throw new AuthException("kHAccessToken가 null임");
		}

		return true;
	}
	
	/**
	 * Builds the bytes in the same order that decode expects, omitting null optional fields, so
	 * decoding the result leaves those fields null. The buffer is sized up front by calcTLVSize,
	 * and every element is written at a running offset.
	 */
	public byte[] encode() throws AuthException
	{
		try
		{
			int command_size = calcTLVSize();
			byte[] tlv = new byte[command_size];

			int offset = 0;
			//Tag_UAFV1_Sign_Cmd//
			TLVHelper.setTag((short) 0x3403, tlv, offset);
			// The outer length excludes its own 4-byte header: 113 for the 117-byte example.
			TLVHelper.setLength((short) (command_size - 4), tlv, offset + 2);
			//Tag_Authenticator_Index//
			offset += 4;		
            TLVHelper.setTag((short) 0x280D, tlv, offset);
            TLVHelper.setLength((short) 1, tlv, offset + 2);
            tlv[offset + 4] = authenticatorIndex;
			
			//Tag_AppID//
			offset += (4 + 1);
			if (appId != null)
			{
			    TLVHelper.setTag((short) 0x2804, tlv, offset);
			    TLVHelper.setLength((short) appId.length, tlv, offset + 2);
			    TLVHelper.setValue(appId, tlv, offset + 4);
			    offset += (appId.length + 4);				
			}

			//Final_Challenge//
			TLVHelper.setTag((short) 0x2E0A, tlv, offset);
			TLVHelper.setLength((short) finalChallenge.length, tlv, offset + 2);
			TLVHelper.setValue(finalChallenge, tlv, offset + 4);
			offset += (finalChallenge.length + 4);

			if (transactionContent != null)
            {
                //Tag_Transaction_Content//
                TLVHelper.setTag((short) 0x2810, tlv, offset);
                TLVHelper.setLength((short) transactionContent.length, tlv, offset + 2);
                TLVHelper.setValue(transactionContent, tlv, offset + 4);
                offset += (transactionContent.length + 4);
            }

			// Key_Handle_Access Token
			TLVHelper.setTag((short) 0x2805, tlv, offset);
			TLVHelper.setLength((short) kHAccessToken.length, tlv, offset + 2);
			TLVHelper.setValue(kHAccessToken, tlv, offset + 4);
			offset += (kHAccessToken.length + 4);

			// userVerifyToken//
			if (userVerifyToken != null)
			{
				TLVHelper.setTag((short) 0x2803, tlv, offset);
				TLVHelper.setLength((short) userVerifyToken.length, tlv, offset + 2);
				TLVHelper.setValue(userVerifyToken, tlv, offset + 4);
				offset += (userVerifyToken.length + 4);
			}

			if (keyHandles != null)
				for (int i = 0; i < keyHandles.length; i++)//key handle//
	            {
	                TLVHelper.setTag((short) 0x2801, tlv, offset);
	                TLVHelper.setLength((short) keyHandles[i].length, tlv, offset + 2);
	                TLVHelper.setValue(keyHandles[i], tlv, offset + 4);
	                offset += (keyHandles[i].length + 4);
	            }

			if (extCmds != null)
				for (int i = 0; i < extCmds.length; i++)//extension//
	            {
	                byte[] extension = extCmds[i].encode();
	                // Encoded extensions already carry their own tag and length, so the bytes are
	                // copied in as they are.
	                TLVHelper.setValue(extension, tlv, offset);
	                offset += extension.length;
	            }

			// Detects a mismatch between calcTLVSize and the bytes written, such as an extension
			// that encodes shorter than it was counted.
			if (offset != tlv.length)
            {
            	if (FIDODebug.Debug)
            		CustomLog.e("FIDO", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
            	throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
            }

			return tlv;
		}
		catch (IndexOutOfBoundsException e)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
			throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
		}
	}

	@Override
	public String toString()
	{
		return "SignCmd [authenticatorIndex=" + authenticatorIndex + ", appId=" + java.util.Arrays.toString(appId)
				+ ", finalChallenge=" + java.util.Arrays.toString(finalChallenge) + ", transactionContent="
				+ java.util.Arrays.toString(transactionContent) + ", kHAccessToken="
				+ java.util.Arrays.toString(kHAccessToken) + ", userVerifyToken="
				+ java.util.Arrays.toString(userVerifyToken) + ", keyHandles=" + java.util.Arrays.toString(keyHandles)
                + ", extCmds=" + java.util.Arrays.toString(extCmds) + "]";
	}

	/**
	 * Compares fields one by one through FIDODebug.equal; extension commands are not compared, so
	 * commands that differ only in extensions count as equal.
	 */
	public boolean equal(SignCmd other)
	{
		if (other == null)
			return false;
		if (FIDODebug.equal(appId, other.getAppId()) == false)
			return false;
		if (FIDODebug.equal(authenticatorIndex, other.getAuthenticatorIndex()) == false)
			return false;
		if (FIDODebug.equal(finalChallenge, other.getFinalChallenge()) == false)
			return false;
		if (FIDODebug.equal(kHAccessToken, other.getKHAccessToken()) == false)
			return false;
		if (FIDODebug.equal(transactionContent, other.getTransactionContent()) == false)
			return false;
		if (FIDODebug.equal(userVerifyToken, other.getUserVerifyToken()) == false)
			return false;
		if (FIDODebug.equal(keyHandles, other.getKeyHandles()) == false)
			return false;

		return true;
	}

	public byte[] getAppId()
	{
		return appId;
	}

	public Byte getAuthenticatorIndex()
	{
		return authenticatorIndex;
	}

	public byte[] getFinalChallenge()
	{
		return finalChallenge;
	}

	public byte[][] getKeyHandles()
    {
        return keyHandles;
    }

	public byte[] getKHAccessToken()
	{
		return kHAccessToken;
	}

	public byte[] getTransactionContent()
	{
		return transactionContent;
	}

	public byte[] getUserVerifyToken()
	{
		return userVerifyToken;
	}
	
	/**
	 * Sums each key handle's length plus 2 and narrows the total to short; for example, two
	 * 32-byte handles give 68.
	 */
	public short getValueLength_KeyHandles()
	{
		int length = 0;
		
		if (keyHandles != null)
	        for (int i = 0; i < keyHandles.length; i++)//key handle//
	        	length += (keyHandles[i].length + 2);
		
		return (short) length;
	}

	public ExtensionCmd[] getExtensionCmd()
    {
        return extCmds;
    }

	public void setUserVerifyToken(byte[] userVerifyToken)
	{
		this.userVerifyToken = userVerifyToken;
	}

	public void setAppId(byte[] appId)
	{
		this.appId = appId;
	}

	public void setAuthenticatorIndex(Byte authenticatorIndex)
	{
		this.authenticatorIndex = authenticatorIndex;
	}

	public void setFinalChallenge(byte[] finalChallenge)
	{
		this.finalChallenge = finalChallenge;
	}
	
    public void setKeyHandles(byte[][] keyHandles)
    {
        this.keyHandles = keyHandles;
    }
	
	public void setKHAccessToken(byte[] keyHandleAccessToken)
	{
		this.kHAccessToken = keyHandleAccessToken;
	}

	public void setTransactionContent(byte[] transactionContent)
	{
		this.transactionContent = transactionContent;
	}
	
	/**
	 * Wraps each Extension in an ExtensionCmd and keeps only those whose setExtension returns
	 * true. extCmds is replaced only when at least one is kept, so null input or no accepted
	 * extension leaves the current value unchanged.
	 */
	public void setExtension(Extension[] extensions) throws AuthException
	{
		if (extensions != null)
		{
	    	List<ExtensionCmd> list = new ArrayList<ExtensionCmd>();
	    	for (int i = 0; i < extensions.length; i++)
	    	{
	        	ExtensionCmd cmd = new ExtensionCmd();
	        	if(cmd.setExtension(extensions[i]) == true)
	        		list.add(cmd);
	    	}
	    	if (list.size() > 0)
	        	extCmds = list.toArray(new ExtensionCmd[list.size()]);			
		}
	}
}
