/*
 * Shows a long toast at the bottom of the screen whose content is an inflated custom layout
 * carrying the given message.
 */
package com.telbeRix.securetextmessage.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telbeRix.securetextmessage.R;

public class MyToast {
    public static void showToast(Context context, String msg) {
        Toast mToast = Toast.makeText(context, R.string.app_name, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.layout_toast_display_hint, null);
        TextView toastText = (TextView) toastView.findViewById(R.id.tv_message);
        toastText.setText(msg);
        // setView replaces the toast's default view, so the app name passed to makeText is not
        // shown; only the message set on tv_message appears.
        mToast.setView(toastView);
        mToast.show();
    }
}
