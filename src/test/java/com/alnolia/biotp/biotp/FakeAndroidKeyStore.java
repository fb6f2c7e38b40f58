/*
 * Serves an in-memory JCA provider named "AndroidKeyStore" with a KeyStore and an RSA
 * KeyPairGenerator. The generator makes a real RSA pair through the SunRsaSign provider and files
 * its private key in the static KEYS map, under the alias from its init spec. The store reads,
 * lists and deletes entries of that same map, so every Store and Generator instance shares one set
 * of keys. install() must run before the provider is looked up.
 */
package com.alnolia.biotp.biotp;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: an in-memory "AndroidKeyStore" JCA provider (KeyStore, RSA KeyPairGenerator taking a
 * KeyGenParameterSpec or KeyPairGeneratorSpec), since the JVM under Robolectric has no Android key store.
 */
public class FakeAndroidKeyStore extends Provider {
	/**
	 * Static, so entries outlive a test unless install() empties the map.
	 */
	static final Map<String, Key> KEYS = new HashMap<>();

	public static void install() {
		// Clearing first drops keys left by an earlier test; the provider is added once per JVM,
		// and later installs reuse it with this same map.
		KEYS.clear();
		if (Security.getProvider("AndroidKeyStore") == null)
			Security.addProvider(new FakeAndroidKeyStore());
	}

	FakeAndroidKeyStore() {
		super("AndroidKeyStore", "1.0", "in-memory key store for tests");
		// Each newInstance builds the object directly instead of loading the class named in the
		// service.
		putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
			@Override
			public Object newInstance(Object param) {
				return new Store();
			}
		});
		putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
			@Override
			public Object newInstance(Object param) {
				return new Generator();
			}
		});
	}

	public static class Generator extends KeyPairGeneratorSpi {
		private String alias;
		/**
		 * Used when no initialize call sets a size.
		 */
		private int size = 2048;

		@Override
		public void initialize(int keysize, SecureRandom random) {
			size = keysize;
		}

		@Override
		public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
			// Math.max only ever raises the size: an unset KeyGenParameterSpec size of -1 keeps
			// 2048, and 4096 gives 4096.
			if (params instanceof KeyGenParameterSpec) {
				alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
				size = Math.max(((KeyGenParameterSpec) params).getKeySize(), size);
			} else {
				alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
				size = Math.max(((KeyPairGeneratorSpec) params).getKeySize(), size);
			}
		}

		@Override
		public KeyPair generateKeyPair() {
			try {
				// Any failure, such as the JDK provider being absent, surfaces as an unchecked
				// IllegalStateException.
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
				kpg.initialize(size);
				KeyPair kp = kpg.generateKeyPair();
				// Only the private key is kept; without an init spec the alias is null, which
				// HashMap accepts as a key.
				KEYS.put(alias, kp.getPrivate());
				return kp;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Store extends KeyStoreSpi {
		@Override
		public Key engineGetKey(String alias, char[] password) {
			return KEYS.get(alias);
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			// No certificates are held, so certificate lookups give null or false.
			return null;
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			// The password and chain are ignored.
			KEYS.put(alias, key);
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineDeleteEntry(String alias) {
			KEYS.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public int engineSize() {
			return KEYS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		/**
		 * Load and store do nothing, so KeyStore.load succeeds and entries live only in KEYS.
		 */
		@Override
		public void engineStore(OutputStream stream, char[] password) {
		}

		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}
	}
}
