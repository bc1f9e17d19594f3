/*
 * Robolectric tests that drive the screens as a user would: the three guide pages, MainActivity's
 * choice by network type, the no-network retry, the main WebView screen and the exit confirmation.
 * Each test builds activities with Robolectric, sets connectivity through the ConnectivityManager
 * shadow, clicks views, and reads the next started activity, dialogs and toasts from Robolectric
 * shadows.
 */
package com.galrevex.m;

import static com.galrevex.m.TestSupport.expectExit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.galrevex.m.utility.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The screens as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // update is static, so a value left by an earlier test would carry over; reset here.
        MyApplication.update = 0;
    }

    /** Sets the active network: null for none, else Wi-Fi or mobile. */
    private void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check comes first because comparing a null Integer with an int unboxes it and
        // throws.
        boolean onWifi = type != null && type == ConnectivityManager.TYPE_WIFI;
        // The Wi-Fi entry is always registered, connected only when Wi-Fi is the chosen type.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(onWifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, onWifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The active network is null for none, the Wi-Fi entry itself, or a new connected entry of
        // the given type such as mobile.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : onWifi ? wifi
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // and null means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void guidePagesLeadToTheNetworkCheck() {
        // Pages 0 and 1 have a button with id tiao, page 2 one with tvInNew; each leads to
        // MainActivity.
        int[] buttons = {R.id.tiao, R.id.tiao, R.id.tvInNew};
        for (int page = 0; page < 3; page++) {
            // A fresh guide activity each pass, because the click finishes it.
            ViewPagerActivity guide = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
            ((ViewPager) guide.findViewById(R.id.vp_activity)).setCurrentItem(page, false);
            // Idling lets the pager attach the fragment for the chosen page before it is looked up
            // by tag.
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter tags each page's fragment with the pager's id and the position
            guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_activity + ":" + page)
                    .getView().findViewById(buttons[page]).performClick();
            assertEquals(MainActivity.class.getName(), next(guide));
            assertTrue(guide.isFinishing());
        }
    }

    @Test
    public void wifiOpensTheMainScreen() {
        network(ConnectivityManager.TYPE_WIFI);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On Wi-Fi MainActivity moves straight on to MainViewActivity and finishes itself.
        assertEquals(MainViewActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void noConnectionOpensTheNoNetworkScreen() {
        network(null);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(NoInternetActivity.class.getName(), next(main));
    }

    @Test
    public void mobileAsksFirstThenContinuesOrExits() {
        network(ConnectivityManager.TYPE_MOBILE);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On mobile data nothing starts until the user answers the dialog.
        assertNull(next(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(MainViewActivity.class.getName(), next(main));
        // The OK click both starts the main screen and closes the dialog.
        assertFalse(dialog.isShowing());

        // A second MainActivity under the same mobile network shows a new dialog; its close button
        // carries the quit text.
        Activity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button quit = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_close);
        assertEquals("退出", quit.getText().toString());
        expectExit(quit::performClick);
        // Quitting from that dialog starts a HOME-category intent, sending the user to the
        // launcher.
        assertTrue(shadowOf(other).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void noNetworkScreenRetries() {
        network(null);
        Activity screen = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        screen.findViewById(R.id.ibt_update).performClick();
        // With no network the retry button only shows the error toast and starts nothing.
        assertEquals(app.getString(R.string.no_intent_error_text), ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));

        network(ConnectivityManager.TYPE_MOBILE);
        // Pausing the main looper holds back posted work so the ProgressDialog can be seen before
        // the retry completes; idle then runs it.
        shadowOf(Looper.getMainLooper()).pause();
        screen.findViewById(R.id.ibt_update).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainViewActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    private static WebView web(Activity activity) {
        // setContentView placed the WebView as the first child of the content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void mainScreenShowsItsPageAndBackAsksToExit() {
        Activity home = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // Without a gourl extra the index_url resource is loaded.
        assertEquals(app.getString(R.string.index_url), shadowOf(web(home)).getLastLoadedUrl());

        // Robolectric's WebView only records the URL, so nothing is fetched from this address.
        String gourl = "http://127.0.0.1:8765/news/1.html";
        Activity page = Robolectric.buildActivity(MainViewActivity.class,
                new Intent(app, MainViewActivity.class).putExtra("gourl", gourl)).setup().get();
        assertEquals(gourl, shadowOf(web(page)).getLastLoadedUrl());
        page.onBackPressed();
        assertEquals(AlertExit.class.getName(), next(page));
    }

    @Test
    public void exitConfirmationClosesOrEndsTheApp() {
        Activity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        Activity close = Robolectric.buildActivity(AlertExit.class).setup().get();
        // The close button finishes only the confirmation screen; the main screen stays.
        close.findViewById(R.id.btn_close).performClick();
        assertTrue(close.isFinishing());
        assertFalse(main.isFinishing());

        Activity confirm = Robolectric.buildActivity(AlertExit.class).setup().get();
        // The OK path finishes main too: main registered itself with MyApplication on create, and
        // exit finishes every listed activity.
        expectExit(confirm.findViewById(R.id.btn_ok)::performClick);
        assertTrue(main.isFinishing());
    }
}
