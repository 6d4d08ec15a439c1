/*
 * Stand-in for the material-dialogs library's ColorChooserDialog: written from what this app calls,
 * it shows a MaterialDialog with a fixed palette of colour swatches (each tagged with its colour as an
 * Integer) and tells the calling activity which colour was tapped, or that the dialog was dismissed
 * without a pick.
 */
package com.afollestad.materialdialogs.color;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;

public class ColorChooserDialog {
    public interface ColorCallback {
        void onColorSelection(ColorChooserDialog dialog, int selectedColor);

        void onColorChooserDismissed(ColorChooserDialog dialog);
    }

    /**
     * A fixed set of twelve colours with no shades to open; the library's chooser also offers
     * sub-shades of each colour.
     */
    private static final int[] PALETTE = {
        Color.parseColor("#F44336"), Color.parseColor("#E91E63"), Color.parseColor("#9C27B0"),
        Color.parseColor("#3F51B5"), Color.parseColor("#2196F3"), Color.parseColor("#00BCD4"),
        Color.parseColor("#009688"), Color.parseColor("#4CAF50"), Color.parseColor("#CDDC39"),
        Color.parseColor("#FFEB3B"), Color.parseColor("#FF9800"), Color.parseColor("#795548")
    };
    private static final int PER_ROW = 4;

    private final ColorCallback callback;
    private boolean picked;

    private ColorChooserDialog(Builder b) {
        callback = (ColorCallback) b.activity;
        // Here customButton only relabels the negative button in place of Cancel, while in the
        // library it labels the button that opens the custom colour page.
        MaterialDialog dialog = new MaterialDialog.Builder(b.activity)
                .title(b.titleRes)
                .negativeText(b.customButtonRes != 0 ? b.customButtonRes : android.R.string.cancel)
                .build();
        float density = b.activity.getResources().getDisplayMetrics().density;
        int size = Math.round(48 * density);
        int margin = Math.round(4 * density);
        LinearLayout grid = new LinearLayout(b.activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(b.activity);
                grid.addView(row);
            }
            final int color = PALETTE[i];
            View swatch = new View(b.activity);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            if (b.preselect != null && b.preselect == color) {
                GradientDrawable ring = new GradientDrawable();
                ring.setStroke(Math.round(3 * density), Color.BLACK);
                swatch.setForeground(ring);
                swatch.setSelected(true);
            }
            // A tap reports the colour and closes the dialog at once, whereas the library's dialog
            // reports the choice when its Done button is pressed.
            swatch.setOnClickListener(v -> {
                picked = true;
                callback.onColorSelection(this, color);
                dialog.dismiss();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
        ViewGroup root = (ViewGroup) dialog.getView();
        root.addView(grid, root.getChildCount() - 1);
        dialog.setOnDismissListener(d -> {
            if (!picked) {
                picked = true;
                callback.onColorChooserDismissed(this);
            }
        });
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final int titleRes;
        private Integer preselect;
        private int customButtonRes;

        public Builder(Activity activity, int titleRes) {
            this.activity = activity;
            this.titleRes = titleRes;
        }

        /** Accepted for the caller's sake; this stand-in has no custom-colour page to title. */
        public Builder titleSub(int titleSubRes) {
            return this;
        }

        public Builder preselect(int color) {
            preselect = color;
            return this;
        }

        public Builder customButton(int textRes) {
            customButtonRes = textRes;
            return this;
        }

        public ColorChooserDialog show() {
            return new ColorChooserDialog(this);
        }
    }
}
