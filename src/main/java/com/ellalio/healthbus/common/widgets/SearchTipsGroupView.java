/*
 * Lays out a list of tip strings as wrapped rows of clickable text views, each row a horizontal
 * LinearLayout stacked in this vertical one. setTips stores the strings and listener; rows are
 * built on the first measure pass that has items, using the width from that pass, and the built
 * flag stops later passes from adding the rows again. Clicks report the tip's index and text to
 * whatever listener is set at click time.
 */
package com.ellalio.healthbus.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.util.AppUtil;

/**
 * 搜索推荐文字列表
 * 
 */

public class SearchTipsGroupView extends LinearLayout {

	public interface TipItemClickListener {
		void onTipClick(int pos, String tip);
	}

	private Context context;
	TipItemClickListener listener = null;
	String[] items;
	final int itemMargin = 9;
	final int rowTopMargin = 12;
	int textSize = 14;
	int textColor = Color.WHITE;
	int backgroundRes = R.drawable.search_tip_item_selector;
	boolean built = false;
	/**
	 * Row width limit, set in onMeasure; it is 0 until then, so calling buildTips earlier puts
	 * every tip on a row of its own.
	 */
	int measuredWidth;

	public SearchTipsGroupView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public SearchTipsGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		readAttributes(attrs, -1);
	}

	public SearchTipsGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		readAttributes(attrs, defStyle);
	}

	/**
	 * 读取自定义属性
	 * 
	 * @param attrs
	 * @param defStyle
	 */
	private void readAttributes(AttributeSet attrs, int defStyle) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SearchTipsGroupView, defStyle, 0);

		// The tip text size is read as a plain integer and later applied as sp.
		textSize = array.getInt(R.styleable.SearchTipsGroupView_tipTextSize, textSize);
		textColor = array.getColor(R.styleable.SearchTipsGroupView_tipTextColor, Color.WHITE);
		backgroundRes = array.getResourceId(R.styleable.SearchTipsGroupView_tipBackground,
				R.drawable.search_tip_item_selector);

		array.recycle();
	}

	public void setTips(String[] items, TipItemClickListener listener) {
		this.items = items;
		this.listener = listener;
	}

	public void buildTips() {
		if (items == null || items.length <= 0) {
			return;
		}

		// Each build appends rows to those already present, so this flag is what keeps them from
		// doubling.
		built = true;

		int count = items.length;
		int currentWidth = 0;

		boolean newline = true;

		LinearLayout layout = null;
		LayoutParams lp = null;

		for (int i = 0; i < count; i++) {

			if (newline) {
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.topMargin = AppUtil.dip2px(context, rowTopMargin);
			}

			View tipItem = LayoutInflater.from(context).inflate(R.layout.view_search_tip_textview,
					null);
			TextView textView = (TextView) tipItem.findViewById(R.id.search_tip_text);
			textView.setTextSize(textSize);
			textView.setTextColor(textColor);
			textView.setBackgroundResource(backgroundRes);

			textView.setText(items[i]);

			final int position = i;
			final String tip = items[i];
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read when clicked, so setTipItemClickListener after building
					// still takes effect.
					if (listener != null) {
						listener.onTipClick(position, tip);
					}
				}
			});
			
			android.widget.LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tlp.leftMargin = AppUtil.dip2px(context, itemMargin);

			int margin = AppUtil.dip2px(context, itemMargin);
			// currentWidth adds each tip's width plus one margin; with a limit of 300 and tips
			// costing 118, 138 and 108, the third brings it to 364, so the row closes.
			currentWidth = measureWidth(textView) + margin + currentWidth;

			// a tip that does not fit into an empty row stays in that row
			if (!newline && currentWidth > measuredWidth) {
				newline = true;
				addView(layout, lp);
				// Stepping i back retries the same tip, now first in a fresh row with the width
				// reset, where it is always placed.
				i--;
				currentWidth = 0;
			} else {
				newline = false;
				layout.addView(tipItem, tlp);
			}
		}

		// The last row is never closed inside the loop, so it is added here.
		addView(layout, lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(100, widthMeasureSpec);

		measuredWidth = width;
		if (!built) {
			buildTips();
		}
		// Measured after the rows are added, so they are measured before they are laid out.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTipItemClickListener(TipItemClickListener listener) {
		this.listener = listener;
	}

	private int measureWidth(View v) {
		// UNSPECIFIED on both axes gives the text's own width, free of any parent limit.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredWidth();
	}
}
