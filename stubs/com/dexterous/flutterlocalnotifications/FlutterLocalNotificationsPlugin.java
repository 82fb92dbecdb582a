// Stand-in for the Flutter plugin FlutterLocalNotificationsPlugin, whose package no registry serves; the registrant only creates it.
package com.dexterous.flutterlocalnotifications;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterLocalNotificationsPlugin implements FlutterPlugin {
}
