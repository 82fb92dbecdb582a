// Stand-in for the Flutter plugin UriToFilePlugin, whose package no registry serves; the registrant only creates it.
package in.lazymanstudios.uri_to_file;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UriToFilePlugin implements FlutterPlugin {
}
