// Stand-in for a crash reporter's user metadata (its merged lambda does nothing): members called by app.bridge.CallbackRunnable only.
package com.google.firebase.crashlytics.internal.metadata;

import java.util.List;
import java.util.Map;

public final class UserMetadata {
    public static void c(UserMetadata target, String name, Map values, List list) {}
}
