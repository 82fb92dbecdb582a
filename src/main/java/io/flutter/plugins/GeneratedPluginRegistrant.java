/*
 * Attaches a fixed list of Flutter plugins to one engine so that their platform channels can be
 * used by the app's Dart code. The single static entry point builds each plugin with its
 * no-argument constructor and hands it to the engine's plugin registry, one after another in the
 * written order. Every registration sits in its own try/catch. A plugin whose construction or
 * attachment throws an Exception is logged and skipped, and the rest still get their turn. The
 * class keeps no state of its own, and every effect lands on the registry of the engine passed in.
 */
package io.flutter.plugins;

import apkmanager.stringen.v1.StringDecoder;

import com.alexmiller.map_launcher.MapLauncherPlugin;
import com.arthenica.ffmpegkit.flutter.FFmpegKitFlutterPlugin;
import com.baseflow.permissionhandler.PermissionHandlerPlugin;
import com.benjaminabel.vibration.VibrationPlugin;
import com.chavesgu.scan.ScanPlugin;
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.crazecoder.openfile.OpenFilePlugin;
import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;
import com.example.imagegallerysaver.ImageGallerySaverPlugin;
import com.example.photo_browser.PhotoBrowserPlugin;
import com.example.video_compress.VideoCompressPlugin;
import com.fintasys.emoji_picker_flutter.EmojiPickerFlutterPlugin;
import com.fluttercandies.flutter_image_compress.ImageCompressPlugin;
import com.fluttercandies.photo_manager.PhotoManagerPlugin;
import com.getui.getuiflut.GetuiflutPlugin;
import com.jrai.flutter_keyboard_visibility.FlutterKeyboardVisibilityPlugin;
import com.llfbandit.record.RecordPlugin;
import com.mix1009.android_path_provider.AndroidPathProviderPlugin;
import com.mr.flutter.plugin.filepicker.FilePickerPlugin;
import com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin;
import com.ryanheise.audio_session.AudioSessionPlugin;
import com.ryanheise.just_audio.JustAudioPlugin;
import com.syncfusion.flutter.pdfviewer.SyncfusionFlutterPdfViewerPlugin;
import com.tekartik.sqflite.SqflitePlugin;
import com.tryingoutsomething.soundmode.sound_mode.SoundModePlugin;

import de.julianassmann.flutter_background.FlutterBackgroundPlugin;

import dev.fluttercommunity.plus.connectivity.ConnectivityPlugin;
import dev.fluttercommunity.plus.device_info.DeviceInfoPlusPlugin;
import dev.fluttercommunity.plus.packageinfo.PackageInfoPlugin;
import dev.fluttercommunity.plus.sensors.SensorsPlugin;
import dev.fluttercommunity.plus.wakelock.WakelockPlusPlugin;
import dev.steenbakker.mobile_scanner.MobileScannerPlugin;

import fr.g123k.flutterappbadger.FlutterAppBadgerPlugin;

import in.lazymanstudios.uri_to_file.UriToFilePlugin;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.camera.CameraPlugin;
import io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.plugins.localauth.LocalAuthPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;
import io.flutter.plugins.videoplayer.VideoPlayerPlugin;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;
import io.github.ponnamkarthik.toast.fluttertoast.FlutterToastPlugin;
import io.livekit.plugin.LiveKitPlugin;
import io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin;
import io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin;

import net.jonhanson.flutter_native_splash.FlutterNativeSplashPlugin;

import vn.hunghd.flutter.plugins.imagecropper.ImageCropperPlugin;

import xyz.luan.audioplayers.AudioplayersPlugin;

/**
 * Declared final and holding only a constant and one static method, so there is nothing to
 * subclass and no instance state to set up before calling registerWith.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";
  /**
   * Returns nothing, so a caller learns about skipped plugins only through the log. If
   * flutterEngine is null, each getPlugins() call throws a NullPointerException inside its own
   * try. The method then logs fifty failures and returns normally instead of throwing.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    // Log tag and messages are decoded at runtime.
    String tag = StringDecoder._se_v1("").intern();
    // The constructor call sits inside the try along with add, so an Exception thrown while
    // building the plugin is caught and logged the same way as one thrown while the registry
    // attaches it.
    try {
      flutterEngine.getPlugins().add(new AndroidPathProviderPlugin());
    } catch (Exception e) {
      // The message is decoded only on this failure path, so a run in which every plugin attaches
      // does no decoding beyond the tag. Passing e along keeps the stack trace in the log entry.
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    // Each block from here on repeats the same shape with a different plugin class, so a new
    // plugin needs its own try/catch block of this form. Putting two plugins in one try would let
    // a failure in the first silently skip the second.
    try {
      flutterEngine.getPlugins().add(new AudioSessionPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AudioplayersPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new CameraPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ConnectivityPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new DeviceInfoPlusPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new EmojiPickerFlutterPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // A failure here is logged and registration moves on to the next block, so the app starts
      // with this plugin's channel absent rather than not starting at all.
      flutterEngine.getPlugins().add(new FFmpegKitFlutterPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FilePickerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAppBadgerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterBackgroundPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImageCompressPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new InAppWebViewFlutterPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterKeyboardVisibilityPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterLocalNotificationsPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterNativeSplashPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    // Registration follows the written order, so every plugin in the blocks above is already in
    // the registry when this one is attached. Moving a block changes when it is attached relative
    // to the others, but a failure in it still does not block its neighbours.
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimLiveAlertPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimSdkPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAndroidLifecyclePlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterWebRTCPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterToastPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new GetuiflutPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // This plugin and the two image plugins that follow come from three separate packages and
      // are registered independently, so one of them failing leaves the other two available.
      flutterEngine.getPlugins().add(new ImageCropperPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImageGallerySaverPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImagePickerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new JustAudioPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LiveKitPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LocalAuthPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MapLauncherPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MobileScannerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new OpenFilePlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PackageInfoPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // This PathProviderPlugin is a different class, from a different package, than the
      // AndroidPathProviderPlugin registered first. Both are added, each in its own block.
      flutterEngine.getPlugins().add(new PathProviderPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PermissionHandlerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PhotoBrowserPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PhotoManagerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new RecordPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ScanPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SensorsPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Each catch reuses the tag computed once at the top of the method, so all failure entries
      // from this method share the same tag and differ only in message and exception.
      flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SoundModePlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SqflitePlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SyncfusionFlutterPdfViewerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UriToFilePlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UrlLauncherPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VibrationPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Like every block, this one catches the exception and does not rethrow it, so the caller
      // cannot tell from the return whether this plugin attached.
      flutterEngine.getPlugins().add(new VideoCompressPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VideoPlayerPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new WakelockPlusPlugin());
    } catch (Exception e) {
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
    // This is the last of the fifty registrations. When this block finishes, control returns to
    // the caller with every plugin that did not throw attached, in list order.
    try {
      flutterEngine.getPlugins().add(new WebViewFlutterPlugin());
    } catch (Exception e) {
      // Same failure handling as every earlier block: the problem is logged with its stack trace
      // and the method then ends without signalling the skipped plugin.
      Log.e(tag, StringDecoder._se_v1("").intern(), e);
    }
  }
}
