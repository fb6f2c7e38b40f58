/*
 * Defines a fixed two-way lookup between integer codes for chart drawing estimates (lines, shapes,
 * arrows, intervals, Fibonacci, Gann and regression tools) and their string names. The single
 * instance from getInstance builds a HashMap once in its constructor from the paired int and
 * String constants. getItem turns a code into its name, and getKey searches the map for a name and
 * returns its code. Callers can use the public constants directly; the instance is only needed to
 * convert between the two forms.
 */
package com.quarinex.axis.chartsolution.define;

import java.util.HashMap;

/**
 * Only the constructor writes to the private map, so every call returns the same answers for the
 * life of the instance.
 */
public class KindEstimate {
    /**
     * -1 lies outside the drawing codes, which start at 10, yet it is put in the map like the
     * others, so getItem(-1) gives "KEY_ESTIMATE_LIST" and getKey of that string gives -1.
     */
    public static final int KEY_ESTIMATE_LIST                                   = -1;
    /**
     * Codes are grouped by tens per family, for example 20 to 22 for straight guide lines, 40 to
     * 43 for arrows and 60 to 64 for Fibonacci tools, with unused numbers between families. No
     * code is 0, which getKey uses as its not-found result.
     */
    public static final int ESTIMATE_BASE_LINE                                  = 10;                       // Line
    public static final int ESTIMATE_EXTEND_LINE                                = 11;                       // Extend Line
    public static final int ESTIMATE_HORIZON_LINE                               = 20;                       // Horizon Line
    public static final int ESTIMATE_VERTICAL_LINE                              = 21;                       // Vertical Line
    public static final int ESTIMATE_CROSS_LINE                                 = 22;                       // Cross Line
    public static final int ESTIMATE_CIRCLE                                     = 30;                       // Circle
    public static final int ESTIMATE_RECTANGLE                                  = 31;                       // Rectangle
    public static final int ESTIMATE_TRIANGLE                                   = 32;                       // Triangle
    public static final int ESTIMATE_UP_ARROW                                   = 40;                       // Up Arrow
    public static final int ESTIMATE_DOWN_ARROW                                 = 41;                       // Down Arrow
    public static final int ESTIMATE_RIGHT_ARROW                                = 42;                       // Right Arrow
    public static final int ESTIMATE_LEFT_ARROW                                 = 43;                       // Left Arrow
    public static final int ESTIMATE_INTERVAL                                   = 50;                       // Interval
    public static final int ESTIMATE_EQUAL_INTERVAL                             = 51;                       // Equal Interval
    public static final int ESTIMATE_FIBONACCI_TIMEZONE                         = 60;                       // Fibonacci Timezone
    public static final int ESTIMATE_FIBONACCI_FAN                              = 61;                       // Fibonacci Fan
    public static final int ESTIMATE_FIBONACCI_FAN2                             = 62;                       // Fibonacci Fan2
    public static final int ESTIMATE_FIBONACCI_ARC                              = 63;                       // Fibonacci Arc
    public static final int ESTIMATE_FIBONACCI_RETRACEMENT                      = 64;                       // Fibonacci Retracement
    public static final int ESTIMATE_GANN_UPPER_FAN                             = 70;                       // Gann Upper Fan
    public static final int ESTIMATE_GANN_LOWER_FAN                             = 71;                       // Gann Lower Fan
    public static final int ESTIMATE_GANN_LINE                                  = 72;                       // Gann Line
    public static final int ESTIMATE_GANN_ANGLE                                 = 73;                       // Gann Angle
    public static final int ESTIMATE_TRIZONE_LINE                               = 80;                       // Trizone Line
    public static final int ESTIMATE_QUADRANT_LINE                              = 81;                       // Quadrant Line
    public static final int ESTIMATE_SPEED_RESISTANCE_LINE                      = 82;                       // Speed Resistance Line
    public static final int ESTIMATE_SPEED_RESISTANCE_ARC                       = 83;                       // Speed Resistance Arc
    public static final int ESTIMATE_TRIZONE_LEVEL                              = 84;                       // Trizone Level
    public static final int ESTIMATE_ANDREWS_PICHFORK                           = 90;                       // Andrews Pichfork
    public static final int ESTIMATE_ELLIOT_WAVE                                = 100;                       // Elliot Wave
    public static final int ESTIMATE_REGRESSION_LINE                            = 110;                       // Regression Line
    public static final int ESTIMATE_REGRESSION_CHANNEL                         = 111;                       // Regression Channel

    /**
     * Each string value is its own constant's name without the STR_ prefix. These are the names
     * getItem returns and getKey accepts, and the comparison is case-sensitive.
     */
    public static final String STR_KEY_ESTIMATE_LIST                             = "KEY_ESTIMATE_LIST";
    /**
     * ESTIMATE_BASE_LINE (10) is paired with this string in the map, so the name for code 10 is
     * "ESTIMATE_LINE" and contains no BASE.
     */
    public static final String STR_ESTIMATE_LINE                                 = "ESTIMATE_LINE";
    public static final String STR_ESTIMATE_EXTEND_LINE                          = "ESTIMATE_EXTEND_LINE";
    public static final String STR_ESTIMATE_HORIZON_LINE                         = "ESTIMATE_HORIZON_LINE";
    public static final String STR_ESTIMATE_VERTICAL_LINE                        = "ESTIMATE_VERTICAL_LINE";
    public static final String STR_ESTIMATE_CROSS_LINE                           = "ESTIMATE_CROSS_LINE";
    public static final String STR_ESTIMATE_CIRCLE                               = "ESTIMATE_CIRCLE";
    public static final String STR_ESTIMATE_RECTANGLE                            = "ESTIMATE_RECTANGLE";
    public static final String STR_ESTIMATE_TRIANGLE                             = "ESTIMATE_TRIANGLE";
    public static final String STR_ESTIMATE_UP_ARROW                             = "ESTIMATE_UP_ARROW";
    public static final String STR_ESTIMATE_DOWN_ARROW                           = "ESTIMATE_DOWN_ARROW";
    public static final String STR_ESTIMATE_RIGHT_ARROW                          = "ESTIMATE_RIGHT_ARROW";
    public static final String STR_ESTIMATE_LEFT_ARROW                           = "ESTIMATE_LEFT_ARROW";
    public static final String STR_ESTIMATE_INTERVAL                             = "ESTIMATE_INTERVAL";
    public static final String STR_ESTIMATE_EQUAL_INTERVAL                       = "ESTIMATE_EQUAL_INTERVAL";
    public static final String STR_ESTIMATE_FIBONACCI_TIMEZONE                   = "ESTIMATE_FIBONACCI_TIMEZONE";
    public static final String STR_ESTIMATE_FIBONACCI_FAN                        = "ESTIMATE_FIBONACCI_FAN";
    public static final String STR_ESTIMATE_FIBONACCI_FAN2                       = "ESTIMATE_FIBONACCI_FAN2";
    public static final String STR_ESTIMATE_FIBONACCI_ARC                        = "ESTIMATE_FIBONACCI_ARC";
    public static final String STR_ESTIMATE_FIBONACCI_RETRACEMENT                = "ESTIMATE_FIBONACCI_RETRACEMENT";
    public static final String STR_ESTIMATE_GANN_UPPER_FAN                       = "ESTIMATE_GANN_UPPER_FAN";
    public static final String STR_ESTIMATE_GANN_LOWER_FAN                       = "ESTIMATE_GANN_LOWER_FAN";
    public static final String STR_ESTIMATE_GANN_LINE                            = "ESTIMATE_GANN_LINE";
    public static final String STR_ESTIMATE_GANN_ANGLE                           = "ESTIMATE_GANN_ANGLE";
    /**
     * These strings are spelled TRIZON while the int constants use TRIZONE. The map pairs
     * ESTIMATE_TRIZONE_LINE (80) and ESTIMATE_TRIZONE_LEVEL (84) with them, so only the TRIZON
     * spelling converts back to a code.
     */
    public static final String STR_ESTIMATE_TRIZON_LINE                          = "ESTIMATE_TRIZON_LINE";
    public static final String STR_ESTIMATE_TRIZON_LEVEL                         = "ESTIMATE_TRIZON_LEVEL";
    public static final String STR_ESTIMATE_QUADRANT_LINE                        = "ESTIMATE_QUADRANT_LINE";
    public static final String STR_ESTIMATE_SPEED_RESISTANCE_LINE                = "ESTIMATE_SPEED_RESISTANCE_LINE";
    public static final String STR_ESTIMATE_SPEED_RESISTANCE_ARC                 = "ESTIMATE_SPEED_RESISTANCE_ARC";
    public static final String STR_ESTIMATE_ANDREWS_PICHFORK                     = "ESTIMATE_ANDREWS_PICHFORK";
    public static final String STR_ESTIMATE_ELLIOT_WAVE                          = "ESTIMATE_ELLIOT_WAVE";
    public static final String STR_ESTIMATE_REGRESSION_LINE                      = "ESTIMATE_REGRESSION_LINE";
    public static final String STR_ESTIMATE_REGRESSION_CHANNEL                   = "ESTIMATE_REGRESSION_CHANNEL";

    // Singleton Pattern
    private static KindEstimate singleton = null;
    /**
     * Creates the instance on the first call and returns that same object afterwards, so the map
     * is built once. The constructor is private, so this is the only way to obtain an instance.
     */
    public static KindEstimate getInstance() {
        if(singleton==null) singleton = new KindEstimate();
        return singleton;
    }

    /**
     * Keys are the 33 int codes above and values are their names. Every value is distinct, which
     * is what lets getKey use the map in reverse.
     */
    private HashMap<Integer, String> m_hash = new HashMap<Integer, String>();

    /**
     * Each put pairs one code with its name. If a code were put twice, only the later name would
     * be kept. If two codes shared a name, getKey's answer would depend on iteration order.
     */
    private KindEstimate()
    {
        m_hash.put(KEY_ESTIMATE_LIST,                       STR_KEY_ESTIMATE_LIST);
        m_hash.put(ESTIMATE_BASE_LINE,                      STR_ESTIMATE_LINE);
        m_hash.put(ESTIMATE_EXTEND_LINE,                    STR_ESTIMATE_EXTEND_LINE);
        m_hash.put(ESTIMATE_HORIZON_LINE,                   STR_ESTIMATE_HORIZON_LINE);
        m_hash.put(ESTIMATE_VERTICAL_LINE,                  STR_ESTIMATE_VERTICAL_LINE);
        m_hash.put(ESTIMATE_CROSS_LINE,                     STR_ESTIMATE_CROSS_LINE);
        m_hash.put(ESTIMATE_CIRCLE,                         STR_ESTIMATE_CIRCLE);
        m_hash.put(ESTIMATE_RECTANGLE,                      STR_ESTIMATE_RECTANGLE);
        m_hash.put(ESTIMATE_TRIANGLE,                       STR_ESTIMATE_TRIANGLE);
        m_hash.put(ESTIMATE_UP_ARROW,                       STR_ESTIMATE_UP_ARROW);
        m_hash.put(ESTIMATE_DOWN_ARROW,                     STR_ESTIMATE_DOWN_ARROW);
        m_hash.put(ESTIMATE_RIGHT_ARROW,                    STR_ESTIMATE_RIGHT_ARROW);
        m_hash.put(ESTIMATE_LEFT_ARROW,                     STR_ESTIMATE_LEFT_ARROW);
        m_hash.put(ESTIMATE_INTERVAL,                       STR_ESTIMATE_INTERVAL);
        m_hash.put(ESTIMATE_EQUAL_INTERVAL,                 STR_ESTIMATE_EQUAL_INTERVAL);
        m_hash.put(ESTIMATE_FIBONACCI_TIMEZONE,             STR_ESTIMATE_FIBONACCI_TIMEZONE);
        m_hash.put(ESTIMATE_FIBONACCI_FAN,                  STR_ESTIMATE_FIBONACCI_FAN);
        m_hash.put(ESTIMATE_FIBONACCI_FAN2,                 STR_ESTIMATE_FIBONACCI_FAN2);
        m_hash.put(ESTIMATE_FIBONACCI_ARC,                  STR_ESTIMATE_FIBONACCI_ARC);
        m_hash.put(ESTIMATE_FIBONACCI_RETRACEMENT,          STR_ESTIMATE_FIBONACCI_RETRACEMENT);
        m_hash.put(ESTIMATE_GANN_UPPER_FAN,                 STR_ESTIMATE_GANN_UPPER_FAN);
        m_hash.put(ESTIMATE_GANN_LOWER_FAN,                 STR_ESTIMATE_GANN_LOWER_FAN);
        m_hash.put(ESTIMATE_GANN_LINE,                      STR_ESTIMATE_GANN_LINE);
        m_hash.put(ESTIMATE_GANN_ANGLE,                     STR_ESTIMATE_GANN_ANGLE);
        m_hash.put(ESTIMATE_TRIZONE_LINE,                   STR_ESTIMATE_TRIZON_LINE);
        m_hash.put(ESTIMATE_QUADRANT_LINE,                  STR_ESTIMATE_QUADRANT_LINE);
        m_hash.put(ESTIMATE_SPEED_RESISTANCE_LINE,          STR_ESTIMATE_SPEED_RESISTANCE_LINE);
        m_hash.put(ESTIMATE_SPEED_RESISTANCE_ARC,           STR_ESTIMATE_SPEED_RESISTANCE_ARC);
        // This entry comes after the speed resistance entries although its code, 84, follows 83.
        // Insertion order has no effect on HashMap lookups.
        m_hash.put(ESTIMATE_TRIZONE_LEVEL,                  STR_ESTIMATE_TRIZON_LEVEL);
        m_hash.put(ESTIMATE_ANDREWS_PICHFORK,               STR_ESTIMATE_ANDREWS_PICHFORK);
        m_hash.put(ESTIMATE_ELLIOT_WAVE,                    STR_ESTIMATE_ELLIOT_WAVE);
        m_hash.put(ESTIMATE_REGRESSION_LINE,                STR_ESTIMATE_REGRESSION_LINE);
        m_hash.put(ESTIMATE_REGRESSION_CHANNEL,             STR_ESTIMATE_REGRESSION_CHANNEL);
    }

    /**
     * Direct hash lookup on the boxed key. A code that was never put, such as 0 or 12, returns
     * null rather than throwing, so callers need to check the result before using it.
     */
    public String getItem(int key) {
        return m_hash.get(key);
    }

    /**
     * Reverse lookup by a linear scan over every entry, so its cost grows with the number of
     * codes. Because the names are distinct, at most one key can match, and HashMap's unspecified
     * key order does not change the answer.
     */
    public int getKey(String item) {
        for(int key : m_hash.keySet()) {
            // The stored value is the receiver of equals, so a null item just compares false and
            // falls through to the not-found result. For example, "ESTIMATE_GANN_LINE" matches at
            // key 72 and the method returns 72.
            if(m_hash.get(key).equals(item)) {
                return key;
            }
        }
        // 0 means no name matched, as with "ESTIMATE_TRIZONE_LINE" or a lowercase name. 0 works as
        // a not-found marker because no defined code is 0.
        return 0;
    }

}
