// Stand-in for Facebook's dialog presenter (its activity-result lambda does nothing): called by callbacks.BoundAction.onResult only.
package com.facebook.internal

import android.util.Pair
import com.facebook.CallbackManager
import kotlin.jvm.internal.Ref

class DialogPresenter {
    companion object {
        fun a(callbackManager: CallbackManager?, requestCode: Int, callback: Ref.ObjectRef<*>, result: Pair<*, *>) {}
    }
}
