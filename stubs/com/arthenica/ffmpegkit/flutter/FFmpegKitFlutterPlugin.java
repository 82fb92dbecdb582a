// Stand-in for the Flutter plugin FFmpegKitFlutterPlugin, whose package no registry serves; the registrant only creates it.
package com.arthenica.ffmpegkit.flutter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FFmpegKitFlutterPlugin implements FlutterPlugin {
}
