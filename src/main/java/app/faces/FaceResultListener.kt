package app.faces

/** Receives the detected faces and hands callback a success Result: whether there is any face. */
class FaceResultListener(private val callback: (Any?) -> Any?, mergeId: Int) : (Any?) -> Any? {
    override fun invoke(faces: Any?): Any? = callback(Result.success((faces as List<*>).isNotEmpty()))
}
