/*
 * Stand-in for the MaterialDesign library's Dialog, which is not to be had here: only the members
 * the app calls. It shows its title and message with accept and cancel buttons that run the
 * listeners given.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

    private final Button accept;
    private final Button cancel;

    public Dialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        accept = new Button(context);
        accept.setText("Accept");
        cancel = new Button(context);
        cancel.setText("Cancel");
        layout.addView(accept);
        layout.addView(cancel);
        setContentView(layout);
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        accept.setOnClickListener(listener);
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
