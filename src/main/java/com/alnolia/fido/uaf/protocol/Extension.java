package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.Util;

import java.io.UnsupportedEncodingException;

/**
 * This class represents the extension field in {Reg,Sign}Request.
 */
public class Extension implements UAFObject {

    private String id;

    private String data;

    /**
     * The field name is used as the JSON key.
     */
    private boolean fail_if_unknown;


    public boolean isFail_if_unknown() {
        return fail_if_unknown;
    }

    public void setFail_if_unknown(boolean fail_if_unknown) {
        this.fail_if_unknown = fail_if_unknown;
    }

    /**
     * @return extension data
     */
    public String getData() {
        return data;
    }

    /**
     * @return extension ID
     */
    public String getId() {
        return id;
    }

    /**
     * set extension data
     *
     * @param data Data in String format
     */
    public void setData(String data) {
        // Both setData overloads store base64url text, and getData returns that encoded form. A
        // null string throws NullPointerException. UTF-8 support is guaranteed by Java, so the
        // catch is not reached.
        byte[] byteValue = null;
        try {
            byteValue = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.data = Base64URLHelper.encodeToString(byteValue);
    }

    /**
     * set extension data
     *
     * @param data Data in byte[] format
     */
    public void setData(byte[] data) {
        this.data = Base64URLHelper.encodeToString(data);
    }

    public Extension() {

    }

    /**
     * set extension ID
     *
     * @param id the extension ID
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toJSON() {
        return Util.gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonExtension) throws InvalidException {
        // Data is copied as it arrives, already encoded, with no re-encoding.
        Extension jsonObject = Util.gson.fromJson(jsonExtension, Extension.class);
        this.id = jsonObject.getId();
        this.data = jsonObject.getData();
        this.fail_if_unknown = jsonObject.isFail_if_unknown();
    }

    /**
     * No checks are made, so any extension passes.
     */
    @Override
    public void validate() throws InvalidException {

    }
}
