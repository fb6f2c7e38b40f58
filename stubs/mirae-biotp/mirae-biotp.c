/*
 * Stand-in for the native library libmirae-biotp of the bio-OTP (com.alnolia.biotp.otp:
 * KeyDownload, WrapKey, OTP). The crypto is done by the JDK through JNI:
 *  - the OTP RSA-2048 key pair: in the AndroidKeyStore under nativeGetAlias(keyName) ("BIOTP_" and
 *    the first 16 bytes of SHA-256(keyName) in hex), or in software before API 23;
 *  - the server's key block (encKey) is raw RSA (NoPadding); the wrap key is RSA/PKCS#1 under the
 *    OTP public key, and data under the wrap key is AES-256-CBC under SHA-256 of it (IV in front);
 *  - the private key kept in the DB (before API 23) is AES-128-CBC under SHA-256(seed key, device
 *    ID): key the first 16 bytes, IV the last 16; the seed key goes to the server RSA/PKCS#1
 *    under the private key;
 *  - the OTP: the key block (OTPKeyData: key A, key B, challenge) comes from the server at
 *    registration and is kept in the DB under the wrap key; the OTP is HMAC-SHA256(key A | key B,
 *    challenge | 30-second time step as 8 bytes big-endian), truncated dynamically (RFC 4226) to
 *    six digits; nativeEncryptOTP encrypts the six digits AES-128-CBC under SHA-256 of the key
 *    block (key the first 16 bytes, IV the last 16), which the server can check;
 *  - nativeGetCertificate: a self-signed RSA certificate, test material made for this stand-in
 *    ("OTP key pair (stand-in)"), for the keystore entry the DB key moves into.
 */
#include "../mirae/jnicrypto.h"
#include <stdio.h>

static const unsigned char rsa_cer[] = { 0x30, 0x82, 0x03, 0x25, 0x30, 0x82, 0x02, 0x0d, 0xa0, 0x03, 0x02, 0x01, 0x02, 0x02, 0x14, 0x2a, 0x8f, 0x2d, 0x3b, 0xbd, 0x6b, 0xfc, 0xd4, 0x3e, 0x19, 0x2c, 0xb1, 0x9a, 0xec, 0x92, 0x9a, 0x5f, 0x3d, 0xc4, 0x8d, 0x30, 0x0d, 0x06, 0x09, 0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x01, 0x0b, 0x05, 0x00, 0x30, 0x22, 0x31, 0x20, 0x30, 0x1e, 0x06, 0x03, 0x55, 0x04, 0x03, 0x0c, 0x17, 0x4f, 0x54, 0x50, 0x20, 0x6b, 0x65, 0x79, 0x20, 0x70, 0x61, 0x69, 0x72, 0x20, 0x28, 0x73, 0x74, 0x61, 0x6e, 0x64, 0x2d, 0x69, 0x6e, 0x29, 0x30, 0x1e, 0x17, 0x0d, 0x32, 0x36, 0x31, 0x32, 0x31, 0x37, 0x30, 0x32, 0x31, 0x39, 0x35, 0x30, 0x5a, 0x17, 0x0d, 0x34, 0x36, 0x31, 0x32, 0x31, 0x32, 0x30, 0x32, 0x31, 0x39, 0x35, 0x30, 0x5a, 0x30, 0x22, 0x31, 0x20, 0x30, 0x1e, 0x06, 0x03, 0x55, 0x04, 0x03, 0x0c, 0x17, 0x4f, 0x54, 0x50, 0x20, 0x6b, 0x65, 0x79, 0x20, 0x70, 0x61, 0x69, 0x72, 0x20, 0x28, 0x73, 0x74, 0x61, 0x6e, 0x64, 0x2d, 0x69, 0x6e, 0x29, 0x30, 0x82, 0x01, 0x22, 0x30, 0x0d, 0x06, 0x09, 0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00, 0x03, 0x82, 0x01, 0x0f, 0x00, 0x30, 0x82, 0x01, 0x0a, 0x02, 0x82, 0x01, 0x01, 0x00, 0xb8, 0xd6, 0x0e, 0xce, 0xd6, 0xbd, 0x7d, 0x40, 0xff, 0x2c, 0x64, 0xe3, 0x52, 0xba, 0xe3, 0x87, 0xd2, 0xeb, 0xec, 0x9c, 0x54, 0xa9, 0x94, 0x43, 0x36, 0xe1, 0xf5, 0x7f, 0x58, 0x93, 0x4e, 0x06, 0xab, 0xa8, 0x48, 0x28, 0x7c, 0x35, 0xc0, 0x2b, 0x9d, 0x0c, 0x20, 0x25, 0x36, 0x9a, 0x4c, 0xde, 0x60, 0xcb, 0xda, 0x1f, 0xb0, 0x3c, 0x19, 0x7d, 0xc9, 0x2c, 0x43, 0x7e, 0x6d, 0x13, 0x66, 0x96, 0xfe, 0x3d, 0x0f, 0xf1, 0x6c, 0xc9, 0xf8, 0x7f, 0xae, 0x06, 0x26, 0x02, 0x5e, 0xe0, 0x11, 0x4f, 0x88, 0x48, 0x25, 0xdd, 0xa2, 0x7d, 0x5e, 0xab, 0x8b, 0xf6, 0x89, 0xee, 0x7b, 0xea, 0xeb, 0xf5, 0x35, 0x8b, 0xb8, 0x90, 0xea, 0xa6, 0x2b, 0xe3, 0x17, 0x9c, 0x15, 0x56, 0xad, 0xb2, 0x87, 0x16, 0x4b, 0xb0, 0xed, 0x28, 0xab, 0x9e, 0x51, 0x07, 0x38, 0x65, 0xf9, 0x0b, 0x8c, 0xb9, 0x33, 0x20, 0x37, 0x96, 0x2a, 0x41, 0xe0, 0x5e, 0x3b, 0xb3, 0x98, 0x30, 0x45, 0x89, 0x1c, 0x9f, 0xac, 0xce, 0x4a, 0x7c, 0xc8, 0x9c, 0x75, 0x1b, 0x96, 0xf3, 0xca, 0xbd, 0xb1, 0xbb, 0xb5, 0xe2, 0x92, 0x8f, 0xc0, 0x84, 0x2e, 0x2e, 0x18, 0xc2, 0x60, 0x9f, 0x17, 0x1f, 0xb6, 0x65, 0xaf, 0xc1, 0x3e, 0xfa, 0x00, 0x72, 0x9f, 0x2a, 0x72, 0x68, 0x64, 0xbf, 0x04, 0xf4, 0x83, 0x17, 0xd9, 0x58, 0x47, 0xe1, 0xb0, 0x6e, 0x4e, 0x91, 0x0a, 0x11, 0x2a, 0xeb, 0x32, 0x1d, 0x5c, 0xf4, 0x52, 0x8b, 0x4b, 0xbc, 0x0f, 0x53, 0xa6, 0x3d, 0x46, 0x39, 0x1f, 0x37, 0xa4, 0xb2, 0xb5, 0x40, 0xc0, 0xfa, 0x27, 0x09, 0x2b, 0xf1, 0xc1, 0x3a, 0x20, 0xaa, 0xda, 0x31, 0x24, 0xa2, 0x7a, 0xdf, 0x4f, 0x0f, 0xcb, 0xed, 0xfd, 0x0a, 0x83, 0x27, 0x52, 0xf0, 0x95, 0x1b, 0xf1, 0x55, 0x0d, 0x28, 0xc4, 0x77, 0xfa, 0x07, 0x02, 0x03, 0x01, 0x00, 0x01, 0xa3, 0x53, 0x30, 0x51, 0x30, 0x1d, 0x06, 0x03, 0x55, 0x1d, 0x0e, 0x04, 0x16, 0x04, 0x14, 0x13, 0x70, 0x61, 0xd9, 0xa8, 0x55, 0x6c, 0xfe, 0xef, 0x7e, 0xee, 0xb0, 0xba, 0x01, 0x9b, 0xfa, 0xff, 0x92, 0x7c, 0xfb, 0x30, 0x1f, 0x06, 0x03, 0x55, 0x1d, 0x23, 0x04, 0x18, 0x30, 0x16, 0x80, 0x14, 0x13, 0x70, 0x61, 0xd9, 0xa8, 0x55, 0x6c, 0xfe, 0xef, 0x7e, 0xee, 0xb0, 0xba, 0x01, 0x9b, 0xfa, 0xff, 0x92, 0x7c, 0xfb, 0x30, 0x0f, 0x06, 0x03, 0x55, 0x1d, 0x13, 0x01, 0x01, 0xff, 0x04, 0x05, 0x30, 0x03, 0x01, 0x01, 0xff, 0x30, 0x0d, 0x06, 0x09, 0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x01, 0x0b, 0x05, 0x00, 0x03, 0x82, 0x01, 0x01, 0x00, 0x74, 0xe2, 0x43, 0x80, 0x88, 0x26, 0x4c, 0x76, 0x6f, 0xf9, 0x17, 0x5d, 0xe2, 0xdc, 0x1b, 0xf6, 0xd7, 0x37, 0xfe, 0xc6, 0x7b, 0x28, 0xb0, 0x6d, 0x46, 0xc7, 0x26, 0xc5, 0xe2, 0x6c, 0xad, 0x5f, 0x3d, 0xa4, 0xd7, 0xcf, 0x6c, 0x14, 0xcb, 0x8b, 0x5c, 0x7f, 0xa4, 0xb1, 0x14, 0xc2, 0xd8, 0x0b, 0xe1, 0x4f, 0x78, 0x16, 0x98, 0x8f, 0x2d, 0x42, 0xaa, 0x3a, 0xf4, 0x00, 0xd4, 0xd6, 0x5f, 0xc9, 0xfa, 0x90, 0x4c, 0xec, 0xaf, 0x6e, 0xce, 0x59, 0xc4, 0xba, 0x04, 0x7b, 0x2c, 0xee, 0x2c, 0x37, 0x15, 0x86, 0x7d, 0x05, 0xf2, 0x14, 0xc2, 0x03, 0x6d, 0xdb, 0x0c, 0x79, 0xcd, 0x89, 0x3f, 0x6d, 0xa0, 0x29, 0x9e, 0xcf, 0x11, 0x09, 0x69, 0x5d, 0xb6, 0x0e, 0x45, 0xea, 0xfd, 0x19, 0x9c, 0xc8, 0x3b, 0xc3, 0x1d, 0xd9, 0x6e, 0x44, 0x12, 0x6b, 0xf9, 0x9c, 0xa5, 0xf5, 0xbd, 0xf2, 0xdd, 0xb3, 0x4a, 0x1e, 0x42, 0x2c, 0x39, 0x7b, 0xea, 0x53, 0x7f, 0x90, 0xbf, 0x78, 0x67, 0xfb, 0x49, 0x3b, 0xce, 0xbc, 0x6e, 0x2a, 0xa7, 0xfc, 0x1e, 0xb6, 0x97, 0x95, 0xc1, 0xc4, 0x8f, 0x55, 0x3f, 0xee, 0x42, 0xc9, 0x9e, 0x25, 0xff, 0xb9, 0xb7, 0xe1, 0x84, 0x9a, 0x07, 0x6e, 0xbf, 0xa6, 0x44, 0x21, 0x04, 0xae, 0x5e, 0xfd, 0x56, 0x91, 0x80, 0x7a, 0xeb, 0xad, 0x77, 0x1c, 0xda, 0xbd, 0xd5, 0x13, 0x94, 0xf8, 0xa4, 0x7f, 0xd4, 0x5d, 0x41, 0xff, 0x54, 0x14, 0xad, 0xf6, 0xe5, 0x02, 0xd3, 0x86, 0x78, 0x4f, 0xd5, 0x0d, 0x7d, 0xf7, 0x3d, 0x60, 0x68, 0xcb, 0x39, 0x25, 0x1d, 0xef, 0x10, 0xae, 0xc7, 0xfb, 0xfc, 0xa8, 0xc6, 0xe8, 0xd5, 0x8a, 0xe5, 0xfb, 0x8b, 0x22, 0x59, 0x99, 0xf1, 0x34, 0x2d, 0x41, 0x9b, 0x3a, 0x78, 0xc8, 0xf5, 0xf4, 0x53, 0x72, 0x65, 0x50, 0x1c, 0xad, 0x93, 0x5b};

#define KD(name) Java_com_alnolia_biotp_otp_KeyDownload_##name
#define WK(name) Java_com_alnolia_biotp_otp_WrapKey_##name
#define OT(name) Java_com_alnolia_biotp_otp_OTP_##name

#define TIME_STEP_SECONDS 30

static jbyteArray rsa(JNIEnv *e, const char *padding, jint mode, jobject key, jbyteArray data)
{
	char transformation[64];
	snprintf(transformation, sizeof transformation, "RSA/ECB/%s", padding);
	return jc_cipher(e, transformation, mode, key, NULL, data);
}

/* AES-128-CBC/PKCS5 with key and IV the two halves of SHA-256 of the material. */
static jbyteArray aes_halves(JNIEnv *e, jbyteArray material, jint mode, jbyteArray data)
{
	jbyteArray h = jc_sha256(e, material);
	if (!h) return NULL;
	jobject iv = jc_new(e, "javax/crypto/spec/IvParameterSpec", "([B)V", jc_slice(e, h, 16, 16));
	return jc_cipher(e, "AES/CBC/PKCS5Padding", mode, jc_aes_key(e, jc_slice(e, h, 0, 16)), iv, data);
}

JNIEXPORT jstring JNICALL KD(nativeGetAlias)(JNIEnv *e, jclass c, jstring keyName)
{
	jbyteArray h = jc_sha256(e, jc_utf8(e, keyName));
	if (!h || FAILED(e)) return NULL;
	char alias[6 + 32 + 1] = "BIOTP_";
	jbyte *p = (*e)->GetByteArrayElements(e, h, NULL);
	for (int i = 0; i < 16; i++)
		sprintf(alias + 6 + 2 * i, "%02X", (unsigned char) p[i]);
	(*e)->ReleaseByteArrayElements(e, h, p, JNI_ABORT);
	return (*e)->NewStringUTF(e, alias);
}

JNIEXPORT jobject JNICALL KD(nativeGenerateRSAKeyPair)(JNIEnv *e, jclass c, jobject ctx, jstring keyName, jboolean keystoreVer)
{
	jobject kpg;
	if (keystoreVer) {
		jstring alias = KD(nativeGetAlias)(e, c, keyName);
		/* PURPOSE_ENCRYPT | PURPOSE_DECRYPT */
		jobject builder = jc_new(e, "android/security/keystore/KeyGenParameterSpec$Builder", "(Ljava/lang/String;I)V", alias, 3);
		if (!builder) return NULL;
		jc_call(e, builder, "setKeySize", "(I)Landroid/security/keystore/KeyGenParameterSpec$Builder;", 2048);
		if (FAILED(e)) return NULL;
		jobjectArray paddings = (*e)->NewObjectArray(e, 2, (*e)->FindClass(e, "java/lang/String"), NULL);
		(*e)->SetObjectArrayElement(e, paddings, 0, (*e)->NewStringUTF(e, "PKCS1Padding"));
		(*e)->SetObjectArrayElement(e, paddings, 1, (*e)->NewStringUTF(e, "NoPadding"));
		jc_call(e, builder, "setEncryptionPaddings", "([Ljava/lang/String;)Landroid/security/keystore/KeyGenParameterSpec$Builder;", paddings);
		jc_call(e, builder, "setRandomizedEncryptionRequired", "(Z)Landroid/security/keystore/KeyGenParameterSpec$Builder;", JNI_FALSE);
		jobject spec = jc_call(e, builder, "build", "()Landroid/security/keystore/KeyGenParameterSpec;");
		kpg = jc_static(e, "java/security/KeyPairGenerator", "getInstance",
				"(Ljava/lang/String;Ljava/lang/String;)Ljava/security/KeyPairGenerator;",
				(*e)->NewStringUTF(e, "RSA"), (*e)->NewStringUTF(e, "AndroidKeyStore"));
		jc_call(e, kpg, "initialize", "(Ljava/security/spec/AlgorithmParameterSpec;)V", spec);
	} else {
		kpg = jc_static(e, "java/security/KeyPairGenerator", "getInstance",
				"(Ljava/lang/String;)Ljava/security/KeyPairGenerator;", (*e)->NewStringUTF(e, "RSA"));
		jc_call(e, kpg, "initialize", "(I)V", 2048);
	}
	if (FAILED(e)) return NULL;
	return jc_call(e, kpg, "generateKeyPair", "()Ljava/security/KeyPair;");
}

JNIEXPORT jbyteArray JNICALL KD(nativeAES)(JNIEnv *e, jclass c, jbyteArray key, jbyteArray iv, jbyteArray text, jint mode)
{
	return jc_cipher(e, "AES/CBC/PKCS5Padding", mode, jc_aes_key(e, key),
			jc_new(e, "javax/crypto/spec/IvParameterSpec", "([B)V", iv), text);
}

JNIEXPORT jbyteArray JNICALL KD(nativeDecryptEncryptedKeyData)(JNIEnv *e, jclass c, jobject key, jbyteArray enc)
{
	return rsa(e, "NoPadding", DECRYPT_MODE, key, enc);
}

JNIEXPORT jobject JNICALL KD(nativeGetKeyPairFromHWkeyStore)(JNIEnv *e, jclass c, jstring keyName)
{
	jobject ks = jc_static(e, "java/security/KeyStore", "getInstance", "(Ljava/lang/String;)Ljava/security/KeyStore;",
			(*e)->NewStringUTF(e, "AndroidKeyStore"));
	jc_call(e, ks, "load", "(Ljava/security/KeyStore$LoadStoreParameter;)V", NULL);
	if (FAILED(e)) return NULL;
	return jc_call(e, ks, "getKey", "(Ljava/lang/String;[C)Ljava/security/Key;", KD(nativeGetAlias)(e, c, keyName), NULL);
}

JNIEXPORT jobject JNICALL KD(nativeGetCertificate)(JNIEnv *e, jclass c)
{
	jobject cf = jc_static(e, "java/security/cert/CertificateFactory", "getInstance",
			"(Ljava/lang/String;)Ljava/security/cert/CertificateFactory;", (*e)->NewStringUTF(e, "X.509"));
	jobject in = jc_new(e, "java/io/ByteArrayInputStream", "([B)V", jc_bytes(e, rsa_cer, sizeof rsa_cer));
	return jc_call(e, cf, "generateCertificate", "(Ljava/io/InputStream;)Ljava/security/cert/Certificate;", in);
}

JNIEXPORT jbyteArray JNICALL WK(nativeGenerateWrapKey)(JNIEnv *e, jclass c)
{
	return jc_random(e, 32);
}

JNIEXPORT jbyteArray JNICALL WK(nativeEncryptRawKey)(JNIEnv *e, jclass c, jobject publicKey, jbyteArray rawKey)
{
	return rsa(e, "PKCS1Padding", ENCRYPT_MODE, publicKey, rawKey);
}

JNIEXPORT jbyteArray JNICALL WK(nativeDecryptEncryptedKeyData)(JNIEnv *e, jclass c, jobject privateKey, jbyteArray enc)
{
	return rsa(e, "PKCS1Padding", DECRYPT_MODE, privateKey, enc);
}

JNIEXPORT jbyteArray JNICALL WK(nativeEncryptwithWrapKey)(JNIEnv *e, jclass c, jbyteArray wrapKey, jbyteArray data)
{
	return jc_wrap(e, wrapKey, data, 1);
}

JNIEXPORT jbyteArray JNICALL WK(nativeDecryptwithWrapKey)(JNIEnv *e, jclass c, jbyteArray wrapKey, jbyteArray data)
{
	return jc_wrap(e, wrapKey, data, 0);
}

JNIEXPORT jbyteArray JNICALL OT(nativeEncPrivateKey)(JNIEnv *e, jclass c, jobject ctx, jobject keyPair, jbyteArray seedKey)
{
	jobject ident = jc_static(e, "com/alnolia/biotp/common/DeviceID", "getDeviceIdentifier",
			"(Landroid/content/Context;)Lcom/alnolia/biotp/common/data/DeviceIdentifier;", ctx);
	jbyteArray deviceId = (jbyteArray) jc_call(e, ident, "getDeviceId", "()[B");
	jobject priv = jc_call(e, keyPair, "getPrivate", "()Ljava/security/PrivateKey;");
	jbyteArray encoded = (jbyteArray) jc_call(e, priv, "getEncoded", "()[B");
	if (!deviceId || !encoded || !seedKey) return NULL;
	return aes_halves(e, jc_concat(e, seedKey, deviceId), ENCRYPT_MODE, encoded);
}

JNIEXPORT jbyteArray JNICALL OT(nativeEncRndSeedKey)(JNIEnv *e, jclass c, jobject keyPair, jbyteArray appNonce)
{
	jobject priv = jc_call(e, keyPair, "getPrivate", "()Ljava/security/PrivateKey;");
	return rsa(e, "PKCS1Padding", ENCRYPT_MODE, priv, appNonce);
}

/* The wrap key of keyName, recovered with the OTP private key (WrapKey.decWrapKey). */
static jbyteArray wrap_key(JNIEnv *e, jobject ctx, jobject dbHelper, jstring keyName)
{
	jbyteArray enc = (jbyteArray) jc_call(e, dbHelper, "getWrapKey", "(Ljava/lang/String;)[B", keyName);
	if (!enc) return NULL;
	return (jbyteArray) jc_static(e, "com/alnolia/biotp/otp/WrapKey", "decWrapKey",
			"(Landroid/content/Context;Ljava/lang/String;[B)[B", ctx, keyName, enc);
}

/* The stored OTP key block of keyName. */
static jbyteArray stored_key_block(JNIEnv *e, jobject ctx, jobject dbHelper, jstring keyName)
{
	jbyteArray enc = (jbyteArray) jc_call(e, dbHelper, "getOtpKey", "(Ljava/lang/String;)[B", keyName);
	jbyteArray wk = enc ? wrap_key(e, ctx, dbHelper, keyName) : NULL;
	return wk ? jc_wrap(e, wk, enc, 0) : NULL;
}

static jint otp_of(JNIEnv *e, jbyteArray keyBlock)
{
	jobject data = jc_new(e, "com/alnolia/biotp/otp/data/OTPKeyData", "([B)V", keyBlock);
	jc_call(e, data, "setData", "()V");
	jbyteArray a = (jbyteArray) jc_call(e, data, "getOtpKeyA", "()[B");
	jbyteArray b = (jbyteArray) jc_call(e, data, "getOtpKeyB", "()[B");
	jbyteArray challenge = (jbyteArray) jc_call(e, data, "getOtpChallenge", "()[B");
	if (!a || !b || !challenge || FAILED(e)) return -1;

	jclass sys = (*e)->FindClass(e, "java/lang/System");
	jlong now = (*e)->CallStaticLongMethod(e, sys, (*e)->GetStaticMethodID(e, sys, "currentTimeMillis", "()J"));
	jlong step = now / 1000 / TIME_STEP_SECONDS;
	unsigned char counter[8];
	for (int i = 7; i >= 0; i--, step >>= 8)
		counter[i] = (unsigned char) (step & 0xff);

	jobject mac = jc_static(e, "javax/crypto/Mac", "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Mac;",
			(*e)->NewStringUTF(e, "HmacSHA256"));
	jobject key = jc_new(e, "javax/crypto/spec/SecretKeySpec", "([BLjava/lang/String;)V", jc_concat(e, a, b),
			(*e)->NewStringUTF(e, "HmacSHA256"));
	jc_call(e, mac, "init", "(Ljava/security/Key;)V", key);
	jc_call(e, mac, "update", "([B)V", challenge);
	jbyteArray h = (jbyteArray) jc_call(e, mac, "doFinal", "([B)[B", jc_bytes(e, counter, 8));
	jc_call(e, data, "clear", "()V");
	if (!h) return -1;

	unsigned char d[32];
	(*e)->GetByteArrayRegion(e, h, 0, 32, (jbyte *) d);
	int off = d[31] & 0x0f;
	long bin = ((long) (d[off] & 0x7f) << 24) | (d[off + 1] << 16) | (d[off + 2] << 8) | d[off + 3];
	return (jint) (bin % 1000000);
}

/*
 * At registration the server's key block and token are stored (key block under the wrap key);
 * at authentication the stored key block is used. -1 on any failure.
 */
JNIEXPORT jint JNICALL OT(nativeGenerateOTP)(JNIEnv *e, jclass c, jobject ctx, jobject keyDownload, jobject dbHelper,
		jstring keyName, jstring authType)
{
	const char *type = (*e)->GetStringUTFChars(e, authType, NULL);
	int auth = strcmp(type, "Auth") == 0;
	(*e)->ReleaseStringUTFChars(e, authType, type);

	jbyteArray block;
	if (auth) {
		block = stored_key_block(e, ctx, dbHelper, keyName);
	} else {
		block = (jbyteArray) jc_call(e, keyDownload, "decEncData", "(Ljava/lang/String;)[B", keyName);
		jstring token = (jstring) jc_call(e, keyDownload, "decEncToken", "(Ljava/lang/String;)Ljava/lang/String;", keyName);
		jbyteArray wk = block ? wrap_key(e, ctx, dbHelper, keyName) : NULL;
		jbyteArray enc = wk ? jc_wrap(e, wk, block, 1) : NULL;
		if (enc)
			jc_call(e, dbHelper, "insertOtpKey", "(Ljava/lang/String;[BLjava/lang/String;)V", keyName, enc, token);
		else
			block = NULL;
	}
	jint otp = (block && !FAILED(e)) ? otp_of(e, block) : -1;
	if (FAILED(e)) {
		(*e)->ExceptionDescribe(e);
		(*e)->ExceptionClear(e);
		return -1;
	}
	return otp;
}

JNIEXPORT jbyteArray JNICALL OT(nativeEncryptOTP)(JNIEnv *e, jclass c, jobject ctx, jbyteArray displayOTP, jobject dbHelper, jstring keyName)
{
	jbyteArray block = stored_key_block(e, ctx, dbHelper, keyName);
	return block ? aes_halves(e, block, ENCRYPT_MODE, displayOTP) : NULL;
}
