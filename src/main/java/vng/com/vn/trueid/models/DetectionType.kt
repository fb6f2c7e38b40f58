/*
 * Kinds of check; CheckingRecord.toMap sends their ordinals, so the order of the constants
 * matters.
 */
package vng.com.vn.trueid.models

enum class DetectionType {
    ocrScan, livenessDetection, faceComparision, idVerification
}
