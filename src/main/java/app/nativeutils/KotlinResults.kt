package app.nativeutils

/** Reads a boxed kotlin.Result from Java, which cannot call Result's own members. */
object KotlinResults {
    @JvmStatic
    fun valueOrNull(result: Any?): Any? = (result as Result<*>).getOrNull()

    @JvmStatic
    fun errorOrNull(result: Any?): Throwable? = (result as Result<*>).exceptionOrNull()
}
