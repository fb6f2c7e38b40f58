/*
 * Stand-in for libKeySharp_Android_Core.so, the KeySharp certificate library (not available).
 * The four KSNative entry points hand the data, certificate folder and password to the Java half
 * of this stand-in (com.selvetra.ks.KeySharpCore, which signs with the JDK's crypto), copy the
 * signature into the caller's buffer and return its length, or a negative KSException code.
 */
#include <jni.h>

#define KS_ERR_SIGN_FAIL (-1101)
#define FAIL_PKCS_BUFFER_OVERFLOW (-3004)

static jint sign(JNIEnv *env, jint kind, jbyteArray out, jbyteArray data, jstring path, jbyteArray passwd)
{
    jclass core = (*env)->FindClass(env, "com/selvetra/ks/KeySharpCore");
    if (core == NULL) {
        (*env)->ExceptionClear(env);
        return KS_ERR_SIGN_FAIL;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, core, "sign", "(I[BLjava/lang/String;[B)[B");
    if (method == NULL) {
        (*env)->ExceptionClear(env);
        return KS_ERR_SIGN_FAIL;
    }
    jbyteArray result = (jbyteArray) (*env)->CallStaticObjectMethod(env, core, method, kind, data, path, passwd);
    jthrowable error = (*env)->ExceptionOccurred(env);
    if (error != NULL) {
        (*env)->ExceptionClear(env);
        jclass ksException = (*env)->FindClass(env, "com/selvetra/ks/KSException");
        if (ksException != NULL && (*env)->IsInstanceOf(env, error, ksException)) {
            jfieldID code = (*env)->GetFieldID(env, ksException, "errorCode", "I");
            return (*env)->GetIntField(env, error, code);
        }
        (*env)->ExceptionClear(env);
        return KS_ERR_SIGN_FAIL;
    }
    jsize length = (*env)->GetArrayLength(env, result);
    if (length > (*env)->GetArrayLength(env, out))
        return FAIL_PKCS_BUFFER_OVERFLOW;
    jbyte *bytes = (*env)->GetByteArrayElements(env, result, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, length, bytes);
    (*env)->ReleaseByteArrayElements(env, result, bytes, JNI_ABORT);
    return length;
}

JNIEXPORT jint JNICALL Java_com_selvetra_ks_KSNative_a(JNIEnv *env, jobject self, jbyteArray out, jbyteArray data, jstring path, jbyteArray passwd)
{
    return sign(env, 0, out, data, path, passwd);
}

JNIEXPORT jint JNICALL Java_com_selvetra_ks_KSNative_b(JNIEnv *env, jobject self, jbyteArray out, jbyteArray data, jstring path, jbyteArray passwd)
{
    return sign(env, 1, out, data, path, passwd);
}

JNIEXPORT jint JNICALL Java_com_selvetra_ks_KSNative_c(JNIEnv *env, jobject self, jbyteArray out, jbyteArray data, jstring path, jbyteArray passwd)
{
    return sign(env, 2, out, data, path, passwd);
}

JNIEXPORT jint JNICALL Java_com_selvetra_ks_KSNative_d(JNIEnv *env, jobject self, jbyteArray out, jbyteArray data, jstring path, jbyteArray passwd)
{
    return sign(env, 3, out, data, path, passwd);
}
