// Stand-in for Flutter's plugin type: the engine's registry attaches each plugin with the app's context.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

public interface FlutterPlugin {
    default void onAttachedToEngine(Context applicationContext) {
    }
}
