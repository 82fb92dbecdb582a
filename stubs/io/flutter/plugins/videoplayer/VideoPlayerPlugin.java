// Stand-in for the Flutter plugin VideoPlayerPlugin, whose package no registry serves; the registrant only creates it.
package io.flutter.plugins.videoplayer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class VideoPlayerPlugin implements FlutterPlugin {
}
