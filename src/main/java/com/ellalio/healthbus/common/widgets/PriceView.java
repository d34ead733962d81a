/*
 * Displays a price as a sign view plus a text view, with an optional line view sized to the
 * widget's width. setPrice shows the sign and setText hides it, so the same widget can also hold a
 * plain label; the style setters apply to both text views together.
 */
package com.ellalio.healthbus.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;

/**
 * 价格文本
 * 
 */

public class PriceView extends RelativeLayout {

    LayoutInflater inflater;
    TextView priceSign;
    TextView priceText;
    View line;

    public PriceView(Context context) {
        super(context);
        init(context);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_price, this, true);

        priceSign = (TextView) view.findViewById(R.id.price_sign);
        priceText = (TextView) view.findViewById(R.id.price);
        line = view.findViewById(R.id.line);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSize = getDefaultSize(100, widthMeasureSpec);
        int childHeightSize = getDefaultSize(100, heightMeasureSpec);

        //调整线的宽度
        ViewGroup.LayoutParams params = line.getLayoutParams();
        // The line's width is set before super.onMeasure so this same pass measures it at the new
        // width.
        params.width = childWidthSize;
        line.setLayoutParams(params);

        //重新计算控件的宽、高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(String text) {
        priceSign.setVisibility(View.GONE);
        priceText.setText(text);
    }

    public void setPrice(String text) {
        if (priceText != null) {
            priceSign.setVisibility(View.VISIBLE);
            priceText.setText(text);
        }
    }

    public void setLineShow(boolean show) {
        if (line != null) {
            if (show) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        }
    }

    public void setTextColor(int color) {
    	priceSign.setTextColor(color);
    	priceText.setTextColor(color);
    	
    }
    
    /**
     * TextView.setTextSize(float) reads the value as sp, so 14 means 14 scaled pixels.
     */
    public void setTextSize(int size) {
    	priceSign.setTextSize(size);
    	priceText.setTextSize(size);
    	
    }
}
