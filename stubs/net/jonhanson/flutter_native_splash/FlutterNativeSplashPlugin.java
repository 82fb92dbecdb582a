// Stand-in for the Flutter plugin FlutterNativeSplashPlugin, whose package no registry serves; the registrant only creates it.
package net.jonhanson.flutter_native_splash;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterNativeSplashPlugin implements FlutterPlugin {
}
