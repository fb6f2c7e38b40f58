/*
 * Holds one shared Gson instance that leaves out final and transient fields when converting
 * objects to and from JSON.
 */
package com.alnolia.fido.uaf.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Modifier;

public class Util {

    @Expose
    public final static Gson gson = new GsonBuilder().excludeFieldsWithModifiers(
            Modifier.FINAL | Modifier.TRANSIENT).create();

}
