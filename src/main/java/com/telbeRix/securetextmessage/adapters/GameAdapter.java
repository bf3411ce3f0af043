/*
 * Lists Game entries. Each row shows an icon fetched by Picasso from the game's URL, the name, a
 * download-count text and a five-star rating. The rating is drawn only by setting the selected
 * flag on five star ImageViews, leaving the row layout to decide how selected and unselected stars
 * look. Rows are recycled through a ViewHolder, and every bind rewrites all five stars so no
 * rating carries over from a previous game.
 */
package com.telbeRix.securetextmessage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbeRix.securetextmessage.R;
import com.telbeRix.securetextmessage.instances.Game;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameAdapter extends BaseAdapter {

    private Context context;
    private List<Game> listGame;

    public GameAdapter(Context context, List<Game> listGame) {
        this.context = context;
        this.listGame = listGame;
    }

    @Override
    public int getCount() {
        return listGame.size();
    }

    @Override
    public Game getItem(int position) {
        return listGame.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Lookups run only when a row is first inflated; a reused row takes its holder from the
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_game, null);

            holder = new ViewHolder();
            holder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mImageViewStar1 = (ImageView) convertView.findViewById(R.id.img_star1);
            holder.mImageViewStar2 = (ImageView) convertView.findViewById(R.id.img_star2);
            holder.mImageViewStar3 = (ImageView) convertView.findViewById(R.id.img_star3);
            holder.mImageViewStar4 = (ImageView) convertView.findViewById(R.id.img_star4);
            holder.mImageViewStar5 = (ImageView) convertView.findViewById(R.id.img_star5);
            holder.mTextViewNumberDownload = (TextView) convertView.findViewById(R.id.tv_number_download);
            holder.mImageViewDownload = (ImageView) convertView.findViewById(R.id.img_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Picasso loads the icon asynchronously; a new request into a reused ImageView replaces
        // the one left from the row's previous game.
        final Game currentItem = getItem(position);

        // set image icon
        Picasso.with(context).load(currentItem.getUrlImage()).into(holder.mImageViewIcon);
        // set name game
        holder.mTextViewName.setText(currentItem.getName());
        holder.mTextViewNumberDownload.setText(currentItem.getNumberDownload());
        // switch star
        switch (currentItem.getStar()) {
            // Each case sets all five stars, so a recycled row never keeps stars from its earlier
            // game; case n lights the first n stars.
            case 0:
                holder.mImageViewStar1.setSelected(false);
                holder.mImageViewStar2.setSelected(false);
                holder.mImageViewStar3.setSelected(false);
                holder.mImageViewStar4.setSelected(false);
                holder.mImageViewStar5.setSelected(false);
                break;

            case 1:
                holder.mImageViewStar1.setSelected(true);
                holder.mImageViewStar2.setSelected(false);
                holder.mImageViewStar3.setSelected(false);
                holder.mImageViewStar4.setSelected(false);
                holder.mImageViewStar5.setSelected(false);
                break;

            case 2:
                holder.mImageViewStar1.setSelected(true);
                holder.mImageViewStar2.setSelected(true);
                holder.mImageViewStar3.setSelected(false);
                holder.mImageViewStar4.setSelected(false);
                holder.mImageViewStar5.setSelected(false);
                break;

            // Example: a star value of 3 selects stars 1 to 3 and clears stars 4 and 5.
            case 3:
                holder.mImageViewStar1.setSelected(true);
                holder.mImageViewStar2.setSelected(true);
                holder.mImageViewStar3.setSelected(true);
                holder.mImageViewStar4.setSelected(false);
                holder.mImageViewStar5.setSelected(false);
                break;

            case 4:
                holder.mImageViewStar1.setSelected(true);
                holder.mImageViewStar2.setSelected(true);
                holder.mImageViewStar3.setSelected(true);
                holder.mImageViewStar4.setSelected(true);
                holder.mImageViewStar5.setSelected(false);
                break;

            // Any other value lights all five stars: 5, anything above 5, and also negative
            // numbers. For example, 7 shows a full rating.
            default:
                holder.mImageViewStar1.setSelected(true);
                holder.mImageViewStar2.setSelected(true);
                holder.mImageViewStar3.setSelected(true);
                holder.mImageViewStar4.setSelected(true);
                holder.mImageViewStar5.setSelected(true);
                break;
        }

        return convertView;
    }

    /**
     * Caches the row's views, including all five star images, so binding touches no lookups.
     */
    class ViewHolder {
        ImageView mImageViewIcon;
        TextView mTextViewName;
        ImageView mImageViewStar1;
        ImageView mImageViewStar2;
        ImageView mImageViewStar3;
        ImageView mImageViewStar4;
        ImageView mImageViewStar5;
        TextView mTextViewNumberDownload;
        ImageView mImageViewDownload;
    }
}
