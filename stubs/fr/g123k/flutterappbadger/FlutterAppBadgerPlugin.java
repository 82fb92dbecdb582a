// Stand-in for the Flutter plugin FlutterAppBadgerPlugin, whose package no registry serves; the registrant only creates it.
package fr.g123k.flutterappbadger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterAppBadgerPlugin implements FlutterPlugin {
}
