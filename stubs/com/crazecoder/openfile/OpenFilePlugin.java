// Stand-in for the Flutter plugin OpenFilePlugin, whose package no registry serves; the registrant only creates it.
package com.crazecoder.openfile;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class OpenFilePlugin implements FlutterPlugin {
}
