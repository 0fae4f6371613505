// Stand-in for Flutter's plugin registry: attaches plugins to the engine and ActivityAware ones to the activity;
// after a configuration change the next activity reattaches them.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private ActivityPluginBinding activityBinding;
    private boolean waitingForReattachment;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /**
     * A plugin of an already registered class is added and attached again here; Flutter ignores it
     * with a warning.
     */
    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : plugins) {
            if (!(plugin instanceof ActivityAware)) continue;
            if (waitingForReattachment) ((ActivityAware) plugin).onReattachedToActivityForConfigChanges(activityBinding);
            else ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
        waitingForReattachment = false;
    }

    public void detachFromActivityForConfigChanges() {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivityForConfigChanges();
        }
        activityBinding = null;
        waitingForReattachment = true;
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
        activityBinding = null;
    }

    /**
     * Only calls onDetachedFromEngine here; Flutter's removal also detaches ActivityAware plugins
     * from an attached activity first.
     */
    public void removeAll() {
        for (FlutterPlugin plugin : plugins) plugin.onDetachedFromEngine(binding);
        plugins.clear();
    }
}
