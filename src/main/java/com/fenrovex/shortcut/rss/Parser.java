/*
 * Downloads an RSS feed with OkHttp on a background thread and parses it into Article objects with
 * XmlPullParser. Only the first URL passed to execute is used. doInBackground returns the list, or
 * null on an unsuccessful response or any exception. onPostExecute then calls onError for null and
 * onTaskCompleted otherwise. The callback must be set through onFinish before the task finishes,
 * or the result is silently dropped.
 */
package com.fenrovex.shortcut.rss;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ambil RSS feed di background lalu parsing item-nya (title, link, description, pubDate dan
 * gambar dari enclosure / media). Hasilnya ke OnTaskCompleted yang diberikan lewat onFinish.
 */
public class Parser extends AsyncTask<String, Void, ArrayList<Article>> {
    private static final String TAG = "rss.Parser";
    private OnTaskCompleted onComplete;

    public interface OnTaskCompleted {
        void onTaskCompleted(ArrayList<Article> list);

        void onError();
    }

    public void onFinish(OnTaskCompleted onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    protected ArrayList<Article> doInBackground(String... url) {
        Request request = new Request.Builder().url(url[0]).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            return parse(response.body().string());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Article> list) {
        if (onComplete == null) {
            return;
        }
        if (list == null) {
            onComplete.onError();
        } else {
            onComplete.onTaskCompleted(list);
        }
    }

    private ArrayList<Article> parse(String xml) throws Exception {
        ArrayList<Article> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, prefixed names such as "media:content" stay as the raw
        // tag name, which the "media:" check below relies on.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(xml));
        Article article = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            // The article is added only at its end tag, so an item cut off before its closing tag
            // never reaches the list.
            if (event == XmlPullParser.END_TAG && "item".equalsIgnoreCase(name) && article != null) {
                list.add(article);
                article = null;
            } else if (event == XmlPullParser.START_TAG) {
                if ("item".equalsIgnoreCase(name)) {
                    article = new Article();
                } else if (article == null) {
                    continue;
                } else if ("enclosure".equalsIgnoreCase(name) || name.startsWith("media:")) {
                    if (parser.getAttributeValue(null, "url") != null) {
                        article.setImage(parser.getAttributeValue(null, "url"));
                    }
                } else if ("title".equalsIgnoreCase(name)) {
                    // nextText reads the element's text and moves to its end tag. A title
                    // containing child elements throws, which ends the parse and makes
                    // doInBackground return null. Name matching is case-insensitive, so "pubdate"
                    // also matches "pubDate".
                    article.setTitle(parser.nextText().trim());
                } else if ("link".equalsIgnoreCase(name)) {
                    article.setLink(parser.nextText().trim());
                } else if ("description".equalsIgnoreCase(name)) {
                    article.setDescription(parser.nextText().trim());
                } else if ("pubDate".equalsIgnoreCase(name)) {
                    article.setPubDate(parser.nextText().trim());
                }
            }
        }
        return list;
    }
}
