// Stand-in for the Flutter plugin ImageCompressPlugin, whose package no registry serves; the registrant only creates it.
package com.fluttercandies.flutter_image_compress;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ImageCompressPlugin implements FlutterPlugin {
}
