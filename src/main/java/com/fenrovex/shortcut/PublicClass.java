/*
 * Static helpers shared by the app: user and push-ID settings in SharedPreferences, image
 * conversion between Base64, Bitmap and Drawable, parsing of section, shortcut and news JSON and
 * of RSS XML into model lists, and the popup, favorite and launcher-shortcut actions for one
 * shortcut item. LoadDataFromHttp runs an UploadingDataBackground task and waits for it when
 * online, stores each non-empty response in a DBController cache keyed by URL, and returns that
 * cache when offline. KirimFirebase2Server and getInfoCountry build on it, getGoogleVersi waits on
 * its own task in the same way, and all three leave their results in SharedPreferences or Config's
 * static fields.
 */
package com.fenrovex.shortcut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.fenrovex.shortcut.model.CountryModel;
import com.fenrovex.shortcut.model.NewsModel;
import com.fenrovex.shortcut.model.RssFeedModel;
import com.fenrovex.shortcut.model.SectionDataModel;
import com.fenrovex.shortcut.model.ShortcutModel;
import com.fenrovex.shortcut.util.DBController;
import com.fenrovex.shortcut.util.GetVersionCodeGoogle;
import com.fenrovex.shortcut.util.status_koneksi_internet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fungsi Umum
 */
public class PublicClass {

    /**
     * Tag for the Log calls in fetchItem, fetchNews and getLocalIpAddress.
     */
    private static final String TAG = "PublicClass";

    /**
     * Writes one string into the private "shortcut_app_dotcom_user" store, which getUserPreference
     * and setImeiID also use; apply() saves in the background, so the true result only means the
     * edit was queued.
     */
    public static boolean setUserPreference(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("shortcut_app_dotcom_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    /**
     * Returns "" rather than null for a key never written, so callers can compare with equals
     * without a null check.
     */
    public static String getUserPreference(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("shortcut_app_dotcom_user", Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, "");
    }

    /**
     * Inverse of BitmapToBase64; BitmapFactory returns null when the decoded bytes are not an
     * image, and malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not
     * caught here.
     */
    public static Bitmap Base64ToBitmap(String b64){
        byte[] bytesArray = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.length);
    }

    public static String BitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect and the pixels survive a
        // round trip through Base64ToBitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        byte[] imageInByte = byteArrayOutputStream.toByteArray();
        // DEFAULT wraps the output with line breaks; Base64.decode with DEFAULT accepts them on
        // the way back.
        return Base64.encodeToString(imageInByte, Base64.DEFAULT);
    }

    /**
     * dest must be an instance of src's runtime class or a subclass, since Field.set otherwise
     * throws an uncaught IllegalArgumentException. Fields that refuse the write, such as static
     * finals, raise IllegalAccessException, which is printed and skipped so the remaining fields
     * are still copied.
     */
    public static <T> void copyAllFields(T dest, T src) {
        List<Field> fields = getAllModelFields(src.getClass());
        if (fields != null) {
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    field.set(dest, field.get(src));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Kumpulkan semua fields yang dideklarasikan, termasuk dari semua superclass
    public static List<Field> getAllModelFields(Class aClass) {
        // Walks up from the given class to Object, adding each level's declared fields of any
        // visibility, statics included; the subclass's fields come first in the list.
        List<Field> fields = new ArrayList<>();
        do {
            Collections.addAll(fields, aClass.getDeclaredFields());
            aClass = aClass.getSuperclass();
        } while(aClass != null);
        return fields;
    }

    /**
     * A BitmapDrawable that holds a bitmap returns that same bitmap, not a copy, so drawing on the
     * result changes the drawable; any other drawable is rendered into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable)drawable).getBitmap() != null) {
                return ((BitmapDrawable)drawable).getBitmap();
            }
        }

        Bitmap bitmap;
        // Colour and shape drawables report -1 as intrinsic size, and createBitmap rejects sizes
        // of zero or less, so those are rendered into a 1x1 bitmap instead.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or draw() paints at whatever bounds the drawable last
        // had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // get json value String
    public static String GetJsonObj(JSONObject js, String indek) {
        // A missing key and a value getString cannot convert both yield "", so this helper never
        // gives null to its callers.
        try {
            return (js.has(indek))?js.getString(indek):"";
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Same as fetchItem(json, true): the first section is shown without a header title.
     */
    public static ArrayList<SectionDataModel> fetchItem(String json) {
        return fetchItem(json, true);
    }

    public static ArrayList<SectionDataModel> fetchItem(String json, boolean firstIsHeader) {
        // Null or blank input returns null, not an empty list, so callers must tell that apart
        // from a result with no sections.
        if(json == null)
            return null;
        if(json.trim().equals(""))
            return null;
        ArrayList<SectionDataModel> out = new ArrayList<>();

        try {
            // A parse error part-way through keeps the sections already added and returns them.
            JSONObject jsonRootObject = new JSONObject(json);

            //Get the instance of JSONArray that contains JSONObjects
            JSONArray jsonArray = jsonRootObject.getJSONArray("main");

            //Iterate the jsonArray; with firstIsHeader the first section gets no header title
            SectionDataModel item;
            // Only the first array element can go without a header title, and only when
            // firstIsHeader is set.
            boolean stop = firstIsHeader;
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                item = new SectionDataModel();
                // Example: with firstIsHeader true and three elements, element 0 gets no header
                // title while elements 1 and 2 get their "judul"; with false, all three get one.
                if(stop) {
                    stop = false;
                } else {
                    item.setHeaderTitle(GetJsonObj(jsonObject, "judul"));
                }
                item.setMode_VH(GetJsonObj(jsonObject, "mode_vh"));
                // Mode and type both take the same "mode_vh" value.
                item.setType(GetJsonObj(jsonObject, "mode_vh"));
                // "list" is read as text, so a nested object arrives as its JSON text and is
                // parsed again by fetchSubItem; an absent "list" gives "", which fetchSubItem
                // turns into an empty list rather than null.
                item.setAllItemsInSection(fetchSubItem(GetJsonObj(jsonObject, "list")));
                out.add(item);
            }

        } catch (JSONException e) {
            Log.e(TAG, "fetchItem Json parsing error: " + e.getMessage());
        }
        return out;
    }

    public static ArrayList<ShortcutModel> fetchSubItem(String json) {
        // Never returns null: blank or malformed JSON, or an item lacking one of the five keys,
        // ends parsing through the silent catch and returns the items gathered so far.
        ArrayList<ShortcutModel> out = new ArrayList<>();

        try {
            JSONObject jsonRootObject = new JSONObject(json);
            String judul;
            String logo;
            String logoScaleType;
            String url;
            String tag;

            //Get the instance of JSONArray that contains JSONObjects
            JSONArray jsonArray = jsonRootObject.getJSONArray("item");

            //Iterate the jsonArray
            for(int i = 0; i < jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Unlike fetchItem and fetchNews, these keys are required: getString throws on a
                // missing one and every later item in the array is dropped.
                judul = jsonObject.getString("judul");
                logo = jsonObject.getString("logo");
                logoScaleType = jsonObject.getString("logoScaleType");
                url = jsonObject.getString("url");
                tag = jsonObject.getString("tag");
                // "logoScaleType" must hold decimal integer text, because a NumberFormatException
                // from Integer.parseInt is not caught by the JSONException handler.
                out.add(new ShortcutModel(judul, logo, url, Integer.parseInt(logoScaleType), tag));
            }

        } catch (JSONException e) {
        }
        return out;
    }

    public static ArrayList<NewsModel> fetchNews(String json) {
        // Reads the array under "main", the same root key fetchItem uses.
        return fetchNews(json, "main");
    }

    public static ArrayList<NewsModel> fetchNews(String json, String root) {
        // As in fetchItem, null or blank input gives null, while unparsable JSON or a missing root
        // array gives an empty or partial list.
        if(json == null)
            return null;
        if(json.trim().equals(""))
            return null;
        ArrayList<NewsModel> out = new ArrayList<>();

        try {
            JSONObject jsonRootObject = new JSONObject(json);

            //Get the instance of JSONArray that contains JSONObjects
            JSONArray jsonArray = jsonRootObject.getJSONArray(root);

            //Iterate the jsonArray
            NewsModel item;
            for(int i = 0; i < jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                item = new NewsModel();

                // Every field goes through GetJsonObj, so a missing key leaves "" in the model and
                // never stops the loop; only a non-object array element or a missing root array
                // ends parsing.
                item.setId(GetJsonObj(jsonObject, "id"));
                item.setPubdate(GetJsonObj(jsonObject, "pubdate"));
                item.setTitle(GetJsonObj(jsonObject, "title"));
                item.setLink(GetJsonObj(jsonObject, "link"));
                item.setDescription(GetJsonObj(jsonObject, "description"));

                item.setImage(GetJsonObj(jsonObject, "image"));
                item.setVideo(GetJsonObj(jsonObject, "video"));
                item.setVideo_tag(GetJsonObj(jsonObject, "video_tag"));

                item.setChannel(GetJsonObj(jsonObject, "channel"));
                item.setWeb_title(GetJsonObj(jsonObject, "web_title"));
                item.setWeb_url(GetJsonObj(jsonObject, "web_url"));
                item.setTag(GetJsonObj(jsonObject, "tag"));

                out.add(item);
            }

        } catch (JSONException e) {
            Log.e(TAG, "fetchItem Json parsing error: " + e.toString());
        }
        return out;
    }

    /**
     * Pull-parses an RSS stream into RssFeedModel items; an item is kept only when title, link,
     * description and image were all seen inside an item element. The stream is closed by the
     * finally block whatever happens, and parser and IO errors pass to the caller.
     */
    @SuppressWarnings("all")
    public static ArrayList<RssFeedModel> parseFeed(InputStream inputStream) throws XmlPullParserException, IOException {
        String title = null;
        String link = null;
        String description = null;
        String image = null;
        // Set only between item start and end tags, so channel-level title, link and description
        // are never stored as an article.
        boolean isItem = false;
        ArrayList<RssFeedModel> items = new ArrayList<>();

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(inputStream, null);

            // ke tag pertama
            parser.nextTag();

            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                int eventType = parser.getEventType();
                String name = parser.getName();
                // Text, whitespace and other unnamed events are skipped here, so only start and
                // end tags reach the checks below.
                if (name == null) continue;
                // Among end tags only the item end matters; it clears isItem so later fields are
                // not counted as part of an item.
                if(eventType == XmlPullParser.END_TAG) {
                    if(name.equalsIgnoreCase("item")){
                        isItem = false;
                    }
                    continue;
                }

                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        isItem = true;
                        continue;
                    }
                }

                // Attributes belong to the start tag, so the image url is read before the look-ahead.
                String url = parser.getAttributeValue(null, "url");
                String result = "";
                // Look-ahead: for a title element holding "Hello" the next event is TEXT, and
                // nextTag() then moves onto the title end tag, which the loop's next() steps past;
                // an element with no text, such as a self-closed enclosure, leaves result "".
                if (parser.next() == XmlPullParser.TEXT) {
                    result = parser.getText();
                    parser.nextTag();
                }

                if (name.equalsIgnoreCase("title")) {
                    title = result;
                } else if (name.equalsIgnoreCase("link")) {
                    link = result;
                } else if (name.equalsIgnoreCase("description")) {
                    // Removes text from "<img" to the last "/" followed by optional "img" and ">",
                    // with no match crossing a line break; for example "<img src=\"a.jpg\"/>Story"
                    // becomes "Story".
                    description = result.replaceAll("<img.+/(img)*>", ""); // bersihkan tag gambar dari deskripsi
                } else if (name.equalsIgnoreCase("enclosure")) {
                    // Namespace processing is off, so "media:thumbnail" arrives with its prefix;
                    // enclosure, media and media:thumbnail all take their url attribute, and the
                    // last one seen before the four values are complete wins.
                    image = url;
                } else if (name.equalsIgnoreCase("media")) {     // untuk yang enclosure gak ada, gunakan media
                    image = url;
                } else if (name.equalsIgnoreCase("media:thumbnail")) {
                    image = url;
                }

                // Once all four values are set they are emitted if inside an item and cleared
                // either way, so four values gathered at channel level are discarded instead of
                // mixing into the first item.
                if (title != null && link != null && description != null && image != null) {
                    if(isItem) {
                        RssFeedModel item = new RssFeedModel(title, link, description, image);
                        items.add(item);
                    }

                    title = null;
                    link = null;
                    description = null;
                    image = null;
                    isItem = false;
                }
            }

            return items;
        } finally {
            // Closes the caller's stream even when parsing throws, so the stream cannot be read
            // again after this call.
            inputStream.close();
        }
    }

    /**
     * Formats date, or the current time when date is null, with pattern type, or "yyyy-MM-dd
     * HH:mm:ss" when type is null, in the default locale and time zone; an invalid pattern makes
     * SimpleDateFormat throw, which is printed and turned into a null result.
     */
    public static String getDate2String(Date date, String type) {
        try {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (type != null) {
                sdfDate = new SimpleDateFormat(type);
            }
            String strDate = sdfDate.format(new Date());
            if (date != null) {
                strDate = sdfDate.format(date);
            }
            return strDate;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // call toast popup di aktivitas sekarang
    public static void CallToast(Activity activity, String text){
        // The activity serves only as the Context for the toast.
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showPopup(final Activity activity, final Context context, View view, final ShortcutModel shortcutModel) {
        // The popup is anchored to the im_option_menu child of the given item view, so that view
        // must contain one.
        View optionMenu = view.findViewById(R.id.im_option_menu);
        PopupMenu popup = new PopupMenu(activity, optionMenu);
        int ParentMenuID = 1;
        popup.getMenu().add(ParentMenuID, R.id.add_shortcut, 1, activity.getResources().getString(R.string.action_add_shortcut_homescreen));
        // getFavorite() of "0" marks an item not yet in favorites, so only add or only delete is
        // offered; any other value offers delete.
        if(shortcutModel.getFavorite().equals("0")) {
            popup.getMenu().add(ParentMenuID, R.id.add_favorite, 2, activity.getResources().getString(R.string.action_add_favorite));
        } else {
            popup.getMenu().add(ParentMenuID, R.id.delete_favorite, 3, activity.getResources().getString(R.string.action_delete_favorite));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // All three actions carry the same five extras (class, title, url, logo, tag),
                // which addShortcutMenu and addToFavorite read back by those keys.
                int idx = item.getItemId();
                Intent intent;
                switch (idx) {
                    case R.id.add_shortcut:
                        intent = new Intent();
                        intent.putExtra("class", "ViewUrl");
                        intent.putExtra("title", shortcutModel.getJudul());
                        intent.putExtra("url", shortcutModel.getUrl());
                        intent.putExtra("logo", shortcutModel.getLogo());
                        intent.putExtra("tag", shortcutModel.getTag());

                        // cari logo-nya di Config Memory, tidak perlu dari sdcard
                        Drawable draw;
                        try {
                            // Config.ImageTmpURL is looked up by the logo string; a miss or any
                            // failure means no icon, and addShortcutMenu then uses the launcher
                            // icon.
                            draw = Config.ImageTmpURL.get(shortcutModel.getLogo());
                        } catch (Exception ex) {
                            draw = null;
                        }

                        // add shortcut menu dengan atau tanpa logo (sesuai ada atau tidak)
                        Bitmap ic = null;
                        if(draw != null) {
                            ic = drawableToBitmap(draw);
                        }
                        if(ic != null) {
                            addShortcutMenu(context, intent, ic);
                        } else {
                            addShortcutMenu(context, intent);
                        }

                        break;
                    case R.id.add_favorite:
                        // No database write happens here; the item goes out as a local broadcast
                        // on this action, which reaches only receivers inside this app process.
                        intent = new Intent("pushCallCreateFavorite");
                        intent.putExtra("class", "ViewUrl");
                        intent.putExtra("title", shortcutModel.getJudul());
                        intent.putExtra("url", shortcutModel.getUrl());
                        intent.putExtra("logo", shortcutModel.getLogo());
                        intent.putExtra("tag", shortcutModel.getTag());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    case R.id.delete_favorite:
                        intent = new Intent("pushCallDeleteFavorite");
                        intent.putExtra("class", "ViewUrl");
                        intent.putExtra("title", shortcutModel.getJudul());
                        intent.putExtra("url", shortcutModel.getUrl());
                        intent.putExtra("logo", shortcutModel.getLogo());
                        intent.putExtra("tag", shortcutModel.getTag());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                }
                // Returning false leaves the click unconsumed; the chosen action has already run
                // by this point.
                return false;
            }
        });
        //displaying the popup
        popup.show();
    }

    /**
     * Case-insensitive substring test scanning start positions from the last possible one down to
     * 0. Example: text "Hello", cari "LL": tlen 5, clen 2, i starts at 3 ("lo", no), then 2 ("ll",
     * yes), returning true. Empty cari matches any non-null text; cari longer than text gives a
     * negative start, so the loop never runs and the result is false.
     */
    public static boolean SearchCharInString(String text, String cari) {
        if (text == null || cari == null) return false;
        int tlen = text.length();
        int clen = cari.length();
        if (clen == 0) return true;
        for (int i = tlen - clen; i >= 0; i--) {
            if (text.regionMatches(true, i, cari, 0, clen)) {
                return true;
            }
        }
        return false;
    }

    public static boolean StatusKirimFirebase(Context context) {
        // Reads the sent flag written by saveFirebaseInfo; false until a send has been confirmed.
        SharedPreferences sharedpreferences = context.getSharedPreferences("shortcut_firebase", Context.MODE_PRIVATE);
        return  sharedpreferences.getBoolean("terkirim", false);
    }

    /**
     * Uses its own "shortcut_firebase" store, apart from the user preferences, and writes the ID
     * and its sent flag in one edit.
     */
    public static void saveFirebaseInfo(Context context, String FirebaseID, boolean terkirim) {
        SharedPreferences sharedPref = context.getSharedPreferences("shortcut_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("id", FirebaseID);
        editor.putBoolean("terkirim", terkirim);
        editor.apply();
    }

    public static String setImeiID(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("shortcut_app_dotcom_user", Context.MODE_PRIVATE);
        // The device's ANDROID_ID is what gets stored under the "IMEI" key and in Config.IMEI_HP.
        String IMEI_HP = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("IMEI", IMEI_HP);
        editor.apply();
        Config.IMEI_HP = IMEI_HP;
        return IMEI_HP;
    }

    public static void KirimFirebase2Server(Context context) {
        // Order matters: the device ID is refreshed first, and the flag is cleared before the
        // request, so a failure during the send leaves terkirim false for a later retry.
        setImeiID(context);
        saveFirebaseInfo(context, Config.FirebaseID, false); // set terkirim=0
        String jsonFCM = FuncJsonClass.getKirimFirebase(Config.FirebaseID).toString();
        // Posts the JSON built from Config.FirebaseID to Config.ServerKirimServiceData in the
        // "json" request mode, waiting on this thread for the response.
        String responKirim = PublicClass.LoadDataFromHttp(context, Config.ServerKirimServiceData, null, jsonFCM, "json");

        // Any non-empty response counts as sent; a failed request comes back as "". Offline,
        // LoadDataFromHttp returns the cached response for the same URL and nothing is sent, so
        // that does not count.
        if(status_koneksi_internet.getInstance(context).isOnline(context) && responKirim != null && !responKirim.equals("")) {
            saveFirebaseInfo(context, Config.FirebaseID, true); // set terkirim=1
        }
    }

    /**
     * Runs GetVersionCodeGoogle and waits for its result; true means a version was obtained and,
     * after trimming, differs from Config.AppVersion. Interruption, task failure or a null result
     * all give false.
     */
    public static boolean getGoogleVersi(Context context) {
        String GoogleVersi = null;
        GetVersionCodeGoogle asyn = new GetVersionCodeGoogle(context);
        try {
            GoogleVersi = asyn.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return (GoogleVersi != null && ! Config.AppVersion.trim().equals(GoogleVersi.trim()));
    }

    /**
     * The shorter overloads fill in defaults: no header name, "" as body, and a null request mode,
     * which selects UploadingDataBackground's one-argument constructor.
     */
    public static String LoadDataFromHttp(Context context, String ServerURL) {
        return LoadDataFromHttp(context, ServerURL, null);
    }

    public static String LoadDataFromHttp(Context context, String ServerURL, String headerName) {
        return LoadDataFromHttp(context, ServerURL, headerName, "");
    }

    public static String LoadDataFromHttp(Context context, String ServerURL, String headerName, String jsonObject) {
        return LoadDataFromHttp(context, ServerURL, headerName, jsonObject, null);
    }

    /**
     * The calling thread waits on get(), so this blocks until the request ends. Offline, the last
     * cached response for ServerURL is returned, null when there is none or the lookup fails, and
     * nothing is sent.
     */
    public static String LoadDataFromHttp(Context context, String ServerURL, String headerName, String jsonObject, String setRequest) {
        String responString = null;
        DBController controller = new DBController(context);
        if (!status_koneksi_internet.getInstance(context).isOnline(context)) {
            try {
                responString = controller.CariTempData(ServerURL);
            } catch (Exception ex) {
                responString = null;
            }
        } else {
            // Header name, URL, body is the order this file passes to UploadingDataBackground;
            // senLogUser2Server builds the same array.
            String[] requestParams = {headerName, ServerURL, jsonObject};
            UploadingDataBackground networkhelp;
            if (setRequest != null) {
                networkhelp = new UploadingDataBackground(context, setRequest);
            } else {
                networkhelp = new UploadingDataBackground(context);
            }
            try {
                // Interruption or a task failure becomes null, which skips the cache write below
                // and is returned to the caller.
                responString = networkhelp.execute(requestParams).get();
            } catch (InterruptedException e) {
                responString = null;
                e.printStackTrace();
            } catch (ExecutionException e) {
                responString = null;
                e.printStackTrace();
            }

            // Only non-empty responses are cached; a failed request comes back as "" and keeps the
            // earlier cached copy.
            if(responString != null && !responString.equals("")) {
                // save data to Temp Cache
                controller.isiTempData(ServerURL, responString);
            }
        }
        return responString;
    }

    // call countryName pada param url tersebut, akan didapatkan menggunakan object JSON general lengkap
    public static boolean getInfoCountry(Context context) {
        // The geolocation service answers in JSON with details of the caller's public IP; going
        // through LoadDataFromHttp means an offline call gets the cached answer.
        String urlShortcut = "http://ip-api.com/json";
        String stringRespon = PublicClass.LoadDataFromHttp(context, urlShortcut);

        // Only a null or empty response gives false; a response that is not JSON still returns
        // true but leaves Config.CountryInfo as it was.
        if(stringRespon == null || stringRespon.equals("")) {
            return false;
        }
        JSONObject js = null;
        try {
            js = new JSONObject(stringRespon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(js != null) {
            String city = PublicClass.GetJsonObj(js, "city");
            String country = PublicClass.GetJsonObj(js, "country");
            String countryCode = PublicClass.GetJsonObj(js, "countryCode");
            String isp = PublicClass.GetJsonObj(js, "isp");
            // The service's "query" field is stored as the model's IP.
            String query = PublicClass.GetJsonObj(js, "query");
            String region = PublicClass.GetJsonObj(js, "region");
            String regionName = PublicClass.GetJsonObj(js, "regionName");
            String tz = PublicClass.GetJsonObj(js, "timezone");

            CountryModel Cm = new CountryModel();
            Cm.setCountry(country);
            Cm.setCountryCode(countryCode);
            Cm.setRegion(region);
            Cm.setRegionName(regionName);
            Cm.setTimezone(tz);
            Cm.setCity(city);
            Cm.setIsp(isp);
            Cm.setIp(query);

            // Replaces the shared Config.CountryInfo object as a whole.
            Config.CountryInfo = Cm;
        }
        return true;
    }

    /**
     * Looks the item up by all five extras, where "0" from CariIDfavorite means no match. With
     * "insert" a missing item is inserted and an existing one only reported; with "delete" an
     * existing one is deleted by its ID and a missing one reported as failed. Any other mode
     * changes nothing and shows no toast.
     */
    static void addToFavorite(DBController controller, Activity activity, Intent intent, String mode) {
        String className = "";
        String title = "";
        String url = "";
        String logo = "";
        String tag = "";
        try {
            // Missing extras come back as null; the catch only covers a failure while reading the
            // intent, leaving "" in fields not yet read.
            className = intent.getStringExtra("class");
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            logo = intent.getStringExtra("logo");
            tag = intent.getStringExtra("tag");
        } catch (Exception ex) {

        }

        String Id_favorite = controller.CariIDfavorite(className, title, url, logo, tag);

        if (Id_favorite.equals("0")) {
            if (mode.equals("insert")) {
                HashMap<String, String> queryValues = new HashMap<String, String>();
                queryValues.put("class", className);
                queryValues.put("title", title);
                queryValues.put("url", url);
                queryValues.put("logo", logo);
                queryValues.put("tag", tag);

                controller.insertFavorite(queryValues);
                PublicClass.CallToast(activity, "Add to Favorite");
            } else if (mode.equals("delete")) {
                PublicClass.CallToast(activity, "Failed delete Favorite");
            }
        } else {
            if (mode.equals("delete")) {
                controller.deleteFavorite(Id_favorite);
                PublicClass.CallToast(activity, "Delete from Favorite");
            } else if (mode.equals("insert")) {
                PublicClass.CallToast(activity, "Already in Favorites");
            }
        }
    }

    /**
     * Adds a home-screen shortcut with the default launcher icon.
     */
    static void addShortcutMenu(Context context, Intent shortIntent) {
        addShortcutMenu(context, shortIntent, null);
    }

    static void addShortcutMenu(Context context, Intent shortIntent, Bitmap bmIcon) {
        String className=null,title=null,url=null,tag=null,logo=null;
        try {
            className = shortIntent.getStringExtra("class");
            title = shortIntent.getStringExtra("title");
            url = shortIntent.getStringExtra("url");
            tag = shortIntent.getStringExtra("tag");
            logo = shortIntent.getStringExtra("logo");
        } catch (Exception ex) {

        }
        // The shortcut relaunches MainActivity with the same five extras, so the launch intent
        // carries class, title, url, logo and tag.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("class", className);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("logo", logo);
        intent.putExtra("tag", tag);
        intent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // Without a bitmap the app icon R.mipmap.ic_launcher is passed as a resource reference;
        // with one, the bitmap itself travels in the broadcast.
        if(bmIcon == null) {
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        } else {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmIcon);
        }
        // Legacy launcher broadcast; "duplicate" false asks launchers that honour it not to add a
        // second shortcut with the same name and intent.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);
        context.sendBroadcast(addIntent);
    }

    /**
     * Sends statusLog as the JSON body to Config.URL_SEND_LOG_SERVER in the background, without
     * waiting, without the offline cache of LoadDataFromHttp and without reading the response.
     */
    public static void senLogUser2Server(Context context, String statusLog) {
        String[] UpLoading = {null, Config.URL_SEND_LOG_SERVER, statusLog};
        UploadingDataBackground up = new UploadingDataBackground(context, "json");
        AsyncTaskTools.execute(up, UpLoading);
    }

    /**
     * Returns the first non-loopback address across all interfaces, IPv4 or IPv6, in the order the
     * system lists them; null when none exists or the interface list cannot be read, so the
     * initial "" is never returned.
     */
    public static String getLocalIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();
                        Log.i(TAG, "***** IP=" + ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    /*
        AsyncTaskTools => untuk fitur backward compatibility dari asyncTask pada API < 11
        Select sesuai keperluan
     */
    public static class AsyncTaskTools {

        /**
         * Runs the task with no parameters through the overload below.
         */
        @SuppressWarnings("unchecked")
        public static <P, T extends AsyncTask<P, ?, ?>> void execute(T asyncTask) {
            execute(asyncTask, (P[])null);
        }

        // Execute
        @SuppressLint("NewApi")
        public static <P, T extends AsyncTask<P, ?, ?>> void execute(T asyncTask, P... params) {
            // On HONEYCOMB and later the task runs on the shared THREAD_POOL_EXECUTOR, so several
            // tasks can run at once; earlier versions use execute(). Any exception, such as from
            // starting a task that has already run, is swallowed, so the caller gets no sign that
            // it did not start.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                } else {
                    asyncTask.execute(params);
                }
            } catch (Exception e) {

            }
        }
    }
}
