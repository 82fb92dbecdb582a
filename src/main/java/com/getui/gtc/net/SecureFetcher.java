/*
 * Fetches a URL asynchronously, decrypts the body with a key given in Base64 and passes the
 * plaintext to a DecryptCallback. When the request fails, it retries up to three times with
 * growing pauses. The retry counter is a single static field shared by every call.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.i.log.LogUtil;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class SecureFetcher {
    /**
     * Shared by all requests, not kept per URL. Any successful response resets it to 0.
     */
    private static int failureCount = 0;

    public static void requestDecrypted(final String url, final String cryptoKeyBase64, final DecryptCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .method(H5f363417._se_v1("").intern())
                .tag(H5f363417._se_v1("").intern())
                .build();

        HttpClientHolder.client.newCall(request).enqueue(new Call.Callback() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.warn(H5f363417._se_v1("").intern() + call.request().url());
                LogUtil.warn(e);
                // Trace: the first failure sets the counter to 1 and sleeps 5000 ms, then 10000
                // ms, then 15000 ms. A fourth failure in a row stops retrying and never calls the
                // callback. The sleep runs on whatever thread delivers onFailure.
                if (failureCount < 3) {
                    failureCount++;
                    try {
                        Thread.sleep(failureCount * 5000);
                    } catch (InterruptedException e1) {
                    }
                    requestDecrypted(url, cryptoKeyBase64, callback);
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                failureCount = 0;
                byte[] body = response.getBody();

                try {
                    // The same decoded key bytes give both the key and, through a digest, the IV.
                    byte[] bytes = Base64.decode(cryptoKeyBase64, Base64.NO_WRAP);
                    SecretKey key = CryptTools.wrapperKey(H5f363417._se_v1("").intern(), bytes);
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptTools.digest(H5f363417._se_v1("").intern(), bytes));

                    byte[] decryptByte = CryptTools.decrypt(H5f363417._se_v1("").intern(), key, ivParameterSpec, body);
                    // new String without a charset uses the platform default.
                    String content = new String(decryptByte);

                    LogUtil.debug(H5f363417._se_v1("").intern() + call.request().url() + H5f363417._se_v1("").intern() + content);

                    if (callback != null) {
                        callback.onResult(content);
                    }
                } catch (Throwable e) {
                    LogUtil.warn(e);
                }

            }
        });
    }

    public interface DecryptCallback {
        void onResult(String cfg);
    }
}
