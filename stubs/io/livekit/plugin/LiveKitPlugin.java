// Stand-in for the Flutter plugin LiveKitPlugin, whose package no registry serves; the registrant only creates it.
package io.livekit.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class LiveKitPlugin implements FlutterPlugin {
}
