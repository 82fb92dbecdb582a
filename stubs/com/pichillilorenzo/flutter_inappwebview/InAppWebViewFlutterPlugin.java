// Stand-in for the Flutter plugin InAppWebViewFlutterPlugin, whose package no registry serves; the registrant only creates it.
package com.pichillilorenzo.flutter_inappwebview;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class InAppWebViewFlutterPlugin implements FlutterPlugin {
}
