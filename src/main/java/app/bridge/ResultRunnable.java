/*
 * Delivers a stored value to a Flutter MethodChannel.Result as a success. Kind 0 ignores an
 * IllegalStateException from the result, and other kinds skip the call when the result is null.
 */
package app.bridge;

import io.flutter.plugin.common.MethodChannel;

public final class ResultRunnable implements Runnable {
    public ResultRunnable(MethodChannel.Result r, Object v,int kind) {
        result = r;
        value = v;
        this.kind=kind;
    }
    public final MethodChannel.Result result;
    public final Object value ;
    public final int kind;
    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
try {
    result.success(value);
}catch (IllegalStateException ignored) {}
            }
            default -> {if (result != null) result.success(value);}
        }
    }
}
