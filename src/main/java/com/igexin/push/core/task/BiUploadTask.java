/*
 * Uploads a byte payload wrapped in a JSON envelope and reacts to the server's reply. The
 * constructor builds requestBody through buildPayload. onSuccess reads the reply and sets success
 * only when a decoded result key holds the expected value. After that, a type-10 upload clears
 * local files, and the optional database branch marks a row and records a first-upload time
 * through SettingStore and the Scheduler.
 */
package com.igexin.push.core.task;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.AddressParser;
import com.igexin.base.core.task.Scheduler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.storage.SettingStore;
import com.igexin.push.db.DatabaseHelper;
import com.igexin.push.env.PushFileUtil;
import com.igexin.push.e.http.BaseNetTask;

import org.json.JSONObject;

public final class BiUploadTask extends BaseNetTask {

    public static final String EMPTY_VALUE = "";
    /**
     * Stays false until onSuccess sees the expected result. Callers read it after the request
     * completes.
     */
    public boolean success;//上传结果 返回true 代表服务端返回成功
    /**
     * Nothing in this class sets it to true, so the database update in onSuccess runs only if it
     * is changed elsewhere.
     */
    private boolean saveToDb = false;//成功后是否更新数据库记录
    private int uploadType;
    /**
     * Uses the given URL with upload type 10, the type for which a successful reply clears local
     * files.
     */
    public BiUploadTask(String url, byte[] pData) {
        super(url);
        this.uploadType = 10;
        buildPayload(pData, uploadType);
    }

    /**
     * The uploadType field is not assigned here and keeps its default 0. The given type goes only
     * into the payload, so onSuccess does not clear files for these uploads.
     */
    private BiUploadTask(byte[] pData, int uploadType) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        buildPayload(pData, uploadType);
    }

    private void buildPayload(byte[] pData, int uploadType) {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            jsonPayload.put(StringDecoder._se_v1("").intern(), String.valueOf(uploadType));
            jsonPayload.put(StringDecoder._se_v1("").intern(), PushConfig.biClientId);
            // The raw bytes are encoded by AddressParser and turned into a string with a decoded
            // charset name, so the body stays plain JSON text.
            jsonPayload.put(StringDecoder._se_v1("").intern(), new String(AddressParser.encode(pData), StringDecoder._se_v1("").intern()));
            // getBytes without a charset uses the platform default encoding.
            this.requestBody = jsonPayload.toString().getBytes();
        } catch (Exception e) {
        }

    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onSuccess(byte[] pDatas) {
        try {
            String resultString = new String(pDatas);
            JSONObject response = new JSONObject(resultString);

            String resultKey = StringDecoder._se_v1("").intern();

            // A reply without the result key, or with a different value, returns early and leaves
            // success false.
            if (!response.has(resultKey)) {
                return;
            }

            String result = response.getString(resultKey);
            String expectedResult = StringDecoder._se_v1("").intern();

            if (!expectedResult.equals(result)) {
                return;
            }

            success = true;

            if (uploadType == 10) {
                PushFileUtil.clearFiles();
            }

            if (saveToDb) {
                ContentValues cv = new ContentValues();
                String[] whereColumns = new String[1];
                // The assignment inside the call stores the same column name in whereColumns[0].
                // The update therefore filters rows on the column it also sets.
                cv.put(whereColumns[0] = StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                DatabaseHelper databaseHelper = PushCore.InstanceHolder.getInstance().databaseHelper;
                String[] whereArgs = {StringDecoder._se_v1("").intern()};
                databaseHelper.update(StringDecoder._se_v1("").intern(), cv, whereColumns, whereArgs);
                SettingStore settingStore = SettingStore.getInstance();
                long now = System.currentTimeMillis();
                // Equal times are rare, so this nearly always updates the in-memory value and
                // submits a background save of the new time.
                if (PushConfig.firstBiDataTime != now) {
                    PushConfig.firstBiDataTime = now;
                    Scheduler.getInstance().submit(settingStore.saveTime(SettingStore.KEY_FIRST_BI_DATA_TIME, now), false, true);
                }
            }
        } catch (Throwable e) {
            // Checked exceptions such as JSONException propagate unchanged, even though onSuccess
            // declares none.
            throw sneakyThrow(e);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable itself is thrown. The
        // declared return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

}
