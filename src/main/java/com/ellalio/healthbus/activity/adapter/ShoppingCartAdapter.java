/*
 * Shows the cart's entries as rows, each with a checkbox, a quantity stepper and a tap area that
 * opens the product's detail screen. Two parallel arrays indexed by row position hold per-row
 * state: checkedStates for selection and quantities for the stepped count, seeded from each
 * entry's getNum. clearSelection or resetSelection must run before rows are bound, because getView
 * reads checkedStates without a null check. Checkbox and stepper changes write into these arrays
 * and then call the optional OnSelectionChangeListener, so the owner can react to the new state.
 */
package com.ellalio.healthbus.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.order.ProductDetailActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.common.widgets.PlusMinusView;
import com.ellalio.healthbus.common.widgets.PlusMinusView.PostActionListener;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.ShoppingCartProduct;
import com.ellalio.healthbus.model.bean.ShoppingCartProductDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class ShoppingCartAdapter extends BaseAdapter {

	LayoutInflater inflater = null;

	ArrayList<ShoppingCartProductDetail> products = new ArrayList<ShoppingCartProductDetail>();
	/**
	 * After initQuantities runs, this array has one slot per cart entry, in list order.
	 */
	int[] quantities;
	/**
	 * Stays null until clearSelection or resetSelection runs. Its length is products.size() at
	 * that moment, so if products grows, one of those must run again before the new rows are
	 * bound.
	 */
	boolean[] checkedStates;

	Context context = null;

	public ShoppingCartAdapter(Context context,
			ArrayList<ShoppingCartProductDetail> products) {
		this.context = context;
		this.products = products;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_shoppingcart_product,
					parent, false);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			holder.productTitle = (TextView) convertView
					.findViewById(R.id.product_title);
			holder.institutionName = (TextView) convertView
					.findViewById(R.id.institution_name);
			holder.productFee = (PriceView) convertView
					.findViewById(R.id.product_fee);
			holder.productImage = (ImageView) convertView
					.findViewById(R.id.product_image);
			holder.plusMinusView = (PlusMinusView) convertView
					.findViewById(R.id.plus_minus_view);
			holder.selectCheckbox = (CheckBox) convertView
					.findViewById(R.id.select_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind creates new listeners that carry this row's index and replace the ones from
		// the view's previous position. A recycled view therefore acts on the entry it currently
		// shows.
		ShoppingCartProduct model = products.get(index).getProductInfo();

		// 设置跳转监听器
		ProductClickListener productClickListener = new ProductClickListener(
				index);
		holder.itemLayout.setOnClickListener(productClickListener);

		holder.productFee.setLineShow(false);
		holder.productFee.setTextSize(16);
		holder.productFee.setTextColor(context.getResources().getColor(
				R.color.text_importment_1));
		holder.productFee.setPrice(model.getSalePrice());
		holder.productTitle.setText(model.getTitle());
		holder.institutionName.setText(model.getInstitutionName());

		ImageLoader.getInstance().displayImage(model.getImageUrl(),
				holder.productImage, ImageOptions.getProductOptions());

		CheckChangeListener productCheckListener = new CheckChangeListener(
				index);
		holder.selectCheckbox.setFocusable(false);
		holder.selectCheckbox
				.setOnCheckedChangeListener(productCheckListener);
		// This read needs clearSelection or resetSelection to have run first; before that,
		// checkedStates is null.
		holder.selectCheckbox.setChecked(checkedStates[index]);
		holder.selectCheckbox.setFocusable(false);
		// While quantities is still null, the stepper keeps whatever value it already holds.
		if (quantities != null)
			holder.plusMinusView.setValue(quantities[index]);
		QuantityListener quantityListener = new QuantityListener(index);
		holder.plusMinusView.setPostAction(quantityListener);
		return convertView;
	}

	/**
	 * Returns the row's stepped count, or 1 for every row while quantities is unset.
	 */
	public int getQuantity(int position) {
		// quantities stays null until initQuantities has run
		return quantities == null ? 1 : quantities[position];
	}

	/**
	 * The array is sized by the argument but filled by walking products, so size must be at least
	 * products.size(). For example, with 3 entries and size 3, quantities becomes each entry's
	 * getNum in list order. Any counts stepped so far are overwritten.
	 */
	public void initQuantities(int size) {
		int index = 0;
		quantities = new int[size];
		for (ShoppingCartProductDetail detail : products) {
			quantities[index++] = detail.getNum();
		}
	}

	/**
	 * After either button, stores the PlusMinusView's value so getQuantity and later binds see it,
	 * then notifies through onQuantityChanged.
	 */
	class QuantityListener implements PostActionListener {

		int position;

		public QuantityListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onIncrease(PlusMinusView plusMinus) {
			quantities[position] = plusMinus.getValue();
			if (listener != null) {
				listener.onQuantityChanged();
			}
		}

		@Override
		public void onDecrease(PlusMinusView plusMinus) {
			quantities[position] = plusMinus.getValue();
			if (listener != null) {
				listener.onQuantityChanged();
			}
		}

	}

	/**
	 * 点击跳转商品详情监听器
	 * 
	 */
	class ProductClickListener implements OnClickListener {

		int position;

		public ProductClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			ShoppingCartProductDetail shoppingCartProductDetail = products
					.get(position);
			Intent intent = new Intent();
			intent.setClass(context, ProductDetailActivity.class);
			intent.putExtra(Constants.ExtraKeys.productionId, shoppingCartProductDetail
					.getProductInfo().getProductId());
			context.startActivity(intent);
		}

	}

	class CheckChangeListener implements OnCheckedChangeListener {

		int position;

		public CheckChangeListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The array is updated first so that isAllSelected sees the new value.
			// onSelectionChanged fires on every change, followed by exactly one of onAllSelected
			// or onReset.
			checkedStates[position] = isChecked;
			if (listener != null) {
				listener.onSelectionChanged();
				if (isAllSelected())
					listener.onAllSelected();
				else
					listener.onReset();
			}
		}

	}

	class ViewHolder {

		LinearLayout itemLayout;
		CheckBox selectCheckbox;
		TextView productTitle;
		PriceView productFee;
		PlusMinusView plusMinusView;
		ImageView productImage;

		TextView institutionName;

	}

	/**
	 * Resizes checkedStates to the current products.size() and, while unset, fills quantities,
	 * which the plus and minus buttons write. Neither this nor resetSelection refreshes the list,
	 * so call notifyDataSetChanged afterwards.
	 */
	public void clearSelection() {
		checkedStates = new boolean[products.size()];
		Arrays.fill(checkedStates, false);
		// Quantities are filled only the first time, so counts already stepped survive a selection
		// clear.
		if (quantities == null)
			initQuantities(products.size());
	}

	/**
	 * Works like clearSelection, but always reloads quantities from each entry's getNum,
	 * discarding stepped counts.
	 */
	public void resetSelection() {
		checkedStates = new boolean[products.size()];
		Arrays.fill(checkedStates, false);
		initQuantities(products.size());
	}

	/**
	 * Does nothing for an empty cart. Otherwise it marks every row and refreshes the list so the
	 * checkboxes redraw; it calls no OnSelectionChangeListener method itself.
	 */
	public void selectAll() {
		int size = products.size();
		if (size > 0) {
			Arrays.fill(checkedStates, true);
			notifyDataSetChanged();
		}
	}

	public void deselectAll() {
		int size = products.size();
		if (size > 0) {
			Arrays.fill(checkedStates, false);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns true for an empty array, so an empty cart counts as all selected. Throws
	 * NullPointerException if checkedStates was never created.
	 */
	public boolean isAllSelected() {
		for (boolean check : checkedStates) {
			if (!check) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the live array rather than a copy, so writes by the caller change the selection
	 * directly.
	 */
	public boolean[] getCheckedStates() {
		return checkedStates;
	}

	OnSelectionChangeListener listener = null;

	/**
	 * Callbacks for the owning screen. onSelectionChanged and then onAllSelected or onReset follow
	 * each checkbox change; onQuantityChanged follows each stepper press.
	 */
	public interface OnSelectionChangeListener {
		public void onAllSelected();

		public void onReset();

		public void onQuantityChanged();

		public void onSelectionChanged();
	}

	public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
		this.listener = listener;
	}

}
