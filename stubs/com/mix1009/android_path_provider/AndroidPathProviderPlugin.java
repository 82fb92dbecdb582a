// Stand-in for the Flutter plugin AndroidPathProviderPlugin, whose package no registry serves; the registrant only creates it.
package com.mix1009.android_path_provider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class AndroidPathProviderPlugin implements FlutterPlugin {
}
