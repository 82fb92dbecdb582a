// Stand-in for the Flutter plugin WakelockPlusPlugin, whose package no registry serves; the registrant only creates it.
package dev.fluttercommunity.plus.wakelock;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class WakelockPlusPlugin implements FlutterPlugin {
}
