/*
 * Stand-in for the material-dialogs library's MaterialDialog: written from what this app calls, it
 * is an android.app.Dialog whose content is built in code from a Builder: an optional title and
 * message, a custom layout, a tappable item list or a RecyclerView adapter, and a row of up to three
 * action buttons that run their callback and then dismiss the dialog.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.util.DialogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends android.app.Dialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private final LinearLayout root;
    private View customView;
    private final MDButton positiveButton;
    private final MDButton negativeButton;
    private final MDButton neutralButton;

    private MaterialDialog(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        boolean dark = b.theme == Theme.DARK;
        Integer textColor = dark ? Integer.valueOf(Color.WHITE) : null;
        int pad = dp(24);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        if (b.backgroundColor != null || dark) {
            root.setBackgroundColor(b.backgroundColor != null ? b.backgroundColor : 0xFF424242);
        }
        if (b.title != null) {
            TextView title = text(b.title, b.titleColor != null ? b.titleColor : textColor);
            title.setTextSize(20);
            title.setGravity(b.titleGravity.gravity);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (b.content != null) {
            root.addView(text(b.content, b.contentColor != null ? b.contentColor : textColor));
        }
        if (b.customViewRes != 0) {
            ViewGroup parent = root;
            if (b.wrapInScrollView) {
                parent = new ScrollView(context);
                root.addView(parent, scrollParams());
            }
            customView = LayoutInflater.from(context).inflate(b.customViewRes, parent, false);
            parent.addView(customView);
        }
        if (b.items != null) {
            ScrollView scroll = new ScrollView(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(list);
            for (int i = 0; i < b.items.size(); i++) {
                final int index = i;
                final CharSequence item = b.items.get(i);
                TextView row = text(item, textColor);
                row.setPadding(0, dp(12), 0, dp(12));
                row.setOnClickListener(v -> {
                    if (b.listCallback != null) {
                        b.listCallback.onSelection(this, v, index, item);
                    }
                    dismiss();
                });
                list.addView(row);
            }
            root.addView(scroll, scrollParams());
        }
        if (b.adapter != null) {
            RecyclerView recycler = new RecyclerView(context);
            recycler.setLayoutManager(b.layoutManager != null ? b.layoutManager : new LinearLayoutManager(context));
            recycler.setAdapter(b.adapter);
            root.addView(recycler, scrollParams());
        }
        // The divider is always drawn when a colour is set, whereas the library shows its dividers
        // only while the content can scroll.
        if (b.dividerColor != null) {
            View divider = new View(context);
            divider.setBackgroundColor(b.dividerColor);
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        neutralButton = button(buttons, b.neutralText, b.neutralColor, DialogAction.NEUTRAL, b.onNeutral);
        // The negative button runs no callback and only dismisses, since this Builder has no
        // onNegative as the library's does.
        negativeButton = button(buttons, b.negativeText, b.negativeColor, DialogAction.NEGATIVE, null);
        positiveButton = button(buttons, b.positiveText, b.positiveColor, DialogAction.POSITIVE, b.onPositive);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    private static LinearLayout.LayoutParams scrollParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private TextView text(CharSequence value, Integer color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        if (color != null) {
            view.setTextColor(color);
        }
        return view;
    }

    private MDButton button(LinearLayout row, CharSequence label, Integer color, DialogAction which, SingleButtonCallback callback) {
        MDButton button = new MDButton(getContext());
        if (label == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(label);
        }
        if (color != null) {
            button.setTextColor(color);
            // A light label on a dark face and a dark one on a light face, so the given colour reads.
            button.setBackgroundColor(Color.luminance(color) > 0.18f ? 0xFF212121 : Color.WHITE);
        }
        // Every button press dismisses the dialog; the library lets autoDismiss(false) keep it
        // open, which this Builder lacks.
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, which);
            }
            dismiss();
        });
        row.addView(button);
        return button;
    }

    /** The view inflated from the builder's custom layout, or null when none was given. */
    public View getCustomView() {
        return customView;
    }

    /** The root of the dialog's content. */
    public View getView() {
        return root;
    }

    public MDButton getActionButton(DialogAction which) {
        switch (which) {
            case POSITIVE:
                return positiveButton;
            case NEGATIVE:
                return negativeButton;
            default:
                return neutralButton;
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private int customViewRes;
        private boolean wrapInScrollView;
        private List<CharSequence> items;
        private ListCallback listCallback;
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView.LayoutManager layoutManager;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private Integer positiveColor;
        private Integer negativeColor;
        private Integer neutralColor;
        private Integer titleColor;
        private Integer contentColor;
        private Integer backgroundColor;
        private Integer dividerColor;
        private GravityEnum titleGravity = GravityEnum.START;
        private Theme theme = Theme.LIGHT;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNeutral;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes, boolean html) {
            content = html ? Html.fromHtml(context.getString(contentRes), Html.FROM_HTML_MODE_LEGACY) : context.getText(contentRes);
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder items(Collection<? extends CharSequence> items) {
            this.items = new ArrayList<>(items);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            return positiveColor(context.getColor(colorRes));
        }

        public Builder negativeColorRes(int colorRes) {
            negativeColor = context.getColor(colorRes);
            return this;
        }

        public Builder negativeColorAttr(int attr) {
            negativeColor = DialogUtils.resolveColor(context, attr);
            return this;
        }

        public Builder neutralColor(int color) {
            neutralColor = color;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            titleColor = context.getColor(colorRes);
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            contentColor = context.getColor(colorRes);
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            backgroundColor = context.getColor(colorRes);
            return this;
        }

        public Builder dividerColorRes(int colorRes) {
            dividerColor = context.getColor(colorRes);
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            titleGravity = gravity;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
