/*
 * Shows a paged list of news items for one category and builds a tab row from the category's menu.
 * onCreateView reads the url and tag arguments, picks the news or the video list and adds a first
 * tab. It then either parses cached category JSON or requests page 1 with tabs. Requests go out
 * through loadData to a background uploader, and results come back as intents on the activity
 * result bus; the subscriber filters them by request tag and last url before handing them to
 * parsingData. parsingData adds tabs when asked and appends items, and it keeps requesting pages
 * while a page adds items and 20 or fewer are held; after that, scrolling to the list's end loads
 * the next page, and selecting a tab restarts paging on that tab's url.
 */
package com.fenrovex.shortcut.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrovex.shortcut.Config;
import com.fenrovex.shortcut.FuncJsonClass;
import com.fenrovex.shortcut.PublicClass;
import com.fenrovex.shortcut.R;
import com.fenrovex.shortcut.UploadingDataBackground;
import com.fenrovex.shortcut.adapter.NewsAdapter;
import com.fenrovex.shortcut.adapter.PagerAdapter;
import com.fenrovex.shortcut.helper.RecyclerViewPositionHelper;
import com.fenrovex.shortcut.model.NewsModel;
import com.fenrovex.shortcut.model.TabLayoutModel;
import com.fenrovex.shortcut.util.AutofitRecyclerView;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class ListNews extends Fragment {

    /**
     * Replaced in onCreateView by the base tag plus the category tag; the result subscriber
     * compares each intent's class extra with it, so results carrying another category's tag are
     * ignored.
     */
    private String TAG_REQUEST_HTTP = Config.PUSH_CALL_LIST_NEWS;

    /**
     * Backing list handed to the adapter at creation; each change here is followed by a notify
     * call so the adapter stays in step.
     */
    private ArrayList<NewsModel> dataAdapter = new ArrayList<NewsModel>();
    private NewsAdapter adapter = null;

    ProgressDialog progressDialog;
    @Bind(R.id.im_progress) ImageView im_progress;
    @Bind(R.id.tab_layout_sub) TabLayout tabLayout;
    AutofitRecyclerView recyclerView;

    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Item count when the last scroll-triggered request was made; a new request fires only after
     * the count changes, so repeated scroll events at the bottom don't ask for the same page
     * twice.
     */
    protected int m_PreviousTotalCount;
    PagerAdapter adapterPage;
    RecyclerViewPositionHelper mRecyclerViewHelper;

    /**
     * Tab models in the order their tabs were added, so a tab's position is its index here.
     */
    ArrayList<TabLayoutModel> tabLayoutModelArrayList = new ArrayList<TabLayoutModel>();
    /**
     * LinkUrl is the category url shown in the first tab; LastLinkUrl holds the url of the latest
     * request without its page parameter, and stays empty until a request is made.
     */
    String LinkUrl="", LastLinkUrl="";
    /**
     * Page number of the latest request; 0 means none yet.
     */
    int NumPageLoad=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, view);

        progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTransparant);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(true);

        Bundle bundle = getArguments();
        // Without an arguments bundle the call throws, the exception is swallowed, and the default
        // url below applies.
        try { LinkUrl = bundle.getString("url"); } catch (Exception e) {}
        if(LinkUrl==null || LinkUrl.equals("")){
            LinkUrl = "http://dev.newsreader.example/androidapp/shortcut/rss_feed/android.php";
        }
        String judul_tag = "";
        // Likewise, a missing bundle leaves the tag empty.
        try { judul_tag = bundle.getString("tag"); } catch (Exception e) {}

        recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recycler_fragment_news);
        // Example: "Video" upper-cases to "VIDEO" and "TV Streaming 2" starts with "TV STREAMING",
        // so both use the video list; "News" is under five characters and keeps the news list.
        if(judul_tag!=null && !judul_tag.equals("")){
            if(judul_tag.length()>=5){
                if(judul_tag.toUpperCase().equals("VIDEO")){
                    recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recycler_fragment_video);
                }else if(judul_tag.length()>=12 && judul_tag.substring(0,12).toUpperCase().equals("TV STREAMING")){
                    recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recycler_fragment_video);
                }
            }
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Example: tag "Sport" gives Config.PUSH_CALL_LIST_NEWS followed by "Sport".
        TAG_REQUEST_HTTP = Config.PUSH_CALL_LIST_NEWS +judul_tag;
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The category itself is always the first tab, with type "Home", so the tab row is shown
        // only after the menu adds at least one more.
        TabLayoutModel tabModel = new TabLayoutModel(judul_tag, "Home", LinkUrl);
        tabLayout.addTab(tabLayout.newTab().setText(judul_tag).setTag(tabModel));
        tabLayoutModelArrayList.add(tabModel);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new NewsAdapter(getActivity(), getActivity().getApplicationContext(), dataAdapter);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Counts are read fresh on each scroll state change, with the helper rebuilt for
                // the recycler passed in.
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mRecyclerViewHelper.getItemCount();
                firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

                if (totalItemCount == 0 || adapter==null) {
                    return;
                }

                if (m_PreviousTotalCount != totalItemCount) {
                    // Example: 20 items, first visible 16 and 4 children on screen give 16 + 4 =
                    // 20, so the end is reached.
                    boolean lastItemReached = (firstVisibleItem + visibleItemCount) >= totalItemCount;

                    if(lastItemReached) {
                        m_PreviousTotalCount = totalItemCount;

                        // parsingData hides the spinner again when it handles a result.
                        im_progress.setVisibility(View.VISIBLE);

                        // If no request has been made yet, page 1 of LinkUrl is asked with tabs;
                        // otherwise the next page of the last url is asked without tabs.
                        if(LastLinkUrl.equals("")){
                            loadData();
                        }else{
                            NumPageLoad += 1;
                            loadData(LastLinkUrl, NumPageLoad, false);
                        }
                    }
                }
            }
        });

        // The list and page counter are reset before the first load so a recreated view starts
        // from page 1 with an empty list.
        progressDialog.show();
        NumPageLoad=0;
        dataAdapter.clear();
        adapter.notifyDataSetChanged();
        final String finalJudul_tag = judul_tag;
        // Deferred until the view is attached. Cached category JSON is parsed immediately, tabs
        // included. The counter and the last url are set as if page 1 of LinkUrl had been
        // fetched, so the next request asks for its page 2.
        view.post(new Runnable() {
            public void run() {
                // use cached category content if available, otherwise request it
                String tmpJ = Config.MAIN_CONTENT_KATEGORI.get(finalJudul_tag);
                if(tmpJ==null || tmpJ.equals("")){
                    loadData();
                }else{
                    NumPageLoad += 1;
                    LastLinkUrl = LinkUrl;
                    parsingData(tmpJ, true);
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means results delivered while the
        // fragment is stopped are not received.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }

    private Object mActivityResultSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            // Any exception, such as a missing action or extra, drops the event silently.
            try {
                Intent intent = event.getData();
                // Handle result
                // Only results for the url last asked count; a page of the tab shown before is
                // dropped.
                if (intent.getAction().equals("pushUploadData") && intent.getStringExtra("class").equals(TAG_REQUEST_HTTP)
                        && intent.getStringExtra("post_data_1").equals(LastLinkUrl)) {
                    // A "1" in post_data_0 makes parsingData build tabs from the result as well.
                    if(intent.getStringExtra("post_data_0").equals("1")) {
                        parsingData(intent.getStringExtra("result"), true);
                    }else{
                        parsingData(intent.getStringExtra("result"), false);
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Advances the page counter and requests that page of the category url with tabs; from 0 this
     * asks for page 1.
     */
    private void loadData(){
        NumPageLoad += 1;
        loadData(LinkUrl, NumPageLoad, true);
    }

    private void loadData(String url, int page, boolean withTabs){
        // The url is stored before the page is appended, so the subscriber and later pages work
        // with the url without its page parameter.
        LastLinkUrl = url;
        // Example: ".../list.php" with page 2 becomes ".../list.php?page=2", while
        // ".../list.php?cat=3" becomes ".../list.php?cat=3&page=2".
        if(PublicClass.SearchCharInString(url, "?")){
            url += "&page="+ page;
        }else{
            url += "?page="+ page;
        }
        String withTabsMode = "0";
        if(withTabs){
            withTabsMode = "1";
        }
        // Order: request tag, full url, request headers, tabs flag ("1" or "0"), url without page.
        String[] httpRequest = {TAG_REQUEST_HTTP, url, FuncJsonClass.getHeadRequest().toString(), withTabsMode, LastLinkUrl};
        // No result is returned here; parsingData is reached only through the result subscriber or
        // the cached path.
        PublicClass.AsyncTaskTools.execute(new UploadingDataBackground(getActivity().getApplicationContext(), "json"), httpRequest);
    }

    /**
     * Used for the cached JSON and for each matching result; with withTabs it also reads the
     * "menu" array into extra tabs.
     */
    private void parsingData(String result, boolean withTabs){
        // Null or empty results end the loading: the progress dialog and spinner are dismissed.
        if(result==null || result.equals("")){
            progressDialog.dismiss();
            im_progress.setVisibility(View.GONE);
            return;
        }

        if(withTabs) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray menuArray = jsonObject.getJSONArray("menu");
                // Each menu entry becomes a tab and a model together, keeping positions and
                // indexes aligned.
                for (int i = 0; i < menuArray.length(); i++) {
                    JSONObject menu = menuArray.getJSONObject(i);

                    String title = PublicClass.GetJsonObj(menu, "title");
                    String type = PublicClass.GetJsonObj(menu, "type");
                    String url = PublicClass.GetJsonObj(menu, "url");

                    TabLayoutModel tabModel = new TabLayoutModel(title, type, url);
                    tabLayout.addTab(tabLayout.newTab().setText(title).setTag(tabModel));
                    tabLayoutModelArrayList.add(tabModel);
                }
                // Reached only when the whole menu parsed; on a JSON error the tabs added so far
                // stay, but no selection listener is set.
                setTabAdapter();
            } catch (JSONException e) {
                Log.e("cek", "fetchItem Json parsing error: " + e.getMessage());
            }

            // More than one model means the menu added tabs beyond the first category tab.
            if(tabLayoutModelArrayList.size()>1){
                tabLayout.setVisibility(View.VISIBLE);
            }else{
                tabLayout.setVisibility(View.GONE);
            }
        }

        // News items are read from the whole result, separately from the menu parse; a null list
        // adds nothing.
        ArrayList<NewsModel> listModel = PublicClass.fetchNews(result);
        if(listModel!=null){
            int numLoad = 0;
            for (int i = 0; i < listModel.size(); i++) {
                dataAdapter.add(listModel.get(i));
                // Each item is announced at its own index, the end of the list.
                adapter.notifyItemInserted(dataAdapter.size() - 1);
                numLoad+=1;
            }
            if(numLoad>0){
                // While a page adds items and the list holds 20 or fewer, the next page is
                // requested at once. Example: pages of 8 reach 8 and 16, each followed by another
                // request, and stop after 24.
                if (dataAdapter.size() <= 20) {
                    NumPageLoad += 1;
                    loadData(LastLinkUrl, NumPageLoad, false);
                }
            }
        }

        // Dismissed after every parse, including when a follow-up page was just requested.
        progressDialog.dismiss();
        im_progress.setVisibility(View.GONE);
    }

    /**
     * Selecting a tab waits 250 ms, then clears the list and the paging guard and loads page 1 of
     * that tab's url without tabs. The tab position is used as an index into tabLayoutModelArrayList.
     */
    private void setTabAdapter(){
        adapterPage = new PagerAdapter
                (getActivity().getSupportFragmentManager(), tabLayoutModelArrayList);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                progressDialog.show();
                new CountDownTimer(250, 1000) {
                    public void onFinish() {
                        dataAdapter.clear();
                        adapter.notifyDataSetChanged();
                        // Relies on tabs and models having been added in the same order.
                        TabLayoutModel tabModel = tabLayoutModelArrayList.get(tab.getPosition());
                        // Page 1 is asked directly, so later requests from scrolling or auto-fill
                        // continue with page 2.
                        NumPageLoad = 1;
                        // Cleared so the scroll trigger works again for the new tab's list, even
                        // if it reaches the same item count as the previous one.
                        m_PreviousTotalCount = 0;
                        loadData(tabModel.getUrl(), NumPageLoad, false);
                    }
                    public void onTick(long millisUntilFinished) {
                    }
                }.start();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
