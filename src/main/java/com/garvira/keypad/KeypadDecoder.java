package com.garvira.keypad;

public class KeypadDecoder {

	SessionData sessionData;
	private static byte[] keyBytes = new byte[] {
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
	};
	BlockCipher2 cipher;
	static final String charSets[] = { 
		"abcdefghijklmnopqrstuvwxyz",
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ",
		"1234567890`-=\\[];',./",
		"!@#$%^&*()~_+|{}:\"<>?",
		"1234567890"
	};
	
	public KeypadDecoder(){
		sessionData = new SessionData();
		sessionData.seed = "SEED";
	}
	
	public KeypadDecoder(String seed) {
		sessionData = new SessionData();
		sessionData.seed = seed;
	}
	
	public static byte[] hexToBytes(String str) {
		byte[] bytes;
		int len = str.length();
		bytes = new byte[len/2];
		
		for (int i = 0; i< len; i+=2) {
			bytes[i/2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i+1), 16));
		}
		
		return bytes;
	}
	
	/*
	 * 
	 * 각 인덱스 별 두 바이트 매핑
	 * first byte
	 * 1: small letters
	 * 2: caps letters
	 * 3: symbols for 1
	 * 4: symbols for 2
	 * 5: numeric
	 * 
	 * second byte 
	 * 1-based index within that set 
	 * e.g 'f'=0x6, '5'=0x5   
	 * */
	public String decodeInput(String msg){
		String result = "";
		byte[] decryptedBytes = null; 
		byte[] inBytes = null;
		int cursor = 0; 
		
		// Input must be hex in whole 32-character groups. Each group is one 16-byte block and
		// yields one character, so 64 characters give two characters. A failure is null, which
		// KSKoscom's callers turn into FAIL_TRANSKEY_DECRYPT.
		if (msg == null || msg.length() < 32 || msg.length() % 32 != 0){
			return null;
		}
		
		inBytes = hexToBytes(msg);
		
		byte[] reqBytes = new byte[16];
		byte[] keyString = sessionData.key;
		int lenWord = msg.length();

		int iter = (lenWord)/32;
						
		for (int i=0; i < iter; i++) {
			cursor = i * 16;
			try{				
				System.arraycopy(inBytes, cursor, reqBytes, 0, 16);
				
				decryptedBytes = new byte[16];
				// If setKey was never called, cipher is null and this throws. Any failure here,
				// including a decrypted pair outside the charSets ranges, drops all output and
				// returns null.
				cipher.decryptBlock(keyString, reqBytes, 0x10, decryptedBytes);
				// The first byte picks the set (1 to 5) and the second is a 1-based position
				// within it.
				result += charSets[(decryptedBytes[0]-1)].charAt(decryptedBytes[1]-1);				
			}
			catch (Exception e){
				// invalid block or wrong key
				return null;
			}
		}
		
		return result;
	}

	/**
	 * This must be called before decodeInput; it creates the cipher from the key.
	 */
	public void setKey(byte[] key){
		sessionData.key = key;
		cipher = new BlockCipher2();
		cipher.init(sessionData.key);
	}
}
