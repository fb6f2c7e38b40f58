/*
 * Checked exception that carries only a message string and no cause.
 */
package com.alnolia.biotp.otp.exception;

public class OTPKeyNullException extends Exception {
    private static final long serialVersionUID = 1L;

    public OTPKeyNullException(String message)
    {
        super(message);
    }
}
