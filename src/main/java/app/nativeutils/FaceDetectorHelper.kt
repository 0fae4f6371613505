package app.nativeutils

import android.content.Context

/** Holds the context that face detection reads its images with. */
class FaceDetectorHelper(val context: Context)
