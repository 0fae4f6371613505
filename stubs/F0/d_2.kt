// Stand-in for a merged media3 image decoder exception (message and cause): thrown by AdmobAdsDispatcher.decodeBitmap only.
package F0

class d_2 : Exception {
    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
