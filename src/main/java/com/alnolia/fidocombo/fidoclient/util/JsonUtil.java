/*
 * Contract for messages that write themselves as JSON and reload their fields from JSON text.
 */
package com.alnolia.fidocombo.fidoclient.util;

public interface JsonUtil {

	public String toJSON();
	
	public void fromJSON(String data) throws Exception;
}
