/*
 * Stand-in for the MaterialDesign library's ColorSelector, which is not to be had here: only the
 * members the app calls. A dialog of colour swatches, the given colour first; the swatch tapped is
 * handed to onColorSelected and the dialog closes.
 */
package com.gc.materialdesign.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorSelector extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA};

    public ColorSelector(Context context, int color, final OnColorSelectedListener listener) {
        super(context);
        setTitle("Color");
        LinearLayout row = new LinearLayout(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int i = -1; i < COLORS.length; i++) {
            final int swatchColor = i < 0 ? color : COLORS[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(swatchColor);
                    dismiss();
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(row);
    }
}
