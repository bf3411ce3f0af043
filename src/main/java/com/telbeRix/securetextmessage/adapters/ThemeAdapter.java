/*
 * Binds Theme items into a grid of thumbnails, each with a state button whose icon shows whether
 * the theme is downloaded (apply icon) or not (download icon). Clicks are not acted on here. A tap
 * on the button or on the thumbnail is passed, with the row's Theme, to the registered
 * OnActionThemeListener, which decides what happens.
 */
package com.telbeRix.securetextmessage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telbeRix.securetextmessage.R;
import com.telbeRix.securetextmessage.instances.Theme;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {

    private Context mContext;
    private List<Theme> listTheme;

    /**
     * Must be set before any row is clicked, because both click handlers call the listener without
     * a null check.
     */
    public void setOnActionThemeListener(OnActionThemeListener onActionThemeListener) {
        this.onActionThemeListener = onActionThemeListener;
    }

    private OnActionThemeListener onActionThemeListener;

    public ThemeAdapter(Context context, List<Theme> listTheme) {
        mContext = context;
        this.listTheme = listTheme;
    }

    @Override
    public int getCount() {
        return listTheme.size();
    }

    @Override
    public Theme getItem(int position) {
        return listTheme.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_theme, null);

            viewHolder = new ViewHolder();
            viewHolder.mImageViewTheme = (ImageView) convertView.findViewById(R.id.img_theme);
            viewHolder.mImageViewState = (ImageView) convertView.findViewById(R.id.img_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Theme currentItem = getItem(position);

        // Picasso loads the thumbnail asynchronously; a new request on a recycled ImageView
        // replaces the earlier one.
        Picasso.with(mContext).load(currentItem.getThumb()).into(viewHolder.mImageViewTheme);

        // Both branches set the icon, so a recycled row always shows the state of the theme it now
        // holds.
        if (currentItem.isDownloaded()) {
            viewHolder.mImageViewState.setImageResource(R.drawable.apply_theme);
        } else {
            viewHolder.mImageViewState.setImageResource(R.drawable.download_theme);
        }

        // Listeners are attached again on every bind and capture the final currentItem, so each
        // callback receives the theme this row shows now.
        viewHolder.mImageViewState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionThemeListener.onClickButtonFunction(currentItem);
            }
        });

        viewHolder.mImageViewTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionThemeListener.onClickImage(currentItem);
            }
        });

        return convertView;
    }

    /**
     * onClickButtonFunction receives the state-button tap and onClickImage the thumbnail tap; both
     * are given the bound Theme.
     */
    public interface OnActionThemeListener {
        void onClickButtonFunction(Theme theme);

        void onClickImage(Theme theme);
    }

    class ViewHolder {
        ImageView mImageViewTheme;
        ImageView mImageViewState;
    }

}
