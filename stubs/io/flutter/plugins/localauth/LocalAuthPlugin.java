// Stand-in for the Flutter plugin LocalAuthPlugin, whose package no registry serves; the registrant only creates it.
package io.flutter.plugins.localauth;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class LocalAuthPlugin implements FlutterPlugin {
}
