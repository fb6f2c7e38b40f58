/*
 * Converts text and byte arrays to and from Base64 for the request and response classes that
 * extend it. Setters in subclasses encode outgoing values before Gson serializes them, and getters
 * decode incoming values that Gson left as Base64 text. Encoding and decoding use different flag
 * sets.
 */
package com.alnolia.biotp.data;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class BaseData {

    protected String encodeToBase64(String s) {
        byte[] bytes = null;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // URL_SAFE swaps '+' and '/' for '-' and '_', NO_PADDING drops trailing '=', and NO_WRAP
        // keeps the output on one line; for example "ab" encodes to "YWI" instead of "YWI=".
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    protected String encodeToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes,Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    protected String decode(byte[] decode) {
        // Decoding uses the DEFAULT flags, so the standard alphabet; the method returns the UTF-8
        // text or null.
        byte[] sBase64 = Base64.decode(decode, Base64.DEFAULT);
        if(sBase64 !=null){
            try {
                return  new String(sBase64,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            return null;
        }
        return null;
    }

    /**
     * Same steps as the byte-array overload but takes the Base64 text directly; this is the
     * overload the getters in Devices and RespIssueCode call.
     */
    protected  String decode(String decode){
        byte[] sBase64 = Base64.decode(decode, Base64.DEFAULT);
        if(sBase64 !=null){
            try {
                return  new String(sBase64,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            return null;
        }
        return null;
    }

}
