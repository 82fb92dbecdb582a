// Stand-in for the Flutter plugin FlutterKeyboardVisibilityPlugin, whose package no registry serves; the registrant only creates it.
package com.jrai.flutter_keyboard_visibility;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterKeyboardVisibilityPlugin implements FlutterPlugin {
}
