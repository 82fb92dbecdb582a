// Stand-in for the Flutter plugin PathProviderPlugin, whose package no registry serves; the registrant only creates it.
package io.flutter.plugins.pathprovider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class PathProviderPlugin implements FlutterPlugin {
}
