// Stand-in for the Flutter plugin GetuiflutPlugin, whose package no registry serves; the registrant only creates it.
package com.getui.getuiflut;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class GetuiflutPlugin implements FlutterPlugin {
}
