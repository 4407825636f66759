// Stand-in for material-dialogs 0.6.x (com.afollestad.materialdialogs), written for this app:
// only the members its callers use. A plain Dialog with an optional title, content text, list and
// positive/negative buttons; each button calls the callback and then dismisses the dialog.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    public interface SimpleCallback {
        void onPositive(MaterialDialog dialog);
    }

    /**
     * In this stub onNeutral is never called, because no neutral button is built. The library's
     * dialogs can show a neutral button that calls it.
     */
    public interface FullCallback extends SimpleCallback {
        void onNeutral(MaterialDialog dialog);

        void onNegative(MaterialDialog dialog);
    }

    private ListView mListView;

    private MaterialDialog(final Builder builder) {
        super(builder.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.mContext;
        int pad = dp(context, 24);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(context, 8));

        if (builder.mTitle != null) {
            TextView title = new TextView(context);
            title.setText(builder.mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(0, 0, 0, dp(context, 16));
            root.addView(title);
        }
        if (builder.mContent != null) {
            TextView content = new TextView(context);
            content.setText(builder.mContent);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.mContentSize);
            content.setGravity(builder.mAlignment == Alignment.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            content.setPadding(0, 0, 0, dp(context, 16));
            root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (builder.mAdapter != null) {
            mListView = new ListView(context);
            mListView.setAdapter(builder.mAdapter);
            root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);
        if (builder.mNegativeText != null) {
            buttons.addView(button(context, builder.mNegativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.mCallback instanceof FullCallback) {
                        ((FullCallback) builder.mCallback).onNegative(MaterialDialog.this);
                    }
                    dismiss();
                }
            }));
        }
        if (builder.mPositiveText != null) {
            buttons.addView(button(context, builder.mPositiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.mCallback != null) {
                        builder.mCallback.onPositive(MaterialDialog.this);
                    }
                    dismiss();
                }
            }));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static Button button(Context context, CharSequence text, View.OnClickListener listener) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The list that shows the builder's adapter, or null when no adapter was given.
     */
    public ListView getListView() {
        return mListView;
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mContent;
        private int mContentSize = 16;
        private Alignment mAlignment = Alignment.LEFT;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private SimpleCallback mCallback;
        private ListAdapter mAdapter;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(mContext.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(mContext.getText(contentRes));
        }

        /**
         * Text size of the content, in sp.
         */
        public Builder contentSize(int sp) {
            mContentSize = sp;
            return this;
        }

        public Builder contentAlignment(Alignment alignment) {
            mAlignment = alignment;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            mPositiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(mContext.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            mNegativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(mContext.getText(textRes));
        }

        public Builder callback(SimpleCallback callback) {
            mCallback = callback;
            return this;
        }

        public Builder adapter(ListAdapter adapter) {
            mAdapter = adapter;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
