// Stand-in for the Flutter plugin FlutterAndroidLifecyclePlugin, whose package no registry serves; the registrant only creates it.
package io.flutter.plugins.flutter_plugin_android_lifecycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterAndroidLifecyclePlugin implements FlutterPlugin {
}
