/*
 * Supplies ViewPager pages for a list of NewsModel entries, each inflated from single_news_slide
 * with its optional panels hidden and then switched on according to the entry. An entry tagged
 * "admob" gets a banner that is requested at once and shown only after it loads. Other entries
 * show a news panel with a loaded image, a YouTube thumbnail or a fallback header background,
 * chosen from the video, video_tag and image fields. A tap on the news panel goes to getItemClick,
 * which sends "pushCallPlayVideo" for youtube and file videos and "pushCallFragment" with class
 * "ViewUrl" otherwise. destroyItem undoes instantiateItem by destroying the page's AdView and
 * removing the page.
 */
package com.fenrovex.shortcut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovex.shortcut.Config;
import com.fenrovex.shortcut.PublicClass;
import com.fenrovex.shortcut.R;
import com.fenrovex.shortcut.model.NewsModel;
import com.fenrovex.shortcut.util.AsyncTaskLoadImage;
import com.fenrovex.shortcut.util.status_koneksi_internet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;

public class SlidingHeader extends PagerAdapter {


    private LayoutInflater inflater;
    /**
     * Used for inflating, image loads, the connectivity check, broadcasts and the ad request's
     * test device string.
     */
    private Context context;
    private ArrayList<NewsModel> itemsList;
    /**
     * Declared here but not used in this class; taps go through getItemClick instead.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public SlidingHeader(Context context, ArrayList<NewsModel> itemsList){
        this.context = context;
        this.itemsList = itemsList;
        // Created once from the constructor's context and reused for every page.
        inflater = LayoutInflater.from(context);
    }

    /**
     * The object is the page view returned by instantiateItem, so it can be removed directly. Its
     * banner is destroyed with it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((AdView) ((View) object).findViewById(R.id.adView)).destroy();
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated against the container for layout params but not attached; the page is added by
        // hand near the end of this method.
        View imageLayout = inflater.inflate(R.layout.single_news_slide, container, false);
        RelativeLayout rl_admob = (RelativeLayout)imageLayout.findViewById(R.id.rl_banner_admob);
        RelativeLayout rl_news = (RelativeLayout)imageLayout.findViewById(R.id.rl_news);
        AdView adview = (AdView)imageLayout.findViewById(R.id.adView);
        TextView tvTitle = (TextView) imageLayout.findViewById(R.id.tvTitle);
        ImageView itemImage = (ImageView)imageLayout.findViewById(R.id.itemImage);
        ImageView im_play_video = (ImageView)imageLayout.findViewById(R.id.im_play_video);
        YouTubeThumbnailView youTubeView = (YouTubeThumbnailView) imageLayout.findViewById(R.id.youtube_player);
        // The YouTube view and both panels start GONE, so each branch below turns on only what its
        // entry needs.
        youTubeView.setVisibility(View.GONE);
        rl_admob.setVisibility(View.GONE);
        rl_news.setVisibility(View.GONE);
        final NewsModel news = itemsList.get(position);
        // The title is set for every entry, but on ad pages it sits in the news panel, which stays
        // hidden.
        tvTitle.setText(news.getTitle());

        if(news.getTitle().equals("")){
        }

        // Ad pages skip all news content; only the banner panel can become visible, and only once
        // the ad loads.
        if(news.getTag().equals("admob")){
            loadAdMob(adview,rl_admob);
        } else {

            if (!news.getVideo().equals("")) {
                rl_news.setVisibility(View.VISIBLE);
                // For a youtube video, a non-empty image is loaded as a still; without one, the
                // thumbnail view is initialized with Config.YOUTUBE_API_KEY and asked for the
                // video's thumbnail.
                if(news.getVideo_tag().equals("youtube")) {
                    if(!news.getImage().equals("")){
                        youTubeView.setVisibility(View.GONE);
                        itemImage.setVisibility(View.VISIBLE);
                        String[] tmp_url = {news.getImage(),"img_tmp_url",news.getImage()};
                        PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(context, itemImage), tmp_url);
                    }else {
                        itemImage.setVisibility(View.GONE);
                        youTubeView.setVisibility(View.VISIBLE);
                        youTubeView.initialize(Config.YOUTUBE_API_KEY,
                                new YouTubeThumbnailView.OnInitializedListener() {
                                    @Override
                                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                                        // The video field is given to the loader as the video to
                                        // fetch a thumbnail for.
                                        youTubeThumbnailLoader.setVideo(news.getVideo());
                                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                                            @Override
                                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                                // Each page creates its own loader, and it is
                                                // released once its single thumbnail is shown.
                                                youTubeThumbnailLoader.release();
                                            }
                                            @Override
                                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                                // Errors are only logged; the thumbnail view stays
                                                // visible without a thumbnail.
                                                Log.e("cek","Youtube Thumbnail Error");
                                            }
                                        });
                                    }
                                    @Override
                                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                                        // Initialization failure is only logged, leaving the
                                        // visible thumbnail view empty.
                                        Log.e("cek","Youtube Initialization Failure");
                                    }
                                });
                    }
                }else if(news.getVideo_tag().equals("file")){
                    //video file
                    if(!news.getImage().equals("")){
                        // A file video with no image starts no load, and itemImage keeps the
                        // visibility from the layout.
                        itemImage.setVisibility(View.VISIBLE);
                        String[] tmp_url = {news.getImage(),"img_tmp_url",news.getImage()};
                        PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(context, itemImage), tmp_url);
                    }
                }else {
                    // Any other video tag is handled like "file": an image is loaded only if one
                    // is given.
                    if(!news.getImage().equals("")){
                        itemImage.setVisibility(View.VISIBLE);
                        String[] tmp_url = {news.getImage(),"img_tmp_url",news.getImage()};
                        PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(context, itemImage), tmp_url);
                    }
                }
            }else {
                // Without a video, the play icon is hidden; video pages are never hidden here, so
                // they keep its layout visibility.
                rl_news.setVisibility(View.VISIBLE);
                im_play_video.setVisibility(View.GONE);
                itemImage.setVisibility(View.VISIBLE);
                if (!news.getImage().equals("")) {
                    String[] tmp_url = {news.getImage(),"img_tmp_url",news.getImage()};
                    PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(context, itemImage), tmp_url);
                }else {
                    // With no image, Config.BACKGROUND_HEADER is loaded instead, using the extra
                    // true argument; if that setting is also empty, the image stays blank.
                    if (!Config.BACKGROUND_HEADER.equals("")){
                        String[] tmp_url = {Config.BACKGROUND_HEADER,"img_tmp_url",Config.BACKGROUND_HEADER};
                        PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(context, itemImage,true), tmp_url);
                    }
                }
            }
        }

        // Checked after any load has been started, so offline pages hide the image whichever
        // branch ran.
        if (!status_koneksi_internet.getInstance(context).isOnline(context)) {
            itemImage.setVisibility(View.GONE);
        }

        // Only rl_news is clickable, so ad pages never reach getItemClick.
        rl_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is passed on, but getItemClick does not use it.
                getItemClick(context, news,position);
            }
        });

        // The returned view is also the key that ViewPager hands back to isViewFromObject and
        // destroyItem.
        container.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, so a view matches only the object returned for it by
        // instantiateItem.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState ignores what it gets, so pages are always rebuilt
        // from itemsList.
        return null;
    }
    
    private void getItemClick(Context context, NewsModel news, int position){

        // For example, video "v" with tag "youtube" or "file" sends "pushCallPlayVideo" with url
        // "v" and that tag. Video "v" with any other tag opens "v" through "pushCallFragment" with
        // tag "link". An empty video opens the entry's link the same way.
        if(!news.getVideo().equals("")){
            if(news.getVideo_tag().equals("youtube")) {
                Intent pushCall = new Intent("pushCallPlayVideo");
                pushCall.putExtra("video_tag",news.getVideo_tag());
                pushCall.putExtra("url",news.getVideo());
                LocalBroadcastManager.getInstance(context).sendBroadcast(pushCall);
            }
            else if(news.getVideo_tag().equals("file")){
                Intent pushCall = new Intent("pushCallPlayVideo");
                pushCall.putExtra("url",news.getVideo());
                pushCall.putExtra("video_tag",news.getVideo_tag());
                LocalBroadcastManager.getInstance(context).sendBroadcast(pushCall);
            }else {
                // For tags other than youtube and file, the video value is treated as a page URL.
                Intent pushCall = new Intent("pushCallFragment");
                pushCall.putExtra("class", "ViewUrl");
                pushCall.putExtra("title",news.getTitle());
                pushCall.putExtra("url",news.getVideo());
                pushCall.putExtra("tag","link");
                LocalBroadcastManager.getInstance(context).sendBroadcast(pushCall);
            }
        }else{//tanpa video
            Log.e("cek","siniiiiii");

            // The link is sent even when empty; the receiver of "pushCallFragment" decides what to
            // do with it.
            Intent pushCall = new Intent("pushCallFragment");
            pushCall.putExtra("class", "ViewUrl");
            pushCall.putExtra("title",news.getTitle());
            pushCall.putExtra("url",news.getLink());
            pushCall.putExtra("tag","link");
            LocalBroadcastManager.getInstance(context).sendBroadcast(pushCall);
        }
    }

    private void loadAdMob(AdView adView, final RelativeLayout relativeLayout) {

        // Every callback only writes to the debug log tagged "admob" through showToast; only
        // onAdLoaded also changes the page.
        adView.setAdListener(new AdListener() {
            private void showToast(String message) {
                Log.d("admob", message);
            }

            @Override
            public void onAdLoaded() {
                showToast("Ad loaded.");
                // The banner panel becomes visible only here, so a failed load leaves the ad page
                // showing nothing.
                relativeLayout.setVisibility(View.VISIBLE);
            }
            @SuppressLint("DefaultLocale")
            @Override public void onAdFailedToLoad(int errorCode) {
                // The failure code is logged as a number; the panel stays GONE.
                showToast(String.format("Ad failed to load with error code %d.", errorCode));
            }
            @Override public void onAdOpened() {
                showToast("Ad opened.");
            }
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onAdClosed() {
                showToast("Ad closed.");
            }
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override public void onAdLeftApplication() {
                showToast("Ad left application.");
            }

        });

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()

                // Add a test device to show Test Ads
                .addTestDevice(context.getString(R.string.admob_device_test))
                .build();

        // Load ads into Banner Ads
        adView.loadAd(adRequest);
    }

}
