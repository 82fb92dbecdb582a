// Stand-in for the Flutter plugin DeviceInfoPlusPlugin, whose package no registry serves; the registrant only creates it.
package dev.fluttercommunity.plus.device_info;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class DeviceInfoPlusPlugin implements FlutterPlugin {
}
