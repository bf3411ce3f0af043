/*
 * A dialog, prepared by UtilDialog and using the usage-stats layout, whose OK button opens the
 * system usage-access settings screen and then closes the dialog.
 */
package com.telbeRix.securetextmessage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.telbeRix.securetextmessage.R;
import com.telbeRix.securetextmessage.utils.UtilDialog;

public class DialogEnableUsageStats extends Dialog {

    private Button mButtonOK;

    public DialogEnableUsageStats(Context context) {
        super(context);
        UtilDialog.init(this);
        setContentView(R.layout.dialog_enable_usage_stats);

        mButtonOK = findViewById(R.id.btn_ok);
        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen is started from the dialog's own context, and the dialog is
                // dismissed right after that call.
                getContext().startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                dismiss();
            }
        });
    }
}
