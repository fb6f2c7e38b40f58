/*
 * Lists the four liveness detection modes a caller can name.
 */
package vng.com.vn.trueid

enum class LivenessDetectionMode {
    None,
    Active,
    PassLiveness,
    Passive;
}
