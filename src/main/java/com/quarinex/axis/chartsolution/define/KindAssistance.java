/*
 * Holds a single, lazily created map from assistance kind codes to their string names, filled once
 * in the private constructor with six pairs. getItem looks up a name by code, getKey searches for
 * a code by name, and getHash hands out the map itself.
 */
package com.quarinex.axis.chartsolution.define;

import java.util.HashMap;
import java.util.Iterator;

public class KindAssistance {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static KindAssistance singleton = null;            //instance
    private HashMap<Integer, String> m_hash = new HashMap<Integer, String>();            //key와 value형태로 저장할 해쉬맵 변수 생성&인스턴스화

    public static KindAssistance getInstance() {
        if (singleton == null) {
            singleton = new KindAssistance();
        }
        return singleton;
    }

    /**
     * The constants used here are compile-time constants, so they already hold their values even
     * though they are declared further down.
     */
    private KindAssistance() {
        //시작시 key값과 value값들을 저장
        m_hash.put(ASSISTANCE_YESTERDAY_CLOSE, STR_ASSISTANCE_YESTERDAY_CLOSE);
        m_hash.put(ASSISTANCE_TODAY_OPEN, STR_ASSISTANCE_TODAY_OPEN);
        m_hash.put(ASSISTANCE_TODAY_HIGH, STR_ASSISTANCE_TODAY_HIGH);
        m_hash.put(ASSISTANCE_TODAY_LOW, STR_ASSISTANCE_TODAY_LOW);
        m_hash.put(ASSISTANCE_TODAY_CLOSE, STR_ASSISTANCE_TODAY_CLOSE);
        m_hash.put(ASSIST_UPPER_LOWER_BAR, STR_ASSIST_UPPER_LOWER_BAR);
    }

    /**
     * The returned map is the field itself, so any put or remove through it changes what getKey
     * and getItem see.
     */
    public HashMap<Integer, String> getHash() {        //key값과 value값들이 저장된 해쉬맵을 리턴
        return m_hash;
    }

    /**
     * Walks every entry until a stored name equals the argument. None of the six stored names
     * repeat, so at most one key matches; for example, "ASSISTANCE_TODAY_HIGH" returns 21. Returns
     * -1 when nothing matches, including for a null value, because equals(null) is false.
     */
    public int getKey(String value) {  //value를 이용하여 key값을 검색

        Integer key = -1;
        Iterator<Integer> it = m_hash.keySet().iterator();

        while (it.hasNext()) {
            key = it.next();

            //value가 같으면 key리턴
            if (m_hash.get(key).equals(value)) {
                return key;
            }
        }

        return -1;
    }

    /**
     * Returns null for a code that has no entry, such as 1.
     */
    public String getItem(int key)   //key값을 이용하여 value를 검색
    {
        return m_hash.get(key);
    }

    public static final int ASSISTANCE_YESTERDAY_CLOSE = 0;
    public static final int ASSISTANCE_TODAY_OPEN = 20;
    public static final int ASSISTANCE_TODAY_HIGH = 21;
    public static final int ASSISTANCE_TODAY_LOW = 22;
    public static final int ASSISTANCE_TODAY_CLOSE = 23;

    /**
     * Set apart at 100 from the codes above, which are 0 and 20 to 23.
     */
    public static final int ASSIST_UPPER_LOWER_BAR = 100;

    public static final String STR_ASSISTANCE_YESTERDAY_CLOSE = "ASSISTANCE_YESTERDAY_CLOSE";
    public static final String STR_ASSISTANCE_TODAY_OPEN = "ASSISTANCE_TODAY_OPEN";
    public static final String STR_ASSISTANCE_TODAY_HIGH = "ASSISTANCE_TODAY_HIGH";
    public static final String STR_ASSISTANCE_TODAY_LOW = "ASSISTANCE_TODAY_LOW";
    public static final String STR_ASSISTANCE_TODAY_CLOSE = "ASSISTANCE_TODAY_CLOSE";

    public static final String STR_ASSIST_UPPER_LOWER_BAR = "ASSISTANCE_UPPER_LOWER_BAR";
}
