// Stand-in for the Flutter plugin FlutterOpenimLiveAlertPlugin, whose package no registry serves; the registrant only creates it.
package io.openim.live.alert.flutter_openim_live_alert;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterOpenimLiveAlertPlugin implements FlutterPlugin {
}
