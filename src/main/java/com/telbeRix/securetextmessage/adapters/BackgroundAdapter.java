/*
 * Shows a grid of built-in background thumbnails and marks the one currently chosen. The choice
 * comes from ShareUtils. When no custom background path is stored, the stored index selects one
 * thumbnail. When a path is stored, no thumbnail is marked.
 */
package com.telbeRix.securetextmessage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telbeRix.securetextmessage.R;
import com.telbeRix.securetextmessage.utils.Config;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.utils.Tools;

public class BackgroundAdapter extends BaseAdapter {

    private Context mContext;
    private ShareUtils shareUtils;

    public BackgroundAdapter(Context context) {
        mContext = context;
        shareUtils = new ShareUtils(context);
    }


    @Override
    public int getCount() {
        // The count comes from Config.arrBackground, but rows index Config.arrBackgroundThumb, so
        // the thumbnail array must hold at least as many entries.
        return Config.arrBackground.length;
    }

    @Override
    public Integer getItem(int position) {
        return Config.arrBackgroundThumb[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_background, null);

            holder = new ViewHolder();
            holder.mImageViewBackground = (ImageView) convertView.findViewById(R.id.img_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mImageViewBackground.setImageResource(Config.arrBackgroundThumb[position]);

        // Example: with no stored path and stored index 2, only position 2 is selected. Every
        // other bind clears the flag, so recycled views never keep a stale highlight.
        if (Tools.stringIsNull(shareUtils.getPathBackground())) {
            if (shareUtils.getIndexBackground() == position) {
                holder.mImageViewBackground.setSelected(true);
            } else {
                holder.mImageViewBackground.setSelected(false);
            }
        } else {
            // have own background
            holder.mImageViewBackground.setSelected(false);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView mImageViewBackground;
    }
}
