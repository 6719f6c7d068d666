/*
 * Binds ShortcutModel entries to card rows inflated from single_kategori. Each card shows an
 * optional title, a logo loaded asynchronously with a scale type chosen by a numeric code, and a
 * background colour that marks favourites. Listeners are set on each bind and capture the bound
 * entry: the option icon opens PublicClass.showPopup for that entry, and a tap on the card body
 * sends a local "pushCallFragment" broadcast with its title, url, tag, logo and the adapter's
 * channel. The public position field is updated on each bind, but the row listeners do not read
 * it. RecyclerTouchListener turns taps and long presses on a RecyclerView into ClickListener
 * callbacks.
 */
package com.fenrovex.shortcut.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovex.shortcut.PublicClass;
import com.fenrovex.shortcut.R;
import com.fenrovex.shortcut.model.ShortcutModel;
import com.fenrovex.shortcut.util.AsyncTaskLoadImage;

import java.util.ArrayList;

public class ShortcutAdapter
        extends RecyclerView.Adapter<ShortcutAdapter.SingleItemRowHolder> {

    /**
     * Held by reference; getItemCount tolerates null, but onBindViewHolder indexes into it
     * directly.
     */
    private ArrayList<ShortcutModel> itemsList;
    private Context mContext;
    /**
     * Used for resources in the holder constructor and in onBindViewHolder, and passed to
     * showPopup, so it must be set before rows are created.
     */
    private Activity activity;
    /**
     * The value passed as type. It is sent as the "channel" extra.
     */
    private String channel;
    /**
     * Last index passed to onBindViewHolder; none of the row listeners here read it.
     */
    public int position;

    public ShortcutAdapter(Activity activity, Context context, ArrayList<ShortcutModel> itemsList, String type ) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.activity = activity;
        this.channel = type;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with a null parent, so layout params on the root in single_kategori are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_kategori, null);
        return new SingleItemRowHolder(v);
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {
        setPosition(i);
        final ShortcutModel singleItem = itemsList.get(i);
        // A null or empty title is hidden with GONE; otherwise it is set VISIBLE again, since a
        // recycled holder may have hidden it.
        if(singleItem.getJudul() != null && !singleItem.getJudul().equals("")){
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(singleItem.getJudul());
        }else{
            holder.tvTitle.setVisibility(View.GONE);
        }

        // A recycled holder drops the earlier item's logo, and a load still running for it.
        holder.itemImage.setImageDrawable(null);
        holder.itemImage.setTag(null);
        // With an empty logo no load starts, the cleared ImageView stays blank and its scale type
        // is left as it was.
        if(!singleItem.getLogo().equals("")) {
            // Codes 1 to 8 map in order to CENTER, CENTER_CROP, CENTER_INSIDE, FIT_CENTER,
            // FIT_END, FIT_START, FIT_XY and MATRIX; for example 2 gives CENTER_CROP. Any other
            // code keeps the scale type the view already had, which on a recycled holder may come
            // from an earlier entry.
            if (singleItem.getLogo_scale_type() == 1){
                holder.itemImage.setScaleType(ImageView.ScaleType.CENTER);
            }else if (singleItem.getLogo_scale_type() == 2){
                holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }else if (singleItem.getLogo_scale_type() == 3){
                holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }else if (singleItem.getLogo_scale_type() == 4){
                holder.itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else if (singleItem.getLogo_scale_type() == 5){
                holder.itemImage.setScaleType(ImageView.ScaleType.FIT_END);
            }else if (singleItem.getLogo_scale_type() == 6){
                holder.itemImage.setScaleType(ImageView.ScaleType.FIT_START);
            }else if (singleItem.getLogo_scale_type() == 7){
                holder.itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }else if (singleItem.getLogo_scale_type() == 8){
                holder.itemImage.setScaleType(ImageView.ScaleType.MATRIX);
            }

            String[] tmp_url = {singleItem.getLogo(), "img_tmp_url", singleItem.getLogo()};
            // Passes true as the extra constructor argument, as SlidingHeader does for its
            // fallback header background, along with the logo URL, marker, URL parameter array.
            PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(mContext, holder.itemImage, true), tmp_url);
        }

        // Only the string "1" counts as favourite; any other value takes the light colour. Both
        // branches set a colour, so a recycled card never keeps the previous entry's colour.
        if (singleItem.getFavorite().equals("1")) {
            holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.cardview_favorite));
        } else {
            holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.cardview_light_background));
        }

        // Replaced on every bind so the listener captures the entry bound now, not the one the
        // holder first showed.
        holder.imOption.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // The tapped icon is the popup's anchor, and the captured entry is what the popup
                // acts on.
                PublicClass.showPopup(activity, mContext, v, singleItem);
            }
        });
        holder.lr_cv_card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty url makes the tap do nothing.
                if (!singleItem.getUrl().equals("")) {
                    Intent pushCall = new Intent("pushCallFragment");
                    pushCall.putExtra("class", "ViewUrl");
                    pushCall.putExtra("title",singleItem.getJudul());
                    pushCall.putExtra("url",singleItem.getUrl());
                    pushCall.putExtra("tag",singleItem.getTag());
                    pushCall.putExtra("logo",singleItem.getLogo());
                    // channel is the type string given to the constructor.
                    pushCall.putExtra("channel",channel);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(pushCall);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public long getItemId(int i) {
        // The id is the index itself, so it follows the position, not the entry.
        return i;
    }

    public interface ClickListener {

        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final ImageView itemImage;
        final ImageView imOption;
        final LinearLayout lr_cv_card;
        final View viewCard;
        CardView cardView;

        SingleItemRowHolder(View view) {
            super(view);

            this.viewCard = view;
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            this.imOption = (ImageView) view.findViewById(R.id.im_option_menu);
            this.lr_cv_card = (LinearLayout) view.findViewById(R.id.lr_cv_card);
            this.cardView = (CardView) view.findViewById(R.id.myCardView);

            // Applied once per holder; SRC_IN keeps the icon's shape and fills it with the
            // disabled text colour.
            imOption.setColorFilter(activity.getResources().getColor(R.color.black_text_disabled), PorterDuff.Mode.SRC_IN);
            // Makes the row root clickable with a handler that does nothing; the working handlers
            // sit on lr_cv_card and imOption and are set in onBindViewHolder.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Same gesture handling as the listener in RssFeedAdapter, but reporting to this adapter's
     * ClickListener.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ShortcutAdapter.ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returning true lets onInterceptTouchEvent detect a completed tap
            // through gestureDetector.onTouchEvent.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e) {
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
            // onClick fires only when the detector reports a tap over a child and a listener was
            // given.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so scrolling and the card's own click listeners still receive events.
            return false;
        }
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

}
