package app.nativeutils

/** One detected face: the PNG bytes of its crop and the crop's size. Read as fields by ResultHandler. */
class FaceImage(@JvmField val data: ByteArray, @JvmField val width: Int, @JvmField val height: Int)
