/*
 * Runs fingerprint checks through Android's FingerprintManager, binding each attempt to an AES key
 * held in the Android keystore. The constructor fetches the system services only on API 23 and
 * later, leaving them null on older devices. startChecking runs the base class's enrolled-finger
 * check, then generateKey, then cipherInit, which reads back the key that generateKey stored under
 * the same alias through the shared m_keyStore. It then wraps the cipher in a CryptoObject and
 * hands it to a fresh AxGooglePassHandler. The pause, restart and cancel methods drive that
 * handler using the two flags inherited from AxPass.
 */
package com.elvafen.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class AxGooglePass extends AxPass{


	/**
	 * Stays null below API 23, in which case isEnableDevice reports false.
	 */
	private FingerprintManager m_fingerprintMng = null;
	private KeyguardManager m_keyguardMng = null;
	private KeyStore m_keyStore = null;
	private KeyGenerator m_keyGenerator = null;
	private Cipher m_cipher = null;
	private FingerprintManager.CryptoObject m_cryptoObject = null;
	private AxGooglePassHandler m_helper = null;
	/**
	 * Alias shared by generateKey, which creates the key, and cipherInit, which reads it back;
	 * both must use the same name.
	 */
	private static final String KEY_NAME = "example_key";

	public AxGooglePass(Context context) {
		super(context);

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			m_fingerprintMng = context.getSystemService(FingerprintManager.class);
			m_keyguardMng = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		}
	}
	@Override
	public boolean isEnableDevice() {
		if(m_fingerprintMng != null) {
			return m_fingerprintMng.isHardwareDetected();
		}

		return false;
	}
	@Override
	public boolean startChecking() {
		// The base check returns false when no finger is enrolled, after it has queued an alert
		// and closed the popup.
		if(super.startChecking()) {
			// A key is generated on every start, before cipherInit, because cipherInit loads it
			// from the keystore by alias.
			generateKey();
			// cipherInit returns false when the key was permanently invalidated; then no
			// authentication starts and both flags keep their previous values.
			if(cipherInit()) {
				m_cryptoObject = new FingerprintManager.CryptoObject(m_cipher);
				// A new handler on each start gives each attempt its own CancellationSignal.
				m_helper = new AxGooglePassHandler(m_context);

				m_helper.startAuth(m_fingerprintMng, m_cryptoObject);

				m_isWorking = true;
				m_isFingerprintScreen = true;
				return true;
			}
		}
		return false;
	}
	@Override
	public void restartChecking() {
		if(m_isFingerprintScreen)
			startChecking();
	}
	@Override
	public void pauseChecking() {
		// m_isFingerprintScreen is left true so that a later restartChecking can resume the check.
		if(m_isFingerprintScreen){

			if(m_helper != null)
				m_helper.cancelAuth();
			m_isWorking = false;
		}
	}
	@Override
	public void cancelChecking() {
		// Pausing must run while m_isFingerprintScreen is still true, otherwise pauseChecking
		// skips cancelling the running authentication.
		pauseChecking();
		m_isFingerprintScreen = false;
		m_helper = null;
	}

	@Override
	public boolean hasRegisteredFinger() {
		return m_fingerprintMng.hasEnrolledFingerprints();
	}

	private void generateKey() {
		try {
			m_keyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			m_keyGenerator = KeyGenerator.getInstance(  KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		} catch (NoSuchAlgorithmException |
				NoSuchProviderException e) {
			throw new RuntimeException("Failed to get KeyGenerator instance", e);
		}


		try {
			m_keyStore.load(null);
			// The key is AES with CBC and PKCS7 padding and requires user authentication, so the
			// cipher built on it can be used only through an authenticated fingerprint session.
			m_keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
					KeyProperties.PURPOSE_ENCRYPT |
							KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(
							KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());
			m_keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException |
				InvalidAlgorithmParameterException
				| CertificateException | IOException exc) {
			throw new RuntimeException(exc);
		}
	}

	private boolean cipherInit()
	{
		try {
			// The transformation must match the block mode and padding set on the key in
			// generateKey, for example "AES/CBC/PKCS7Padding".
			m_cipher = Cipher.getInstance(
					KeyProperties.KEY_ALGORITHM_AES + "/"
							+ KeyProperties.BLOCK_MODE_CBC + "/"
							+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException |
				NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}

		try {
			m_keyStore.load(null);
			SecretKey key = (SecretKey) m_keyStore.getKey(KEY_NAME,
					null);
			m_cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (KeyPermanentlyInvalidatedException e) {
			return false;
		} catch (KeyStoreException | CertificateException
				| UnrecoverableKeyException | IOException
				| NoSuchAlgorithmException | InvalidKeyException e) {
			throw new RuntimeException("Failed to init Cipher", e);
		}
	}
}
