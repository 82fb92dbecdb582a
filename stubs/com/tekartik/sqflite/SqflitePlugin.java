// Stand-in for the Flutter plugin SqflitePlugin, whose package no registry serves; the registrant only creates it.
package com.tekartik.sqflite;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SqflitePlugin implements FlutterPlugin {
}
