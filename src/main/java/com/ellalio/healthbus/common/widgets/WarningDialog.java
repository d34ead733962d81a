/*
 * A two-button dialog with a title, a message and an optional text input, built from one layout in
 * init. Each button passes the input text, or an empty string when the input is hidden, to the
 * listener and closes the dialog only if the listener returns true. Whenever the dialog is shown
 * with the input visible, the soft keyboard is opened for it.
 */
package com.ellalio.healthbus.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellalio.healthbus.R;

/**
 * 简单的警告对话框
 * 
 */

public class WarningDialog extends Dialog implements View.OnClickListener {

    TextView titleText;
    TextView contentText;
    TextView leftButton;
    TextView rightButton;
    EditText extraInput;

    WarningDialogListener listener = null;

    public WarningDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The window feature must be requested before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(context, R.layout.view_waining_dialog, null);
        titleText = (TextView) view.findViewById(R.id.warning_title);
        contentText = (TextView) view.findViewById(R.id.warning_content);
        leftButton = (TextView) view.findViewById(R.id.left_action);
        rightButton = (TextView) view.findViewById(R.id.right_action);
        extraInput = (EditText) view.findViewById(R.id.extra_info);

        setContentView(view);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        
        // The keyboard request waits for onShow, when the input is attached to a shown window.
        setOnShowListener(new OnShowListener() {
            
            @Override
            public void onShow(DialogInterface dialog) {
                if (extraInput.getVisibility() == View.VISIBLE) {
                    extraInput.setFocusable(true);
                    InputMethodManager inputManager =
                            (InputMethodManager)extraInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(extraInput, 0);
                }
            }
        });
    }

    /**
     * 设置对话框标题
     * 
     * @param title
     */
    public void setTitle(String title) {
        // This String overload writes into the layout's title view; Dialog's own title bar is
        // turned off in init.
        titleText.setText(title);
    }

    /**
     * 设置警告的具体内容
     * 
     * @param content
     */
    public void setContent(String content) {
        contentText.setText(content);
    }

    /**
     * 设置左侧按钮的内容
     * 
     * @param text
     */
    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    /**
     * 设置右侧按钮的内容
     * 
     * @param text
     */
    public void setRightText(String text) {
        rightButton.setText(text);
    }

    /**
     * 去掉可编辑的内容
     */
    public void hideExtraInput() {
        // Once hidden, the buttons pass an empty string and the keyboard is no longer opened on
        // show.
        extraInput.setVisibility(View.GONE);
    }

    public void setListener(WarningDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Stays false without a listener, so neither button then closes the dialog.
        boolean result = false;
        switch (v.getId()) {
        case R.id.left_action:
            if (listener != null) {
                // The input's text is read only while it is visible.
                if (extraInput.getVisibility() == View.VISIBLE) {
                    String info = extraInput.getText().toString();
                    result = listener.onLeftAction(info);
                } else {
                    result = listener.onLeftAction("");
                }
            }
            if (result) {
                dismiss();
            }
            break;
        case R.id.right_action:
            if (listener != null) {
                if (extraInput.getVisibility() == View.VISIBLE) {
                    String info = extraInput.getText().toString();
                    result = listener.onRightAction(info);
                } else {
                    result = listener.onRightAction("");
                }
            }
            if (result) {
                dismiss();
            }
            break;
        }
    }

    public interface WarningDialogListener {
        /**
         * Return true to let the dialog close; false keeps it open, for example so the entered
         * text can be tried again.
         */
        boolean onLeftAction(String extraInfo);

        boolean onRightAction(String extraInfo);
    }

}
