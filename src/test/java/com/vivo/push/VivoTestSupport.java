/*
 * Helpers shared by the client tests: reset the client, install a push service into Robolectric's
 * package manager, drain the client's background and main-thread work, and read back what the
 * client sent. Sends are observed as started-service intents. sentIntents() settles first, then
 * keeps only the intents that carry a command id, and sentCommands() maps those to their ids.
 * Tests call client() in setUp and installPushService before any send that should reach the
 * service. They use waitFor when work such as image loading may take more than one settle() round.
 */
package com.vivo.push;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.util.PackageUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Set-up and waiting shared by the push client's tests. */
public final class VivoTestSupport {
    /**
     * The package under which the push service is installed, and the target package the tests pass
     * to the sender.
     */
    public static final String PUSH_PKG = "com.example.pushservice";
    /** A self-signed certificate, standing for the push service's signing certificate. */
    private static final String CERT = "MIIB/DCCAWWgAwIBAgIUKdfPTsTBAfKKvWLeYV0UScHmV5gwDQYJKoZIhvcNAQELBQAwDzENMAsGA1UEAwwEcHVzaDAgFw0yNjEyMTYxNDM1MTZaGA8yMTI2MTEyMjE0MzUxNlowDzENMAsGA1UEAwwEcHVzaDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAtb8MMwOibCBGx6TjRgyqf1M8EecyZWoEsjIqf6x7xq/D4ZofpTYWq38wGVCWk3N3NRaCBJZt0gp5eWSM0E4ZIwfvGbXJ/BMK7W0/9iac1U5yIWmZIOhAqonejKgUXT7GWgwMg4Nf0FSJpe5rdq/lOa2zOBy9fyxpK5t8zDWJnHECAwEAAaNTMFEwHQYDVR0OBBYEFJVfejpnccdVBfl6GGjeeh8VrNucMB8GA1UdIwQYMBaAFJVfejpnccdVBfl6GGjeeh8VrNucMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADgYEApkvmbU7BIgaRnbSP6JF75uW6MxBn7gz3XHWqjfSdFGj9lsOkLlnaLKq9lODKrVyfn5YmeVPcTjEpNH9fjA0FXxwoJaIJl2fnMOja9345I9RKXuLNseUvbnS4KFMacSqIgZbyqXY4C2jXkwJ/Zcknys/50l5xZCPkocIAdGfbepo=";

    /**
     * Static helpers only; never instantiated.
     */
    private VivoTestSupport() {
    }

    /** A fresh client: initialized, config at its defaults, nothing sent yet. */
    public static Application client() {
        Application app = RuntimeEnvironment.getApplication();
        // The push manager is a singleton, so it is initialized again with this test's
        // application.
        PushManager.getInstance().initialize(app);
        // Clears stored config so that values such as debug or enable-push set by one test don't
        // leak into the next.
        ClientConfigManagerImpl.getInstance(app).clear();
        shadowOf(app).clearStartedServices();
        return app;
    }

    /** Installs a push service of this version; signed, it has a key and messages are checked. */
    public static void installPushService(boolean signed, int version) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PUSH_PKG;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PUSH_PKG;
        // Unsigned installs leave signatures unset.
        if (signed) {
            info.signatures = new Signature[] {new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        }
        // Calling this again, as tests do to switch between signed and unsigned, reinstalls the
        // package info under the same name.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(PUSH_PKG, PUSH_PKG + ".PushService");
        // addServiceIfNotPresent keeps a repeat install from adding a second service entry.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        try {
            // The filter lets a lookup by PUSH_SERVICE_ACTION resolve this service. The checked
            // exception is rethrown as an AssertionError so the test fails.
            shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                    new IntentFilter(PackageUtils.PUSH_SERVICE_ACTION));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the client's queued work, its main-thread posts included. */
    public static void settle() {
        // Three rounds, because a main-looper post can queue more executor work, and that work can
        // post again.
        for (int i = 0; i < 3; i++) {
            // The latch counts down once for a marker task on each of the two executors. The await
            // result is ignored, so a 5-second timeout doesn't fail the test.
            CountDownLatch done = new CountDownLatch(2);
            TaskExecutor.execute(done::countDown);
            TaskExecutor.executeNotification(done::countDown);
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs everything posted to the main looper so far, such as service-connection
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Polls the condition up to 10 seconds, settling and sleeping 20 ms between tries, then fails
     * with "timed out".
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The commands that the client has sent to the push service, by their ids. */
    public static List<Integer> sentCommands() {
        List<Integer> commands = new ArrayList<>();
        for (Intent intent : sentIntents()) {
            // A missing id would read as -1, but sentIntents() has already dropped intents without
            // one.
            commands.add(intent.getIntExtra(BaseMessage.KEY_COMMAND, -1));
        }
        return commands;
    }

    /** The intents that the client has sent to the push service (binding to its channel aside). */
    public static List<Intent> sentIntents() {
        // Settling first makes sure asynchronous sends have started their services before the
        // history is read.
        settle();
        List<Intent> sent = new ArrayList<>();
        // The started-service history runs from the last clearStartedServices(). Intents without a
        // command id, such as a channel bind, are skipped.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.hasExtra(BaseMessage.KEY_COMMAND)) {
                sent.add(intent);
            }
        }
        return sent;
    }
}
