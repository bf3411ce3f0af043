/*
 * Feeds a list with AppLock entries and draws each one either as a lockable app row or as a
 * category header, depending on its priority. Lock state is not kept in the items. Every bind and
 * every click reads and writes it through ShareUtils, keyed by package name. Tapping an app row
 * flips the stored state, shows a short toast naming the new state, and calls notifyDataSetChanged
 * so each visible checkbox is rebuilt from storage. Turning a lock on first requires the
 * usage-stats check to pass; otherwise a non-cancelable dialog is shown and nothing is stored.
 */
package com.telbeRix.securetextmessage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbeRix.securetextmessage.R;
import com.telbeRix.securetextmessage.dialogs.DialogEnableUsageStats;
import com.telbeRix.securetextmessage.instances.AppLock;
import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.logs.AppsLockToast;
import com.telbeRix.securetextmessage.utils.ShareUtils;

import java.util.List;

public class AppMainAdapter extends BaseAdapter {

    private Context context;
    private List<AppLock> listAppLock;
    /**
     * One ShareUtils built from the constructor context; it is the only source of each row's
     * checked state.
     */
    private ShareUtils shareUtils;

    public AppMainAdapter(Context context, List<AppLock> listAppLock) {
        shareUtils = new ShareUtils(context);
        this.context = context;
        this.listAppLock = listAppLock;
    }

    @Override
    public int getCount() {
        return listAppLock.size();
    }

    @Override
    public AppLock getItem(int position) {
        return listAppLock.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in its tag, so findViewById runs only when a new
        // row is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the inflater does not apply the root's XML layout
            // params.
            convertView = inflater.inflate(R.layout.item_apps_main, null);

            holder = new ViewHolder();
            holder.mLayoutApps = (LinearLayout) convertView.findViewById(R.id.layout_apps);
            holder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.img_icon_app);
            holder.mTextViewAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.mCheckBoxIsLock = (CheckBox) convertView.findViewById(R.id.chk_lock);
            holder.mLayoutCategory = (LinearLayout) convertView.findViewById(R.id.layout_category);
            holder.mTextViewCategory = (TextView) convertView.findViewById(R.id.tv_title_category);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppLock currentItem = getItem(position);

        // app rows; other priorities are category headers
        if (currentItem.getPriority() == Instances.PRIORITY_RECOMMENDED
                || currentItem.getPriority() == Instances.PRIORITY_OTHER
                || currentItem.getPriority() == Instances.PRIORITY_SYSTEM) {
            // showing layout apps
            holder.mLayoutApps.setVisibility(View.VISIBLE);
            // Both layouts live in every inflated row, so each bind sets both visibilities;
            // otherwise a view recycled from a header would keep showing its header.
            holder.mLayoutCategory.setVisibility(View.GONE);

            // setup value
            holder.mLayoutApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only turning a lock on is gated by the usage-stats check; unlocking always
                    // proceeds, even while that check fails.
                    if (!shareUtils.isAppLocked(currentItem.getPackageName())) {
                        if (Instances.checkEnabledUsageStats(context)) {
                            // This branch runs only while the app is unlocked, so the negated read
                            // stores true; the state is read again right after to pick the toast
                            // text.
                            shareUtils.setAppLocked(currentItem.getPackageName(), !shareUtils.isAppLocked(currentItem.getPackageName()));
                            if (shareUtils.isAppLocked(currentItem.getPackageName())) {
                                AppsLockToast.shortToast(context, context.getString(R.string.turn_on_lock) + " " + currentItem.getTitle());
                            } else {
                                AppsLockToast.shortToast(context, context.getString(R.string.turn_off_lock) + " " + currentItem.getTitle());
                            }
                            // The checkbox is never toggled directly, so rebuilding the list is
                            // what makes it show the newly stored value.
                            notifyDataSetChanged();
                        } else {
                            // Nothing is toggled on this path; setCancelable(false) stops the back
                            // key from dismissing the dialog.
                            DialogEnableUsageStats dialogEnableUsageStats = new DialogEnableUsageStats(context);
                            dialogEnableUsageStats.setCancelable(false);
                            dialogEnableUsageStats.show();
                        }
                    } else {
                        // Here the app is currently locked, so the negation stores false and the
                        // toast that follows reports the lock being turned off.
                        shareUtils.setAppLocked(currentItem.getPackageName(), !shareUtils.isAppLocked(currentItem.getPackageName()));
                        if (shareUtils.isAppLocked(currentItem.getPackageName())) {
                            AppsLockToast.shortToast(context, context.getString(R.string.turn_on_lock) + " " + currentItem.getTitle());
                        } else {
                            AppsLockToast.shortToast(context, context.getString(R.string.turn_off_lock) + " " + currentItem.getTitle());
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            // Icon and title come from the AppLock item, while the checkbox value comes from
            // storage rather than from the item.
            holder.mImageViewIcon.setImageDrawable(currentItem.getIcon());
            // set title
            holder.mTextViewAppName.setText(currentItem.getTitle());
            // set state
            holder.mCheckBoxIsLock.setChecked(shareUtils.isAppLocked(currentItem.getPackageName()));
        } else {
            // Header rows show only the title text. No listener is set here, but the app layout
            // that may still hold one from an earlier bind is gone, so it cannot be tapped.
            holder.mLayoutApps.setVisibility(View.GONE);
            holder.mLayoutCategory.setVisibility(View.VISIBLE);

            // set text category
            holder.mTextViewCategory.setText(currentItem.getTitle());
        }
        return convertView;
    }

    /**
     * Caches one row's child views; app-row and header views share a holder because both layouts
     * are present in every row.
     */
    class ViewHolder {
        LinearLayout mLayoutApps;
        // apps
        ImageView mImageViewIcon;
        TextView mTextViewAppName;
        CheckBox mCheckBoxIsLock;
        // category
        LinearLayout mLayoutCategory;
        TextView mTextViewCategory;
    }

}
