/*
 * Holds one entry of the device list in a UseDeviceList response. Gson fills the private fields
 * straight from JSON because there are no setters. Each getter decodes its field from Base64 to
 * UTF-8 text on every call, or returns null when the field was absent.
 */
package com.alnolia.biotp.data;

public class Devices extends BaseData{

    /**
     * These fields hold the Base64 text exactly as received; decoding happens only in the getters,
     * not at parse time.
     */
    private String deviceAppId;
    private String deviceType;
    private String model;
    private String alias;
    private String disabled;
    private String regDateTime;
    private String updateDateTime;
    private String expiredDateTime;

    public Devices(){

    }

    public String getDeviceAppId() {
        return deviceAppId != null ? new String(decode(this.deviceAppId)) : deviceAppId;
    }

    public String getDeviceType() {
        return deviceType != null ? new String(decode(this.deviceType)) : deviceType;
    }

    public String getModel() {
        return model != null ? new String(decode(this.model)) : model;
    }

    public String getAlias() {
        return alias != null ? new String(decode(this.alias)) : alias;
    }

    /**
     * disabled and the three date-time values come back as decoded strings and are not parsed into
     * booleans or dates here.
     */
    public String getDisabled() {
        return disabled != null ? new String(decode(this.disabled)) : disabled;
    }

    public String getRegDateTime() {
        return regDateTime != null ? new String(decode(this.regDateTime)) : regDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime != null ? new String(decode(this.updateDateTime)) : updateDateTime;
    }

    public String getExpiredDateTime() {
        return expiredDateTime != null ? new String(decode(this.expiredDateTime)) : expiredDateTime;
    }
}
