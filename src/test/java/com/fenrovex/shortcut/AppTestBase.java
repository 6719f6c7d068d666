/*
 * Base for Robolectric tests. Before each test it starts a fresh StubServer, lets it repoint
 * Config, and empties the static image cache. After each test it destroys every activity started
 * through startMain, then stops the server. Helpers drive the main looper and real sleeps together
 * so AsyncTask work and broadcasts can land. Other helpers simulate connectivity through the
 * ConnectivityManager shadow and find views and popup items.
 */
package com.fenrovex.shortcut;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub backend for each test, points Config at it, and closes what a test opened. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Context context;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new StubServer();
        server.pointConfig();
        // ImageTmpURL is static and outlives a test. Without clearing it, a logo cached in one
        // test would skip the download in the next.
        Config.ImageTmpURL.clear();
    }

    @After
    public void stopAll() {
        // Activities are destroyed while the server still runs; the server stops last.
        closeActivities();
        server.stop();
    }

    protected void closeActivities() {
        for (ActivityController<?> c : opened) {
            // Going through pause, stop and destroy runs MainActivity.onDestroy, which unregisters
            // its receiver.
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    protected MainActivity startMain(android.content.Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent);
        opened.add(c);
        // setup() drives the activity through create, start and resume, so onCreate's header
        // request is already started when this returns.
        return c.setup().get();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline sets the active network to null, which isOnline reads as false. Online installs
        // a connected Wi-Fi network info.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper, with background tasks going on, until cond holds (10 s at most). */
    protected void waitFor(Callable<Boolean> cond) throws Exception {
        // Each round idles the looper for 10 ms of simulated time, which runs posted work such as
        // onPostExecute and broadcasts. It then sleeps 10 ms so background threads get real time.
        // The condition is checked after each idle.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** Lets the looper and background tasks run for a while. */
    protected void settle(int millis) throws Exception {
        // Runs millis / 10 rounds, so settle(50) is 5 rounds and any value under 10 does nothing.
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Taps a view as a person would and lets what it sends arrive. */
    protected void tap(View v) throws Exception {
        v.performClick();
        settle(50);
    }

    /** Taps the item with this id in the popup menu that is showing. */
    protected void tapPopupItem(int itemId) throws Exception {
        // Uses the latest popup window the app showed and searches its content view for the first
        // ListView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                // Clicks the first row whose MenuItem id matches, then settles for 100 ms.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                settle(100);
                return;
            }
        }
        fail("no popup item " + itemId);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search in child order, the root included. It returns the first match, or
        // null when there is none.
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static int count(View root, int recyclerId) {
        RecyclerView rv = (RecyclerView) root.findViewById(recyclerId);
        // Gives 0 when the id is absent or no adapter is set, so a missing list and an empty one
        // look the same.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }
}
