// Stand-in for the Flutter plugin VideoCompressPlugin, whose package no registry serves; the registrant only creates it.
package com.example.video_compress;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class VideoCompressPlugin implements FlutterPlugin {
}
