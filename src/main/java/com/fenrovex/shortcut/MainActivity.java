/*
 * Runs the main screen. onCreate builds three tabs from the Config URLs, registers one local
 * receiver for five actions, and starts a background fetch of the header news. The receiver routes
 * each action. Upload replies either fill the header pager or go onto ActivityResultBus. Page and
 * video requests open a fragment or an activity. Favorite actions go to PublicClass.addToFavorite
 * together with the shared DBController. onDestroy unregisters the receiver.
 */
package com.fenrovex.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fenrovex.shortcut.adapter.SlidingHeader;
import com.fenrovex.shortcut.adapter.ViewPagerAdapter;
import com.fenrovex.shortcut.fragment.RssFeedSingle;
import com.fenrovex.shortcut.fragment.ViewUrl;
import com.fenrovex.shortcut.model.TabLayoutModel;
import com.fenrovex.shortcut.util.DBController;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;

import java.util.ArrayList;

/**
 * Halaman utama: header slide berita, tiga tab (kategori, news, rssfeed) dan halaman yang dibuka
 * di atas tab. Semua broadcast lokal dari adapter dan UploadingDataBackground diterima di sini.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Passed as the first parameter to UploadingDataBackground and compared with the "class" extra
     * of each "pushUploadData" broadcast. A match fills the header pager; any other value is
     * forwarded to the bus.
     */
    private static final String TAG_HEADER_NEWS = "header_news";

    DBController controller;
    ViewPager headerPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        controller = new DBController(this);
        PublicClass.setImeiID(this);

        // The tabs appear in the pager in the order they are added here. The second argument
        // ("kategori", "news", "rssfeed") is the page type handed to ViewPagerAdapter.
        ArrayList<TabLayoutModel> tabLayoutModelArrayList = new ArrayList<>();
        tabLayoutModelArrayList.add(new TabLayoutModel(Config.TAB_KATEGORI, "kategori", Config.URL_KATEGORI));
        tabLayoutModelArrayList.add(new TabLayoutModel(Config.TAB_NEWS, "news", Config.URL_NEWS));
        tabLayoutModelArrayList.add(new TabLayoutModel(Config.TAB_RSS_FEED, "rssfeed", Config.URL_RSS_FEED));
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(getResources(), getSupportFragmentManager(), tabLayoutModelArrayList));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        headerPager = (ViewPager) findViewById(R.id.header_pager);

        // This one filter covers every action handled in onReceive, so an action added there must
        // also be added here, or it never arrives.
        IntentFilter filter = new IntentFilter("pushUploadData");
        filter.addAction("pushCallFragment");
        filter.addAction("pushCallPlayVideo");
        filter.addAction("pushCallCreateFavorite");
        filter.addAction("pushCallDeleteFavorite");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Three task parameters: the name tag, the header URL, and the base request JSON from
        // FuncJsonClass as text.
        String[] header = {TAG_HEADER_NEWS, Config.URL_HEADER_NEWS, FuncJsonClass.getHeadRequest().toString()};
        // "json" goes to the task's constructor, and the task gets the application context rather
        // than this activity.
        PublicClass.AsyncTaskTools.execute(new UploadingDataBackground(getApplicationContext(), "json"), header);

        // dibuka dari shortcut di home screen
        if (getIntent().getStringExtra("url") != null) {
            // Takes the same path as a "pushCallFragment" broadcast, so the launching intent's
            // url, tag and channel extras decide which page opens over the tabs.
            openPage(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Without it, LocalBroadcastManager would keep a
        // reference to this receiver after the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions not listed below fall through and nothing happens.
            switch (intent.getAction()) {
                case "pushUploadData":
                    if (TAG_HEADER_NEWS.equals(intent.getStringExtra("class"))) {
                        // The "result" extra goes through PublicClass.fetchNews into a new
                        // SlidingHeader, which replaces the previous adapter each time a header
                        // reply arrives.
                        headerPager.setAdapter(new SlidingHeader(MainActivity.this, PublicClass.fetchNews(intent.getStringExtra("result"))));
                    } else {
                        // Any other upload reply is posted with request code 0, RESULT_OK and the
                        // whole intent, for whatever is listening on ActivityResultBus.
                        ActivityResultBus.getInstance().post(new ActivityResultEvent(0, RESULT_OK, intent));
                    }
                    break;
                case "pushCallFragment":
                    openPage(intent);
                    break;
                case "pushCallPlayVideo":
                    playVideo(intent.getStringExtra("video_tag"), intent.getStringExtra("url"));
                    break;
                case "pushCallCreateFavorite":
                    // Both favorite actions use one helper. Only the last argument ("insert" or
                    // "delete") differs, and the broadcast intent carries the item's data.
                    PublicClass.addToFavorite(controller, MainActivity.this, intent, "insert");
                    break;
                case "pushCallDeleteFavorite":
                    PublicClass.addToFavorite(controller, MainActivity.this, intent, "delete");
                    break;
            }
        }
    };

    private void openPage(Intent intent) {
        // Only tag "rssfeed" gets RssFeedSingle; any other tag, a missing one included, gets
        // ViewUrl. Example: tag "news" opens ViewUrl.
        Fragment fragment = "rssfeed".equals(intent.getStringExtra("tag")) ? new RssFeedSingle() : new ViewUrl();
        Bundle bundle = new Bundle();
        bundle.putString("url", intent.getStringExtra("url"));
        bundle.putString("tag", intent.getStringExtra("tag"));
        bundle.putString("channel", intent.getStringExtra("channel"));
        fragment.setArguments(bundle);
        // The fragment is added rather than replaced, so the page sits over the tabs in
        // container_page. addToBackStack(null) lets Back remove it again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_page, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void playVideo(String videoTag, String url) {
        // "file" opens VideoPlayerActivity with the url. "youtube" treats url as a video id and
        // appends it to the watch address. Any other tag does nothing.
        if ("file".equals(videoTag)) {
            startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("url", url));
        } else if ("youtube".equals(videoTag)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + url)));
        }
    }
}
