/*
 * Binds a list of NewsModel items into RecyclerView rows, and each row shows one of three blocks:
 * an AdMob banner, a video block or a text block. The block is chosen from the item's tag, video
 * and video_tag fields. onBindViewHolder sets the visibility of the blocks it uses on
 * SingleItemRowHolder, starts image loading through AsyncTaskLoadImage or a YouTube thumbnail
 * loader, and installs a tap listener on the row. A tap logs the news id through
 * PublicClass.senLogUser2Server and then sends a local broadcast, "pushCallPlayVideo" or
 * "pushCallFragment", which another component must receive to play the video or open the page.
 * RecyclerTouchListener and ClickListener give a separate tap and long-press route that can be
 * attached to any RecyclerView.
 */
package com.fenrovex.shortcut.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovex.shortcut.Config;
import com.fenrovex.shortcut.FuncJsonClass;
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

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.SingleItemRowHolder> {

    private ArrayList<NewsModel> itemsList;
    private Context mContext;
    private Activity activity;
    /**
     * Set on every bind to the position being bound, so it holds the most recently bound index,
     * which need not match the row on screen or the row that was tapped.
     */
    public int position;

    public NewsAdapter(Activity activity, Context context, ArrayList<NewsModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.activity = activity;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_news, null);
        return new SingleItemRowHolder(v);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int position) {
        setPosition(position);
        final NewsModel data = itemsList.get(position);

        // The description starts hidden on every bind, and only a text row without an image shows
        // it again, so a text row shows either its picture or its description.
        holder.tvDesc.setVisibility(View.GONE);
        // getTag() must be non-null; a row tagged "admob" carries no news content and only hosts
        // the banner.
        if(data.getTag().equals("admob")){
            // A recycled holder hides the text and video blocks of its earlier row, and a tap
            // no longer opens that row.
            holder.lr_text.setVisibility(View.GONE);
            holder.lr_video.setVisibility(View.GONE);
            holder.viewHolder.setOnClickListener(null);
            // While Config.FIRST_TIME_LOAD_APP is true no ad request is made and the banner is
            // left as the holder had it; a new holder starts with it hidden.
            if(!Config.FIRST_TIME_LOAD_APP){//admob
                loadAdMob(holder.mAdView, holder.rl_banner_admob);
            }
        }else{
            // A non-empty video field selects the video block; its value is given to the YouTube
            // loader as the video id, or sent as "url" when the row is tapped.
            if (!data.getVideo().equals("")) {

                // Both video images start hidden, and the video_tag branch below turns on the one
                // it fills.
                holder.rl_banner_admob.setVisibility(View.GONE);
                holder.lr_text.setVisibility(View.GONE);
                holder.lr_video.setVisibility(View.VISIBLE);
                holder.im_video.setVisibility(View.GONE);
                holder.videoThumbnailImageView.setVisibility(View.GONE);
                holder.tvTitle_video.setText(data.getTitle());
                if (data.getTitle().equals("")) {
                    holder.tvTitle_video.setVisibility(View.GONE);
                } else {
                    holder.tvTitle_video.setVisibility(View.VISIBLE);
                }

                holder.tvInfo_video.setText(data.getWeb_title());
                // Appends the publish date after the site name, for example web title "W" and
                // pubdate "P" give "W , P"; an empty pubdate leaves just "W".
                if (!data.getPubdate().equals(""))
                    holder.tvInfo_video.setText(holder.tvInfo_video.getText() + " , " + data.getPubdate());

                // video_tag picks one of three cases: "youtube", "file", and any other value,
                // which is handled as a web link.
                if (data.getVideo_tag().equals("youtube")) {
                    // A supplied image is used instead of asking YouTube for a thumbnail.
                    if (!data.getImage().equals("")) {
                        holder.im_video.setVisibility(View.VISIBLE);
                        // AsyncTaskLoadImage gets the same three-slot array as every image load in
                        // this adapter, with the image URL in the first and third slots and
                        // holder.im_video as its target view.
                        String[] params = new String[3];
                        params[0] = data.getImage();
                        params[1] = "img_tmp_url";
                        params[2] = data.getImage();
                        PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(mContext, holder.im_video), params);
                    } else {
                        // Without an image, the YouTube thumbnail view is shown and initialized
                        // with Config.YOUTUBE_API_KEY on each bind; a failed initialization or
                        // thumbnail load is only logged, and no other image replaces it.
                        holder.videoThumbnailImageView.setVisibility(View.VISIBLE);
                        holder.videoThumbnailImageView.initialize(Config.YOUTUBE_API_KEY,
                                new YouTubeThumbnailView.OnInitializedListener() {

                                    @Override
                                    public void onInitializationSuccess(YouTubeThumbnailView playerYouTubeThumbnailView,
                                                                        final YouTubeThumbnailLoader videoThumbnailViewLoader) {
                                        // data is captured as final, so the loader asks for the
                                        // video of the item bound in this call.
                                        videoThumbnailViewLoader.setVideo(data.getVideo());
                                        videoThumbnailViewLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                                            @Override
                                            public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView,
                                                                          String videoId) {
                                                // The loader is released after its single thumbnail
                                                // loads or fails, because it is not used again.
                                                videoThumbnailViewLoader.release();
                                            }

                                            @Override
                                            public void onThumbnailError(YouTubeThumbnailView thumbnailView,
                                                                         YouTubeThumbnailLoader.ErrorReason reason) {
                                                Log.e("cek", "Youtube Thumbnail Error");
                                                videoThumbnailViewLoader.release();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onInitializationFailure(YouTubeThumbnailView thumbnailView,
                                                                        YouTubeInitializationResult result) {
                                        Log.e("cek", "Youtube Initialization Failure");
                                    }
                                });
                    }

                    // A tap on a YouTube row logs the view first and then broadcasts
                    // "pushCallPlayVideo" with video_tag and the video id as "url"; the receiver
                    // decides how to play it.
                    holder.viewHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PublicClass.senLogUser2Server(mContext, FuncJsonClass.getHeadRequest("log_news_id", data.getId()).toString());
                            Intent intent = new Intent("pushCallPlayVideo");
                            intent.putExtra("video_tag", data.getVideo_tag());
                            intent.putExtra("url", data.getVideo());
                            LocalBroadcastManager.getInstance(mContext)
                                    .sendBroadcast(intent);
                        }
                    });
                } else if (data.getVideo_tag().equals("file")) {
                    holder.im_video.setVisibility(View.VISIBLE);
                    if (!data.getImage().equals("")) {
                        String[] params = new String[3];
                        params[0] = data.getImage();
                        params[1] = "img_tmp_url";
                        params[2] = data.getImage();
                        PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(mContext, holder.im_video), params);
                    }

                    holder.viewHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PublicClass.senLogUser2Server(mContext, FuncJsonClass.getHeadRequest("log_news_id", data.getId()).toString());
                            Intent intent = new Intent("pushCallPlayVideo");
                            intent.putExtra("url", data.getVideo());
                            intent.putExtra("video_tag", data.getVideo_tag());
                            LocalBroadcastManager.getInstance(mContext)
                                    .sendBroadcast(intent);
                        }
                    });
                } else {
                    // Any other video_tag treats the video field as a web address: a tap opens the
                    // "ViewUrl" fragment through "pushCallFragment", the same way a text row opens
                    // its link.
                    holder.im_video.setVisibility(View.VISIBLE);
                    if (!data.getImage().equals("")) {
                        String[] params = new String[3];
                        params[0] = data.getImage();
                        params[1] = "img_tmp_url";
                        params[2] = data.getImage();
                        PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(mContext, holder.im_video), params);

                    }

                    holder.viewHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PublicClass.senLogUser2Server(mContext, FuncJsonClass.getHeadRequest("log_news_id", data.getId()).toString());
                            Intent intent = new Intent("pushCallFragment");
                            intent.putExtra("class", "ViewUrl");
                            intent.putExtra("title", data.getTitle());
                            intent.putExtra("url", data.getVideo());
                            intent.putExtra("tag", "link");

                            LocalBroadcastManager.getInstance(mContext)
                                    .sendBroadcast(intent);
                        }
                    });

                }

            }else{
                // Text row: fill title, description and site info, then show only the text block.
                holder.rl_banner_admob.setVisibility(View.GONE);
                holder.tvTitle.setText(data.getTitle());
                holder.tvDesc.setText(data.getDescription());
                holder.tvInfo.setText(data.getWeb_title());
                if (!data.getPubdate().equals(""))
                    holder.tvInfo.setText(holder.tvInfo.getText() + " , " + data.getPubdate());

                holder.lr_text.setVisibility(View.VISIBLE);
                holder.lr_video.setVisibility(View.GONE);

                // With an image the description stays hidden as set at the top of the bind;
                // without one the description takes the picture's place.
                if (!data.getImage().equals("")) {
                    holder.itemImage.setVisibility(View.VISIBLE);
                    String[] params = new String[3];
                    params[0] = data.getImage();
                    params[1] = "img_tmp_url";
                    params[2] = data.getImage();
                    PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(mContext, holder.itemImage), params);
                } else {
                    holder.tvDesc.setVisibility(View.VISIBLE);
                    holder.itemImage.setVisibility(View.GONE);
                }
                holder.viewHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A text row with an empty link ignores taps, so nothing is logged and
                        // nothing is broadcast.
                        if (!data.getLink().equals("")) {
                            PublicClass.senLogUser2Server(mContext, FuncJsonClass.getHeadRequest("log_news_id", data.getId()).toString());
                            Intent intent = new Intent("pushCallFragment");
                            intent.putExtra("class", "ViewUrl");
                            intent.putExtra("title", data.getTitle());
                            intent.putExtra("url", data.getLink());
                            intent.putExtra("tag", "link");
                            LocalBroadcastManager.getInstance(mContext)
                                    .sendBroadcast(intent);
                        }
                    }
                });
            }
        }

        // Runs after every branch, so when offline it hides the text-row picture whatever the item
        // holds; video images and the banner are not touched. The next bind while online shows the
        // picture again.
        if (!status_koneksi_internet.getInstance(mContext).isOnline(mContext))
            holder.itemImage.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Looks up every sub-view once per inflated row; the text, video and banner blocks all start
     * hidden so that onBindViewHolder alone decides which one shows.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        final TextView tvTitle, tvDesc, tvInfo;
        final ImageView itemImage, im_video;
        final RelativeLayout rl_banner_admob;
        final LinearLayout lr_video, lr_text;
        final TextView tvTitle_video, tvInfo_video;

        final YouTubeThumbnailView videoThumbnailImageView;

        final AdView mAdView;

        final View viewHolder;

        SingleItemRowHolder(View view) {
            super(view);
            this.rl_banner_admob = (RelativeLayout) view.findViewById(R.id.rl_banner_admob);
            this.rl_banner_admob.setVisibility(View.GONE);
            this.mAdView = (AdView) view.findViewById(R.id.adView);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            this.tvInfo = (TextView) view.findViewById(R.id.tvInfo);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            this.im_video = (ImageView) view.findViewById(R.id.Image_Video);

            this.lr_text = (LinearLayout) view.findViewById(R.id.lr_text);
            this.lr_video = (LinearLayout) view.findViewById(R.id.lr_video);
            this.tvTitle_video = (TextView) view.findViewById(R.id.tvTitle_video);
            this.tvInfo_video = (TextView) view.findViewById(R.id.tvInfo_video);

            this.lr_text.setVisibility(View.GONE);
            this.lr_video.setVisibility(View.GONE);
            this.rl_banner_admob.setVisibility(View.GONE);


            videoThumbnailImageView = (YouTubeThumbnailView) view.findViewById(R.id.youtube_player);
            this.viewHolder = view;
        }
    }

    /**
     * Callback for RecyclerTouchListener; position is the touched child's position as reported by
     * the RecyclerView.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Detects taps and long presses on the children of any RecyclerView by passing touch events to
     * a GestureDetector, without consuming those events.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is reported from the detector's own callback with the child
                    // under the press point; a press over empty space is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The click fires only when a child lies under the touch and the detector reports a
            // finished tap; because of the short-circuit order, events over empty space or with no
            // listener never reach the detector.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView and its rows still get every event, and row
            // listeners such as the ones set in onBindViewHolder run alongside this one.
            return false;
        }

        /**
         * RecyclerView calls this only after an intercept returns true, which never happens here,
         * so it can stay empty.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Sets a listener that shows the banner container only when an ad arrives, then requests an
     * ad; a failure or any other event is only logged, and the container keeps its current
     * visibility.
     */
    private void loadAdMob(AdView mAdView, final RelativeLayout rl_banner_admob) {
        mAdView.setAdListener(new AdListener() {
            // Only writes a debug line under the "admob" tag; nothing is shown on screen.
            private void showToast(String message) {
                Log.d("admob", message);
            }

            @Override
            public void onAdLoaded() {
                showToast("Ad loaded.");
                rl_banner_admob.setVisibility(View.VISIBLE);
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onAdFailedToLoad(int errorCode) {
                String errorMessage = String.format("Ad failed to load with error code %d.", errorCode);
                showToast(errorMessage);
            }

            @Override
            public void onAdOpened() {
                showToast("Ad opened.");
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onAdClosed() {
                showToast("Ad closed.");
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onAdLeftApplication() {
                showToast("Ad left application.");
            }
        });
        // Each bind of an ad row sends a new request, marked with the test device id from the
        // string resource admob_device_test.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(mContext.getString(R.string.admob_device_test)).build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Ids equal positions, so an item that moves in the list changes its id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
