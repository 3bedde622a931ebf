/*
 * Shows an array of FoodItem objects as a grid, one cell per element. Each cell gets a preview
 * image from the item's resource id and the item's name. The price, in-use and lock views are
 * hidden on every call, so food cells carry no status markers and no saved settings are read.
 */
package com.ralralio.buddyv2.Customiser.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.buddyv2.Customiser.FoodItem;
import com.ralralio.buddyv2.R;

public class FoodGridAdapterTopLayer extends BaseAdapter {

    private final FoodItem[] mItems;
    private final Context mContext;

    /**
     * The array reference is stored without copying, so later changes to its elements show when
     * cells are next drawn.
     */
    public FoodGridAdapterTopLayer(Context context, FoodItem[] items){


        mContext = context;
        mItems = items;
    }
    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position, and getItemId returns 0, so the adapter never hands items
        // back.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FoodItem item = mItems[position];
        // Inflates only when no recycled view is offered. A reused cell has every field set again
        // below, so nothing from its previous item remains.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.linearlayout_fooditem, null);
        }

        final ImageView previewImage = (ImageView) convertView.findViewById(R.id.imageview_preview);
        final TextView nameTextView = (TextView)convertView.findViewById(R.id.textview_item_name);
        final TextView priceTextView = (TextView)convertView.findViewById(R.id.textview_item_price);
        final ImageView lockedImageView = (ImageView) convertView.findViewById(R.id.imageview_is_locked);
        final ImageView inUseImageView = (ImageView) convertView.findViewById(R.id.imageview_in_use);

        previewImage.setImageResource(item.getResourceId());
        nameTextView.setText(item.getName());
        // Hiding these three views on every call keeps the grid free of status markers, even on
        // recycled cells.
        priceTextView.setVisibility(View.GONE);
        inUseImageView.setVisibility(View.GONE);
        lockedImageView.setVisibility(View.GONE);




        return convertView;
    }
}
