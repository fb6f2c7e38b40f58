/*
 * The two shapes a camera mask can take: a rectangle or an oval.
 */
package vng.com.vn.trueid

enum class MaskType {
    Rect,
    Oval
}
