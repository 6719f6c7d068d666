/*
 * Checks PublicClass's JSON parsers for sections, shortcut items and news, its JSON value reader,
 * and DBController's per-URL response cache and favourites table. Each check covers how null,
 * blank, malformed, partial or repeated input is treated.
 */
package com.fenrovex.shortcut;

import com.fenrovex.shortcut.model.NewsModel;
import com.fenrovex.shortcut.model.SectionDataModel;
import com.fenrovex.shortcut.model.ShortcutModel;
import com.fenrovex.shortcut.util.DBController;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The parsing and storage rules that the lists rest on. */
public class RulesTest extends AppTestBase {

    /**
     * This is a complete item. Its logoScaleType arrives as the string "2" and must come out as
     * the int 2.
     */
    private static final String ITEM = "{\"judul\":\"A\",\"logo\":\"a.png\",\"logoScaleType\":\"2\",\"url\":\"http://a/\",\"tag\":\"link\"}";

    @Test
    public void fetchItemAndSubItem() throws Exception {
        // Null or blank text gives null, while malformed JSON gives an empty list, so callers must
        // handle both.
        assertNull(PublicClass.fetchItem(null));
        assertNull(PublicClass.fetchItem("  "));
        assertEquals(0, PublicClass.fetchItem("{bukan json").size());

        // The trailing 5 is not an object and is skipped, which leaves two sections.
        String json = "{\"main\":[{\"judul\":\"Pertama\",\"mode_vh\":\"KATEGORI\",\"list\":{\"item\":[" + ITEM + "]}},"
                + "{\"judul\":\"Kedua\",\"mode_vh\":\"HORIZONTAL\"}, 5]}";
        ArrayList<SectionDataModel> sections = PublicClass.fetchItem(json);
        assertEquals(2, sections.size());
        // A KATEGORI section has no header title even though judul is set. An item without a
        // favourite field defaults to "0", and a section without a list has no items.
        assertNull(sections.get(0).getHeaderTitle());
        assertEquals("KATEGORI", sections.get(0).getType());
        ShortcutModel a = sections.get(0).getAllItemsInSection().get(0);
        assertEquals("http://a/", a.getUrl());
        assertEquals(2, a.getLogo_scale_type());
        assertEquals("0", a.getFavorite());
        assertEquals("Kedua", sections.get(1).getHeaderTitle());
        assertEquals("HORIZONTAL", sections.get(1).getMode_VH());
        assertEquals(0, sections.get(1).getAllItemsInSection().size());

        // Three entries yield one item: neither the incomplete B nor the second identical copy of
        // ITEM survives.
        ArrayList<ShortcutModel> items = PublicClass.fetchSubItem("{\"item\":[" + ITEM + ",{\"judul\":\"B\"}," + ITEM + "]}");
        assertEquals(1, items.size());
        assertEquals(0, PublicClass.fetchSubItem("").size());
    }

    @Test
    public void fetchNewsAndJsonValues() throws Exception {
        // Empty text gives null and a top-level array gives an empty list. With no key given, only
        // the main array is read: the numeric id 7 becomes "7", and missing fields such as video,
        // or every field of {}, become "".
        assertNull(PublicClass.fetchNews(""));
        assertEquals(0, PublicClass.fetchNews("[]").size());
        ArrayList<NewsModel> news = PublicClass.fetchNews("{\"main\":[{\"id\":7,\"title\":\"T\"},{}], \"lain\":[{\"title\":\"L\"}]}");
        assertEquals(2, news.size());
        assertEquals("7", news.get(0).getId());
        assertEquals("", news.get(0).getVideo());
        assertEquals("", news.get(1).getTitle());
        // The two-argument form reads the named array instead of main.
        assertEquals("L", PublicClass.fetchNews("{\"lain\":[{\"title\":\"L\"}]}", "lain").get(0).getTitle());

        JSONObject js = new JSONObject("{\"a\":\"x\",\"n\":1}");
        // GetJsonObj turns a number into text and a missing key into "".
        assertEquals("x", PublicClass.GetJsonObj(js, "a"));
        assertEquals("1", PublicClass.GetJsonObj(js, "n"));
        assertEquals("", PublicClass.GetJsonObj(js, "tidak"));
    }

    @Test
    public void cacheAndFavourites() {
        DBController db = new DBController(context);
        // An unknown URL gives null. isiTempData keeps one answer per URL: the second write wins,
        // and a write to another URL leaves it alone.
        assertNull(db.CariTempData("http://a/"));
        db.isiTempData("http://a/", "satu");
        db.isiTempData("http://a/", "dua");
        db.isiTempData("http://b/", "lain");
        assertEquals("dua", db.CariTempData("http://a/"));

        // CariIDfavorite gives "0" when no row matches all five fields. After the insert, a single
        // differing field (the url here) still gives "0".
        assertEquals("0", db.CariIDfavorite("ViewUrl", "A", "http://a/", "a.png", "link"));
        HashMap<String, String> fav = new HashMap<>();
        fav.put("class", "ViewUrl");
        fav.put("title", "A");
        fav.put("url", "http://a/");
        fav.put("logo", "a.png");
        fav.put("tag", "link");
        db.insertFavorite(fav);
        String id = db.CariIDfavorite("ViewUrl", "A", "http://a/", "a.png", "link");
        assertTrue(!id.equals("0"));
        assertEquals("0", db.CariIDfavorite("ViewUrl", "A", "http://lain/", "a.png", "link"));
        assertEquals("http://a/", db.getListFavorite().get(0).get("url"));
        db.deleteFavorite(id);
        assertEquals(0, db.getListFavorite().size());
    }
}
