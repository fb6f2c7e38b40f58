/*
 * Stand-in helpers shared by the native library stand-ins libmirae and libmirae-biotp: small JNI
 * wrappers that hand the crypto work to the JDK (javax.crypto, java.security) through JNI calls.
 * Every helper returns NULL with the Java exception left pending when a call fails, and does
 * nothing while one is pending, so calls can be chained.
 */
#ifndef JNICRYPTO_H
#define JNICRYPTO_H

#include <jni.h>
#include <stdarg.h>
#include <string.h>

#define FAILED(e) ((*(e))->ExceptionCheck(e))

static jobject jc_new(JNIEnv *e, const char *cls, const char *sig, ...)
{
	if (FAILED(e)) return NULL;
	jclass c = (*e)->FindClass(e, cls);
	if (!c) return NULL;
	jmethodID m = (*e)->GetMethodID(e, c, "<init>", sig);
	if (!m) return NULL;
	va_list ap;
	va_start(ap, sig);
	jobject o = (*e)->NewObjectV(e, c, m, ap);
	va_end(ap);
	return o;
}

static jobject jc_static(JNIEnv *e, const char *cls, const char *name, const char *sig, ...)
{
	if (FAILED(e)) return NULL;
	jclass c = (*e)->FindClass(e, cls);
	if (!c) return NULL;
	jmethodID m = (*e)->GetStaticMethodID(e, c, name, sig);
	if (!m) return NULL;
	va_list ap;
	va_start(ap, sig);
	jobject o = (*e)->CallStaticObjectMethodV(e, c, m, ap);
	va_end(ap);
	return FAILED(e) ? NULL : o;
}

/* Calls an object-returning (or, with a "V" return, a void) instance method. */
static jobject jc_call(JNIEnv *e, jobject obj, const char *name, const char *sig, ...)
{
	if (!obj || FAILED(e)) return NULL;
	jclass c = (*e)->GetObjectClass(e, obj);
	jmethodID m = (*e)->GetMethodID(e, c, name, sig);
	if (!m) return NULL;
	va_list ap;
	va_start(ap, sig);
	jobject o = NULL;
	if (sig[strlen(sig) - 1] == 'V')
		(*e)->CallVoidMethodV(e, obj, m, ap);
	else
		o = (*e)->CallObjectMethodV(e, obj, m, ap);
	va_end(ap);
	return FAILED(e) ? NULL : o;
}

static jbyteArray jc_bytes(JNIEnv *e, const unsigned char *data, jsize len)
{
	if (FAILED(e)) return NULL;
	jbyteArray a = (*e)->NewByteArray(e, len);
	if (a) (*e)->SetByteArrayRegion(e, a, 0, len, (const jbyte *) data);
	return a;
}

/* a[from, from + len) as a new array. */
static jbyteArray jc_slice(JNIEnv *e, jbyteArray a, jsize from, jsize len)
{
	if (!a || FAILED(e)) return NULL;
	jbyteArray r = (*e)->NewByteArray(e, len);
	jbyte *p = (*e)->GetByteArrayElements(e, a, NULL);
	(*e)->SetByteArrayRegion(e, r, 0, len, p + from);
	(*e)->ReleaseByteArrayElements(e, a, p, JNI_ABORT);
	return r;
}

static jbyteArray jc_concat(JNIEnv *e, jbyteArray a, jbyteArray b)
{
	if (!a || !b || FAILED(e)) return NULL;
	jsize la = (*e)->GetArrayLength(e, a), lb = (*e)->GetArrayLength(e, b);
	jbyteArray r = (*e)->NewByteArray(e, la + lb);
	jbyte *pa = (*e)->GetByteArrayElements(e, a, NULL), *pb = (*e)->GetByteArrayElements(e, b, NULL);
	(*e)->SetByteArrayRegion(e, r, 0, la, pa);
	(*e)->SetByteArrayRegion(e, r, la, lb, pb);
	(*e)->ReleaseByteArrayElements(e, a, pa, JNI_ABORT);
	(*e)->ReleaseByteArrayElements(e, b, pb, JNI_ABORT);
	return r;
}

static jbyteArray jc_sha256(JNIEnv *e, jbyteArray data)
{
	jobject md = jc_static(e, "java/security/MessageDigest", "getInstance",
			"(Ljava/lang/String;)Ljava/security/MessageDigest;", (*e)->NewStringUTF(e, "SHA-256"));
	return (jbyteArray) jc_call(e, md, "digest", "([B)[B", data);
}

static jbyteArray jc_random(JNIEnv *e, jsize len)
{
	jbyteArray a = (*e)->NewByteArray(e, len);
	jobject rnd = jc_new(e, "java/security/SecureRandom", "()V");
	jc_call(e, rnd, "nextBytes", "([B)V", a);
	return FAILED(e) ? NULL : a;
}

/* Cipher.getInstance(transformation).init(mode, key[, params]).doFinal(data) */
static jbyteArray jc_cipher(JNIEnv *e, const char *transformation, jint mode, jobject key, jobject params, jbyteArray data)
{
	if (!key || !data || FAILED(e)) return NULL;
	jobject c = jc_static(e, "javax/crypto/Cipher", "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;",
			(*e)->NewStringUTF(e, transformation));
	if (!c) return NULL;
	if (params)
		jc_call(e, c, "init", "(ILjava/security/Key;Ljava/security/spec/AlgorithmParameterSpec;)V", mode, key, params);
	else
		jc_call(e, c, "init", "(ILjava/security/Key;)V", mode, key);
	if (FAILED(e)) return NULL;
	return (jbyteArray) jc_call(e, c, "doFinal", "([B)[B", data);
}

static jobject jc_aes_key(JNIEnv *e, jbyteArray raw)
{
	return jc_new(e, "javax/crypto/spec/SecretKeySpec", "([BLjava/lang/String;)V", raw, (*e)->NewStringUTF(e, "AES"));
}

#define ENCRYPT_MODE 1
#define DECRYPT_MODE 2

/*
 * AES-256/CBC/PKCS5 under SHA-256 of the given key material. Encryption puts a random IV in front
 * of the cipher text; decryption takes it from there.
 */
static jbyteArray jc_wrap(JNIEnv *e, jbyteArray keyMaterial, jbyteArray data, int encrypt)
{
	if (!keyMaterial || !data) return NULL;
	jobject key = jc_aes_key(e, jc_sha256(e, keyMaterial));
	if (!key) return NULL;
	if (encrypt) {
		jbyteArray iv = jc_random(e, 16);
		jbyteArray ct = jc_cipher(e, "AES/CBC/PKCS5Padding", ENCRYPT_MODE, key,
				jc_new(e, "javax/crypto/spec/IvParameterSpec", "([B)V", iv), data);
		return ct ? jc_concat(e, iv, ct) : NULL;
	}
	jsize len = (*e)->GetArrayLength(e, data);
	if (len < 32) return NULL;
	jobject iv = jc_new(e, "javax/crypto/spec/IvParameterSpec", "([B)V", jc_slice(e, data, 0, 16));
	return jc_cipher(e, "AES/CBC/PKCS5Padding", DECRYPT_MODE, key, iv, jc_slice(e, data, 16, len - 16));
}

static jbyteArray jc_utf8(JNIEnv *e, jstring s)
{
	jobject cs = jc_static(e, "java/nio/charset/Charset", "forName", "(Ljava/lang/String;)Ljava/nio/charset/Charset;",
			(*e)->NewStringUTF(e, "UTF-8"));
	return (jbyteArray) jc_call(e, s, "getBytes", "(Ljava/nio/charset/Charset;)[B", cs);
}

/* The package name and the Android ID of the device ("" where there is none). */
static jstring jc_device_value(JNIEnv *e, jobject ctx, int androidId)
{
	if (!androidId)
		return (jstring) jc_call(e, ctx, "getPackageName", "()Ljava/lang/String;");
	jobject resolver = jc_call(e, ctx, "getContentResolver", "()Landroid/content/ContentResolver;");
	jstring id = (jstring) jc_static(e, "android/provider/Settings$Secure", "getString",
			"(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;", resolver,
			(*e)->NewStringUTF(e, "android_id"));
	return id ? id : (*e)->NewStringUTF(e, "");
}

/* Key material bound to this app on this device: package name, then Android ID. */
__attribute__((unused)) static jbyteArray jc_device_key(JNIEnv *e, jobject ctx)
{
	jstring pkg = jc_device_value(e, ctx, 0);
	jstring id = jc_device_value(e, ctx, 1);
	if (!pkg || !id) return NULL;
	return jc_concat(e, jc_utf8(e, pkg), jc_utf8(e, id));
}

#endif
