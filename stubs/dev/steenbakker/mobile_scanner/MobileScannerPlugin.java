// Stand-in for the Flutter plugin MobileScannerPlugin, whose package no registry serves; the registrant only creates it.
package dev.steenbakker.mobile_scanner;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class MobileScannerPlugin implements FlutterPlugin {
}
