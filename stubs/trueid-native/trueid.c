/* Stand-in for the eKYC SDK's native library (libtrueid, not available): Helpers.getSSLCertificatePining(key) gives the
 * certificate pin for the eKYC server's host. This machine's stand-in server is plain http and has no pinned certificate,
 * so it answers an empty pin for every key, which the caller reads as "no pinning". */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_vng_com_vn_trueid_utils_Helpers_00024Companion_getSSLCertificatePining(JNIEnv *env, jobject self, jstring key) {
    (void) self;
    (void) key;
    return (*env)->NewStringUTF(env, "");
}
