/*
 * Exercises PublicClass against the stub backend in the base class's server field: the log and
 * push-id POSTs, the IP lookup reached through the JVM's HTTP proxy properties, the store-page
 * version check, and local helpers for preferences, images, RSS parsing, dates, substring search,
 * network addresses and running a task once. The tests write process-wide state (Config fields,
 * system properties, the server instance, the online flag), and later assertions in the same test
 * depend on those writes.
 */
package com.fenrovex.shortcut;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;

import com.fenrovex.shortcut.model.RssFeedModel;
import com.fenrovex.shortcut.model.ShortcutModel;
import com.fenrovex.shortcut.util.DBController;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Reports, country info, the store version check and PublicClass's helpers. */
public class PublicClassTest extends AppTestBase {

    // A tapped news id and the push id reach the server; the sent flag is set only when
    // an answer came
    @Test
    public void reportsReachTheServer() throws Exception {
        // The head request from FuncJsonClass carries the tapped id, and the stub records every
        // /log body, so the first recorded body must hold "7".
        PublicClass.senLogUser2Server(context, FuncJsonClass.getHeadRequest("log_news_id", "7").toString());
        // The send is polled for rather than checked at once, and exactly one body must arrive.
        waitFor(() -> server.received("log").size() == 1);
        assertEquals("7", new JSONObject(server.received("log").get(0)).getString("log_news_id"));

        // ANDROID_ID is seeded here so that the push body's phone_id can be compared with it
        // further down.
        Settings.System.putString(context.getContentResolver(), Settings.System.ANDROID_ID, "hp-123");
        Config.FirebaseID = "fcm-token-1";
        // Offline the push is not sent, so the sent flag must stay false.
        setOnline(false);
        PublicClass.KirimFirebase2Server(context);
        assertFalse(PublicClass.StatusKirimFirebase(context));
        setOnline(true);
        // Stopping the server gives the online-but-unreachable case, and the flag must still be
        // false.
        server.stop();
        PublicClass.KirimFirebase2Server(context);
        assertFalse(PublicClass.StatusKirimFirebase(context));
        // The new stub takes the port from the push address, so the Config address set earlier
        // reaches it without being pointed again.
        server = new StubServer(new File("stubs/data"), Uri.parse(Config.ServerKirimServiceData).getPort());
        PublicClass.KirimFirebase2Server(context);
        assertTrue(PublicClass.StatusKirimFirebase(context));
        // The push body carries the token as firebase_id and the seeded ANDROID_ID as phone_id.
        JSONObject push = new JSONObject(server.received("push").get(0));
        assertEquals("fcm-token-1", push.getString("firebase_id"));
        assertEquals("hp-123", push.getString("phone_id"));

        // offline, the cached answer to the last push is no answer: nothing was sent
        Config.FirebaseID = "fcm-token-2";
        // The flag is true from the last send here; going offline with a new token must turn it
        // back to false, not keep the earlier success.
        setOnline(false);
        PublicClass.KirimFirebase2Server(context);
        assertFalse(PublicClass.StatusKirimFirebase(context));
    }

    // Online, the IP-lookup answer (the stub, through the HTTP proxy setting) fills
    // Config.CountryInfo for the address the request came from; an empty answer gives false
    @Test
    public void countryInfoFromTheAnswer() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(Uri.parse(server.url()).getPort()));
        try {
            assertTrue(PublicClass.getInfoCountry(context));
        } finally {
            // The properties are cleared in finally, so a failed assertion does not leave later
            // tests proxied through this stub.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // Country and city come from the stub's table entry for the asking address. The ip is that
        // address as the stub echoes it back.
        assertEquals("Indonesia", Config.CountryInfo.getCountry());
        assertEquals("Bandung", Config.CountryInfo.getCity());
        assertEquals("127.0.0.1", Config.CountryInfo.getIp());
        // Any cached answer for the lookup address is replaced by an empty one, so offline the
        // call has only "" to parse and must return false.
        new DBController(context).isiTempData("http://ip-api.com/json", "");
        setOnline(false);
        assertFalse(PublicClass.getInfoCountry(context));
    }

    // True only when the store page shows another version than Config.AppVersion
    @Test
    public void storeVersionCheck() {
        // Worked through the two results: 1.0 gives true and 1.1 gives false, so the stub store
        // page shows 1.1.
        Config.AppVersion = "1.0";
        assertTrue(PublicClass.getGoogleVersi(context));
        Config.AppVersion = "1.1";
        assertFalse(PublicClass.getGoogleVersi(context));
        // The store address now gives an answer with no version to read. That yields false even
        // though 1.0 differs from the served version.
        Config.URL_STORE_PAGE = server.url() + "nothing.html?id=";
        Config.AppVersion = "1.0";
        assertFalse(PublicClass.getGoogleVersi(context));
    }

    // Preferences, device id, Base64 and Bitmap, drawableToBitmap, copyAllFields
    @Test
    public void preferencesAndImages() {
        // A key that was never set reads back as the empty string, not null.
        assertTrue(PublicClass.setUserPreference(context, "bahasa", "id"));
        assertEquals("id", PublicClass.getUserPreference(context, "bahasa"));
        assertEquals("", PublicClass.getUserPreference(context, "tidak_ada"));
        Settings.System.putString(context.getContentResolver(), Settings.System.ANDROID_ID, "hp-123");
        // setImeiID returns ANDROID_ID and also writes it to Config.IMEI_HP and the IMEI
        // preference, as the next two checks show.
        assertEquals("hp-123", PublicClass.setImeiID(context));
        assertEquals("hp-123", Config.IMEI_HP);
        assertEquals("hp-123", PublicClass.getUserPreference(context, "IMEI"));

        // A 3x2 opaque red bitmap must survive the Base64 round trip with its width and pixel
        // colour intact.
        Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap back = PublicClass.Base64ToBitmap(PublicClass.BitmapToBase64(red));
        assertEquals(3, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 1));

        // A BitmapDrawable gives back the very same bitmap object. A ColorDrawable has no
        // intrinsic size and comes out 1 pixel wide.
        assertSame(red, PublicClass.drawableToBitmap(new BitmapDrawable(context.getResources(), red)));
        Bitmap plain = PublicClass.drawableToBitmap(new ColorDrawable(Color.BLUE));
        assertEquals(1, plain.getWidth());

        // copyAllFields copies from its second argument into its first. The target built with five
        // arguments ends up with src's url, scale type 3 and favourite "1".
        ShortcutModel src = new ShortcutModel("Judul", "logo.png", "http://a.example/", 3, "link", "1");
        ShortcutModel dest = new ShortcutModel("", "", "", 0, "");
        PublicClass.copyAllFields(dest, src);
        assertEquals("http://a.example/", dest.getUrl());
        assertEquals(3, dest.getLogo_scale_type());
        assertEquals("1", dest.getFavorite());
    }

    // parseFeed, getDate2String, SearchCharInString, getLocalIpAddress, AsyncTaskTools
    @Test
    public void textAndSystemHelpers() throws Exception {
        // There are three items. The first has an enclosure and an img inside its description, the
        // second has no image at all, and the third has a media:thumbnail.
        String rss = "<rss><channel><title>Kanal</title><link>http://k.example/</link><description>d</description>"
                + "<item><title>Satu</title><link>http://k.example/1</link><description>A<img src=\"x.png\"/></description>"
                + "<enclosure url=\"http://k.example/1.png\"/></item>"
                + "<item><title>Tanpa gambar</title><link>http://k.example/2</link><description>B</description></item>"
                + "<item><title>Tiga</title><link>http://k.example/3</link><description>C</description>"
                + "<media:thumbnail url=\"http://k.example/3.png\" width=\"64\"></media:thumbnail></item>"
                + "</channel></rss>";
        ArrayList<RssFeedModel> items = PublicClass.parseFeed(new ByteArrayInputStream(rss.getBytes(StandardCharsets.UTF_8)));
        // Only two items come back, so the item without an image is dropped, and the thumbnail
        // item sits at index 1.
        assertEquals(2, items.size());
        assertEquals("http://k.example/3.png", items.get(1).getImage());
        assertEquals("Satu", items.get(0).getTitle());
        // The img tag is stripped from the description, leaving "A". The image URL comes from the
        // enclosure, not from the img src.
        assertEquals("A", items.get(0).getDescription());
        assertEquals("http://k.example/1.png", items.get(0).getImage());

        // The epoch is shifted by minus the default zone's offset, so formatting in that zone
        // gives local midnight. For example, in UTC+7 the instant is 1969-12-31 17:00 UTC, which
        // prints as 1970-01-01.
        assertEquals("1970-01-01", PublicClass.getDate2String(new Date(0L + java.util.TimeZone.getDefault().getOffset(0L) * -1L), "yyyy-MM-dd"));
        // With a null date and a null format, the current time comes back in a 19-character form.
        assertEquals(19, PublicClass.getDate2String(null, null).length());
        // An invalid pattern gives null instead of an exception.
        assertNull(PublicClass.getDate2String(new Date(), "qqq"));

        // The search ignores case ("RIT" is found in "Berita") and treats "?" literally. It finds
        // "" in any text and returns false for a longer needle or a null text.
        assertTrue(PublicClass.SearchCharInString("Berita", "RIT"));
        assertTrue(PublicClass.SearchCharInString("a.php?x=1", "?"));
        assertFalse(PublicClass.SearchCharInString("a.php", "?"));
        assertTrue(PublicClass.SearchCharInString("abc", ""));
        assertFalse(PublicClass.SearchCharInString("ab", "abc"));
        assertFalse(PublicClass.SearchCharInString(null, "a"));

        // The expected value is the first non-loopback address in enumeration order, which
        // getLocalIpAddress must match. It is null when no such address exists.
        String expected = null;
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                if (expected == null && !addr.isLoopbackAddress()) {
                    expected = addr.getHostAddress();
                }
            }
        }
        assertEquals(expected, PublicClass.getLocalIpAddress());

        final List<String> ran = new ArrayList<>();
        AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                ran.add(params[0]);
                return null;
            }
        };
        // The same AsyncTask instance is passed twice, and an instance can run only once. The
        // second call returns normally and records nothing, so only "sekali" is kept.
        PublicClass.AsyncTaskTools.execute(task, "sekali");
        PublicClass.AsyncTaskTools.execute(task, "dua kali");
        waitFor(() -> ran.size() == 1);
        // The short wait after the first run gives any stray second run time to show up before the
        // list is compared.
        settle(50);
        assertEquals("[sekali]", ran.toString());
    }
}
