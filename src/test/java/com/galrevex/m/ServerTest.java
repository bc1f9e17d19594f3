/*
 * Robolectric tests of the app's server traffic against a BackendServer serving files from a
 * temporary folder: saving the message-check interval, unread messages as notifications, the keyed
 * message request, the single polling thread and its pacing, and the update offer, forced update,
 * download and install. Tests write replies with serve, start the activity, service or SafeUpdate,
 * and await results that arrive in the background. A fresh server per test is stopped afterwards,
 * freeing its fixed port.
 */
package com.galrevex.m;

import static com.galrevex.m.TestSupport.await;
import static com.galrevex.m.TestSupport.expectExit;
import static com.galrevex.m.TestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.TextView;

import com.galrevex.m.ui.CustomDialog;
import com.galrevex.m.utility.MyApplication;
import com.galrevex.m.utility.SafeUpdate;
import com.galrevex.m.utility.UserStatus;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The message check interval, message notifications and the update check, against the server
 * stand-in serving the test's own files.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context app;
    private File root;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = folder.getRoot();
        // Built on the same KEY the app's UserStatus holds; messagesNeedAUserAndTheRightSign shows
        // replies fail when the keys differ.
        server = new BackendServer(root, new UserStatus(app).KEY);
        MyApplication.update = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences set() {
        return app.getSharedPreferences("Set", Context.MODE_PRIVATE);
    }

    @Test
    public void launchStartsTheServiceAndSavesTheCheckInterval() throws Exception {
        // The reply for message_time carries time 5.
        serve(root, "message_time", "{\"time\":5}");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("service.MessageService", service.getAction());
        assertEquals(app.getPackageName(), service.getPackage());
        // Saving follows a background fetch, so the test waits for the key instead of reading it
        // at once.
        await(() -> set().contains("checkTime"));
        assertEquals("5", set().getString("checkTime", null));
    }

    @Test
    public void intervalRepliesWithoutAPositiveTimeSaveNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A zero time, a missing time and an empty reply, the failure value, each must leave
        // checkTime unset.
        for (String reply : new String[] {"{\"time\":0}", "{\"other\":5}", ""}) {
            // Calls handleMessage directly with the reply as msg.obj, skipping the network.
            main.handler.handleMessage(Message.obtain(main.handler, 0, reply));
        }
        assertFalse(set().contains("checkTime"));
    }

    @Test
    public void unreadMessagesBecomeNotifications() throws Exception {
        UserStatus user = new UserStatus(app);
        // After setuserinf(7, 1) the service requests warning/7, as
        // messagesNeedAUserAndTheRightSign also shows.
        user.setuserinf(7, 1);
        // Type a is marked read up to id 2, so message 2 below counts as read.
        user.setReadNews(2, "a");
        // Three messages: id 2 and id 3 of type a, id 1 of type b; only 3 and 1 are unread.
        serve(root, "warning/7", "[{\"id\":2,\"type\":\"a\",\"tit\":\"旧\",\"con\":\"已读\",\"linkUrl\":\"http://127.0.0.1/2\"},"
                + "{\"id\":3,\"type\":\"a\",\"tit\":\"政策\",\"con\":\"新政策\",\"linkUrl\":\"http://127.0.0.1/3\"},"
                + "{\"id\":1,\"type\":\"b\",\"tit\":\"邮件\",\"con\":\"新邮件\",\"linkUrl\":\"http://127.0.0.1/1\"}]");
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The last read time turns positive once the service has handled the reply.
        await(() -> user.getLastReadTime() > 0);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Message 2 is skipped, leaving one notification each for 3 and 1, in the reply's order.
        assertEquals(2, posted.size());
        assertEquals("政策", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("新邮件", shadowOf(posted.get(1)).getContentText());
        Intent open = shadowOf(posted.get(1).contentIntent).getSavedIntent();
        assertEquals(MainViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/1", open.getStringExtra("gourl"));
        assertEquals("http://127.0.0.1/3", shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("gourl"));
        // Read marks move to the highest id seen per type: a from 2 to 3, b to 1.
        assertEquals(3, user.getReadNews("a"));
        assertEquals(1, user.getReadNews("b"));
    }

    @Test
    public void messagesNeedAUserAndTheRightSign() throws Exception {
        serve(root, "warning/0", "[]");
        serve(root, "warning/7", "[]");
        MessageService service = Robolectric.buildService(MessageService.class).get();
        // With no user stored, the request yields "" even though warning/0 is served.
        assertEquals("", service.getServerMessage());
        new UserStatus(app).setuserinf(7, 1);
        assertEquals("[]", service.getServerMessage());
        server.stop();
        server = new BackendServer(root, "another key");
        // From a server built on a different key the service gets "" for the same request.
        assertEquals("", service.getServerMessage());
    }

    private static int pollers() {
        // Counts MessageThread instances alive anywhere in the JVM, threads from earlier tests
        // included, so the test compares against a before count.
        return (int) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof MessageService.MessageThread).count();
    }

    @Test
    public void repeatedStartsKeepOnePollingThread() {
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
        int before = pollers();
        service.startCommand(0, 1).startCommand(0, 2);
        // Two starts add exactly one thread, so a repeated start does not add a second poller.
        assertEquals(before + 1, pollers());
        service.destroy();
    }

    @Test
    public void anEmptyReplyWaitsAFullInterval() throws Exception {
        server.stop();
        AtomicInteger polls = new AtomicInteger();
        // Binds BackendServer's port so the service reaches this server; every request gets 404,
        // which gives an empty reply.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendServer.PORT), 0);
        empty.createContext("/", exchange -> {
            polls.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        empty.start();
        UserStatus user = new UserStatus(app);
        user.setuserinf(7, 1);
        // With the last read 61 s back and checkTime "1", the first poll comes promptly; the test
        // waits for it.
        user.setLastReadTime(System.currentTimeMillis() - 61000);
        set().edit().putString("checkTime", "1").commit();
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        try {
            await(() -> polls.get() == 1);
            // After the first poll 2.5 s pass with no second, so an empty reply does not shorten
            // the wait to the next poll.
            Thread.sleep(2500);
            assertEquals(1, polls.get());
        } finally {
            service.destroy();
            empty.stop(0);
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void mainScreenOffersANewerVersionAndInstallsIt() throws Exception {
        // From these tests, verCode 48 counts as newer than the installed build and 47 does not;
        // isMust 0 with lastUpdateVer 40 leaves the update optional.
        serve(root, "version", "[{\"verCode\":\"48\",\"verName\":\"2.3\",\"apkname\":\"m.apk\",\"isMust\":0,\"lastUpdateVer\":40,\"bug\":\"修复\"}]");
        serve(root, "apk/m.apk", "package bytes");
        Activity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(message(offer).contains(app.getString(R.string.safeUpdate_alert_ifupdate)));
        // The offer text ends with the bug field from the reply.
        assertTrue(message(offer).endsWith("修复"));
        assertTrue(shadowOf(offer).isCancelable());
        offer.findViewById(R.id.btn_ok).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is saved under its apkname in the app's files directory, byte for byte as
        // served.
        File apk = app.getFileStreamPath("m.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("package bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void aFailedDownloadClosesItsProgressAndInstallsNothing() throws Exception {
        // No apk is served here, so the first pass fails on a missing file and the second on a
        // stopped server.
        serve(root, "version", "[{\"verCode\":\"48\",\"verName\":\"2.3\",\"apkname\":\"m.apk\",\"isMust\":0,\"lastUpdateVer\":0}]");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        for (boolean dropped : new boolean[] {false, true}) {
            new SafeUpdate(screen, 0);
            await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
            if (dropped) {
                server.stop();
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            // The latest dialog is now the download progress; it must close on failure.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void updatesAreForcedByIsMustOrAnOldInstalledVersion() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Two ways to force the update: isMust 1, or lastUpdateVer 48, while 40 and 0 do not force
        // it.
        for (String must : new String[] {"\"isMust\":1,\"lastUpdateVer\":0", "\"isMust\":0,\"lastUpdateVer\":48"}) {
            serve(root, "version", "[{\"verCode\":\"48\",\"verName\":\"2.3\",\"apkname\":\"m.apk\"," + must + "}]");
            new SafeUpdate(screen, 0);
            // MyApplication.update drops back to 0 once the check ends, so the dialog is in place
            // after this wait.
            await(() -> MyApplication.update == 0);
            Dialog forced = ShadowDialog.getLatestDialog();
            assertTrue(message(forced).contains(app.getString(R.string.safeUpdate_he_isMost)));
            assertFalse(shadowOf(forced).isCancelable());
        }
        // Closing the forced dialog ends the app and finishes the screen.
        expectExit(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close)::performClick);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noNewerVersionIsReportedOnlyWhenAsked() throws Exception {
        // verCode 47 is not newer than the installed build, so no update is offered.
        serve(root, "version", "[{\"verCode\":\"47\",\"verName\":\"2.211106\",\"apkname\":\"m.apk\",\"isMust\":0,\"lastUpdateVer\":0}]");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new SafeUpdate(screen, 0);
        await(() -> MyApplication.update == 0);
        assertNull(ShadowDialog.getLatestDialog());
        new SafeUpdate(screen, 1);
        await(() -> MyApplication.update == 0 && ShadowDialog.getLatestDialog() != null);
        // Mode 1 reports it with a plain AlertDialog ending in the he_isNew text, where mode 0
        // stayed silent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .endsWith(app.getString(R.string.safeUpdate_he_isNew)));
    }
}
