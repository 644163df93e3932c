/*
 * Drives two plugin channels through the example host that HostTest builds. The ad channel's
 * handlers report under two log tags, which the tests read back through Robolectric's ShadowLog.
 * The app-log channel's sender writes each shipped line to events.jsonl in the activity's files
 * directory. Log tests that expect a send to succeed call init first, then poll the log tag and
 * read that file. Error cases check the reply kind and that nothing reached the tag or the file.
 */
package com.velnemex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velnemex.example.FlutterHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class AdAndLogPluginTest extends HostTest {

    /**
     * Returns the message of the newest line logged under the tag, or null when there is none.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private FlutterHost.Reply ad(String method, Object args) {
        return host.call("velnemex_ad_sdk", method, args);
    }

    @Test
    public void adPlatformVersion() {
        assertEquals("Android 15", ad("getPlatformVersion", null).value);
    }

    @Test
    public void adActivateApp() {
        assertEquals("success", ad("activateApp", null).kind);
        assertEquals("call.method: activateApp", lastLog("VelnemexAdSdkPlugin"));
    }

    @Test
    public void adUserRegisterReachesBothSdks() {
        assertEquals("success", ad("userRegister", null).kind);
        // The same register line under both tags shows that one call reached both reporting paths.
        assertEquals("register: method=REGISTER, isSuccess=true", lastLog("ActionUtils"));
        assertEquals("register: method=REGISTER, isSuccess=true", lastLog("GameReportHelper"));
    }

    @Test
    public void adCompleteOrder() {
        assertEquals("success", ad("completeOrder", map("type", "vip", "name", "Gold", "contentID", "sku",
                "contentNumber", 3, "isVirtualCurrency", false, "currency", "CNY", "amount", "19.99")).kind);
        // The amount string 19.99 is logged as 19, its integer part. virtualCurrency is null
        // because no such key was sent.
        assertEquals("checkout: type=vip, name=Gold, id=sku, number=3, isVirtualCurrency=false, "
                + "virtualCurrency=null, currency=CNY, isSuccess=true, amount=19", lastLog("GameReportHelper"));
        assertTrue(lastLog("ActionUtils").startsWith("checkout: type=vip, name=Gold, id=sku, number=3"));
    }

    @Test
    public void adPayOrderReadsNumberAndChannel() {
        assertEquals("success", ad("payOrder", map("number", 2, "channel", "alipay", "currency", "CNY",
                "isSuccess", false, "amount", "5.5")).kind);
        assertEquals("purchase: type=null, name=null, id=null, number=2, channel=alipay, currency=CNY, "
                + "isSuccess=false, amount=5", lastLog("GameReportHelper"));
    }

    @Test
    public void adErrorsAndUnknownMethods() {
        // The call fails without contentNumber, and also when amount is the number 1.5 instead of
        // a string. The assertion after these shows that neither failure logged a checkout.
        assertEquals("error", ad("completeOrder", map("isVirtualCurrency", false, "amount", "1")).kind);
        assertEquals("error", ad("completeOrder", map("contentNumber", 1, "isVirtualCurrency", false, "amount", 1.5)).kind);
        assertNull(lastLog("GameReportHelper"));
        // A method the channel doesn't handle answers notImplemented, not error.
        assertEquals("notImplemented", ad("refund", null).kind);
    }

    private FlutterHost.Reply log(String method, Object args) {
        return host.call("velnemex_app_log", method, args);
    }

    /** The logstore's lines once the sender has reported lines sends (its callback comes on the main looper). */
    private List<String> logstore(int lines) throws Exception {
        // Waits at most 100 rounds of 50 ms, about five seconds, running the main looper after
        // each sleep so the sender's callback can log. It stops early once the tag holds the
        // wanted count.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("LFLog").size() < lines; i++) {
            Thread.sleep(50);
            FlutterHost.idle();
        }
        File store = new File(activity.getFilesDir(), "events.jsonl");
        // A missing file yields an empty list, so a caller's get(0) fails with an index error
        // rather than a null.
        return store.exists() ? Files.readAllLines(store.toPath()) : List.of();
    }

    private void init() {
        assertEquals("success", log("init", map("endpoint", "log.example", "project", "app", "logstore", "events",
                "accessKeyId", "AK1", "accessKeySecret", "s", "accessKeyToken", "", "topic", "android")).kind);
    }

    @Test
    public void logPlatformVersion() {
        assertEquals("Android 15", log("getPlatformVersion", null).value);
    }

    @Test
    public void logInitAndSendShipsOneLine() throws Exception {
        init();
        assertEquals("success", log("send", map("event", "open", "page", "home")).kind);
        String line = logstore(1).get(0);
        assertTrue(line, line.contains("\"__project__\":\"app\"") && line.contains("\"__topic__\":\"android\"")
                && line.contains("\"__access_key_id__\":\"AK1\"")
                && line.contains("\"event\":\"open\"") && line.contains("\"page\":\"home\""));
        // The sender's callback logs resultCode 0 followed by a request id.
        assertTrue(lastLog("LFLog").startsWith("resultCode: 0, reqId: "));
    }

    @Test
    public void logUpdateAccessConfigChangesLaterSends() throws Exception {
        init();
        assertEquals("success", log("updateAccessConfig", map("accessKeyId", "AK2", "accessKeySecret", "s2", "accessKeyToken", "t")).kind);
        log("send", map("event", "pay"));
        // Lines sent after updateAccessConfig carry the key id AK2 instead of init's AK1.
        assertTrue(logstore(1).get(0).contains("\"__access_key_id__\":\"AK2\""));
    }

    @Test
    public void logSendErrors() throws Exception {
        // Sending before init fails, and updateAccessConfig with only a key id fails too.
        assertEquals("error", log("send", map("event", "open")).kind);
        assertEquals("error", log("updateAccessConfig", map("accessKeyId", "AK2")).kind);
        init();
        // The count value is an integer rather than a string, and that send fails.
        assertEquals("error", log("send", map("event", "open", "count", 1)).kind);
        // The sleep lets any background write land before the file is checked, so the file's
        // absence means nothing was shipped.
        Thread.sleep(200);
        assertFalse(new File(activity.getFilesDir(), "events.jsonl").exists());
    }
}
