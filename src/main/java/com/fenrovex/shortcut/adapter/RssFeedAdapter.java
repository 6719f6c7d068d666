/*
 * Binds a list of RssFeedModel entries to RecyclerView rows inflated from single_news. Each row
 * shows the title, the description and an "author , date" line, and starts an asynchronous image
 * load when the entry has an image. onBindViewHolder writes the bound index into the public
 * position field, and each row's click listener reads that field back to pick the entry to open. A
 * click on an entry with a non-empty link becomes a local "pushCallFragment" broadcast carrying
 * class "ViewUrl", the title and the link. RecyclerTouchListener separately turns taps and long
 * presses on a RecyclerView into ClickListener callbacks with the child's adapter position.
 */
package com.fenrovex.shortcut.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovex.shortcut.PublicClass;
import com.fenrovex.shortcut.R;
import com.fenrovex.shortcut.model.RssFeedModel;
import com.fenrovex.shortcut.util.AsyncTaskLoadImage;

import java.util.ArrayList;

public class RssFeedAdapter
        extends RecyclerView.Adapter<RssFeedAdapter.SingleItemRowHolder> {

    /**
     * Held by reference; getItemCount treats null as zero rows, while binding and clicks index
     * into it directly.
     */
    private ArrayList<RssFeedModel> itemsList;
    private Context mContext;
    private Activity activity;
    public int position;

    public RssFeedAdapter(Activity activity, Context context, ArrayList<RssFeedModel> itemsList ) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.activity = activity;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with a null parent, so layout params declared on the root in single_news are
        // not resolved against the RecyclerView.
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
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {
        // Every holder's click handler reads this one field, which after binding holds the index
        // bound most recently.
        setPosition(i);
        RssFeedModel singleItem = itemsList.get(i);

        holder.tvTitle.setText(singleItem.getTitle());
        holder.tvDesc.setText(singleItem.getDescription());
        // Plain concatenation; for example author A and date D give "A , D".
        holder.tvInfo.setText(singleItem.getAuthor()+" , "+singleItem.getPubDate());

        // A null or empty image hides the ImageView with GONE so the row collapses; otherwise it
        // is set VISIBLE again, because a recycled holder may have been hidden for an earlier
        // entry.
        if(singleItem.getImage() != null && !singleItem.getImage().equals("")){
            holder.itemImage.setVisibility(View.VISIBLE);

            // The task gets the image URL as first and third parameter with the "img_tmp_url"
            // marker between them, plus the row's ImageView as its target.
            String[] tmp_url = {singleItem.getImage(),"img_tmp_url",singleItem.getImage()};
            PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(mContext, holder.itemImage), tmp_url);

        }else {
            holder.itemImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public long getItemId(int i) {
        // The id is the index itself, so it follows the position, not the entry at it.
        return i;
    }

    public interface ClickListener {

        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvDesc;
        final TextView tvInfo;
        final ImageView itemImage;

        SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            this.tvInfo = (TextView) view.findViewById(R.id.tvInfo);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the entry through getPosition(), the shared field set in
                    // onBindViewHolder, not through this holder's own position.
                    final RssFeedModel item = itemsList.get(getPosition());

                    // An empty link makes the click do nothing; otherwise the receiver of
                    // "pushCallFragment" is asked to open the link with tag "link".
                    if (!item.getLink().equals("")) {
                        Intent pushCall = new Intent("pushCallFragment");
                        pushCall.putExtra("class", "ViewUrl");
                        pushCall.putExtra("title",item.getTitle());
                        pushCall.putExtra("url",item.getLink());
                        pushCall.putExtra("tag","link");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(pushCall);
                    }
                }
            });
        }
    }

    /**
     * Gesture-based item listener: both callbacks find the child under the touch point and report
     * RecyclerView.getChildPosition for it.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private RssFeedAdapter.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RssFeedAdapter.ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returning true makes gestureDetector.onTouchEvent report true on the
            // up event of a tap, which onInterceptTouchEvent uses to fire onClick.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is reported only when a child lies under the press point and a
                    // listener was given.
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
            // Every event is fed to the detector; onClick fires only when it reports a completed
            // tap over a child.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView keeps scrolling and child click listeners still
            // receive their events.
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
