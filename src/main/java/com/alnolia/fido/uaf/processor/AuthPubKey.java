package com.alnolia.fido.uaf.processor;

/**
 * A registered public key as the server keeps it: base64url key, its format and sign algorithm.
 */
public class AuthPubKey {
	private String publicKey;
	private short publicKeyFormat;
	private short signAlgorithm;

	public AuthPubKey(String publicKey, short publicKeyFormat, short signAlgorithm) {
		this.publicKey = publicKey;
		this.publicKeyFormat = publicKeyFormat;
		this.signAlgorithm = signAlgorithm;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public short getPublicKeyFormat() {
		return publicKeyFormat;
	}

	public short getSignAlgorithm() {
		return signAlgorithm;
	}
}
