/*
 * Builds a confirm dialog entirely in code. Builder collects a title, a message, and the text and
 * listener of two buttons. create() then stacks them in a vertical LinearLayout inside a dialog
 * that has no window title bar.
 */
package com.sw.xalbums.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sw.xalbums.util.ScreenUtil;

/**
 * The app's confirm dialog: a title, a message and a negative and a positive button. Built
 * through Builder, in the way of AlertDialog.Builder.
 */
public class XalBumsDialog extends Dialog {

    public XalBumsDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns the builder so calls can be chained. Anything not set stays at its
     * default, null or 0, when create runs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private int positiveTextId;
        private int negativeTextId;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        /**
         * An empty title is left out, so the message stands alone.
         */
        public XalBumsDialog create() {
            final XalBumsDialog dialog = new XalBumsDialog(context);
            // The platform title bar is removed because titleView shows the title. The request has
            // to come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // A single 16 dp spacing converted to pixels serves both the outer padding and the
            // message padding.
            int padding = ScreenUtil.dp2px(context, 16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            // TextUtils.isEmpty treats null like an empty string. GONE takes no space in the
            // layout.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            root.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            // Top and bottom padding on the message separates it from the title and the button
            // row.
            messageView.setPadding(0, padding, 0, padding);
            root.addView(messageView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first, so it sits on the left and the positive button
            // on the right.
            addButton(buttons, dialog, negativeTextId, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, dialog, positiveTextId, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);

            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(LinearLayout buttons, final XalBumsDialog dialog, int textId,
                final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(textId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE.
                    // Nothing here dismisses the dialog, so the listener has to do that itself.
                    listener.onClick(dialog, which);
                }
            });
            // A width of 0 with weight 1 gives each of the two buttons an equal half of the row.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
