// Stand-in for the Flutter plugin FlutterWebRTCPlugin, whose package no registry serves; the registrant only creates it.
package com.cloudwebrtc.webrtc;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterWebRTCPlugin implements FlutterPlugin {
}
