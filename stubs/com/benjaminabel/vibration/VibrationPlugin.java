// Stand-in for the Flutter plugin VibrationPlugin, whose package no registry serves; the registrant only creates it.
package com.benjaminabel.vibration;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class VibrationPlugin implements FlutterPlugin {
}
