/*
 * Builds a bottom-anchored dialog in code: a column of item rows above a separate cancel row.
 * builder() must be called first, because it creates the dialog and the item container that
 * setCancelable, setCanceledOnTouchOutside and show use. addSheetItem only records text, colour
 * and listener in three parallel lists, and show turns those lists into rows. Tapping a row
 * dismisses the dialog and then calls that item's listener with its index.
 */
package com.ellalio.healthbus.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作菜单: 选项列表加取消按钮, 点击选项后关闭并回调选项序号 (从0开始)
 */
public class ActionSheetDialog {

    /**
     * Item text colours are held as hex strings and parsed with Color.parseColor in show.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onItemClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout itemLayout;
    /**
     * itemTexts, itemColors and itemListeners are parallel lists: index i of each describes item
     * i, so they must always grow together.
     */
    private List<String> itemTexts = new ArrayList<>();
    private List<SheetItemColor> itemColors = new ArrayList<>();
    private List<OnSheetItemClickListener> itemListeners = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The light grey background shows through the 1-pixel gaps between item rows and the 8 dp
        // gap above cancel, and forms the separators.
        rootLayout.setBackgroundColor(Color.LTGRAY);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row only dismisses the dialog and calls no item listener.
        TextView cancelView = createItemView(context.getString(R.string.cancel), Color.DKGRAY);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(48));
        cancelParams.topMargin = dp(8);
        rootLayout.addView(cancelView, cancelParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootLayout);
        Window window = dialog.getWindow();
        // A transparent window background means only the layout's own colours show, without a
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity with full width pins the sheet to the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        itemTexts.add(text);
        itemColors.add(color);
        itemListeners.add(listener);
        return this;
    }

    public void show() {
        // Clearing the rows first lets show run again without duplicating them.
        itemLayout.removeAllViews();
        for (int i = 0; i < itemTexts.size(); i++) {
            // The anonymous listener needs a final copy of i to capture.
            final int which = i;
            // Each item needs a non-null colour, because getColor is called on it directly.
            TextView itemView = createItemView(itemTexts.get(i), Color.parseColor(itemColors.get(i).getColor()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Each item needs a listener, because it is invoked without a null check after
                    // the dialog is dismissed.
                    itemListeners.get(which).onItemClick(which);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            // 选项之间留1像素的分隔线
            params.topMargin = i > 0 ? 1 : 0;
            itemLayout.addView(itemView, params);
        }
        dialog.show();
    }

    private TextView createItemView(String text, int textColor) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest. Example: 48 dp at density 1.33 gives
        // 63.84 + 0.5 = 64.34, which casts to 64.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
