// Stand-in for the Flutter plugin ImageGallerySaverPlugin, whose package no registry serves; the registrant only creates it.
package com.example.imagegallerysaver;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ImageGallerySaverPlugin implements FlutterPlugin {
}
