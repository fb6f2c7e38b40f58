// Stand-in for ML Kit face detection (not served): one detected face, with the members the eKYC selfie step reads.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;
    private final float headEulerAngleX, headEulerAngleY, headEulerAngleZ;
    private final Float leftEyeOpenProbability, rightEyeOpenProbability;

    /**
     * Public here so code can build a Face directly; ML Kit hands out faces only from a detector.
     */
    public Face(Rect boundingBox, float angleX, float angleY, float angleZ, Float leftEyeOpen, Float rightEyeOpen) {
        this.boundingBox = boundingBox;
        this.headEulerAngleX = angleX;
        this.headEulerAngleY = angleY;
        this.headEulerAngleZ = angleZ;
        this.leftEyeOpenProbability = leftEyeOpen;
        this.rightEyeOpenProbability = rightEyeOpen;
    }

    public Rect getBoundingBox() { return boundingBox; }
    public float getHeadEulerAngleX() { return headEulerAngleX; }
    public float getHeadEulerAngleY() { return headEulerAngleY; }
    public float getHeadEulerAngleZ() { return headEulerAngleZ; }
    public Float getLeftEyeOpenProbability() { return leftEyeOpenProbability; }
    public Float getRightEyeOpenProbability() { return rightEyeOpenProbability; }
}
