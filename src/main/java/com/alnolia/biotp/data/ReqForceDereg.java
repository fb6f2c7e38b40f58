/*
 * Builds the JSON body for a forced deregistration request. It carries the user, device and
 * package name, and it is serialized with GJson.gson.
 */
package com.alnolia.biotp.data;

import com.alnolia.fido.uaf.application.GJson;
import com.google.gson.JsonSyntaxException;

public class ReqForceDereg extends BaseData{

    private String userName = null;             // 기기 계정    ( 필수 )

    private String deviceId = null;             // deviceId    ( 필수 )

    private String deviceType = null;           // deviceType ( 필수 )

    private String pkgName = null;              // 패키지 명     ( 필수 )


    public void setUserName(String userName) {
        this.userName = encodeToBase64(userName);
    }

    /**
     * Unlike the other request classes, deviceId, deviceType and pkgName are stored exactly as
     * given without Base64; only userName is encoded.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Values parsed here are taken as-is, so userName in the input must already be Base64 for the
     * object to match one built through the setters.
     */
    public static ReqForceDereg fromJSON(String jsonString) throws Exception {
        ReqForceDereg req = null;

        try {
            req = GJson.gson.fromJson(jsonString, ReqForceDereg.class);
        } catch (JsonSyntaxException ex) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return req;
    }

    /**
     * Only userName is checked, so missing device or package fields are not detected here.
     */
    public boolean isEmpty() {
        return userName == null;
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }
}
