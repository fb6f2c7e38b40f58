package com.alnolia.fido.uaf.protocol;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;

/**
 * This class can be used to represent information included in ServerData.<br>
 * Hmac is used to prevent modification of ServerData.
 */
public class ServerData {
	/**
	 * These two fields are the only HMAC input. Changing either through a setter invalidates any
	 * HMAC made earlier.
	 */
	String userName;
    String challenge;
    
	public ServerData(String userName, String challenge) {
		super();
		this.userName = userName;
		this.challenge = challenge;
	}
    
	/**
	 * generates Hmac to combined string of userName and challenge
	 * 
	 * @param key <br>
	 * : key for HMAC-SHA256
	 * @return generated hmac value of combined string of userName and challenge, or null on failure
	 */
	public String generateHMAC(String key){
		// userName comes first, then challenge. verifyHMAC must build the input in the same order.
		String strServerData = this.userName + this.challenge;
		String hmac = null;
		try {			
			hmac = CryptoHelper.hmacWithSHA256(strServerData,key);
		} catch (AuthException e) {
			e.printStackTrace();
		}
		return hmac;
	}
	
	/**
	 * Verifies whether or not Hmac is same for the combined string of userName and challenge
	 * 
	 * @param receivedHmac<br>
	 * hmac value of combined string of userName and challenge 
	 * @param key
	 * key for HMAC-SHA256
	 * @return  true: if matches / false: otherwise
	 */
	public boolean verifyHMAC(String receivedHmac, String key){
		// This must match the concatenation in generateHMAC, or no value will ever verify.
		String strServerData = this.userName + this.challenge;
		String hmac = null;
		try {			
			hmac = CryptoHelper.hmacWithSHA256(strServerData,key);
		} catch (AuthException e) {
			e.printStackTrace();
		}
		
		if(hmac == null || receivedHmac == null) return false;
		if(MessageDigest.isEqual(hmac.getBytes(StandardCharsets.UTF_8), receivedHmac.getBytes(StandardCharsets.UTF_8))) return true;
		else return false;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
