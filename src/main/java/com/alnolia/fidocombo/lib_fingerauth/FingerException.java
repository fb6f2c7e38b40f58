/*
 * Checked exception that holds a numeric code for a fingerprint-screen view that could not be
 * found, and turns that code into a fixed message naming the view's id and widget type.
 */
package com.alnolia.fidocombo.lib_fingerauth;

public class FingerException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public static final int FingerIconError = 1;
	public static final int FingerStatusMessageError = 2;
	public static final int FingerDescriptionMessageError = 3;
	public static final int FingerBackButtonError = 4;
	
	private int errorCode = 0;
	public FingerException(int code) {
		super();
		errorCode = code;
	}
		
	@Override
	public String getMessage() {
		// Any code other than 1 to 4, including the default 0, gets the generic message.
		switch(errorCode) {
		case FingerIconError:
			return "@+id/fingerprint_icon(ImageView) not found";
		case FingerStatusMessageError:
			return "@+id/fingerprint_status(TextView) not found";
		case FingerDescriptionMessageError:
			return "@+id/fingerprint_desc(TextView) not found";
		case FingerBackButtonError:
			return "@+id/btn_back(Button) not found";			
		default:
			return "Not Defined Error";
		}
	}
}
