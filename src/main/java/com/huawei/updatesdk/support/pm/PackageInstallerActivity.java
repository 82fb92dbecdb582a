package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.availableupdate.FileUriHelper;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.updatesdk.service.download.InstallerLauncher;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer through the update provider and reports the outcome
 * (event 4: 0 installed, -10001 not installed, -10002 no installer, -10003 no APK). Of its two string
 * extras, the one that names a file is the APK; the other is the package name.
 */
public class PackageInstallerActivity extends Activity {
    static final int INSTALL_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File apk = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (apk == null && value instanceof String && new File((String) value).isFile()) {
                    apk = new File((String) value);
                }
            }
        }
        FileUriHelper helper = new FileUriHelper();
        helper.setContext(this);
        Uri uri = apk == null ? null : helper.buildUri(apk, getPackageName() + UpdateProvider.AUTHORITY_SUFFIX);
        if (uri == null) {
            InstallerLauncher.reportStat(4, -10003);
            finish();
            return;
        }
        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE).setData(uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_RETURN_RESULT, true);
        try {
            startActivityForResult(install, INSTALL_REQUEST);
        } catch (ActivityNotFoundException e) {
            InstallerLauncher.reportStat(4, -10002);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSTALL_REQUEST) {
            InstallerLauncher.reportStat(4, resultCode == RESULT_OK ? 0 : -10001);
            finish();
        }
    }
}
