/*
 * Shows a list of shortcut sections for a category page, with a row of sub-page tabs above it.
 * onCreateView reads the page url and tag from its arguments, then parses cached JSON or starts a
 * background request. The reply comes back through the activity result bus and is matched against
 * the current tag. The first parse builds one tab per entry in the JSON "sub" array, and each
 * later tab selection clears the list and requests that tab's url. Each parse puts a Favorite
 * section from the local database ahead of the fetched sections.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrovex.shortcut.Config;
import com.fenrovex.shortcut.FuncJsonClass;
import com.fenrovex.shortcut.PublicClass;
import com.fenrovex.shortcut.R;
import com.fenrovex.shortcut.UploadingDataBackground;
import com.fenrovex.shortcut.adapter.PagerAdapter;
import com.fenrovex.shortcut.adapter.RecyclerViewDataAdapter;
import com.fenrovex.shortcut.model.SectionDataModel;
import com.fenrovex.shortcut.model.ShortcutModel;
import com.fenrovex.shortcut.model.TabLayoutModel;
import com.fenrovex.shortcut.util.DBController;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class ListKategori extends Fragment {
    /**
     * Identifies the page whose results this fragment accepts and whose list it caches, and
     * changes to the selected tab's title on each tab switch.
     */
    private String TAG_LOAD_DATA_SUB_PAGE = "list_kategori";

    @Bind(R.id.recycler_fragment)
    RecyclerView recyclerView;
    @Bind(R.id.tab_layout_sub)
    TabLayout tabLayout;

    ProgressDialog progressDialog;

    DBController controller;

    /**
     * Allows exactly one refetch when a parse receives an empty result, and is never reset.
     */
    private boolean reloadData = false;

    private ArrayList<SectionDataModel> dataAdapter = new ArrayList<SectionDataModel>();
    private RecyclerViewDataAdapter adapter = null;

    /**
     * Index i matches tab position i, because the default tab is added first and each sub page is
     * then added to both in the same order.
     */
    ArrayList<TabLayoutModel> tabLayoutModelArrayList = new ArrayList<>();
    PagerAdapter adapterPage;
    boolean firstLoad = true;
    String gUrl = "";

    public ListKategori() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        controller = new DBController(getActivity());
        progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTransparant);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(true);

        // With no arguments bd is null, so the exception is caught and gUrl keeps its empty value,
        // which the fallback below replaces.
        Bundle bd = getArguments();
        try{
            gUrl = bd.getString("url");
        }catch (Exception e){
            // ignore
        }

        if (gUrl==null || gUrl.equals("")){
            gUrl = "http://dev.newsportal.example/androidapp/shortcut/";
        }

        try{
            // A null bundle leaves the "list_kategori" default, but a bundle with no "tag" key
            // sets the tag to null.
            TAG_LOAD_DATA_SUB_PAGE = bd.getString("tag");
        }catch (Exception e){

        }
        Log.e("aaaaa",TAG_LOAD_DATA_SUB_PAGE+" |||" );

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        TabLayoutModel defaultPage = new TabLayoutModel(TAG_LOAD_DATA_SUB_PAGE,"News",gUrl);
        // The first tab added to an empty TabLayout becomes selected, and since the listener is
        // attached only later, this does not trigger a load.
        tabLayout.addTab(tabLayout.newTab().setText("News").setTag(defaultPage));
        tabLayoutModelArrayList.add(defaultPage);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        dataAdapter.clear();
        adapter = new RecyclerViewDataAdapter(getActivity(),getActivity().getApplicationContext(), dataAdapter);
        recyclerView.setAdapter(adapter);

        // Stays up until parsingData finishes or the subscriber catches an exception.
        progressDialog.show();

        // Posting defers the load to the UI thread's queue, after the view has been returned.
        view.post(new Runnable() {
            @Override
            public void run() {
                // A cached "kategori" payload is parsed directly, with no network request.
                String content = Config.MAIN_CONTENT_KATEGORI.get("kategori");
                if (content==null || content.equals("")){
                    loadData();
                }else {
                    parsingData(content);
                }
            }
        });

        return view;
    }

    /**
     * Parses only "pushUploadData" results whose "class" extra equals the current tag, so replies
     * meant for other pages or for a previous tab are ignored. A null intent, action or class
     * extra throws inside the try.
     */
    private Object mActivityResultSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            try {
                Intent mIntent = event.getData();
                String action = mIntent.getAction();

                if (action.equals("pushUploadData")) {
                    String classBE = mIntent.getStringExtra("class");
                    if (classBE.equals(TAG_LOAD_DATA_SUB_PAGE)) {

                        String strJson = mIntent.getStringExtra("result");
                        parsingData(strJson);
                    }
                }

            } catch (Exception ex) {
                // ignore the event, but do not leave the progress dialog up
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Registered only between onStart and onStop, so results posted while the fragment is
        // stopped do not reach it.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();

        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }


    private void loadData() {
        loadData(gUrl);
    }

    private void loadData(String url){
        Log.d("ccc", "TAG_LOAD_DATA_SUB_PAGE="+TAG_LOAD_DATA_SUB_PAGE);
        // Parameter order is tag, url, then the request header JSON as a string, sent to the
        // "json" background task.
        String[] str_array_value = {TAG_LOAD_DATA_SUB_PAGE, url, FuncJsonClass.getHeadRequest().toString()};
        PublicClass.AsyncTaskTools.execute(new UploadingDataBackground(getActivity().getApplicationContext(), "json"), str_array_value);
    }

    private void parsingData(String strJson) {
        // The first empty result triggers a refetch of gUrl while the dialog stays up. Any later
        // empty result goes on to parsing, where the JSONObject constructor throws, so no tabs are
        // built.
        if ((strJson == null || strJson.equals("")) && !reloadData) {
            reloadData = true;
            loadData();
        } else {

            // Tabs are built only on the first load. Selecting a tab clears firstLoad, so later
            // results only refill the list.
            if (firstLoad){

                try {
                    // A missing "sub" array throws a JSONException, which skips setTabAdapter and
                    // leaves only the default tab.
                    JSONObject jsonOb = new JSONObject(strJson);

                    // Getting JSON Array node
                    JSONArray subPages = jsonOb.getJSONArray("sub");

                    // one tab per sub page
                    for (int j = 0; j < subPages.length(); j++) {
                        JSONObject insb = subPages.getJSONObject(j);

                        String title = PublicClass.GetJsonObj(insb, "title");
                        String type = PublicClass.GetJsonObj(insb, "type");
                        String url = PublicClass.GetJsonObj(insb, "url");
                        String tag = PublicClass.GetJsonObj(insb, "tag");
                        TabLayoutModel sub = new TabLayoutModel(title,type,url,tag);
                        tabLayout.addTab(tabLayout.newTab().setText(title).setTag(sub));
                        tabLayoutModelArrayList.add(sub);
                    }
                    setTabAdapter();
                } catch (JSONException e) {
                    Log.e("cek", "fetchItem Json parsing error: " + e.getMessage());
                }

                // A size above 1 means at least one sub page was added besides the default tab.
                if (tabLayoutModelArrayList.size()>1){
                    tabLayout.setVisibility(View.VISIBLE);
                }else {
                    tabLayout.setVisibility(View.GONE);
                }

            }


            // parsingData only appends to the list, which is cleared only at view creation and on
            // tab selection, so the favourites always come first after a clear.
            ArrayList<HashMap<String, String>> favList = controller.getListFavorite();
            if (favList.size() != 0) {
                String judul;
                String url;
                String logo;
                String tag;

                ArrayList<ShortcutModel> dfav = new ArrayList<ShortcutModel>();
                for(HashMap<String, String> hm:favList){
                    judul = hm.get("title");
                    url = hm.get("url");
                    logo = hm.get("logo");
                    tag = hm.get("tag");
                    // Items rebuilt from the favourites table are passed "1" as their last
                    // argument, the same value CopyData2Adapter sets for a matched favourite.
                    dfav.add(new ShortcutModel(judul, logo, url,0,tag,"1"));
                }

                //the title of section when favorite
                SectionDataModel datadef = new SectionDataModel();
                datadef.setHeaderTitle("Favorite");
                datadef.setMode_VH("KATEGORI");
                datadef.setType("KATEGORI");
                datadef.setAllItemsInSection(dfav);
                dataAdapter.add(datadef);
                adapter.notifyItemInserted(dataAdapter.size() - 1);
            }

            // fetchItem may return null, which CopyData2Adapter accepts by adding nothing.
            ArrayList<SectionDataModel> sections = PublicClass.fetchItem(strJson);
            CopyData2Adapter(sections, true);
            progressDialog.dismiss();
        }
    }

    /**
     * Flags an item as favourite when the lookup returns anything but "0", then appends each
     * section with its own insert notification. With _storeToGlobal, a copy of the whole dataAdapter
     * list, including the favourites section, is stored under the current tag.
     */
    private void CopyData2Adapter(ArrayList<SectionDataModel> dl, boolean _storeToGlobal) {
        // A null list adds no sections and skips the cache update.
        if (dl != null) {
            for (int i = 0; i < dl.size(); i++) {
                ArrayList<ShortcutModel> siml = dl.get(i).getAllItemsInSection();
                for (int j = 0; j < siml.size(); j++) {
                    ShortcutModel linem = siml.get(j);
                    //check if we have bookmark
                    String fav = controller.CariIDfavorite("ViewUrl", linem.getJudul(), linem.getUrl(), linem.getLogo(),linem.getTag());
                    // The flag is only ever raised to "1" here and never reset for items that are
                    // not favourites.
                    if (!fav.equals("0")) {
                        linem.setFavorite("1");
                    }
                }
                dataAdapter.add(dl.get(i));
                adapter.notifyItemInserted(dataAdapter.size() - 1);
            }

            if (_storeToGlobal) {
                // A new ArrayList is stored so that a later dataAdapter.clear() on tab selection
                // leaves the cached entry intact. Because the tag changes per tab, each tab gets
                // its own entry.
                Config.ListKategori.put(TAG_LOAD_DATA_SUB_PAGE, new ArrayList<>(dataAdapter));
            }
        }
    }

    private void setTabAdapter(){
        adapterPage = new PagerAdapter(getActivity().getSupportFragmentManager(),tabLayoutModelArrayList);

        // reload the list with the content of the selected tab
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                progressDialog.show();
                // Finishes after 250 ms, and since the 1000 ms tick interval is longer, all the
                // work is in onFinish.
                new CountDownTimer(250, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // not used
                    }

                    @Override
                    public void onFinish() {
                        dataAdapter.clear();
                        adapter.notifyDataSetChanged();
                        // Tab position indexes the list directly. Position 0 is the default page,
                        // so reselecting it restores the original tag and gUrl.
                        TabLayoutModel tabLayoutModel = tabLayoutModelArrayList.get(tab.getPosition());
                        TAG_LOAD_DATA_SUB_PAGE = tabLayoutModel.getJudul();
                        Config.TmpChannel = TAG_LOAD_DATA_SUB_PAGE;
                        // Clearing firstLoad stops the next parse from adding a duplicate set of
                        // tabs.
                        firstLoad = false;
                        loadData(tabLayoutModel.getUrl());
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
