/*
 * Runs UploadingDataBackground and PublicClass.LoadDataFromHttp against the stub server in three
 * states: online, offline, and online with the server stopped. It checks the broadcast each run
 * sends and the answer cached under the URL. It then checks that MainActivity, started offline,
 * fills its category lists from what an online start cached, without asking the server for any
 * JSON.
 */
package com.fenrovex.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fenrovex.shortcut.util.DBController;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UploadingDataBackgroundTest extends AppTestBase {

    // An answer is kept per address; offline the same request answers from that cache
    @Test
    public void postsBroadcastsAndAnswersFromCacheOffline() throws Exception {
        // Results come back only as local broadcasts with action pushUploadData, so this receiver
        // collects them in arrival order.
        final List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("pushUploadData"));
        // The request array holds the class tag, the URL, the request body and the extra post
        // data. The first extra, "a", returns as post_data_0.
        String[] req = {"kategori", Config.URL_KATEGORI, FuncJsonClass.getHeadRequest().toString(), "a", "b"};

        PublicClass.AsyncTaskTools.execute(new UploadingDataBackground(context, "json"), req);
        waitFor(() -> got.size() == 1);
        String online = got.get(0).getStringExtra("result");
        assertTrue(online.contains("Portal Berita"));
        assertEquals("kategori", got.get(0).getStringExtra("class"));
        assertEquals("a", got.get(0).getStringExtra("post_data_0"));
        // The online answer is stored in the cache under the request URL.
        assertEquals(online, new DBController(context).CariTempData(Config.URL_KATEGORI));
        assertTrue(server.requests().contains("kategori.json"));

        setOnline(false);
        // The request count is taken before the offline run. It must not grow, which shows the
        // answer came from the cache.
        int asked = server.requests().size();
        PublicClass.AsyncTaskTools.execute(new UploadingDataBackground(context, "json"), req);
        waitFor(() -> got.size() == 2);
        assertEquals(online, got.get(1).getStringExtra("result"));
        assertEquals(online, PublicClass.LoadDataFromHttp(context, Config.URL_KATEGORI));
        assertEquals(asked, server.requests().size());

        // online with the server down: "" is the answer, and the cached answer stays
        setOnline(true);
        server.stop();
        PublicClass.AsyncTaskTools.execute(new UploadingDataBackground(context, "json"), req);
        waitFor(() -> got.size() == 3);
        // With the server down while online, both paths give "", and that empty answer does not
        // overwrite the cached one.
        assertEquals("", got.get(2).getStringExtra("result"));
        assertEquals(online, new DBController(context).CariTempData(Config.URL_KATEGORI));
        assertEquals("", PublicClass.LoadDataFromHttp(context, Config.URL_KATEGORI));
        assertEquals(online, new DBController(context).CariTempData(Config.URL_KATEGORI));
    }

    // Offline, the category list of a new start fills from what the last start kept
    @Test
    public void offlineScreenFillsFromCache() throws Exception {
        final MainActivity online = startMain(new Intent());
        // Three recycler lists are the test's sign that the screen has filled.
        waitFor(() -> count(online.getWindow().getDecorView(), R.id.recycler_fragment) == 3);
        // the news tab asks its pages on by itself; the last of them is waited for too
        waitFor(() -> server.requests().contains("news.json?page=3"));
        closeActivities();
        setOnline(false);
        int asked = server.requests().size();
        final MainActivity offline = startMain(new Intent());
        waitFor(() -> count(offline.getWindow().getDecorView(), R.id.recycler_fragment) == 3);
        // Only the requests made after the offline start are examined, and none of them may fetch
        // a .json file.
        assertFalse(server.requests().subList(asked, server.requests().size()).toString().contains(".json"));
    }
}
