package com.alnolia.fidocombo.authenticator.common.auth.utility;

import android.content.Context;

import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.Authenticator;

/**
 * Writes an authenticator into the authenticator DB (the ASM side has ASMInstaller). The caller
 * holds the DB transaction.
 */
public class AuthInstaller {

	private static final short ATTESTATION_BASIC_FULL = 0x3E07;
	private static final short ATTESTATION_BASIC_SURROGATE = 0x3E08;

	/**
	 * @param encAttestPrivKey attestation private key encrypted with the wrap key
	 * @param attestCerts      attestation certificate chain, leaf first
	 * @param encWrapKey       the wrap key, itself encrypted (keystore or device bound)
	 * @param authenticatorType authenticator type flags
	 * @param maxKeyHandles    most key handles per command
	 * @param userVerification user verification method (the same value ASMInstaller gets)
	 */
	public static boolean install(Context context, MetadataStatement metadata, byte[] encAttestPrivKey,
			byte[][] attestCerts, byte[] encWrapKey, short authenticatorType, byte maxKeyHandles, short userVerification) {
		AuthDBHelper helper = AuthDBHelper.getInstance(context);
		byte[] aaid = metadata.getAaid().getBytes();

		Authenticator a = new Authenticator();
		a.setAAID(aaid);
		a.setAttestPrivKey(encAttestPrivKey);
		a.setWrapKey(encWrapKey);
		a.setRegCounter(0);
		a.setAuthenticatorVersion(metadata.getAuthenticatorVersion());
		a.setAuthenticatorType(authenticatorType);
		a.setMaxKeyHandles(maxKeyHandles);
		a.setUserVerification(userVerification);
		a.setKeyProtection(metadata.getKeyProtection());
		a.setMatcherProtection(metadata.getMatcherProtection());
		a.setTCDisplay(metadata.getTcDisplay());
		a.setAuthenticationAlg(metadata.getAuthenticationAlgorithm());
		a.setPublicKeyAlgandEncoding(metadata.getPublicKeyAlgAndEncoding());
		String contentType = metadata.getTcDisplayContentType();
		a.setContentType((contentType == null ? "" : contentType).getBytes());
		for (short type : metadata.getAttestationTypes()) {
			if (type == ATTESTATION_BASIC_FULL)
				a.setAttestationFull(true);
			if (type == ATTESTATION_BASIC_SURROGATE)
				a.setAttestationSurrogate(true);
		}
		if (!helper.insertAuthenticator(a))
			return false;

		for (int i = 0; attestCerts != null && i < attestCerts.length; i++) {
			if (!helper.insertAttestationCert(aaid, i, attestCerts[i]))
				return false;
		}

		DisplayPNGCharacteristicsDescriptor[] pngs = metadata.getTcDisplayPNGCharacteristics();
		for (int i = 0; pngs != null && i < pngs.length; i++) {
			DisplayPNGCharacteristicsDescriptor p = pngs[i];
			if (!helper.insertPNG(aaid, i, p.getWidth(), p.getHeight(), p.getBitDepth(), p.getColorType(),
					p.getCompression(), p.getFilter(), p.getInterlace(), p.getPlte()))
				return false;
		}
		return true;
	}

	/** Removes the authenticator with its certificates, keys and PNGs. */
	public static boolean uninstall(Context context, byte[] aaid) {
		return AuthDBHelper.getInstance(context).deleteAuthenticator(aaid);
	}
}
