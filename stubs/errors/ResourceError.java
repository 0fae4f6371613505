// Stand-in for a webview library's resource error: the type app.bridge.CallbackRunnable passes on only.
package errors;

public class ResourceError {
}
