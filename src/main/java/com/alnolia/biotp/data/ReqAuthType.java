/*
 * Builds the JSON body for a request to change the authentication method. userName and the device
 * fields are stored Base64-encoded. The current and new auth data are hashed and stored as hex,
 * and the int fields go out as plain numbers. The object is serialized with GJson.gson and can be
 * rebuilt from JSON with fromJSON.
 */
package com.alnolia.biotp.data;

import com.alnolia.biotp.otp.OTP;
import com.alnolia.biotp.util.HexConvert;
import com.alnolia.fido.uaf.application.GJson;
import com.google.gson.JsonSyntaxException;

public class ReqAuthType extends BaseData{

    private String userName = null;             // 기기 계정    ( 필수 )

    /**
     * authData and newAuthData hold hex text, not Base64, so they follow a different encoding from
     * every other string field in this class.
     */
    private String authData = null;                  // Sha256

    private String newAuthData = null;               // Sha256

    private int productAuthType;                     // 변경할 인증 수단 ( 필수 )

    private String deviceType = null;           // 디바이스 타입 ( 필수 )

    private String deviceId = null;             // 디바이스 아이디 ( 필수 )

    private int productType;                     // Product Type ( 필수 )


    public void setUserName(String userName) {
        this.userName = encodeToBase64(userName);
    }

    /**
     * Keeps only HexConvert.asHex of OTP.getSHA256(authData), so the raw value passed in never
     * reaches the field or the JSON output.
     */
    public void setAuthData(String authData) {
        this.authData = HexConvert.asHex(OTP.getSHA256(authData));
    }

    /**
     * Applies the same hash-then-hex transformation to the replacement value, so the request
     * carries both the current and the new data in the same form.
     */
    public void setNewAuthData(String newAuthData) {
        this.newAuthData = HexConvert.asHex(OTP.getSHA256(newAuthData));
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setProductAuthType(int productAuthType) { this.productAuthType = productAuthType;  }

    public void setDeviceType(String deviceType) {
        this.deviceType = encodeToBase64(deviceType);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = encodeToBase64(deviceId);
    }




    /**
     * Gson fills the fields without calling the setters, so authData must already be hex and
     * userName already Base64 in the input; syntax errors become a plain Exception.
     */
    public static ReqAuthType fromJSON(String jsonString) throws Exception {
        ReqAuthType req = null;

        try {
            req = GJson.gson.fromJson(jsonString, ReqAuthType.class);
        } catch (JsonSyntaxException ex) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return req;
    }

    /**
     * Only userName is checked; missing auth data or device fields do not make the object count as
     * empty.
     */
    public boolean isEmpty() {
        return userName == null;
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }
}
