/*
 * Binds ShortcutModel entries to RecyclerView cards that show a title, a logo loaded in the
 * background, an RSS marker for "rssfeed" items and an option icon. Each card's color depends on
 * the favorite flag. The option icon opens the item popup through PublicClass.showPopup. A tap on
 * the card body sends a local "pushCallFragment" broadcast with the item's url, title, tag, logo
 * and the adapter's channel. Views are found once in MyViewHolder and reset on every bind, because
 * RecyclerView reuses holders across items. RecyclerTouchListener and ClickListener offer a
 * separate, list-wide way to receive taps and long presses on rows by their position.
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
import android.util.Log;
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

import java.util.List;

public class KategoriAdapter extends RecyclerView.Adapter<KategoriAdapter.MyViewHolder> {
    private Context mContext;
    private Activity activity;
    private List<ShortcutModel> itemsList;
    /**
     * The channel is never displayed; it is only copied into the "channel" extra of each tap
     * broadcast.
     */
    private String channel;

    public KategoriAdapter(Activity activity, Context mContext, List<ShortcutModel> itemsList, String channel) {
        this.activity = activity;
        this.mContext = mContext;
        this.itemsList = itemsList;
        this.channel = channel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies the layout params and RecyclerView adds the
        // view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_kategori, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ShortcutModel shortcutModel = itemsList.get(position);

        // Null and empty titles both hide the label. VISIBLE must be set in the other case,
        // because an earlier item may have hidden this holder's title.
        if (shortcutModel.getJudul() == null || shortcutModel.getJudul().equals("")) {
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
        }

        // The RSS icon is hidden first and shown again further down only for the "rssfeed" tag, so
        // a recycled holder never keeps the icon from another item.
        holder.ic_rss_feed.setVisibility(View.GONE);

        holder.tvTitle.setText(shortcutModel.getJudul());

        // A recycled holder drops the earlier item's logo, and a load still running for it.
        holder.itemImage.setImageDrawable(null);
        holder.itemImage.setTag(null);

        // The logo is loaded only when it is non-null and not blank after trimming. A value of "
        // " counts as blank, but when a logo is loaded, the untrimmed string is what gets passed
        // on.
        if (shortcutModel.getLogo() != null) {
            if (!shortcutModel.getLogo().trim().equals("")) {
                // Codes 1 to 8 map in order from CENTER to MATRIX; for example, 2 gives
                // CENTER_CROP. Any other code leaves the scale type the holder last had.
                if (shortcutModel.getLogo_scale_type() == 1) {
                    holder.itemImage.setScaleType(ImageView.ScaleType.CENTER);
                } else if (shortcutModel.getLogo_scale_type() == 2) {
                    holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (shortcutModel.getLogo_scale_type() == 3) {
                    holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else if (shortcutModel.getLogo_scale_type() == 4) {
                    holder.itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (shortcutModel.getLogo_scale_type() == 5) {
                    holder.itemImage.setScaleType(ImageView.ScaleType.FIT_END);
                } else if (shortcutModel.getLogo_scale_type() == 6) {
                    holder.itemImage.setScaleType(ImageView.ScaleType.FIT_START);
                } else if (shortcutModel.getLogo_scale_type() == 7) {
                    holder.itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (shortcutModel.getLogo_scale_type() == 8) {
                    holder.itemImage.setScaleType(ImageView.ScaleType.MATRIX);
                }

                // The logo address fills the first and third slots with a fixed key between them,
                // and this array is passed with the loader task to
                // PublicClass.AsyncTaskTools.execute.
                String[] logoUrl = new String[]{shortcutModel.getLogo(), "img_tmp_url", shortcutModel.getLogo()};
                PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(mContext, holder.itemImage, true), logoUrl);
            }
        }

        // Only the exact string "1" marks a favorite. Every other value resets the card to the
        // light background.
        if (shortcutModel.getFavorite().equals("1")) {
            holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.cardview_favorite));
        } else {
            holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.cardview_light_background));
        }

        if(shortcutModel.getTag().equals("rssfeed")){
            holder.ic_rss_feed.setVisibility(View.VISIBLE);
        }

        // The option icon has its own listener; taps on the card body are handled by lr_cv_card
        // below.
        holder.imOption.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                PublicClass.showPopup(activity, mContext, v, shortcutModel);
            }
        });

        holder.lr_cv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an item with an empty url do nothing. Otherwise three lines are logged
                // under "ccc", and the same "pushCallFragment" broadcast as a grid tap goes out
                // through LocalBroadcastManager.
                if (!shortcutModel.getUrl().equals("")) {
                    Log.e("ccc","" + shortcutModel.getJudul());
                    Log.e("ccc",shortcutModel.getTag());
                    Log.e("ccc",channel+"||");

                    Intent intent = new Intent("pushCallFragment");
                    intent.putExtra("class", "ViewUrl");
                    intent.putExtra("title", shortcutModel.getJudul());
                    intent.putExtra("url", shortcutModel.getUrl());
                    intent.putExtra("tag", shortcutModel.getTag());
                    intent.putExtra("logo", shortcutModel.getLogo());
                    intent.putExtra("channel", channel);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the list on every call, so it reflects the list's current size.
        return itemsList.size();
    }

    /**
     * Callbacks fired by RecyclerTouchListener, each receiving the child view under the touch and
     * that child's position in the RecyclerView.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Touch listener meant to be added to a RecyclerView. It watches touches without ever taking
     * them, turning a tap on a row into onClick and a long press into onLongClick.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent reports true on the
            // finger-up of a tap. That is the signal onInterceptTouchEvent uses to fire onClick.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The child is looked up at the press point, so a long press over empty space,
                    // or with no listener set, fires nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Events over empty space, or with no listener, never reach the detector, because the
            // && stops before gestureDetector.onTouchEvent is called.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so the row's own views still receive it. A
            // tap on lr_cv_card can therefore fire both its OnClickListener and onClick here.
            return false;
        }

        /**
         * This stays empty because RecyclerView sends events here only after onInterceptTouchEvent
         * has returned true, which never happens.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * The holder is not static, so it can reach the outer activity for the icon tint. Its views
     * are looked up once per holder and reused on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final ImageView itemImage;
        final ImageView imOption;
        final ImageView ic_rss_feed;
        final View viewCard;
        final LinearLayout lr_cv_card;
        CardView cardView;


        public MyViewHolder(View view) {
            super(view);
            viewCard = view;
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            itemImage = (ImageView) view.findViewById(R.id.itemImage);
            imOption = (ImageView) view.findViewById(R.id.im_option_menu);
            ic_rss_feed = (ImageView) view.findViewById(R.id.ic_rss_feed);
            lr_cv_card = (LinearLayout) view.findViewById(R.id.lr_cv_card);
            cardView = (CardView) view.findViewById(R.id.myCardView);
            // SRC_IN replaces the icon's colors with black_text_disabled while keeping its shape.
            imOption.setColorFilter(activity.getResources().getColor(R.color.black_text_disabled), PorterDuff.Mode.SRC_IN);
        }
    }

}
