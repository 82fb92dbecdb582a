// Stand-in for the Flutter plugin ConnectivityPlugin, whose package no registry serves; the registrant only creates it.
package dev.fluttercommunity.plus.connectivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ConnectivityPlugin implements FlutterPlugin {
}
