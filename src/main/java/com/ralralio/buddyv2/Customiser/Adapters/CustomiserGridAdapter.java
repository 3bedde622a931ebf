/*
 * Fills a grid with ClothesItem cells, each previewing the item as coloured layers stacked over a
 * body image. getView reuses or inflates a cell and empties its four overlay views. It then either
 * draws a parachute on the head overlay with the base body views hidden, or shows the body and
 * tints each non-empty layer. Below the preview it shows the name, the colour name in the price
 * field and an in-use icon. One of two gating rules follows: items with colour options show a
 * purchase icon until bought, and the rest show a lock icon based on the saved level from
 * BuddySettings.
 */
package com.ralralio.buddyv2.Customiser.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.buddyv2.Customiser.ClothesItem;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddySettings;

public class CustomiserGridAdapter extends BaseAdapter {

        private final ClothesItem[] mItems;
        private final Context mContext;
        /**
         * Built once in the constructor and read only for the level check of items without colour
         * options.
         */
        private BuddySettings settings;

        public CustomiserGridAdapter(Context context, ClothesItem[] items){


            mContext = context;
            mItems = items;
            settings = new BuddySettings(context);
        }
    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so the adapter never hands
        // items back and they are only reachable through the array passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            ClothesItem item = mItems[position];
        // Inflates only when there is no recycled view to reuse, so every view below must be reset
        // for each item.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.linearlayout_item, null);
        }

        final TextView nameTextView = (TextView)convertView.findViewById(R.id.textview_item_name);
        final TextView priceTextView = (TextView)convertView.findViewById(R.id.textview_item_price);
        final ImageView lockedImageView = (ImageView) convertView.findViewById(R.id.imageview_is_locked);
        final ImageView inUseImageView = (ImageView) convertView.findViewById(R.id.imageview_in_use);
        final ImageView rainbowImageView = (ImageView) convertView.findViewById(R.id.imageview_rainbow);

        final ImageView head = (ImageView)convertView.findViewById(R.id.imageview_head_overlay);
        final ImageView torso = (ImageView)convertView.findViewById(R.id.imageview_torso_overlay);
        final ImageView arms = (ImageView)convertView.findViewById(R.id.imageview_arm_overlay);
        final ImageView legs = (ImageView)convertView.findViewById(R.id.imageview_leg_overlay);



        // A recycled cell still shows the last item's layers, so every overlay view is emptied first.
        head.setImageDrawable(null);
        torso.setImageDrawable(null);
        arms.setImageDrawable(null);
        legs.setImageDrawable(null);
        // A parachute uses only layer 0, drawn on the head overlay. The four base body views
        // become INVISIBLE, which keeps their layout space. The other branch makes them visible
        // again, which is needed because a recycled cell may come from a parachute item that hid
        // them.
        if(item.isParachute()){
            head.setImageResource(item.getLayerResources()[0]);
            // MULTIPLY scales each colour channel of the drawable by the layer colour, so white
            // pixels take the colour exactly and black pixels stay black.
            head.setColorFilter(item.getLayerColor()[0], PorterDuff.Mode.MULTIPLY);
            ((ImageView)convertView.findViewById(R.id.legs)).setVisibility(ImageView.INVISIBLE);
            ((ImageView)convertView.findViewById(R.id.arms)).setVisibility(ImageView.INVISIBLE);
            ((ImageView)convertView.findViewById(R.id.head)).setVisibility(ImageView.INVISIBLE);
            ((ImageView)convertView.findViewById(R.id.torso)).setVisibility(ImageView.INVISIBLE);

        }else{
            ((ImageView)convertView.findViewById(R.id.legs)).setVisibility(ImageView.VISIBLE);
            ((ImageView)convertView.findViewById(R.id.arms)).setVisibility(ImageView.VISIBLE);
            ((ImageView)convertView.findViewById(R.id.head)).setVisibility(ImageView.VISIBLE);
            ((ImageView)convertView.findViewById(R.id.torso)).setVisibility(ImageView.VISIBLE);
            // Layer indices match Body's constants: 0 head, 1 torso, 2 arm, 3 leg. A resource id
            // of 0 means the item has nothing on that layer, so that overlay view stays empty.
            if(item.getLayerResources()[0] != 0){
                head.setImageResource(item.getLayerResources()[0]);
                head.setColorFilter(item.getLayerColor()[0], PorterDuff.Mode.MULTIPLY);
            }

            // getLayerResources and getLayerColor are read at indices 0 to 3, so both arrays need
            // at least four entries.
            if(item.getLayerResources()[1] != 0){
                torso.setImageResource(item.getLayerResources()[1]);
                torso.setColorFilter(item.getLayerColor()[1], PorterDuff.Mode.MULTIPLY);
            }

            if(item.getLayerResources()[2] != 0){
                arms.setImageResource(item.getLayerResources()[2]);
                arms.setColorFilter(item.getLayerColor()[2], PorterDuff.Mode.MULTIPLY);
            }

            if(item.getLayerResources()[3] != 0){
                legs.setImageResource(item.getLayerResources()[3]);
                legs.setColorFilter(item.getLayerColor()[3], PorterDuff.Mode.MULTIPLY);
            }
        }


        nameTextView.setText(item.getName());
        // The price field is reused to show the item's colour name rather than a price.
        priceTextView.setText(item.getColorName());
        if(item.inUse(mContext))
        {
            inUseImageView.setImageResource(R.drawable.icon_in_use);
        }
        else{
            inUseImageView.setImageResource(R.drawable.icon_not_in_use);
        }

        // Items with colour options are gated by purchase, not level. The colour-select icon is
        // shown, and the lock view carries the purchase icon until isPurchased is true.
        if(item.isColorOptions()){
            rainbowImageView.setVisibility(View.VISIBLE);
            rainbowImageView.setImageResource(R.drawable.icon_color_select);
            if(item.isPurchased(mContext)){
                lockedImageView.setVisibility(View.GONE);
            }
            else{
                lockedImageView.setVisibility(View.VISIBLE);
                lockedImageView.setImageResource(R.drawable.icon_purchase);
            }
        }
        else{
            // GONE here clears a colour-select icon a recycled cell may still show from an item
            // with colour options.
            rainbowImageView.setVisibility(ImageView.GONE);
            // The level comes from BuddySettings on every call, so a level change shows up the
            // next time cells are drawn.
            boolean isLocked = item.isLocked(settings.getLevel(), mContext);
            if(isLocked){
                lockedImageView.setVisibility(View.VISIBLE);
                lockedImageView.setImageResource(R.drawable.icon_lock);
            }else{
                lockedImageView.setVisibility(View.GONE);
            }
        }



        return convertView;
    }
}
