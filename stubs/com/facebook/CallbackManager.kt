// Stand-in for Facebook's callback manager type: passed on by callbacks.BoundAction only.
package com.facebook

interface CallbackManager
