// Stand-in for the Flutter plugin FlutterBackgroundPlugin, whose package no registry serves; the registrant only creates it.
package de.julianassmann.flutter_background;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterBackgroundPlugin implements FlutterPlugin {
}
