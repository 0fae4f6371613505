// Stand-in for uCrop's crop activity: the one static read by AdmobAdsDispatcher.g only.
package com.yalantis.ucrop

import android.graphics.Bitmap

class UCropActivity {
    companion object {
        @JvmField val E: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    }
}
