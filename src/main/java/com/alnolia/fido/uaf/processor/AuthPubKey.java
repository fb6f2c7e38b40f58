package com.alnolia.fido.uaf.processor;

/**
 * A registered public key as the server keeps it (JSON): base64url key, its format and sign
 * algorithm.
 */
public class AuthPubKey {
	private String publicKey;
	private short publicKeyFormat;
	private short signAlgorithm;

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
