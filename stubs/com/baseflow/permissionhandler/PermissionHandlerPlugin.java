// Stand-in for the Flutter plugin PermissionHandlerPlugin, whose package no registry serves; the registrant only creates it.
package com.baseflow.permissionhandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class PermissionHandlerPlugin implements FlutterPlugin {
}
