// Stand-in for the Flutter engine's plugin registry: it keeps each plugin added and logs it.
package io.flutter.embedding.engine.plugins;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();

    public void add(FlutterPlugin plugin) {
        plugins.put(plugin.getClass(), plugin);
        Log.i("FlutterEngine", "registered " + plugin.getClass().getName());
    }
}
