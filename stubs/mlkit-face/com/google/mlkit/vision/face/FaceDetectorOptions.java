// Stand-in for ML Kit face detection (not served): detector options.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    final int classificationMode;
    final int performanceMode;

    FaceDetectorOptions(int classificationMode, int performanceMode) {
        this.classificationMode = classificationMode;
        this.performanceMode = performanceMode;
    }

    @Override
    public String toString() {
        return "FaceDetectorOptions{classificationMode=" + classificationMode + ", performanceMode=" + performanceMode + "}";
    }

    /**
     * Offers only the classification and performance setters; ML Kit's builder also sets landmark
     * and contour modes, minimum face size and tracking.
     */
    public static class Builder {
        private int classificationMode = CLASSIFICATION_MODE_NONE;
        private int performanceMode = PERFORMANCE_MODE_FAST;

        public Builder setClassificationMode(int mode) { classificationMode = mode; return this; }
        public Builder setPerformanceMode(int mode) { performanceMode = mode; return this; }
        public FaceDetectorOptions build() { return new FaceDetectorOptions(classificationMode, performanceMode); }
    }
}
