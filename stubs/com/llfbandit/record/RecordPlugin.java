// Stand-in for the Flutter plugin RecordPlugin, whose package no registry serves; the registrant only creates it.
package com.llfbandit.record;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class RecordPlugin implements FlutterPlugin {
}
