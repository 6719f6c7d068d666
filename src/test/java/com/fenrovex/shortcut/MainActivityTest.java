/*
 * Starts MainActivity against the stub server and checks the first screen: the titles of the three
 * tabs, the four header slides, the first section's first card and the second section's title. It
 * also checks that a card's page opened into container_page is removed by back.
 */
package com.fenrovex.shortcut;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class MainActivityTest extends AppTestBase {

    // Three tabs, the header slides and the first tab's rows from the stub's data; an
    // opened page shows over the tabs and back closes it
    @Test
    public void startShowsTabsHeaderAndFirstTab() throws Exception {
        final MainActivity a = startMain(new Intent());
        final ViewPager header = (ViewPager) a.findViewById(R.id.header_pager);
        // The header adapter only exists once its data has arrived, so the null check comes before
        // getCount. Both conditions are polled together.
        waitFor(() -> header.getAdapter() != null && count(a.getWindow().getDecorView(), R.id.recycler_fragment) == 3);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Shortcut", tabs.getTabAt(0).getText());
        assertEquals("News", tabs.getTabAt(1).getText());
        assertEquals("RSS", tabs.getTabAt(2).getText());
        assertEquals(4, header.getAdapter().getCount());

        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_fragment);
        // Row 0 of the category list holds its cards in a nested RecyclerView, which is read
        // through the row's holder.
        RecyclerView cards = (RecyclerView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view_list);
        assertEquals("Portal Berita", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Populer", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemTitle)).getText().toString());

        tap(cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lr_cv_card));
        assertNotNull(a.getSupportFragmentManager().findFragmentById(R.id.container_page));
        // Back pops the page fragment. The settle lets the pop finish before container_page is
        // looked up again.
        a.onBackPressed();
        settle(50);
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.container_page));
    }
}
