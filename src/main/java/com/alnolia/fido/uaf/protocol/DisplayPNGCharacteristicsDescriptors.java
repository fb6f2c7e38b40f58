package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.alnolia.fido.uaf.util.Util;

/**
 * This class represents the displayPngCharacteristics field in {@link com.alnolia.fido.uaf.protocol.RegistrationRequest}
 * .
 * <p/>
 * You can get the instance using the passed requestJSON
 */
public class DisplayPNGCharacteristicsDescriptors {

    /*
     * List of information on the characteristics of the display.<br>
     * See {@link DisplayPNGCharacteristicsDescriptor}
     */
    private DisplayPNGCharacteristicsDescriptor[] displayPNGCharacteristicsDescriptors;

    /**
     * Get instance of class from json object.
     *
     * @param jsonObj The DisplayPNGCharacteristicsDescriptors object of json format representing its content.
     * @return the DisplayPNGCharacteristicsDescriptors instance
     */
    public static DisplayPNGCharacteristicsDescriptors fromJSON(String jsonObj) throws UAFException {

        // The input is a bare JSON array, the same shape toJSON writes. A null or empty string
        // gives Gson a null result, leaving the descriptors null.
        DisplayPNGCharacteristicsDescriptor[] descriptors =
                Util.gson.fromJson(jsonObj, DisplayPNGCharacteristicsDescriptor[].class);
        DisplayPNGCharacteristicsDescriptors ans = new DisplayPNGCharacteristicsDescriptors();
        ans.setDisplayPNGCharacteristicsDescriptors(descriptors);

        return ans;
    }

    /**
     * @return the json string representing this instance's content.
     */
    public String toJSON() {
        // Only the array is written, not a wrapping object, so fromJSON can read the output back.
        return Util.gson.toJson(this.displayPNGCharacteristicsDescriptors);
    }

    public DisplayPNGCharacteristicsDescriptor[] getDisplayPNGCharacteristicsDescriptors() {
        return displayPNGCharacteristicsDescriptors;
    }

    public void setDisplayPNGCharacteristicsDescriptors(DisplayPNGCharacteristicsDescriptor[]
                                                                displayPNGCharacteristicsDescriptors) {
        this.displayPNGCharacteristicsDescriptors = displayPNGCharacteristicsDescriptors;
    }

}
