// Stand-in for the Flutter plugin EmojiPickerFlutterPlugin, whose package no registry serves; the registrant only creates it.
package com.fintasys.emoji_picker_flutter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class EmojiPickerFlutterPlugin implements FlutterPlugin {
}
