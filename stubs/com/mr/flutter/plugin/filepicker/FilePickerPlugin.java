// Stand-in for the Flutter plugin FilePickerPlugin, whose package no registry serves; the registrant only creates it.
package com.mr.flutter.plugin.filepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FilePickerPlugin implements FlutterPlugin {
}
