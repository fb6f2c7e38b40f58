/*
 * Parses the reply that lists a user's devices into a return code, a count and an array of
 * Devices. Each Devices element keeps its fields in Base64 until its getters decode them.
 */
package com.alnolia.biotp.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class UseDeviceList {

    private String returnCode;          // return code
    /**
     * deviceCnt is read from the JSON on its own and is not checked against the length of devices.
     */
    private int deviceCnt;

    private Devices devices[];

    public String getReturnCode() {
        return returnCode;
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public Devices[] getDevices() {
        return devices;
    }

    public static UseDeviceList fromJSON(String jsonString) throws Exception {
        UseDeviceList resp = null;
        // Builds its own Gson instead of using GJson.gson; pretty printing only changes output, so
        // parsing works like a default Gson.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        try {
            resp = gson.fromJson(jsonString, UseDeviceList.class);
        } catch (JsonSyntaxException ex) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return resp;
    }

}
