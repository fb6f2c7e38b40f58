/*
 * Callback that receives a drawn pattern as a char array.
 */
package com.alnolia.fidocombo.authenticator.pattern.listener;

public interface PatternListener {
    public void onPattern(char[] pt);
}
