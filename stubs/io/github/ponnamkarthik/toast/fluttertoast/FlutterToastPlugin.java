// Stand-in for the Flutter plugin FlutterToastPlugin, whose package no registry serves; the registrant only creates it.
package io.github.ponnamkarthik.toast.fluttertoast;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterToastPlugin implements FlutterPlugin {
}
