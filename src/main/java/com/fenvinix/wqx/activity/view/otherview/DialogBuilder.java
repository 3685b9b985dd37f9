/*
 * Builds a bottom-anchored, full-width dialog that lists tappable options under an optional title,
 * with a cancel button. The private constructor creates and configures the Dialog window, and
 * addOption queues OptionItem entries. done() then inflates the layout, adds one row per queued
 * option in insertion order and installs the result as the dialog's content. Options must be added
 * before done(), because the list is read only there.
 */
package com.fenvinix.wqx.activity.view.otherview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinix.wqx.R;

import java.util.ArrayList;

/**
 * DialogBuilder 列表对话框
 */
public class DialogBuilder {

    public static int TYPE_SINGLE_SELECT = 0;

    /**
     * Created in the constructor and returned by done(); the cancel button and every option row
     * cancel this same instance.
     */
    private Dialog dialog;
    private View contentView;
    private LayoutInflater inflater;
    /**
     * Rows are rendered in the order added; adding the same item twice produces two rows.
     */
    private ArrayList<OptionItem> optionItemList = new ArrayList<>();
    private int type;
    private String strTitle;

    public void setTitle(String title) {
        this.strTitle = title;
    }

    public static DialogBuilder start(Context context, int type) {
        return new DialogBuilder(context);
    }

    public Dialog done() {
        // Inflated with a null parent, so it gets no parent layout params here; setContentView
        // attaches it to the dialog later.
        contentView = inflater.inflate(R.layout.dialog_single_select, null);
        // The title view keeps its layout-defined visibility unless a title was set; a null or
        // empty title skips this block.
        if (!TextUtils.isEmpty(strTitle)) {
            TextView tvTitle = (TextView) contentView.findViewById(R.id.dialog_single_select_title_textView);
            tvTitle.setText(strTitle);
            tvTitle.setVisibility(View.VISIBLE);
        }
        Button cancelButton = (Button) contentView.findViewById(R.id.dialog_single_select_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        final LinearLayout optionsContainer = (LinearLayout) contentView.findViewById(R.id.dialog_single_select_options_container);
        View optionView;
        for (final OptionItem item : optionItemList) {
            optionView = inflater.inflate(R.layout.item_dialog_single_select, null);
            TextView titleTextView = (TextView) optionView.findViewById(R.id.item_dialog_single_select_title_textView);
            ImageView tipImageView = (ImageView) optionView.findViewById(R.id.item_dialog_single_select_tip_imageView);
            titleTextView.setText(String.valueOf(item.title));
            // A color of 0 counts as unset, which is what the three-argument constructor leaves,
            // so the row keeps the layout's default text color.
            if (item.titleTextColor != 0) {
                titleTextView.setTextColor(item.titleTextColor);
            }
            // The tip marker shows for any positive tipNum, e.g. 3, and is removed from layout for
            // 0 or a negative count.
            tipImageView.setVisibility(item.tipNum > 0 ? View.VISIBLE : View.GONE);
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option's own listener runs before the dialog closes; it must be non-null
                    // because it is called directly.
                    item.listener.onClick(v);
                    dialog.cancel();
                }
            });
            optionsContainer.addView(optionView);
            // Layout params are read only after addView, since a row inflated with a null parent
            // has none until the LinearLayout assigns its default LinearLayout.LayoutParams; the
            // 1-pixel top margin separates consecutive rows.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) optionView.getLayoutParams();
            lp.setMargins(0, 1, 0, 0);
            optionView.setLayoutParams(lp);
        }
        dialog.setContentView(contentView);
        return dialog;
    }

    public DialogBuilder addOption(OptionItem option) {
        optionItemList.add(option);
        return this;
    }


    /**
     * Prepares the window before any content exists: decor padding is cleared and the window is
     * pinned to the bottom at full screen width, with its height wrapping the content.
     */
    private DialogBuilder(Context context) {
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.DialogFullScreenAnim);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }


    /**
     * One option row: title text, optional title color, a tip count that only controls the tip
     * marker's visibility, and the click callback.
     */
    public static class OptionItem {
        public String title;
        public int tipNum;
        public int titleTextColor;
        public View.OnClickListener listener;

        /**
         * Leaves titleTextColor at 0, so the row keeps its default text color.
         */
        public OptionItem(String title, int tipNum, View.OnClickListener listener) {
            this.title = title;
            this.tipNum = tipNum;
            this.listener = listener;
        }

        /**
         * The color comes before tipNum here, so callers must watch the argument order compared
         * with the other constructor.
         */
        public OptionItem(String title, int titleTextColor, int tipNum, View.OnClickListener listener) {
            this.title = title;
            this.tipNum = tipNum;
            this.listener = listener;
            this.titleTextColor = titleTextColor;
        }

        @Override
        public String toString() {
            return "title:" + title +
                    ", tipNum:" + tipNum +
                    ", l:" + listener;
        }
    }

}
