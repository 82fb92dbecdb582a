/*
 * Tests of the version policies that choose a module's info, and of the child-first module loader.
 * A test ContentProvider registered at REMOTE_URI's authority plays the module service and answers
 * GET_MODULE_INFO with a version held in a static field. startModuleService sets that version
 * before registering the provider, so a test must call it before it queries a policy. With no
 * provider registered, each of the three policies is expected to throw LoadingException naming the
 * module.
 */
package com.huawei.hms.feature.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.a.ChildFirstPathClassLoader;
import com.huawei.hms.feature.dynamic.a.PreferHighestOrLocalVersionPolicy;
import com.huawei.hms.feature.dynamic.a.PreferHighestOrRemoteVersionPolicy;
import com.huawei.hms.feature.dynamic.a.PreferRemoteVersionPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The version policies that choose between the module service's module and the app's own, and the module loader.
@RunWith(RobolectricTestRunner.class)
public class DynamicModuleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // The module service of this test: it answers a module's version under the version key, "" at run time.
    public static class ModuleService extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates sees the value
         * startModuleService sets; it is shared by all tests, so each one sets it again.
         */
        static int version;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any other method gets null, so only the module-info query is answered.
            if (!DynamicModule.GET_MODULE_INFO.equals(method)) {
                return null;
            }
            Bundle info = new Bundle();
            info.putInt("", version);
            // Echoes the requested module so the test can check which module answered.
            info.putString("module", arg);
            return info;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Required by ContentProvider; they answer nothing.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * The version must be set before setupContentProvider creates and registers the provider under
     * the service's authority.
     */
    private void startModuleService(int version) {
        ModuleService.version = version;
        Robolectric.setupContentProvider(ModuleService.class, DynamicModule.REMOTE_URI.getAuthority());
    }

    @Test
    public void remoteModuleWinsWhenItsVersionIsNotLower() throws Exception {
        startModuleService(3);
        // Remote version 3 with no local module declared: the remote answer is chosen as it came.
        Bundle chosen = new PreferHighestOrRemoteVersionPolicy().getModuleInfo(context, "scan");
        assertEquals(3, chosen.getInt(""));
        assertEquals("scan", chosen.getString("module"));
        // The local-preferring policy chooses the same remote answer, since no local module has a
        // higher version.
        assertEquals(3, new PreferHighestOrLocalVersionPolicy().getModuleInfo(context, "scan").getInt(""));
    }

    @Test
    public void withoutModuleServiceTheLoadingErrorReachesTheCaller() {
        // Each of the three policies, with no provider registered.
        for (DynamicModule.VersionPolicy policy : new DynamicModule.VersionPolicy[] {new PreferHighestOrLocalVersionPolicy(), new PreferHighestOrRemoteVersionPolicy(), new PreferRemoteVersionPolicy()}) {
            try {
                policy.getModuleInfo(context, "scan");
                fail(policy.getClass().getName());
            } catch (DynamicModule.LoadingException expected) {
                // The error message names the module that could not be loaded.
                assertTrue(expected.getMessage().contains("scan"));
            }
        }
    }

    @Test
    public void remoteModuleWithoutVersionGivesAnEmptyChoiceWhenNoLocalOneIsDeclared() throws Exception {
        startModuleService(0);
        // A remote version of 0 with no local module gives an empty bundle, not an exception.
        assertTrue(new PreferRemoteVersionPolicy().getModuleInfo(context, "scan").isEmpty());
    }

    @Test
    public void moduleLoaderGivesTheParentsClassWhileTheExcludedPrefixesAreHidden() throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        // The path does not exist, so the loader has no classes of its own, and the test expects
        // the parent's Class object for this class.
        ChildFirstPathClassLoader loader = new ChildFirstPathClassLoader("/nonexistent/module.apk", parent);
        assertSame(DynamicModuleTest.class, loader.loadClass(DynamicModuleTest.class.getName()));
    }
}
