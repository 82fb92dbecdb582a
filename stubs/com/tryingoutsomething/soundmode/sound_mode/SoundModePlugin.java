// Stand-in for the Flutter plugin SoundModePlugin, whose package no registry serves; the registrant only creates it.
package com.tryingoutsomething.soundmode.sound_mode;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SoundModePlugin implements FlutterPlugin {
}
