/*
 * Binds a list of SectionDataModel sections into rows, and each row has an optional title and one
 * nested collection showing that section's items. The section's type and mode pick the nested
 * view: a three-column grid RecyclerView with KategoriAdapter, a horizontal RecyclerView with
 * ShortcutAdapter, or a GridView with GridMenuAdapter. Each of these adapters gets the section's
 * items and title. A new nested adapter, and for the RecyclerView cases a new layout manager, is
 * created on every bind. RecyclerTouchListener and ClickListener give the same tap and long-press
 * helper as NewsAdapter, as separate types.
 */
package com.fenrovex.shortcut.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovex.shortcut.R;
import com.fenrovex.shortcut.model.SectionDataModel;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    private ArrayList<SectionDataModel> dataList;
    private Context mContext;
    private Activity activity;
    /**
     * Set on every bind, so it holds the most recently bound index, not any particular row on
     * screen.
     */
    public int position;

    public RecyclerViewDataAdapter(Activity activity, Context context, ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
        this.activity = activity;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_adapter, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, @SuppressLint("RecyclerView") int position) {
        setPosition(position);
        final SectionDataModel section = dataList.get(position);

        final String sectionTitle = section.getHeaderTitle();

        // A null or empty header hides the whole title bar for this section.
        if(sectionTitle==null || sectionTitle.equals("")){
            itemRowHolder.rl_list_title.setVisibility(View.GONE);
        }else{
            itemRowHolder.rl_list_title.setVisibility(View.VISIBLE);
            itemRowHolder.itemTitle.setText(sectionTitle);
        }

        // Both nested containers are hidden first, so a recycled row shows only the one chosen
        // below.
        itemRowHolder.recycler_view_list.setVisibility(View.GONE);
        itemRowHolder.gridItem.setVisibility(View.GONE);

        // Type must be non-null. "KATEGORI" sections get a grid of three columns, also when the
        // row was a horizontal list before.
        if(section.getType().equals("KATEGORI")){
            Log.d("ccc","sectionTitle="+sectionTitle);
            itemRowHolder.recycler_view_list.setLayoutManager(new GridLayoutManager(mContext, 3));
            KategoriAdapter itemListDataAdapter = new KategoriAdapter(activity, mContext,
                    dataList.get(position).getAllItemsInSection(), sectionTitle);

            itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
            itemRowHolder.recycler_view_list.setVisibility(View.VISIBLE);
        }else{
            // getMode_VH() must be non-null; "HORIZONTAL" gives a one-row scrolling list, and any
            // other value, empty included, falls through to the GridView.
            if(section.getMode_VH().equals("HORIZONTAL")){

                itemRowHolder.recycler_view_list.setVisibility(View.VISIBLE);
                itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                ShortcutAdapter itemListDataAdapter = new ShortcutAdapter(activity, mContext,
                        dataList.get(position).getAllItemsInSection(), sectionTitle);

                itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
            }else{

                // The GridView gets only its adapter here, so its column layout comes from the
                // recycler_adapter layout.
                itemRowHolder.gridItem.setVisibility(View.VISIBLE);

                GridMenuAdapter gridMenuAdapter = new GridMenuAdapter(activity, mContext,
                        dataList.get(position).getAllItemsInSection(), sectionTitle);

                itemRowHolder.gridItem.setAdapter(gridMenuAdapter);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * Holds the title bar, the nested RecyclerView and the GridView; both collections live in one
     * row, and onBindViewHolder switches which one is visible.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {

        RecyclerView recycler_view_list;
        View viewCard;
        RelativeLayout RlView;
        RelativeLayout rl_list_title;
        TextView  itemTitle;
        GridView gridItem;

        ItemRowHolder(View view) {
            super(view);

            this.viewCard = view;
            this.RlView = (RelativeLayout) view.findViewById(R.id.rc_ln_list_list);
            this.rl_list_title = (RelativeLayout) view.findViewById(R.id.rl_list_title);
            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
            gridItem = (GridView) view.findViewById(R.id.gridview_list);
        }
    }

    public int getPosition() {
        return position;
    }
    public void setPosition(int pos){
        this.position = pos;
    }
    public interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Detects taps and long presses on RecyclerView children through a GestureDetector; the click
     * fires on a finished tap over a child, and a long press is reported from the detector
     * callback.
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
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView and its nested views still get every touch event.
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
