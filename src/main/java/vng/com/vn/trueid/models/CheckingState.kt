/*
 * Five states in a fixed order, from notYet through checking, passed and failed to everythingDone.
 */
package vng.com.vn.trueid.models

enum class CheckingState {
    notYet, checking, passed, failed, everythingDone
}
