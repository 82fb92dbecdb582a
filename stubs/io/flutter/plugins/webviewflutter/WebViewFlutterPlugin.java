// Stand-in for the Flutter plugin WebViewFlutterPlugin, whose package no registry serves; the registrant only creates it.
package io.flutter.plugins.webviewflutter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class WebViewFlutterPlugin implements FlutterPlugin {
}
