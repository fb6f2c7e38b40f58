/* Stand-in for the Milatro video call SDK (not served): video settings. */
package com.milatro.video;

public class MilatroVideo {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
}
