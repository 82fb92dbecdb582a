// Stand-in for the Flutter plugin SharedPreferencesPlugin, whose package no registry serves; the registrant only creates it.
package io.flutter.plugins.sharedpreferences;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SharedPreferencesPlugin implements FlutterPlugin {
}
