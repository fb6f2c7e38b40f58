/*
 * Holds one shared Gson instance that skips final and transient fields when serializing and
 * parsing.
 */
package com.alnolia.fido.uaf.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Modifier;

public class GJson {

    @Expose
    public static final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,Modifier.TRANSIENT).create();
}
