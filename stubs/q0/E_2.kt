// Stand-in for a merged media3 parser exception (an IOException with a message): thrown by plugin.EventSinkHolder.decode, caught by AdmobAdsDispatcher.decodeBitmap only.
package q0

import java.io.IOException

class E_2(message: String) : IOException(message)
