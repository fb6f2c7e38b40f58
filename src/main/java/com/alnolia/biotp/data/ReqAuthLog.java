/*
 * Builds the JSON body for an authentication-log request. The string setters store their values
 * Base64-encoded, and the int fields are kept as plain numbers. toJSON sends the current fields
 * through the shared GJson.gson instance, and fromJSON rebuilds an object from such text.
 */
package com.alnolia.biotp.data;

import com.alnolia.fido.uaf.application.GJson;
import com.google.gson.JsonSyntaxException;

public class ReqAuthLog extends BaseData{

        private String userName = null;             // 기기 계정    ( 필수 )

        /**
         * authLogType and productType are stored and sent as plain ints without Base64, unlike the
         * string fields; if never set they hold 0.
         */
        private int authLogType;                    // 인증로그 타입 ( 필수 )

        private String deviceType = null;           // 디바이스 타입 ( 필수 )

        private String deviceId = null;             // 디바이스 아이디 ( 필수 )

        private int productType;                    // 제품 구분     (필수)

        /**
         * The stored value is already encoded, so calling a setter again encodes the new raw value
         * and does not encode the old encoded value again.
         */
        public void setUserName(String userName) {
            this.userName = encodeToBase64(userName);
        }

        public void setAuthLogType(int authLogType) {
            this.authLogType = authLogType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = encodeToBase64(deviceType);
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = encodeToBase64(deviceId);
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        /**
         * Gson writes the fields directly, bypassing the setters, so the strings read here must
         * already be Base64; a JsonSyntaxException is rethrown as a plain Exception.
         */
        public static ReqAuthLog fromJSON(String jsonString) throws Exception {
            ReqAuthLog req = null;

            try {
                req = GJson.gson.fromJson(jsonString, ReqAuthLog.class);
            } catch (JsonSyntaxException ex) {
                throw new Exception("JSON 문자열에 오류가 있음");
            }

            return req;
        }

        /**
         * Only userName is checked, so an object with its other required fields unset still counts
         * as non-empty.
         */
        public boolean isEmpty() {
            return userName == null;
        }

        public String toJSON() {
            return GJson.gson.toJson(this);
        }
}
