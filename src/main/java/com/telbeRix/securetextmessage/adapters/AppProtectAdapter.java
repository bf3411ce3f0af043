/*
 * Backs a list of apps the user can mark for protection, binding icon, title and a checkbox whose
 * value is read from ShareUtils by package name. Tapping a row flips the stored lock flag,
 * refreshes the list and tells the registered OnDataChangeListener so the host can react, for
 * example by reading countAppLocked. Turning a lock on requires the usage-stats check to pass, or
 * a non-cancelable dialog appears instead; turning one off is not gated.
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
import com.telbeRix.securetextmessage.utils.ShareUtils;

import java.util.List;

public class AppProtectAdapter extends BaseAdapter {

    private Context context;
    private List<AppLock> listApps;
    private ShareUtils shareUtils;

    /**
     * Needs to be called before any row is tapped, because the click handler calls the listener
     * without a null check.
     */
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    private OnDataChangeListener onDataChangeListener;

    public AppProtectAdapter(Context context, List<AppLock> listApps) {
        shareUtils = new ShareUtils(context);
        this.context = context;
        this.listApps = listApps;
    }

    @Override
    public int getCount() {
        return listApps.size();
    }

    @Override
    public AppLock getItem(int position) {
        return listApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Queries ShareUtils once per entry and counts those stored as locked; an empty list gives 0,
     * and duplicate package names are each counted.
     */
    public int countAppLocked() {
        int count = 0;
        for (int i = 0; i < listApps.size(); i++) {
            if (shareUtils.isAppLocked(listApps.get(i).getPackageName())) {
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are reused through the ViewHolder tag, so view lookups happen only on inflation.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_app_set_protect, null);

            holder = new ViewHolder();
            holder.mLayoutMainItem = (LinearLayout) convertView.findViewById(R.id.layout_main_item);
            holder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.img_icon_app);
            holder.mTextViewAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.mCheckBoxIsLock = (CheckBox) convertView.findViewById(R.id.chk_lock);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppLock currentItem = getItem(position);

        // A new listener is attached on every bind, so a recycled row always acts on the item it
        // now shows.
        holder.mLayoutMainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking requires the usage-stats check; unlocking skips it.
                if (!shareUtils.isAppLocked(currentItem.getPackageName())) {
                    if (Instances.checkEnabledUsageStats(context)) {
                        shareUtils.setAppLocked(currentItem.getPackageName(), !shareUtils.isAppLocked(currentItem.getPackageName()));
                        notifyDataSetChanged();
                        // After a successful toggle, onUpdate is called here and again at the end
                        // of onClick, so the listener hears it twice per tap.
                        onDataChangeListener.onUpdate();
                    } else {
                        DialogEnableUsageStats dialogEnableUsageStats = new DialogEnableUsageStats(context);
                        dialogEnableUsageStats.setCancelable(false);
                        dialogEnableUsageStats.show();
                    }
                } else {
                    shareUtils.setAppLocked(currentItem.getPackageName(), !shareUtils.isAppLocked(currentItem.getPackageName()));
                    notifyDataSetChanged();
                    onDataChangeListener.onUpdate();
                }
                // Reached on every tap, including when only the dialog was shown and nothing was
                // stored.
                onDataChangeListener.onUpdate();
            }
        });

        // set data
        holder.mImageViewIcon.setImageDrawable(currentItem.getIcon());
        // set title
        holder.mTextViewAppName.setText(currentItem.getTitle());
        // state
        holder.mCheckBoxIsLock.setChecked(shareUtils.isAppLocked(currentItem.getPackageName()));

        return convertView;
    }

    public interface OnDataChangeListener {
        void onUpdate();
    }

    /**
     * Holds the row's views so a reused row skips findViewById.
     */
    class ViewHolder {
        LinearLayout mLayoutMainItem;
        ImageView mImageViewIcon;
        TextView mTextViewAppName;
        CheckBox mCheckBoxIsLock;
    }
}
