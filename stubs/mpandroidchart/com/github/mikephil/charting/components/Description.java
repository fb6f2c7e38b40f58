package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served):  the description text of a chart; shown or not.
 */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
