/*
 * Shows an empty-state panel: an image above a hint text, inflated from one layout into this
 * LinearLayout, with preset methods that change both together. Every constructor runs init, so the
 * two child fields are set before any show method can be called, and each show call overwrites the
 * one before.
 */
package com.ellalio.healthbus.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;

/**
 * 空数据显示
 *
 */

public class NoDataView extends LinearLayout {

    Context context;
    LayoutInflater inflater;
    ImageView hintImage;
    TextView hintText;

    public NoDataView(Context context) {
        super(context);
        init(context);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated children part of it, so the lookups below find
        // them through the returned view.
        View view = inflater.inflate(R.layout.view_no_data, this, true);
        hintImage = (ImageView) view.findViewById(R.id.hint_img);
        hintText = (TextView) view.findViewById(R.id.hint_text);
    }

    public void showShoppingCart() {
        hintImage.setImageResource(R.mipmap.no_data_shoppingcart);
        // The hint string is resolved through the context kept in init.
        hintText.setText(context.getString(R.string.no_data_shoppingcart));
    }

    public void showNoProduct() {
        hintImage.setImageResource(R.mipmap.no_data_normal);
        hintText.setText(context.getString(R.string.no_data_product));
    }

    public void showNoOrder() {
        hintImage.setImageResource(R.mipmap.no_data_normal);
        hintText.setText(context.getString(R.string.no_data_order));
    }

    public void showNoConnection() {
        hintImage.setImageResource(R.mipmap.no_connection);
        hintText.setText(context.getString(R.string.no_connection));
    }
}
