/*
 * Tests the pages opened over the tabs: the RSS tab in the outer pager, RSS pages and web pages
 * opened through the local "pushCallFragment" broadcast, leaving or closing before a feed loads,
 * offline handling, the WebView's back key, error image and JavaScript bridge, and the video
 * player with YouTube. open sends that broadcast with a url, a tag that picks the page kind and
 * the channel "Tekno", then settles so the page is in place. Results are read from the fragment in
 * container_page, from the stub server's request and log records, and from Robolectric's shadows
 * for toasts, dialogs and started activities.
 */
package com.fenrovex.shortcut;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovex.shortcut.adapter.ViewPagerAdapter;
import com.fenrovex.shortcut.fragment.RssFeedSingle;
import com.fenrovex.shortcut.fragment.ViewUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RSS feeds, the web page and the video player. */
public class PagesTest extends AppTestBase {

    private Fragment openedPage(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container_page);
    }

    private void open(String url, String tag) throws Exception {
        Intent push = new Intent("pushCallFragment").putExtra("url", url).putExtra("tag", tag).putExtra("channel", "Tekno");
        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // process see it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(push);
        settle(50);
    }

    // The rssfeed tab shows title, description, channel, date and image, posts the list to
    // the log address, and a row tap opens its link
    @Test
    public void rssTab() throws Exception {
        final MainActivity a = startMain(new Intent());
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        pager.setCurrentItem(2, false);
        settle(50);
        // The ViewPagerAdapter keeps the fragment it made for each page, and index 2 is the RSS
        // tab.
        final View page = ((ViewPagerAdapter) pager.getAdapter()).getRegisteredFragment(2).getView();
        waitFor(() -> count(page, R.id.recycler_fragment) == 3);
        View row = ((RecyclerView) page.findViewById(R.id.recycler_fragment)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ponsel Baru Dirilis", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Spesifikasi lengkap ponsel baru.", ((TextView) row.findViewById(R.id.tvDesc)).getText().toString());
        // The info line joins the channel, a space-comma separator and the item's publication date
        // as given in the feed.
        assertEquals("RSS , Wed, 16 Dec 2026 08:00:00 +0700", ((TextView) row.findViewById(R.id.tvInfo)).getText().toString());
        waitFor(() -> ((ImageView) row.findViewById(R.id.itemImage)).getDrawable() != null);
        // After loading, the feed posts its item list to the log address, with rss_query in the
        // body and every item title.
        waitFor(() -> server.received("log").toString().contains("rss_query"));
        assertTrue(server.received("log").toString().contains("Tips Baterai Awet"));
        tap(row);
        assertEquals("http://tekno.example/ponsel", openedPage(a).getArguments().getString("url"));

        // back on the tab, its view is made again and the feed loads anew, not twice over
        pager.setCurrentItem(0, false);
        settle(50);
        pager.setCurrentItem(2, false);
        settle(50);
        final View again = ((ViewPagerAdapter) pager.getAdapter()).getRegisteredFragment(2).getView();
        // Exactly two log posts: one for each time the view was made.
        waitFor(() -> server.received("log").size() == 2);
        assertEquals(3, count(again, R.id.recycler_fragment));
        // The second post's "list" field is a JSON array of three items, not six, so the rows of
        // the first load were not added again.
        assertEquals(3, new JSONArray(new JSONObject(server.received("log").get(1)).getString("list")).length());
    }

    // Leaving a feed before its timer or its answer, or closing the app then, crashes
    // nothing and logs nothing
    @Test
    public void leavingBeforeTheFeedLoads() throws Exception {
        final MainActivity a = startMain(new Intent());
        // the stub holds each answer until the screen is left: an animation moves the clock on,
        // so a timer may end sooner than the test steps say
        synchronized (server) {
            open(server.url() + "rss.xml", "rssfeed");
            // The page is popped while the server is held, before any answer can arrive.
            a.getSupportFragmentManager().popBackStackImmediate();
        }
        settle(300);
        synchronized (server) {
            open(server.url() + "rss.xml", "rssfeed");
            // The 300 ms lets the page's timer run, so it is popped with its request already sent.
            settle(300);
            a.getSupportFragmentManager().popBackStackImmediate();
        }
        settle(300);
        synchronized (server) {
            ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2, false);
            settle(300);
            closeActivities();
        }
        settle(300);
        synchronized (server) {
            ((ViewPager) startMain(new Intent()).findViewById(R.id.view_pager)).setCurrentItem(2, false);
            closeActivities();
        }
        settle(300);
        // The log contents are the failure message, so a failing run shows what was posted.
        assertTrue(server.received("log").toString(), server.received("log").isEmpty());
    }

    // A shortcut tagged rssfeed opens RssFeedSingle; offline it toasts and goes back; a
    // feed that cannot be read ends the progress dialog
    @Test
    public void rssShortcutOfflineAndUnreadable() throws Exception {
        final MainActivity a = startMain(new Intent());
        open(server.url() + "rss.xml", "rssfeed");
        assertTrue(openedPage(a) instanceof RssFeedSingle);
        waitFor(() -> count(openedPage(a).getView(), R.id.recycler_fragment) == 3);
        // The channel passed in the broadcast reaches the feed's log post.
        waitFor(() -> server.received("log").toString().contains("\"channel\":\"Tekno\""));

        open(server.url() + "missing.xml", "rssfeed");
        // The progress dialog is taken right after opening, while the unreadable feed is still
        // loading.
        final Dialog progress = ShadowDialog.getLatestDialog();
        settle(300);
        waitFor(() -> !progress.isShowing());

        setOnline(false);
        open(server.url() + "rss.xml", "rssfeed");
        settle(300);
        assertEquals(a.getString(R.string.offline_mode), ShadowToast.getTextOfLatestToast());
        // The two pages opened earlier stay on the back stack. The offline third one is popped,
        // leaving two entries.
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    // The page loads, back goes back inside the WebView, an error shows not_found, and the
    // page's AndroidFunction bridge shows a toast and opens the dialog
    @Test
    public void webPage() throws Exception {
        final MainActivity a = startMain(new Intent());
        open("http://portal.example/", "link");
        assertTrue(openedPage(a) instanceof ViewUrl);
        WebView web = (WebView) a.findViewById(R.id.fragment_webview);
        // The shadow records the last address handed to loadUrl.
        assertEquals("http://portal.example/", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).setCanGoBack(true);
        // WebView has no getter for its key listener, so it is read from the view's private
        // listener info through reflection.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // With canGoBack true, the back key's ACTION_UP is consumed and triggers exactly one
        // goBack.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        settle(50);
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // The error is sent straight into the page's WebViewClient, which then swaps the loading
        // image for not_found.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host not found", "http://portal.example/");
        ImageView loading = (ImageView) a.findViewById(R.id.img_loading);
        assertEquals(R.drawable.not_found, shadowOf(loading.getDrawable()).getCreatedFromResId());

        // The page registers its bridge object under the name AndroidFunction. Its methods are
        // found by reflection because the class is not visible here.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidFunction");
        Method toast = bridge.getClass().getDeclaredMethod("showToast", String.class);
        Method dialog = bridge.getClass().getDeclaredMethod("openAndroidDialog");
        // On API 17 and later, a page's JavaScript can only call methods annotated with
        // @JavascriptInterface, so both methods must carry it.
        assertTrue(toast.isAnnotationPresent(JavascriptInterface.class));
        assertTrue(dialog.isAnnotationPresent(JavascriptInterface.class));
        toast.setAccessible(true);
        toast.invoke(bridge, "Halo dari halaman");
        assertEquals("Halo dari halaman", ShadowToast.getTextOfLatestToast());
        dialog.setAccessible(true);
        dialog.invoke(bridge);
        settle(50);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    // A file video plays full screen; the lamp toggles keep-screen-on with a toast and
    // its icon; a youtube video opens its watch address
    @Test
    public void videoPlayerAndYoutube() throws Exception {
        String url = server.url() + "video/klip.mp4";
        // ShadowMediaPlayer needs media info registered for the data source, here a 1000 ms
        // duration with no preparation delay. Without it, preparing the clip would fail.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final MainActivity a = startMain(new Intent());
        // The file tag makes MainActivity start VideoPlayerActivity, whose intent is then read
        // back from the shadow.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("pushCallPlayVideo").putExtra("video_tag", "file").putExtra("url", url));
        settle(50);
        Intent play = shadowOf(a).getNextStartedActivity();
        // setup runs the player through its normal lifecycle, so the keep-screen-on flag is
        // already set in onCreate.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertTrue((player.getWindow().getAttributes().flags & keepOn) != 0);
        ImageView lamp = (ImageView) player.findViewById(R.id.img_menu);
        tap(lamp);
        // The first lamp tap clears the flag, shows the "off" toast and switches the icon to
        // lamp_off. A second tap restores the flag and lamp_on.
        assertEquals(0, player.getWindow().getAttributes().flags & keepOn);
        assertEquals(player.getString(R.string.screen_stay_awake_off), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.lamp_off, shadowOf(lamp.getDrawable()).getCreatedFromResId());
        tap(lamp);
        assertTrue((player.getWindow().getAttributes().flags & keepOn) != 0);
        assertEquals(R.mipmap.lamp_on, shadowOf(lamp.getDrawable()).getCreatedFromResId());

        // For the youtube tag, the url extra holds only the video id.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("pushCallPlayVideo").putExtra("video_tag", "youtube").putExtra("url", "yt12345"));
        settle(50);
        Intent watch = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=yt12345", watch.getDataString());
        // Only the one VIEW intent is started, and MainActivity keeps running.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
