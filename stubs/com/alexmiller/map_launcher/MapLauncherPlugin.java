// Stand-in for the Flutter plugin MapLauncherPlugin, whose package no registry serves; the registrant only creates it.
package com.alexmiller.map_launcher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class MapLauncherPlugin implements FlutterPlugin {
}
