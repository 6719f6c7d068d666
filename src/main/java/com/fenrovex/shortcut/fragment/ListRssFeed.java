/*
 * Shows the articles of one RSS feed as a list and reports each loaded list to a log endpoint.
 * onCreateView reads the feed url and channel from the arguments, sets an adapter over a shared
 * list, shows a progress dialog and starts loadFeed 200 ms later. loadFeed leaves the screen when
 * offline. Otherwise it runs a Parser whose completion callback rebuilds the list and passes all
 * of it to sendLog2Server. The dialog is dismissed when offline, on success and on error.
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
public class ListRssFeed extends Fragment {

    /**
     * Channel name stored in each item and sent in the log; it comes from the "tag" argument, or
     * from Config.TmpChannel when that argument is absent.
     */
    private String TAG_LOAD_DATA_SUB_PAGE = "list_rss_feed";

    private ArrayList<RssFeedModel> dataAdapter = new ArrayList<RssFeedModel>();
    private RssFeedAdapter adapter = null;

    ProgressDialog progressDialog;

    @Bind(R.id.recycler_fragment)
    RecyclerView recyclerView;

    /**
     * Feed url, also sent as the url in the log.
     */
    String LinkUrl="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);

        progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTransparant);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Not cancelable, so the dialog stays until one of the three load outcomes dismisses it.
        progressDialog.setCancelable(false);

        Bundle bundle = getArguments();
        // Without an arguments bundle the call throws and is swallowed, leaving the default feed
        // url below.
        try { LinkUrl = bundle.getString("url"); } catch (Exception e) {}
        if(LinkUrl==null || LinkUrl.equals("")){
            LinkUrl = "http://feeds.bbci.co.uk/indonesia/rss.xml";
        }
        // A missing bundle keeps the default channel name; a bundle without "tag" gives null,
        // which falls back to Config.TmpChannel.
        try { TAG_LOAD_DATA_SUB_PAGE = bundle.getString("tag"); } catch (Exception e) {}
        if(TAG_LOAD_DATA_SUB_PAGE==null){
            TAG_LOAD_DATA_SUB_PAGE = Config.TmpChannel;
        }
        Log.e("cekk", "ListRssFeed channel=" +TAG_LOAD_DATA_SUB_PAGE);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RssFeedAdapter(getActivity(), getActivity().getApplicationContext(), dataAdapter);
        recyclerView.setAdapter(adapter);

        progressDialog.show();
        // The load starts when the 200 ms timer finishes; the tick interval is longer than the
        // timer and onTick does nothing.
        new CountDownTimer(200, 1000) {
            public void onFinish() {
                loadFeed(LinkUrl);
            }
            public void onTick(long millisUntilFinished) {
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void loadFeed(String FEED_URL) {
        // The screen was left before the load began.
        if (getActivity() == null) return;
        // When offline, a toast is shown, the dialog is closed and the back action is taken, so
        // nothing is loaded.
        if (!status_koneksi_internet.getInstance(getActivity().getApplicationContext()).isOnline(getActivity().getApplicationContext())){
            PublicClass.CallToast(getActivity(), getString(R.string.offline_mode));
            progressDialog.dismiss();
            getActivity().onBackPressed();
        } else {
            Parser parser = new Parser();
            parser.execute(FEED_URL);
            parser.onFinish(new Parser.OnTaskCompleted() {
                @Override
                public void onTaskCompleted(ArrayList<Article> mArticles) {
                    // The screen was left while the feed was read.
                    if (getActivity() == null) return;
                    // Each load replaces the list, also when the view was made again for the same
                    // fragment.
                    dataAdapter.clear();
                    // Each article becomes a model that carries this fragment's channel name.
                    for (int i = 0; i < mArticles.size(); i++) {
                        Article article = mArticles.get(i);
                        RssFeedModel model = new RssFeedModel(article.getTitle(), article.getLink(), article.getDescription(), article.getImage(), TAG_LOAD_DATA_SUB_PAGE, article.getPubDate());
                        dataAdapter.add(model);
                        adapter.notifyDataSetChanged();
                    }

                    progressDialog.dismiss();

                    // Sends every item of this load.
                    sendLog2Server(TAG_LOAD_DATA_SUB_PAGE, dataAdapter);
                }

                @Override
                public void onError() {
                    // The dismissal is posted to the UI thread, and the list keeps what it showed
                    // before.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Log.i("Unable to load ", "articles");
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds one JSON object per item with pubdate, title, link, desc, image and author; a failed
     * put only prints a stack trace, and the partly filled object is still added.
     */
    private void sendLog2Server(String title, ArrayList<RssFeedModel> dataAdapter){
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < dataAdapter.size(); i++) {
            RssFeedModel model = dataAdapter.get(i);

            JSONObject jsonModel = new JSONObject();
            try {
                jsonModel.put("pubdate", model.getPubDate());
                jsonModel.put("title", model.getTitle());
                jsonModel.put("link", model.getLink());
                jsonModel.put("desc", model.getDescription());
                jsonModel.put("image", model.getImage());
                jsonModel.put("author", model.getAuthor());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonModel);
        }

        // The top-level object names the action, the title (the channel name in the one call
        // shown), url, channel, and app and device identity.
        JSONObject sJson = new JSONObject();
        try {
            sJson.put("action", "rss_query");
            sJson.put("title", title);
            sJson.put("url", LinkUrl);
            sJson.put("channel", TAG_LOAD_DATA_SUB_PAGE);

            sJson.put("app_name", Config.AppNameRequest);
            sJson.put("app_version", Config.AppVersion);
            sJson.put("phone_id", Config.IMEI_HP);

            // The item array goes in as a string, not as a nested JSON array.
            sJson.put("list", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Order: request tag (null for this log call), target url, JSON body.
        String[] pushParam = {null, Config.URL_SEND_LOG_SERVER, sJson.toString()};
        PublicClass.AsyncTaskTools.execute(new UploadingDataBackground(getActivity().getApplicationContext(), "json"), pushParam);
    }
}
