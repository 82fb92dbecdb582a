// Stand-in for the Flutter plugin PackageInfoPlugin, whose package no registry serves; the registrant only creates it.
package dev.fluttercommunity.plus.packageinfo;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class PackageInfoPlugin implements FlutterPlugin {
}
