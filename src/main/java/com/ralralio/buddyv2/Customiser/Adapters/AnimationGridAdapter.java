/*
 * Feeds an array of AnimationItem objects into a grid, one cell per element. Each getView call
 * inflates or reuses an animation cell and shows the item's preview image and name. It then sets
 * two status icons: an in-use marker from item.inUse, and a lock icon from item.isLocked, checked
 * against the level read through BuddySettings. The price text is blanked on every call, so
 * animation cells never show a price.
 */
package com.ralralio.buddyv2.Customiser.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.buddyv2.Customiser.AnimationItem;
import com.ralralio.buddyv2.R;
import com.ralralio.buddyv2.SavedData.BuddySettings;

public class AnimationGridAdapter extends BaseAdapter {

    private final AnimationItem[] mItems;
    private final Context mContext;
    /**
     * Created once in the constructor and only read in getView, where it supplies the current
     * level for the lock check.
     */
    private BuddySettings settings;

    public AnimationGridAdapter(Context context, AnimationItem[] items){


        mContext = context;
        mItems = items;
        settings = new BuddySettings(context);
    }
    @Override
    public int getCount() {
        // The grid size follows the array length, so a null array passed to the constructor throws
        // here.
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so the item is only
        // reachable through the array given to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnimationItem item = mItems[position];
        // Inflates only when the grid offers no recycled view. A reused view keeps the previous
        // item's contents, which is why every view below is set again on each call.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.linearlayout_animationitem, null);
        }

        final TextView nameTextView = (TextView)convertView.findViewById(R.id.textview_item_name);
        final TextView priceTextView = (TextView)convertView.findViewById(R.id.textview_item_price);
        final ImageView lockedImageView = (ImageView) convertView.findViewById(R.id.imageview_is_locked);
        final ImageView inUseImageView = (ImageView) convertView.findViewById(R.id.imageview_in_use);
        final ImageView imagePreview  = (ImageView) convertView.findViewById(R.id.imageview_preview);



        imagePreview.setImageResource(item.getImageResource());

        // Cleared on every call so a recycled cell never keeps old text.
        priceTextView.setText("");
        nameTextView.setText(item.getName());
        if(item.inUse(mContext)){
            inUseImageView.setImageResource(R.drawable.icon_in_use);
        }else{
            inUseImageView.setImageResource(R.drawable.icon_not_in_use);
        }

        boolean isLocked = item.isLocked(settings.getLevel(), mContext);
        // Both branches set visibility, so a recycled cell that showed a lock is hidden again when
        // this item is unlocked.
        if(isLocked){
            lockedImageView.setVisibility(View.VISIBLE);
            lockedImageView.setImageResource(R.drawable.icon_lock);
        }else{
            lockedImageView.setVisibility(View.GONE);
        }




        return convertView;
    }
}
