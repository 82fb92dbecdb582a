/*
 * Supplies a fallback server address read from a JSON file in the app's assets, and keeps it in
 * this instance once found. getFallbackAddress reads the asset and takes the first element of a
 * top-level array. It then walks that element's service array and keeps the address of the entry
 * whose name matches a fixed target. The source country is the configured home country. useCache
 * returns true, and address lists received from a query are ignored.
 */
package com.huawei.updatesdk.storage;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.UpdateSdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetServerAddressSource extends ServerAddressSource {
    /**
     * An empty value means no address has been found yet; until one is stored, each
     * getFallbackAddress call reads and parses the asset again.
     */
    private String cachedAddress = "";

    /**
     * The buffer is sized from available() and filled by one read call; the number of bytes read
     * is only logged. The bytes are decoded with a charset name taken from StringDecoder.
     */
    private String readAsset(Context context, String fileName) throws IOException {
        InputStream inputStream = context.getAssets().open(fileName);
        byte[] bytes = new byte[inputStream.available()];
        int readLen = inputStream.read(bytes);
        String lenMessage = StringDecoder.decode("").intern() + readLen;
        UpdateLog.info(StringDecoder.decode("").intern(), lenMessage);
        inputStream.close();
        return new String(bytes, StringDecoder.decode("").intern());
    }

    @Override
    String getServiceName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public String getSourceCountry() {
        return UpdateSdkConfig.getInstance().getHomeCountry();
    }

    @Override
    String getFallbackAddress(Context context) {
        if (!TextUtils.isEmpty(cachedAddress)) {
            return cachedAddress;
        }

        try {
            String root = StringDecoder.decode("").intern();
            String rootArray = StringDecoder.decode("").intern();
            String serviceObj = StringDecoder.decode("").intern();

            String jsonString = readAsset(context, StringDecoder.decode("").intern());
            JSONObject configObject = new JSONObject(jsonString);
            JSONArray configArray = configObject.getJSONArray(root);
            JSONObject versionObj = configArray.getJSONObject(0);
            JSONArray serviceArray = versionObj.getJSONArray(rootArray);
            // The loop does not stop at a match, so if several entries share the target name, the
            // address of the last one is kept.
            for (int i = 0; i < serviceArray.length(); i++) {
                JSONObject resObj = serviceArray.getJSONObject(i);
                String nameString = resObj.getString(serviceObj);
                String targetString = StringDecoder.decode("").intern();
                if (TextUtils.equals(targetString, nameString)) {
                    JSONObject addressObj = resObj.getJSONObject(StringDecoder.decode("").intern());
                    cachedAddress = addressObj.getString(StringDecoder.decode("").intern());
                }
            }
        } catch (Exception e) {
            UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        return cachedAddress;
    }

    @Override
    public void onAddressesReceived(List<String> list) {
    }

    @Override
    public boolean useCache() {
        return true;
    }
}
