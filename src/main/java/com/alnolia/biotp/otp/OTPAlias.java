/*
 * Keeps one process-wide, lazily created set of key name, random challenge bytes and user name,
 * reached through getInstance. clear wipes the three values on the existing instance but keeps the
 * instance, while setsInstance can swap in or drop the shared instance.
 */
package com.alnolia.biotp.otp;

public class OTPAlias {
    /**
     * volatile lets the double-checked locking in getInstance work, so a thread never sees a
     * half-built instance.
     */
    private static volatile OTPAlias sInstance = null;

    /** 실제로 사용되는 값들 */
    private String  keyName = null;
    private byte[]  randChallenge = null;
    private String  userName = null;

    private OTPAlias(){ }

    public static OTPAlias getInstance() {
        if (sInstance == null) {
            synchronized (OTPAlias.class) {
                if (sInstance == null)
                    sInstance = new OTPAlias();
            }
        }
        return sInstance;
    }

    // Getter / Setter ...
    public static void setsInstance(OTPAlias sInstance) {
        // Passing null makes the next getInstance call build a fresh, empty instance.
        OTPAlias.sInstance = sInstance;
    }

    public static void clear() {
        if(sInstance != null) {
            sInstance.keyName = null;
            sInstance.randChallenge = null;
            sInstance.userName = null;
        }
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public byte [] getRandChallenge() {
        return randChallenge;
    }

    public void setRandChallenge(byte[] randChallenge) {
        this.randChallenge = randChallenge;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
