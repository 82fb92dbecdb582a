// Stand-in for the Flutter plugin JustAudioPlugin, whose package no registry serves; the registrant only creates it.
package com.ryanheise.just_audio;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class JustAudioPlugin implements FlutterPlugin {
}
