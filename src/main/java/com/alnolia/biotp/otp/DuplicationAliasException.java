package com.alnolia.biotp.otp;

public class DuplicationAliasException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * 중복 개인키 경우
	 * 
	 * @param alias
	 *            String
	 */
	public DuplicationAliasException(String alias) {
		// The message is whatever text the caller passes, here the alias plus a note.
		super(alias);
	}

}
