// Stand-in for the Flutter plugin SensorsPlugin, whose package no registry serves; the registrant only creates it.
package dev.fluttercommunity.plus.sensors;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SensorsPlugin implements FlutterPlugin {
}
