// Stand-in for Flutter's plugin type: the registrant calls no member of it.
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
}
