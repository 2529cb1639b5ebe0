/*
 * Robolectric tests of RegisterReport's activation report. Each test points RequestCenter at a
 * local report server, fixes the Android id and package name, calls register, and waits for the
 * uploader's log line. It then checks the JSON body the server last received and the logged
 * result. The tests cover the report fields, the user id fallback order, the channel type taken
 * from the package name, and the failure log when the server is down.
 */
package com.mitano.registereport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitano.reportserver.LocalReportServer;
import com.ym.network.RequestCenter;
import com.ym.sdk.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterReportTest {
    private final LocalReportServer server = new LocalReportServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The local server's address reaches RequestCenter through a system property before any
        // request is made, so reports go to the test server.
        System.setProperty(RequestCenter.HOST_PROPERTY, server.start());
        System.setProperty("http.agent", "Dalvik/2.1.0");
        // A fixed Android id lets the tests expect "aid-1", both as androidId and as the last user
        // id fallback.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        usePackage("com.demo.game");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void usePackage(final String pkg) {
        // AppUtils gets a wrapper that overrides only the package name, so each test can vary the
        // package suffix without changing the application.
        AppUtils.init(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        });
    }

    /** Registers and waits (10 s at most) for the uploader's log line. */
    private List<ShadowLog.LogItem> register(String oaId) throws InterruptedException {
        // The wait ends when the tag gains a log line beyond this count, not on any existing line.
        // After 10 s it returns anyway, and the following assertions then fail.
        int before = ShadowLog.getLogsForTag(ConstantsKt.TAG).size();
        RegisterReport.INSTANCE.register(oaId, 12L, 2, "ex", "ch");
        long deadline = System.currentTimeMillis() + 10_000;
        while (ShadowLog.getLogsForTag(ConstantsKt.TAG).size() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowLog.getLogsForTag(ConstantsKt.TAG);
    }

    private JsonObject lastReport() {
        List<String> received = server.getReceived();
        // Bodies pile up in the server across register calls in one test, so only the last one is
        // checked.
        return JsonParser.parseString(received.get(received.size() - 1)).getAsJsonObject();
    }

    @Test
    public void registerPostsTheReportAndLogsTheAnswer() throws Exception {
        List<ShadowLog.LogItem> logs = register("oaid-1");
        JsonObject report = lastReport();
        assertEquals("oaid-1", report.get("userId").getAsString());
        // With an oaid given, userIdType is 3 and the oaid itself is the user id.
        assertEquals(3, report.get("userIdType").getAsInt());
        assertEquals("aid-1", report.get("androidId").getAsString());
        assertEquals(12, report.get("adId").getAsInt());
        assertEquals("激活上报成功:200", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void userIdFallsBackFromOaidToImeiToAndroidId() throws Exception {
        // The string "null" counts as no oaid. Without an IMEI yet, the report falls back to the
        // Android id with type 4.
        register("null");
        assertEquals(4, lastReport().get("userIdType").getAsInt());
        assertEquals("aid-1", lastReport().get("userId").getAsString());

        // Once READ_PHONE_STATE is granted and an IMEI is set, an empty oaid falls back to the
        // IMEI with type 1, ahead of the Android id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("8612345");
        register("");
        assertEquals(1, lastReport().get("userIdType").getAsInt());
        assertEquals("8612345", lastReport().get("userId").getAsString());
    }

    @Test
    public void channelTypeComesFromThePackageSuffix() throws Exception {
        String[] packages = {"com.a.mig", "com.a.mi", "com.a.vivo", "com.a.toutiao", "com.a.tt", "com.a.bqt", "com.a.other"};
        // The expected pairs are "mig" 4, "mi" 5, "vivo" 1, "toutiao" and "tt" both 7, "bqt" 10,
        // and any other suffix 6. The package is the assertion message, so a failure names it.
        int[] types = {4, 5, 1, 7, 7, 10, 6};
        for (int i = 0; i < packages.length; i++) {
            usePackage(packages[i]);
            register("oaid");
            assertEquals(packages[i], types[i], lastReport().get("channelType").getAsInt());
        }
    }

    @Test
    public void failureIsLoggedWhenTheServerIsDown() throws Exception {
        // Stopping the server first makes the post fail with a connection error whose class name
        // opens the failure log. Restarting afterwards gives tearDown a running server to stop.
        server.stop();
        List<ShadowLog.LogItem> logs = register("oaid-1");
        assertEquals(true, logs.get(logs.size() - 1).msg.startsWith("激活上报失败:java.net.ConnectException"));
        server.start();
    }
}
