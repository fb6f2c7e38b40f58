package com.alnolia.fidocombo.fidoclient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * Authenticator의 설정 정보를 다루는 Class
 *
 */
public class AuthMethodSetting {

    /**
     * Setting 정보가 저장될 파일명
     */
    private static final String MIRAE_AUTH_MATHOD_PREF_NAME = "mirae_auth_method_setting";

    /**
     * Authenticator의 종류
     */
    public enum Type {PIN,PATTERN,FINGER}
    
    /**
     * 핀 Authenticator로 설정
     * @param context
     */
    public static void setPinAuthenticator(Context context) {
        
        setAuthMethod(context, Type.PIN.name());
    }
    /**
     * 패턴 Authenticator로 설정
     * @param context
     */
    public static void setPatternAuthenticator(Context context) {
        
        setAuthMethod(context, Type.PATTERN.name());
    }
    /**
     * 지문 Authenticator로 설정
     * @param context
     */
    public static void setFingerAuthenticator(Context context) {
        
        setAuthMethod(context, Type.FINGER.name());
    }
    
    /**
     * Authenticator 복원
     * @param context
     * @return
     */
    public static String getAuthMethod(Context context) {
        
        SharedPreferences pref = context.getSharedPreferences(MIRAE_AUTH_MATHOD_PREF_NAME,Context.MODE_PRIVATE);
		return pref.getString("AUTH_METHOD", Type.PIN.name());
    }
    
    /**
     * Authenticator 설정
     * @param context
     * @param name
     */
    private static void setAuthMethod(Context context, String name) {
        
        SharedPreferences pref = context.getSharedPreferences(MIRAE_AUTH_MATHOD_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        
        editor.putString("AUTH_METHOD", name);
        editor.commit();
    }
    
    /**
     * 기본 설정으로 복원
     * @param context
     */
    public static void clearAllPreference(Context context) {
        
        SharedPreferences pref = context.getSharedPreferences(MIRAE_AUTH_MATHOD_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
