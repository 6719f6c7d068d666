/*
 * Exercises the news tab: paged loading from the stub, sub-tabs built from the menu, row taps that
 * post a log and open a page or start the video player, ad rows, cached first pages and the header
 * slides. newsPage switches the outer ViewPager to page 1 without animation and returns the view
 * of the second fragment the manager holds. Some tests set static Config fields before starting
 * the activity, and those fields decide which address and which list (news or video) are used.
 */
package com.fenrovex.shortcut;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovex.shortcut.adapter.NewsAdapter;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestBase {

    private View newsPage(MainActivity a) {
        ViewPager pages = (ViewPager) a.findViewById(R.id.view_pager);
        // Passing false skips the scroll animation, so the page change takes effect at once.
        pages.setCurrentItem(1, false);
        return a.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private Fragment openedPage(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container_page);
    }

    // Pages 1 to 3 load while 20 rows or fewer show, the menu becomes tabs, scrolling to
    // the end asks for page 4; a text row logs its id and opens its link, a video row plays
    @Test
    public void pagesTabsAndTaps() throws Exception {
        final MainActivity a = startMain(new Intent());
        final View page = newsPage(a);
        // After three pages the list holds 25 rows, more than the 20-row mark, so loading stops
        // until the user scrolls.
        waitFor(() -> count(page, R.id.recycler_fragment_news) == 25);
        assertTrue(server.requests().containsAll(java.util.Arrays.asList("news.json?page=1", "news.json?page=2", "news.json?page=3")));
        // The video list stays hidden for a tab not titled VIDEO.
        assertEquals(View.GONE, page.findViewById(R.id.recycler_fragment_video).getVisibility());
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tab_layout_sub);
        assertEquals("News", tabs.getTabAt(0).getText());
        assertEquals("Olahraga", tabs.getTabAt(1).getText());

        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_fragment_news);
        // Scrolling to index 24, the last of 25 rows, reaches the end of the list and triggers the
        // request for page 4.
        list.smoothScrollToPosition(24);
        waitFor(() -> server.requests().contains("news.json?page=4"));

        list.scrollToPosition(0);
        settle(50);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Berita 1", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        // The row's image loads separately from the text, so the test polls until it is a bitmap.
        waitFor(() -> ((ImageView) first.findViewById(R.id.itemImage)).getDrawable() instanceof BitmapDrawable);
        tap(first);
        // The logged id is the row's id field, which is "101" here and differs from the number in
        // its title.
        waitFor(() -> server.received("log").toString().contains("\"log_news_id\":\"101\""));
        assertEquals("http://news.example/1", openedPage(a).getArguments().getString("url"));

        list.scrollToPosition(2);
        settle(50);
        View video = list.findViewHolderForAdapterPosition(2).itemView;
        // Row 2 carries a video, so its lr_video block is shown. Its tap starts
        // VideoPlayerActivity instead of opening a page.
        assertEquals(View.VISIBLE, video.findViewById(R.id.lr_video).getVisibility());
        tap(video);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "video/klip.mp4", play.getStringExtra("url"));

        tabs.getTabAt(1).select();
        waitFor(() -> count(page, R.id.recycler_fragment_news) == 1);
        // The second sub-tab loads its own address from page 1 and replaces the 25 rows with one.
        assertTrue(server.requests().contains("news_olahraga.json?page=1"));

        // a page of the first tab that comes after the switch to another tab stays out of it
        synchronized (server) {
            // Both tab switches happen while this block holds the server's monitor. The answers
            // for the first tab's pages therefore come after the list has moved on to tab 1.
            tabs.getTabAt(0).select();
            settle(300);
            tabs.getTabAt(1).select();
            settle(300);
        }
        // Page 2 of the second tab is asked for once on each visit to that tab, giving two
        // requests.
        waitFor(() -> Collections.frequency(server.requests(), "news_olahraga.json?page=2") == 2);
        settle(200);
        // The late first-tab pages must not have been added, so the list still shows the single
        // row of tab 1.
        assertEquals(1, count(page, R.id.recycler_fragment_news));

        // back on the first tab, the end of the list asks for page 4 again
        tabs.getTabAt(0).select();
        waitFor(() -> count(page, R.id.recycler_fragment_news) == 25);
        list.smoothScrollToPosition(24);
        // Switching tabs must not leave paging stopped: the end of the list asks for page 4 a
        // second time.
        waitFor(() -> Collections.frequency(server.requests(), "news.json?page=4") == 2);
    }

    // An ad row shows only the ad block, also in a holder that showed a text row before,
    // and a tap on it opens nothing
    @Test
    public void adRowInARecycledHolder() throws Exception {
        final MainActivity a = startMain(new Intent());
        // The parsed list has a text item at index 0 and an item tagged admob at index 1.
        NewsAdapter news = new NewsAdapter(a, context, PublicClass.fetchNews(
                "{\"main\":[{\"id\":\"1\",\"title\":\"Teks\",\"link\":\"http://n.example/1\"},{\"tag\":\"admob\"}]}"));
        NewsAdapter.SingleItemRowHolder h = news.createViewHolder(new RecyclerView(a), 0);
        news.bindViewHolder(h, 0);
        // Binding the ad after the text item in the same holder checks that the text block gets
        // hidden again.
        news.bindViewHolder(h, 1);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.lr_text).getVisibility());
        tap(h.itemView);
        assertNull(openedPage(a));
        // The tap on the ad row neither opens a page nor posts to the log address.
        assertTrue(server.received("log").isEmpty());
    }

    // Cached category content stands for page 1 of the tab's address, so paging goes on
    // with its page 2 and the menu gives its tab once
    @Test
    public void cachedContentPagesOnFromItsAddress() throws Exception {
        // The cache is filled under the current news tab title with page 1 of the news address
        // before the activity starts.
        Config.MAIN_CONTENT_KATEGORI.put(Config.TAB_NEWS, PublicClass.LoadDataFromHttp(context, Config.URL_NEWS + "?page=1"));
        try {
            final MainActivity a = startMain(new Intent());
            final View page = newsPage(a);
            waitFor(() -> count(page, R.id.recycler_fragment_news) == 25);
            // Page 1 comes from the cache, so the first requests sent are pages 2 and 3.
            assertTrue(server.requests().containsAll(java.util.Arrays.asList("news.json?page=2", "news.json?page=3")));
            // Two sub-tabs, the same count as without a cache, so the cached menu is not added a
            // second time.
            assertEquals(2, ((TabLayout) page.findViewById(R.id.tab_layout_sub)).getTabCount());
        } finally {
            // Cleared in finally so later tests start without a cached first page, even when an
            // assertion fails.
            Config.MAIN_CONTENT_KATEGORI.clear();
        }
    }

    // A tab titled VIDEO shows its rows in the video list
    @Test
    public void videoTagUsesTheVideoList() throws Exception {
        // The tab title is changed before startMain, so the news tab is built as a video tab from
        // the start.
        Config.TAB_NEWS = "VIDEO";
        final MainActivity a = startMain(new Intent());
        final View page = newsPage(a);
        waitFor(() -> count(page, R.id.recycler_fragment_video) == 25);
        assertEquals(View.VISIBLE, page.findViewById(R.id.recycler_fragment_video).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recycler_fragment_news).getVisibility());
        Config.TAB_NEWS = "News";
    }

    /**
     * Only pages that are currently children of the ViewPager are searched. With the default
     * off-screen limit of one, that is the current page and its neighbours, and a title further
     * away returns null.
     */
    private View slide(ViewPager header, String title) {
        for (int i = 0; i < header.getChildCount(); i++) {
            View v = header.getChildAt(i);
            if (((TextView) v.findViewById(R.id.tvTitle)).getText().toString().equals(title)) {
                return v;
            }
        }
        return null;
    }

    // One slide per item; a tap opens the link or plays the video; no image shows
    // Config.BACKGROUND_HEADER
    @Test
    public void headerSlides() throws Exception {
        final MainActivity a = startMain(new Intent());
        final ViewPager header = (ViewPager) a.findViewById(R.id.header_pager);
        waitFor(() -> header.getAdapter() != null && header.getAdapter().getCount() == 4);
        final View noImage = slide(header, "Headline Tanpa Gambar");
        // The slide without an image of its own shows the header background once that image is in
        // ImageTmpURL.
        waitFor(() -> Config.ImageTmpURL.containsKey(Config.BACKGROUND_HEADER));
        assertTrue(((ImageView) noImage.findViewById(R.id.itemImage)).getDrawable() instanceof BitmapDrawable);

        tap(slide(header, "Headline Satu").findViewById(R.id.rl_news));
        assertEquals("http://news.example/h1", openedPage(a).getArguments().getString("url"));

        // Page 2 is made current so that the video slide and, after it, the slide on page 3 become
        // children that slide can find.
        header.setCurrentItem(2, false);
        settle(50);
        tap(slide(header, "Headline Video").findViewById(R.id.rl_news));
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        header.setCurrentItem(3, false);
        settle(50);
        tap(slide(header, "Headline YouTube").findViewById(R.id.rl_news));
        // The YouTube slide starts an activity whose data is the watch address built from the
        // video id.
        assertEquals("https://www.youtube.com/watch?v=yt12345", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
