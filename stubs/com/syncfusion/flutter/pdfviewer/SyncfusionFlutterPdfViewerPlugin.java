// Stand-in for the Flutter plugin SyncfusionFlutterPdfViewerPlugin, whose package no registry serves; the registrant only creates it.
package com.syncfusion.flutter.pdfviewer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SyncfusionFlutterPdfViewerPlugin implements FlutterPlugin {
}
