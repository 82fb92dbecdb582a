// Stand-in for the Flutter plugin PhotoBrowserPlugin, whose package no registry serves; the registrant only creates it.
package com.example.photo_browser;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class PhotoBrowserPlugin implements FlutterPlugin {
}
