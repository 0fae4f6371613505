package app.nativeutils

/** A face detection failure; its message is the FACE_DETECTION_ERROR message sent to Dart. */
class FaceDetectionException(message: String) : Exception(message)
