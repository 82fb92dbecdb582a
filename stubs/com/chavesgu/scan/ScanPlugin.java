// Stand-in for the Flutter plugin ScanPlugin, whose package no registry serves; the registrant only creates it.
package com.chavesgu.scan;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ScanPlugin implements FlutterPlugin {
}
