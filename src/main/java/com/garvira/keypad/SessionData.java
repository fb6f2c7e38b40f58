/*
 * Carries KeypadDecoder's seed and the key that setKey stores for decodeInput.
 */
package com.garvira.keypad;

import java.io.Serializable;

public class SessionData implements Serializable {
	
	String seed;
	byte[] key;
	
}
