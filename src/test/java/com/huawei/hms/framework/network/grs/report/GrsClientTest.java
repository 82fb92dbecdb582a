/*
 * Tests of the GRS client: a cached answer, keyed by the request params including the country, is
 * used while fresh, and a stale one only when the servers give nothing. A response's expiry
 * follows its max-age, or one day when the age is out of range. A 503 puts a back-off entry in
 * ExpiryCache and no answer reaches the listener. Requests to a loopback server fail with
 * ProtocolException before anything is sent. cache writes to the same preferences the client
 * reads, so the client sees what a test stores there.
 */
package com.huawei.hms.framework.network.grs.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.LocalServer;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.analytics.report.PackageReport;
import com.huawei.hms.framework.network.grs.cache.BodyEncoder;
import com.huawei.hms.framework.network.grs.cache.QueryListener;
import com.huawei.hms.framework.network.grs.utils.ExpiryCache;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The GRS client's lookup order (local config, fresh cache, servers), the answer's expiry and the 503 back-off.
@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A header map holding one value under the header name.
     */
    private static Map<String, List<String>> header(String value) {
        // the header names are hidden strings, "" at run time
        return Collections.singletonMap("", Collections.singletonList(value));
    }

    /**
     * Stores an answer in the grs_cache preferences under the request's params key, with its
     * expiry as millisecond text under key + "&expire"; commit writes synchronously, so the next
     * lookup sees it.
     */
    private void cache(GrsBaseInfo info, String json, long expire) {
        // The handler test passes the same flags to getGrsParasKey to find its ExpiryCache entry.
        String key = info.getGrsParasKey(false, true, context);
        SharedPreferences cache = context.getSharedPreferences("grs_cache", Context.MODE_PRIVATE);
        cache.edit().putString(key, json).putString(key + "&expire", String.valueOf(expire)).commit();
    }

    @Test
    public void scanKitFrontFindsNoAddressWithoutConfigOrCache() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        GrsApi.grsSdkInit(context, info);
        // There is no local config and no cached answer for DE, so the address is "".
        assertEquals("", GrsApi.synGetGrsUrl("com.example.report", "ROOT"));
    }

    @Test
    public void freshCachedAnswerIsUsedAndAStaleOneOnlyWhenTheServersGiveNone() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("FR");
        String json = "{\"com.example.report\":{\"ROOT\":\"https://127.0.0.1:1/report\"}}";
        GrsClient client = new GrsClient(context, info);

        // Expiry a minute ahead, so the cached answer is fresh and used without asking servers.
        cache(info, json, System.currentTimeMillis() + 60_000L);
        assertEquals("https://127.0.0.1:1/report", client.synGetGrsUrl("com.example.report", "ROOT"));
        // The service is cached but the key is not, so the result is "".
        assertEquals("", client.synGetGrsUrl("com.example.report", "OTHER"));

        // Expired a millisecond ago: the servers at port 1 on loopback give nothing, so the stale
        // answer is still used.
        cache(info, json, System.currentTimeMillis() - 1L);
        assertEquals("https://127.0.0.1:1/report", client.synGetGrsUrl("com.example.report", "ROOT"));
    }

    @Test
    public void cachedAnswersAreKeptPerCountry() {
        GrsBaseInfo germany = new GrsBaseInfo();
        germany.setSerCountry("DE");
        GrsBaseInfo russia = new GrsBaseInfo();
        russia.setSerCountry("RU");
        cache(germany, "{\"s\":{\"k\":\"https://127.0.0.1:1/de\"}}", System.currentTimeMillis() + 60_000L);
        // The cached entry was stored for DE, so the RU client's key finds nothing.
        assertEquals("", new GrsClient(context, russia).synGetGrsUrl("s", "k"));
    }

    @Test
    public void answerExpiresAfterItsMaxAgeOrOneDayWhenTheAgeIsOutOfRange() {
        long before = System.currentTimeMillis();
        // max-age=3600 gives an expiry 3,600,000 ms after now; the extra 10 s allows for the time
        // the test takes.
        GrsHttpResponse hour = new GrsHttpResponse(200, header("max-age=3600"), new byte[0], 5L);
        long expire = Long.parseLong(hour.getExpireTime()) - before;
        assertTrue(expire >= 3_600_000L && expire < 3_610_000L);

        // 99999999 s is out of range, so the expiry is one day (86,400,000 ms) and the result code
        // is 2.
        GrsHttpResponse tooLong = new GrsHttpResponse(200, header("max-age=99999999"), new byte[0], 5L);
        long oneDay = Long.parseLong(tooLong.getExpireTime()) - before;
        assertTrue(oneDay >= 86_400_000L && oneDay < 86_410_000L);
        assertEquals(2, tooLong.getResultCode());
    }

    @Test
    public void unavailableServiceStopsQueriesForItsLastModifiedTime() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("SG");
        PackageReport report = new PackageReport(info, context);
        List<GrsHttpResponse> answers = new ArrayList<>();
        GrsQueryHandler handler = new GrsQueryHandler(report, listener(answers));
        String key = info.getGrsParasKey(false, true, context);

        // A 500 adds no back-off entry.
        handler.onResponse(new GrsHttpResponse(500, header("120"), new byte[0], 1L));
        assertNull(ExpiryCache.get(key));

        // A 503 with "120" in the header adds an entry for the params key that is valid now, and
        // neither response reaches the listener.
        handler.onResponse(new GrsHttpResponse(503, header("120"), new byte[0], 1L));
        assertTrue(ExpiryCache.get(key).isValid());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void requestToALoopbackServerFailsBeforeSendingWhileTheMethodNameIsHidden() throws Exception {
        try (LocalServer server = new LocalServer(200, "")) {
            String url = "https://127.0.0.1:" + server.port() + "/grs";
            List<GrsHttpResponse> told = new ArrayList<>();
            // Method 0 builds a GET task and reports its result through told::add.
            BaseRequest get = new BaseRequest(url, 0, told::add, context, "s", new GrsBaseInfo(), null);
            assertTrue(get.toCallable() instanceof GetRequestTask);
            // The failure comes back inside the response, not thrown; the same object goes to the
            // callback, with the URL as its request id.
            GrsHttpResponse response = get.toCallable().call();
            assertTrue(response.getException() instanceof ProtocolException);
            assertFalse(response.isSuccess());
            assertSame(response, told.get(0));
            assertEquals(url, response.getRequestId());

            // Method 1 with a body encoder builds a POST task, which is never called here.
            BaseRequest post = new BaseRequest(url, 1, null, context, "s", new GrsBaseInfo(),
                    new BodyEncoder(context, "grs_body"));
            assertTrue(post.toCallable() instanceof PostRequestTask);
            // The server recorded no request.
            assertEquals(0, server.requests.size());
        }
    }

    private QueryListener listener(List<GrsHttpResponse> answers) {
        // Records only onResult; the getters return null because the handler test uses none of
        // them.
        return new QueryListener() {
            @Override
            public BodyEncoder getCache() {
                return null;
            }

            @Override
            public BodyEncoder getBodyEncoder() {
                return null;
            }

            @Override
            public RequestDispatcher getRequestHandler() {
                return null;
            }

            @Override
            public void onResult(GrsBaseInfo info, GrsHttpResponse response, Context ctx, PackageReport report) {
                answers.add(response);
            }
        };
    }
}
