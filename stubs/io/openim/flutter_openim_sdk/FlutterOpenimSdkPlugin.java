// Stand-in for the Flutter plugin FlutterOpenimSdkPlugin, whose package no registry serves; the registrant only creates it.
package io.openim.flutter_openim_sdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterOpenimSdkPlugin implements FlutterPlugin {
}
