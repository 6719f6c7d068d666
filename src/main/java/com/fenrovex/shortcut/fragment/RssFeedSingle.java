/*
 * Fragment that lists one RSS feed. onCreateView reads "url", "tag" and "channel" from the
 * arguments, with fallbacks, and shows a progress dialog the user cannot dismiss. About 200 ms
 * later it calls loadFeed. Offline, loadFeed shows a toast and navigates back. Online, a Parser
 * reads the feed, its articles refill dataAdapter in place, and sendLog2Server posts them as JSON
 * to a log server. dataAdapter is handed to the adapter once and is never reassigned, only cleared
 * and refilled.
 */
package com.fenrovex.shortcut.fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrovex.shortcut.Config;
import com.fenrovex.shortcut.PublicClass;
import com.fenrovex.shortcut.R;
import com.fenrovex.shortcut.UploadingDataBackground;
import com.fenrovex.shortcut.adapter.RssFeedAdapter;
import com.fenrovex.shortcut.model.RssFeedModel;
import com.fenrovex.shortcut.rss.Article;
import com.fenrovex.shortcut.rss.Parser;
import com.fenrovex.shortcut.util.status_koneksi_internet;

import java.util.ArrayList;

import org.chromium.base.ThreadUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class RssFeedSingle extends Fragment {

    /**
     * Set by ButterKnife.bind in onCreateView.
     */
    @Bind(R.id.recycler_fragment)
    RecyclerView recyclerView;
    /**
     * Replaced by the "tag" argument. It is stored in every RssFeedModel and sent as "title" in
     * the log.
     */
    private String TAG_LOAD_DATA_SUB_PAGE = "list_kategori";
    private ArrayList<RssFeedModel> dataAdapter = new ArrayList<>();
    private RssFeedAdapter adapter = null;
    /**
     * Both are read again later by sendLog2Server, so they are kept as fields rather than locals.
     */
    String LinkUrl = "", channel = "";
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);

        progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTransparant);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Only loadFeed's paths dismiss it: offline, completion or error.
        progressDialog.setCancelable(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RssFeedAdapter(getActivity(), getActivity().getApplicationContext(), dataAdapter);
        recyclerView.setAdapter(adapter);

        Bundle bun = getArguments();
        // With no arguments, bun is null and getString throws, which is caught. LinkUrl stays ""
        // and the default feed is used below.
        try {
            LinkUrl = bun.getString("url");
        } catch (Exception ex) {

        }

        if (LinkUrl == null || LinkUrl.equals("")) {
            LinkUrl = "http://feeds.bbci.co.uk/indonesia/rss.xml";
        }

        try {
            // A bundle without "tag" makes this null. A null bundle keeps "list_kategori".
            TAG_LOAD_DATA_SUB_PAGE = bun.getString("tag");
        } catch (Exception ex) {

        }

        try {
            channel = bun.getString("channel");
        } catch (Exception ex) {

        }

        // Falls back only for a bundle lacking "channel". With a null bundle the caught exception
        // leaves channel as "".
        if (channel == null) {
            channel = Config.TmpChannel;
        }

        Log.e("cekk", "RssFeedSingle channel=" + channel);

        progressDialog.show();
        // Short delay before the feed is loaded
        new CountDownTimer(200, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            // onFinish runs once, on the thread that started the timer, and reads LinkUrl at that
            // moment.
            public void onFinish() {
                loadFeed(LinkUrl);

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void loadFeed(String Link) {
        // The screen was left before the load began.
        if (getActivity() == null) return;

        // Offline, the dialog is dismissed before navigating back so it does not stay on screen.
        if(!status_koneksi_internet.getInstance(getActivity().getApplicationContext()).isOnline(getActivity().getApplicationContext())){
            PublicClass.CallToast(getActivity(), getString(R.string.offline_mode));
            progressDialog.dismiss();
            getActivity().onBackPressed();
        }else {
            Parser parser = new Parser();
            parser.execute(Link);
            // onError dismisses through ThreadUtils.runOnUiThread, while onTaskCompleted touches
            // the list and the dialog directly.
            parser.onFinish(new Parser.OnTaskCompleted() {
                @Override
                public void onTaskCompleted(ArrayList<Article> list) {
                    // The screen was left while the feed was read.
                    if (getActivity() == null) return;
                    // Each load replaces the list.
                    dataAdapter.clear();
                    for (int i = 0; i < list.size(); i++) {
                        Article article = list.get(i);
                        // Each Article becomes one RssFeedModel, in list order, tagged with the
                        // current TAG_LOAD_DATA_SUB_PAGE.
                        dataAdapter.add(new RssFeedModel(article.getTitle(), article.getLink(), article.getDescription(), article.getImage(), TAG_LOAD_DATA_SUB_PAGE, article.getPubDate()));
                        adapter.notifyDataSetChanged();
                    }
                    progressDialog.dismiss();
                    // Logs the whole refilled list once the dialog is gone. getActivity() was
                    // checked non-null above, as sendLog2Server needs it.
                    sendLog2Server(TAG_LOAD_DATA_SUB_PAGE, dataAdapter);
                }

                @Override
                public void onError() {
                    // Only the dialog is dismissed, so the list keeps whatever the previous load
                    // left.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                }
            });
        }

    }


    /**
     * Each model becomes one JSON object with six keys. If put throws, that object is still
     * appended with the keys set before the failure.
     */
    private void sendLog2Server(String title, ArrayList<RssFeedModel> dataAdapter) {
        JSONArray arrayData = new JSONArray();
        for (int i = 0; i < dataAdapter.size(); i++) {

            RssFeedModel data = dataAdapter.get(i);

            JSONObject json = new JSONObject();
            try {
                json.put("pubdate", data.getPubDate());
                json.put("title", data.getTitle());
                json.put("link", data.getLink());
                json.put("desc", data.getDescription());
                json.put("image", data.getImage());
                json.put("author", data.getAuthor());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrayData.put(json);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "rss_query");
            jsonObject.put("title", title);
            jsonObject.put("url", LinkUrl);
            jsonObject.put("channel", channel);
            jsonObject.put("app_name", Config.AppNameRequest);
            jsonObject.put("app_version", Config.AppVersion);
            jsonObject.put("phone_id", Config.IMEI_HP);
            // The items travel as a string holding the JSON array, not as a nested array.
            jsonObject.put("list", arrayData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Slot 0 is null, slot 1 the target URL and slot 2 the request body, run by a task built
        // on the application context.
        String[] arrKirim = {null, Config.URL_SEND_LOG_SERVER, jsonObject.toString()};
        PublicClass.AsyncTaskTools.execute(
                new UploadingDataBackground(getActivity().getApplicationContext(), "json"),
                arrKirim
        );

    }
}
