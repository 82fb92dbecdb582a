// Stand-in for the Flutter plugin UrlLauncherPlugin, whose package no registry serves; the registrant only creates it.
package io.flutter.plugins.urllauncher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UrlLauncherPlugin implements FlutterPlugin {
}
