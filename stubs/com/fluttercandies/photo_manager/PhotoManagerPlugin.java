// Stand-in for the Flutter plugin PhotoManagerPlugin, whose package no registry serves; the registrant only creates it.
package com.fluttercandies.photo_manager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class PhotoManagerPlugin implements FlutterPlugin {
}
