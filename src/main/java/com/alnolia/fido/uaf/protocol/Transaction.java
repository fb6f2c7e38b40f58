package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.Util;

/**
 * The Transaction object specifies the transaction details shown to the user and confirmed.
 */
public class Transaction implements UAFObject {
	
		
	/**
	 * These are the two content types, passed to setContentType.
	 */
	public static final String text = "text/plain";
	public static final String image = "image/png";

	/**
	 * set type of content contained in this Transaction object.
	 * @param contentType image/png or text/plain
	 */
	public void setContentType(String contentType){
		// This is independent of the content setters, so the caller must keep it consistent with
		// the content.
		this.contentType = contentType;
	}
	/**
	 * set transaction text to be contained in this Transaction object.
	 * @param content transaction text, stored Base64URL encoded
	 */
	public void setTextContent(String content){
		// Uses the platform default charset, which getTextContent also decodes with. Both sides
		// must agree.
		this.content = Base64URLHelper.encodeToString(content.getBytes());
	}
	
	/**
	 * set image contents to be contained in this Transaction object.
	 * @param content image bytes
	 */

	public void setImageContent(byte[] content){
		this.content = Base64URLHelper.encodeToString(content);
	}
	/**
	 * shall be used to check the type of content contained in this Transaction object.
	 * @return content type image/png or text/plain
	 */
	public String getContentType(){
		return this.contentType;
	}
	
	public String getContent(){
		return this.content;
		
	}
	
	/**
	 * shall be used to decode if UAF client sent textContent
	 */
	public String getTextContent(){
		// This assumes the content is text. Image bytes produce an arbitrary string.
		byte[] content = Base64URLHelper.decode(this.content);
		return new String(content);
	
	}
	
	
	/**
	 * shall be used to decode if UAF client sent imageContent
	 */
	public byte[] getImageContent(){
		
		return Base64URLHelper.decode(this.content);
	
	}
	
	/**
	 * Hashes the Base64URL string itself, not the decoded bytes. Returns null if hashing fails.
	 */
	public byte[] getContentHash(){
		byte[] hash = null;
		try {
			hash = CryptoHelper.hashWithSHA256(this.content.getBytes());
		} catch (AuthException e) {
			e.printStackTrace();
		}
		return hash;
	}
	
	/**
	 * Hashes the decoded bytes instead. Returns null if hashing fails.
	 */
	public byte[] getDecodedContentHash(){
		byte[] hash = null;
		try {
			hash = CryptoHelper.hashWithSHA256(Base64URLHelper.decode(this.content));
		} catch (AuthException e) {
			e.printStackTrace();
		}
		return hash;
	}

	public DisplayPNGCharacteristicsDescriptor getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	@Override
	public String toJSON() {
		return Util.gson.toJson(this);
	}

	@Override
	public void fromJSON(String json) throws InvalidException {
		Transaction transaction;
		transaction = Util.gson.fromJson(json,Transaction.class);
		this.contentType = transaction.getContentType();
		// Only these three fields are copied into this object.
		this.content = transaction.getContent();
		this.tcDisplayPNGCharacteristics = transaction.getTcDisplayPNGCharacteristics();
	}

	// no validation is performed
	@Override
	public void validate() throws InvalidException{
	}
	
	
	private String content;
    private String contentType;
	private DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;
}
