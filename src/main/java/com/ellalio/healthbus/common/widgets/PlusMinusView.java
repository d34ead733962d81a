/*
 * A quantity stepper: a number field between two image buttons, one adding one and the other
 * subtracting one but never below minValue. The constructor reads XML attributes into fields,
 * inflates the layout, then initViews applies those fields once. The value exists only as the
 * field's text and is parsed again on each click. A PostActionListener hears about each button
 * change.
 */
package com.ellalio.healthbus.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellalio.healthbus.R;

/**
 * 带+ -数字的控件
 * 
 * 删除、减少或添加某些东西, 需要数字输入的视图
 * 
 */
public class PlusMinusView extends LinearLayout {

	private static final String TAG = PlusMinusView.class.getSimpleName();

	private ImageView leftButton, rightButton;
	private EditText valueEdit;

	/** 最小的部分 */
	private int minValue = 0;

	/** 是否只读（禁止编辑） */
	private boolean readOnly = true;

	/** 图标大小 */
	private int iconSize = -1;

	/** 默认文字 */
	private String defaultText = null;

	/** 字体大小 */
	private int textSize = -1;

	/** 字体颜色，0 表示未设置，保留布局中的颜色 */
	private int textColor = 0;

	/** 是否交换按钮 */
	private boolean swapButtons = false;
	/**
	 * Notified after each successful step; stays null when neither the context nor setPostAction
	 * supplies one.
	 */
	private PostActionListener postAction = null;

	private OnClickListener plusListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty field counts as 0, so the first plus turns it into 1.
			int value = TextUtils.isEmpty(valueEdit.getText().toString()) ? 0
					: Integer.parseInt(valueEdit.getText().toString());
			value++;
			valueEdit.setText(String.valueOf(value));
			if (postAction != null) {
				postAction.onIncrease(PlusMinusView.this);
			}
		}
	};

	private OnClickListener minusListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int value = TextUtils.isEmpty(valueEdit.getText().toString()) ? 0
					: Integer.parseInt(valueEdit.getText().toString());
			// Subtracting stops at minValue: with minValue 1, text 3 becomes 2 and fires
			// onDecrease, while text 1 stays 1 and fires nothing.
			if (value > minValue) {
				value--;
				valueEdit.setText(String.valueOf(value));
				if (postAction != null) {
					postAction.onDecrease(PlusMinusView.this);
				}
			}
		}
	};

	/**
	 * 清除文字
	 */
	private OnLongClickListener clearListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			valueEdit.setText(String.valueOf(0));
			return true;
		}
	};

	/**
	 * Callback for a change made through the buttons; setValue does not call it.
	 */
	public interface PostActionListener {
		void onIncrease(PlusMinusView plusMinus);

		void onDecrease(PlusMinusView plusMinus);
	}

	public PlusMinusView(Context context) {
		this(context, null);
	}

	public PlusMinusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlusMinusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// A context that implements the listener is picked up automatically; setPostAction can
		// replace it.
		if (context instanceof PostActionListener) {
			this.postAction = (PostActionListener) context;
		}
		// Attributes must be read before initViews, which applies the fields they fill.
		readAttributes(context, attrs, 0);
		LayoutInflater service = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		service.inflate(R.layout.item_plus_minus_value, this);
		initViews();
	}

	/**
	 * 读取自定义属性
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void readAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.PlusMinusView, defStyle, 0);

		// Only attributes that have a value are visited, so the rest keep their field defaults.
		final int indexCount = typedArray.getIndexCount();
		for (int i = 0; i < indexCount; ++i) {
			int typedArrayIndex = typedArray.getIndex(i);
			switch (typedArrayIndex) {
				case R.styleable.PlusMinusView_defaultText:
					defaultText = typedArray.getString(typedArrayIndex);
					break;
				case R.styleable.PlusMinusView_textSize:
					// The 16sp fallback is converted to pixels with the screen's metrics; at a
					// scaled density of 2 it gives 32.
					textSize = typedArray
							.getDimensionPixelSize(
									typedArrayIndex,
									(int) TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_SP,
													16,
													getResources()
															.getDisplayMetrics()));
					break;
				case R.styleable.PlusMinusView_textColor:
					textColor = typedArray.getColor(typedArrayIndex, 0);
					break;
				case R.styleable.PlusMinusView_readOnly:
					readOnly = typedArray.getBoolean(typedArrayIndex, true);
					break;
				case R.styleable.PlusMinusView_iconSize:
					iconSize = typedArray.getDimensionPixelSize(typedArrayIndex,
							-1);
					break;
				case R.styleable.PlusMinusView_swapButtons:
					swapButtons = typedArray.getBoolean(typedArrayIndex, false);
					break;
				case R.styleable.PlusMinusView_minValue:
					minValue = typedArray.getInt(typedArrayIndex, 0);
					break;
				default:
					break;
			}
		}
		
		typedArray.recycle();
	}

	/**
	 * Find the reference to the views in the layout and splat listeners on
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {
		leftButton = (ImageView) findViewById(R.id.imgLeft);
		rightButton = (ImageView) findViewById(R.id.imgRight);
		valueEdit = (EditText) findViewById(R.id.edtValue);

		// The starting text is minValue, so a stepper with minValue 1 shows 1 before any click.
		defaultText = String.valueOf(minValue);
		
		if (defaultText != null) {
			valueEdit.setText(defaultText);
		}
		if (textColor != 0) {
			valueEdit.setTextColor(textColor);
		}

		if (textSize != -1) {
			// textSize holds pixels, as read by getDimensionPixelSize, so it is applied in px
			// units.
			valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		// With readOnly true, the default, typing is disabled and the value changes only through
		// the buttons or setValue.
		valueEdit.setEnabled(!readOnly);
		int value = TextUtils.isEmpty(valueEdit.getText().toString()) ? 0
				: Integer.parseInt(valueEdit.getText().toString());
		valueEdit.setText(String.valueOf(value));

		// 可能环绕 button动作
		if (swapButtons) {
			leftButton.setOnClickListener(minusListener);
			rightButton.setOnClickListener(plusListener);
		} else {
			// Without swapping, the left button adds and the right one subtracts.
			leftButton.setOnClickListener(plusListener);
			rightButton.setOnClickListener(minusListener);
		}
	}

	public int getTextSize() {
		return textSize;
	}

	/**
	 * Only stores the size; the field's text is styled from it once in initViews, so a later call
	 * does not change what is shown.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getValue() {
		return TextUtils.isEmpty(valueEdit.getText().toString()) ? 0
				: Integer.parseInt(valueEdit.getText().toString());
	}

	public void setValue(int value) {
		// Only negatives are rejected; a value below minValue is shown as given and no listener is
		// called.
		if (value < 0) {
			throw new IllegalArgumentException(
					"value should be equal to or greater than 0");
		}
		valueEdit.setText(String.valueOf(value));
	}

	public PostActionListener getPostAction() {
		return postAction;
	}

	public void setPostAction(PostActionListener postAction) {
		this.postAction = postAction;
	}

}
