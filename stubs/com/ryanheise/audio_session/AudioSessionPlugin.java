// Stand-in for the Flutter plugin AudioSessionPlugin, whose package no registry serves; the registrant only creates it.
package com.ryanheise.audio_session;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class AudioSessionPlugin implements FlutterPlugin {
}
