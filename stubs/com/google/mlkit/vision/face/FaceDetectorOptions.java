// Stand-in for ML Kit's FaceDetectorOptions: the defaults, the only options the app asks for.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static class Builder {
        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
