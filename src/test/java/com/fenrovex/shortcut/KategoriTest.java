/*
 * Drives the category screen of MainActivity against the stub server and checks the sections,
 * sub-tabs, card and grid taps, favourites and home-screen shortcuts it produces. Each screen test
 * starts the activity, waits until the category list holds the expected number of section rows,
 * and then reaches into a section's nested RecyclerView or GridView. The sections and cards
 * helpers find those views, and cards scrolls first because RecyclerView only hands out holders
 * for laid-out positions. Several tests read or set static Config fields such as ListKategori,
 * TmpChannel, URL_KATEGORI and ImageTmpURL, so what those hold affects later steps. One test
 * builds the adapters directly to check how they rebind a reused view.
 */
package com.fenrovex.shortcut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovex.shortcut.adapter.GridMenuAdapter;
import com.fenrovex.shortcut.adapter.KategoriAdapter;
import com.fenrovex.shortcut.adapter.PagerAdapter;
import com.fenrovex.shortcut.adapter.RecyclerViewDataAdapter;
import com.fenrovex.shortcut.adapter.ShortcutAdapter;
import com.fenrovex.shortcut.fragment.ViewUrl;
import com.fenrovex.shortcut.model.SectionDataModel;
import com.fenrovex.shortcut.model.ShortcutModel;
import com.fenrovex.shortcut.model.TabLayoutModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KategoriTest extends AppTestBase {

    /**
     * findViewById runs on every call and returns the first view in the activity's tree with this
     * id, so each caller gets the list as it stands at that moment.
     */
    private RecyclerView sections(MainActivity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_fragment);
    }

    // the rows of one section: its nested list of cards
    private RecyclerView cards(MainActivity a, int section) throws Exception {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        // Without the scroll and the settle, the chained itemView call would throw
        // NullPointerException for any section off screen.
        sections(a).scrollToPosition(section);
        settle(50);
        return (RecyclerView) sections(a).findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.recycler_view_list);
    }

    // Sections in each mode, a sub-tab loads its address, a card tap opens its page
    @Test
    public void showsSectionsSubTabsAndOpensCard() throws Exception {
        final MainActivity a = startMain(new Intent());
        // The stub's category data yields three sections: a vertical card list, a horizontal card
        // list and a grid.
        waitFor(() -> count(a.getWindow().getDecorView(), R.id.recycler_fragment) == 3);
        RecyclerView cards = cards(a, 0);
        assertEquals(2, cards.getAdapter().getItemCount());
        RecyclerView horizontal = cards(a, 1);
        // Section 1 shows the same kind of cards as section 0, but its inner LinearLayoutManager
        // runs horizontally.
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) horizontal.getLayoutManager()).getOrientation());
        sections(a).scrollToPosition(2);
        settle(50);
        View gridRow = sections(a).findViewHolderForAdapterPosition(2).itemView;
        // One row layout serves both modes through visibility: a grid section shows gridview_list
        // and hides the card RecyclerView.
        assertEquals(View.VISIBLE, gridRow.findViewById(R.id.gridview_list).getVisibility());
        assertEquals(View.GONE, gridRow.findViewById(R.id.recycler_view_list).getVisibility());
        assertEquals(2, ((GridView) gridRow.findViewById(R.id.gridview_list)).getAdapter().getCount());

        // A grid tap puts a ViewUrl into container_page, and the item's address and channel travel
        // as fragment arguments.
        tap(((GridView) gridRow.findViewById(R.id.gridview_list)).getChildAt(0));
        Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.container_page);
        assertTrue(page instanceof ViewUrl);
        assertEquals("http://peta.example/", page.getArguments().getString("url"));
        assertEquals("Lainnya", page.getArguments().getString("channel"));
        // horizontal was fetched before the scroll to section 2, and its first holder is still
        // used here. The new tap replaces the page, so the lookup then finds the second page's
        // address.
        tap(horizontal.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lr_cv_card));
        page = a.getSupportFragmentManager().findFragmentById(R.id.container_page);
        assertEquals("http://cuaca.example/", page.getArguments().getString("url"));
    }

    // Picking the sub-tab loads that tab's address in place of the list
    @Test
    public void subTabLoadsItsAddress() throws Exception {
        final MainActivity a = startMain(new Intent());
        waitFor(() -> count(a.getWindow().getDecorView(), R.id.recycler_fragment) == 3);
        // The second-level tab row comes from the same category data and must be visible on the
        // first tab.
        TabLayout sub = (TabLayout) a.findViewById(R.id.tab_layout_sub);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals("Hiburan", sub.getTabAt(1).getText());
        sub.getTabAt(1).select();
        // The sub-tab's answer replaces the three sections with one, and the request log shows
        // which file was fetched.
        waitFor(() -> count(a.getWindow().getDecorView(), R.id.recycler_fragment) == 1);
        assertTrue(server.requests().contains("kategori_hiburan.json"));
        assertEquals(2, cards(a, 0).getAdapter().getItemCount());
        // Selecting a sub-tab records its title in the static TmpChannel.
        assertEquals("Hiburan", Config.TmpChannel);
        // The main tab's three sections stay stored under its title after the sub-tab loads. The
        // sub-tab's data does not overwrite that entry.
        assertEquals(3, Config.ListKategori.get("Shortcut").size());
    }

    /**
     * Returns null while the item's ImageView has no drawable, and the recycling test uses that to
     * mean "no logo shown".
     */
    private static Drawable logo(View v) {
        return ((ImageView) v.findViewById(R.id.itemImage)).getDrawable();
    }

    // A recycled card or grid view shows its own item, not the favourite colour, logo or
    // late logo of the item before; each adapter keeps its own sections and channel; a tab of an
    // unknown type gets a page
    @Test
    public void recycledViewsShowTheirOwnItem() throws Exception {
        final MainActivity a = startMain(new Intent());
        ArrayList<ShortcutModel> items = new ArrayList<>();
        // Item 0 is flagged as a favourite (last argument "1") and has a logo served by the stub.
        // Item 1 is flagged "0".
        items.add(new ShortcutModel("Favorit", server.url() + "img/logo.png", "http://a.example/", 0, "link", "1"));
        items.add(new ShortcutModel("Biasa", "", "http://b.example/", 0, "link", "0"));
        RecyclerView parent = new RecyclerView(a);
        parent.setLayoutManager(new LinearLayoutManager(a));

        KategoriAdapter kategori = new KategoriAdapter(a, context, items, "Satu");
        KategoriAdapter.MyViewHolder k = kategori.createViewHolder(parent, 0);
        ShortcutAdapter first = new ShortcutAdapter(a, context, items, "Satu");
        // This second adapter is made and dropped. The "Satu" channel asserted after the tap shows
        // that building another adapter does not change the first one's channel.
        new ShortcutAdapter(a, context, items, "Dua");
        ShortcutAdapter.SingleItemRowHolder s = first.createViewHolder(parent, 0);
        GridMenuAdapter grid = new GridMenuAdapter(a, context, items, "Satu");
        kategori.bindViewHolder(k, 0);
        first.bindViewHolder(s, 0);
        final View g = grid.getView(0, null, new GridView(a));
        final List<View> shown = Arrays.asList(k.itemView, s.itemView, g);
        // Item 0's logo must be fully shown in all three views before the rebinding starts,
        // otherwise round 0 would test nothing.
        waitFor(() -> logo(k.itemView) != null && logo(s.itemView) != null && logo(g) != null);
        // bound again to the plain item: once with the logo shown, once while its load still runs
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                // Round 1 rebinds to item 0, which starts its logo load again, and then goes
                // straight to item 1. The load that finishes late must not land on the reused
                // view.
                kategori.bindViewHolder(k, 0);
                first.bindViewHolder(s, 0);
                grid.getView(0, g, new GridView(a));
            }
            kategori.bindViewHolder(k, 1);
            first.bindViewHolder(s, 1);
            grid.getView(1, g, new GridView(a));
            // The 300 ms gives a late logo load time to arrive before the checks.
            settle(300);
            for (View v : shown) {
                // The favourite colour must be reset to the plain card background on rebind, not
                // left from item 0.
                assertEquals(a.getResources().getColor(R.color.cardview_light_background), ((CardView) v.findViewById(R.id.myCardView)).getCardBackgroundColor().getDefaultColor());
                assertNull(logo(v));
            }
        }
        // s now shows item 1, so the tap opens that item's page with the adapter's own channel.
        tap(s.itemView.findViewById(R.id.lr_cv_card));
        assertEquals("Satu", a.getSupportFragmentManager().findFragmentById(R.id.container_page).getArguments().getString("channel"));

        RecyclerViewDataAdapter sections = new RecyclerViewDataAdapter(a, context, new ArrayList<>(Collections.singletonList(new SectionDataModel())));
        // An adapter made later with an empty list must not change the first adapter's count of
        // one section.
        new RecyclerViewDataAdapter(a, context, new ArrayList<SectionDataModel>());
        assertEquals(1, sections.getItemCount());
        // The tab's type "lain" is not one of the known tab kinds, yet getItem must still return a
        // fragment and not null.
        assertNotNull(new PagerAdapter(a.getSupportFragmentManager(), new ArrayList<>(Collections.singletonList(new TabLayoutModel("Lain", "lain", "")))).getItem(0));
    }

    // An empty answer is asked for once more, and only once
    @Test
    public void emptyAnswerIsAskedAgainOnce() throws Exception {
        // The category address is pointed at the stub's empty answer before the activity starts,
        // so the first load gets nothing.
        Config.URL_KATEGORI = server.url() + "empty.json";
        startMain(new Intent());
        // The 1500 ms is long enough for any further retries to happen, so a count of two also
        // proves no third request was sent.
        settle(1500);
        int asked = 0;
        for (String r : server.requests()) {
            asked += r.equals("empty.json") ? 1 : 0;
        }
        assertEquals(2, asked);
    }

    // Add, add again, delete and delete again from a card's popup; the reloaded list shows
    // the Favorite section and the coloured card; a long press on a grid item opens the popup and
    // no page
    @Test
    public void favouritesFromThePopup() throws Exception {
        final MainActivity a = startMain(new Intent());
        waitFor(() -> count(a.getWindow().getDecorView(), R.id.recycler_fragment) == 3);
        // The first card of the first section is the item that gets added to favourites.
        View card = cards(a, 0).findViewHolderForAdapterPosition(0).itemView;
        card.findViewById(R.id.im_option_menu).performClick();
        tapPopupItem(R.id.add_favorite);
        // The popup opens from the card's option icon, and tapPopupItem picks the entry from the
        // shown menu.
        assertEquals("Add to Favorite", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.im_option_menu).performClick();
        tapPopupItem(R.id.add_favorite);
        // Adding the same item a second time is refused with its own toast.
        assertEquals("Already in Favorites", ShadowToast.getTextOfLatestToast());

        // Restarting makes the list load again, this time with the stored favourite.
        closeActivities();
        final MainActivity b = startMain(new Intent());
        // Four sections instead of three: a Favorite section is placed at position 0 and pushes
        // the others down by one.
        waitFor(() -> count(b.getWindow().getDecorView(), R.id.recycler_fragment) == 4);
        View fav = sections(b).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Favorite", ((TextView) fav.findViewById(R.id.itemTitle)).getText().toString());
        // The former first section is now at index 1. Its first card is the added item and uses
        // the favourite colour.
        CardView flagged = (CardView) cards(b, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.myCardView);
        assertEquals(b.getResources().getColor(R.color.cardview_favorite), flagged.getCardBackgroundColor().getDefaultColor());
        flagged.findViewById(R.id.im_option_menu).performClick();
        tapPopupItem(R.id.delete_favorite);
        assertEquals("Delete from Favorite", ShadowToast.getTextOfLatestToast());
        flagged.findViewById(R.id.im_option_menu).performClick();
        tapPopupItem(R.id.delete_favorite);
        // A second delete of the same item finds nothing to remove and reports failure.
        assertEquals("Failed delete Favorite", ShadowToast.getTextOfLatestToast());

        // The grid section moved from position 2 to 3 because of the added Favorite section.
        sections(b).scrollToPosition(3);
        settle(50);
        GridView grid = (GridView) sections(b).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.gridview_list);
        View gridItem = grid.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // A long press is built by hand: ACTION_DOWN, a wait longer than the system long-press
        // timeout, then ACTION_UP with the same down time.
        gridItem.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle(ViewConfiguration.getLongPressTimeout() + 100);
        gridItem.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle(50);
        // No page may open, so the up event that ends a long press must not also count as a tap.
        assertNull(b.getSupportFragmentManager().findFragmentById(R.id.container_page));
        tapPopupItem(R.id.add_favorite);
        assertEquals("Add to Favorite", ShadowToast.getTextOfLatestToast());
    }

    // The logo shows and is kept in memory, so "add shortcut" sends it; without it
    // the launcher icon goes; the shortcut's intent opens the page in MainActivity
    @Test
    public void homeScreenShortcutWithLogo() throws Exception {
        final MainActivity a = startMain(new Intent());
        waitFor(() -> count(a.getWindow().getDecorView(), R.id.recycler_fragment) == 3);
        final View card = cards(a, 0).findViewHolderForAdapterPosition(0).itemView;
        String logo = server.url() + "img/logo.png";
        // The logo address becomes a key in the static ImageTmpURL cache once the card's image has
        // loaded.
        waitFor(() -> Config.ImageTmpURL.containsKey(logo));
        assertTrue(((ImageView) card.findViewById(R.id.itemImage)).getDrawable() instanceof BitmapDrawable);
        card.findViewById(R.id.im_option_menu).performClick();
        tapPopupItem(R.id.add_shortcut);
        // Robolectric records each sent broadcast in order, so index 0 is the first add_shortcut.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        // The icon is sent as a Bitmap 40 pixels wide.
        assertEquals(40, ((Bitmap) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());

        // With the cache emptied, the card still shows its drawable, yet the next shortcut falls
        // back to an icon resource. This shows the icon comes from the cache and not from the
        // view.
        Config.ImageTmpURL.clear();
        card.findViewById(R.id.im_option_menu).performClick();
        tapPopupItem(R.id.add_shortcut);
        Intent noLogo = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1);
        assertNotNull(noLogo.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));

        // Starting MainActivity with the shortcut's intent must open the card's page directly.
        MainActivity fromHome = startMain((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        settle(50);
        Fragment page = fromHome.getSupportFragmentManager().findFragmentById(R.id.container_page);
        assertEquals("http://portal.example/", page.getArguments().getString("url"));
    }
}
