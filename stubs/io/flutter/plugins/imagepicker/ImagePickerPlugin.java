// Stand-in for the Flutter plugin ImagePickerPlugin, whose package no registry serves; the registrant only creates it.
package io.flutter.plugins.imagepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ImagePickerPlugin implements FlutterPlugin {
}
