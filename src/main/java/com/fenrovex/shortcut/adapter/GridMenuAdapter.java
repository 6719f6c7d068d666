/*
 * Turns a list of ShortcutModel entries into grid cells for an adapter-backed view. Each cell
 * shows the logo, loaded in the background, and a card color that depends on the favorite flag. A
 * long press opens the item popup through PublicClass.showPopup. A tap sends a local
 * "pushCallFragment" broadcast that carries the item's url, title, tag and logo along with the
 * channel given to the constructor. The activity, context, list and channel are fixed when the
 * adapter is built and shared by every cell.
 */
package com.fenrovex.shortcut.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovex.shortcut.PublicClass;
import com.fenrovex.shortcut.R;
import com.fenrovex.shortcut.model.ShortcutModel;
import com.fenrovex.shortcut.util.AsyncTaskLoadImage;

import java.util.ArrayList;

public class GridMenuAdapter extends BaseAdapter {
    private Context mContext;
    private Activity activity;
    private ArrayList<ShortcutModel> itemsList;
    /**
     * The channel is never displayed; it is only copied into the "channel" extra of each tap
     * broadcast.
     */
    private String channel;

    public GridMenuAdapter(Activity activity, Context mContext, ArrayList<ShortcutModel> itemsList,String channel) {
        this.activity= activity;
        this.mContext = mContext;
        this.itemsList = itemsList;
        this.channel=channel;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getView is never asked for a position.
        return (itemsList != null) ? itemsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Cells read itemsList directly in getView; this method returns null, and getItemId
        // returns 0, for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position comes from the grid and stays below getCount, which equals the list size.
        final ShortcutModel singleItem= itemsList.get(position);

        // A recycled cell keeps its inflated layout, so only a new cell is inflated. It is
        // inflated with no parent, and the grid assigns its layout params.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.single_item, null);
        }

        ImageView itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        CardView cardView = (CardView) convertView.findViewById(R.id.myCardView);

        // Grid cells never show a title, even when the model has one.
        tvTitle.setVisibility(View.GONE);

        // A recycled view drops the earlier item's logo, and a load still running for it.
        itemImage.setImageDrawable(null);
        itemImage.setTag(null);

        // An empty logo string skips both the scale type and the image load, so the cell stays
        // blank after the clear above.
        if (!singleItem.getLogo().equals("")) {
            // Codes 1 to 8 map in order from CENTER to MATRIX; for example, 2 gives CENTER_CROP.
            // Codes such as 0 or 9 set nothing, and the view keeps the scale type it last had,
            // which may come from a recycled item.
            if (singleItem.getLogo_scale_type() == 1) {
                itemImage.setScaleType(ImageView.ScaleType.CENTER);
            } else if (singleItem.getLogo_scale_type() == 2) {
                itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (singleItem.getLogo_scale_type() == 3) {
                itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (singleItem.getLogo_scale_type() == 4) {
                itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (singleItem.getLogo_scale_type() == 5) {
                itemImage.setScaleType(ImageView.ScaleType.FIT_END);
            } else if (singleItem.getLogo_scale_type() == 6) {
                itemImage.setScaleType(ImageView.ScaleType.FIT_START);
            } else if (singleItem.getLogo_scale_type() == 7) {
                itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (singleItem.getLogo_scale_type() == 8) {
                itemImage.setScaleType(ImageView.ScaleType.MATRIX);
            }

            // The logo address fills the first and third slots with a fixed key between them, and
            // this array is passed with the loader task to PublicClass.AsyncTaskTools.execute.
            String[] logoUrl= new String[]{singleItem.getLogo(), "img_tmp_url",singleItem.getLogo()};
            PublicClass.AsyncTaskTools.execute(new AsyncTaskLoadImage(mContext, itemImage, true),logoUrl);
        }

        // Only the exact string "1" marks a favorite. Any other value, such as "0" or "", gets the
        // light background, which also resets a recycled card.
        if (singleItem.getFavorite().equals("1")) {
            cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.cardview_favorite));
        } else {
            cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.cardview_light_background));
        }

        // Listeners are set again on every bind because they capture singleItem. The new listener
        // replaces the recycled cell's old one, so the press acts on the current item.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PublicClass.showPopup(activity, mContext, v, singleItem);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an item with an empty url do nothing. Otherwise the intent goes out only
                // through LocalBroadcastManager, so only receivers registered there for
                // "pushCallFragment" get it, with "class" fixed to "ViewUrl".
                if (!singleItem.getUrl().equals("")) {
                    Intent intent = new Intent("pushCallFragment");
                    intent.putExtra("class", "ViewUrl");
                    intent.putExtra("title", singleItem.getJudul());
                    intent.putExtra("url", singleItem.getUrl());
                    intent.putExtra("tag", singleItem.getTag());
                    intent.putExtra("logo", singleItem.getLogo());
                    intent.putExtra("channel", channel);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }

            }
        });
        return convertView;
    }
}
