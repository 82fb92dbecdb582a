// Stand-in for the Flutter plugin CameraPlugin, whose package no registry serves; the registrant only creates it.
package io.flutter.plugins.camera;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class CameraPlugin implements FlutterPlugin {
}
