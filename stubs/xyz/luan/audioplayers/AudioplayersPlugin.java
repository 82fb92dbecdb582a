// Stand-in for the Flutter plugin AudioplayersPlugin, whose package no registry serves; the registrant only creates it.
package xyz.luan.audioplayers;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class AudioplayersPlugin implements FlutterPlugin {
}
