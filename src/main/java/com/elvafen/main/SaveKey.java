/*
 * Holds string constants that name a save file, setting groups, the keys within them and a few
 * fixed stored values; it has no state or logic.
 */
package com.elvafen.main;

/**
 * Class contain key value using in app
 */
public class SaveKey {
    //file
    public static final String FILE_NAME_SAVE_KEY = "SAVE_KEY";

    //group
    public static final String GROUP_NAME_PUSH = "PUSH";

    //key
    public static final String SAVE_KEY_CODE_HISTORY = "CODE_HISTORY";
    /**
     * Code refers to these keys by constant name, but the string value is the actual key, so
     * renaming a constant is harmless while editing its string changes the key.
     */
    public static final String SAVE_KEY_DERI_CODE_HISTORY = "DERI_CODE_HISTORY";
    public static final String SAVE_KEY_SAVE_ACNT = "SAVE_ACNT";
    public static final String SAVE_KEY_SAVE_PSWD = "SAVE_PSWD";
    public static final String SAVE_KEY_SAVE_FINGERPRINT_ACNT = "SAVE_FINGERPRINT_ACNT";
    public static final String SAVE_KEY_SAVE_FINGERPRINT_PSWD = "SAVE_FINGERPRINT_PSWD";

    /**
     * Unlike the keys above, this value repeats the SAVE_KEY_ prefix inside the string itself.
     */
    public static final String SAVE_KEY_MENU_FAVORITES = "SAVE_KEY_MENU_FAVORITES";


    public static final String GROUP_LOGIN = "LOGIN";
    public static final String KEY_AUTO_LOGIN = "AUTO_LOGIN";

    public static final String GROUP_NAME_TIME = "TIME";
    public static final String KEY_TIME_INDEX = "TIME_INDEX";

    public static final String GROUP_LANGUAGE = "LANGUAGE";
    public static final String KEY_LANGUAGE_CURRENT = "CURRENT_LANGUAGE";

    /**
     * These three constants are the only language values defined here.
     */
    public static final String VALUE_LANGUAGE_ENGLISH = "ENG";
    public static final String VALUE_LANGUAGE_KOREAN = "KOR";
    public static final String VALUE_LANGUAGE_VIETNAMESE = "VEI";

    /**
     * This default is the string "1", not a number.
     */
    public static final String VALUE_DEFAULT_NOTI = "1";

}
