/*
 * Checked exception that carries only a message and no cause.
 */
package com.alnolia.biotp.otp.exception;

public class OTPErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public OTPErrorException(String message)
    {
        super(message);
    }
}
