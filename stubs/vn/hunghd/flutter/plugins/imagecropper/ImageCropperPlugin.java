// Stand-in for the Flutter plugin ImageCropperPlugin, whose package no registry serves; the registrant only creates it.
package vn.hunghd.flutter.plugins.imagecropper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ImageCropperPlugin implements FlutterPlugin {
}
