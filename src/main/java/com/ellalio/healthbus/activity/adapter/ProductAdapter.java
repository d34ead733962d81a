/*
 * Binds a list of Product objects to list rows, one product per row. When the list offers a
 * recycled row, getView reuses it and reads its cached child views from the ViewHolder stored as
 * the row's tag. Otherwise it inflates the item layout and caches those lookups. Each bind loads
 * the product image through the shared ImageLoader, then fills the title, the institution name and
 * two price views.
 */
package com.ellalio.healthbus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {
	/**
	 * This empty default is replaced by the constructor's argument. The adapter therefore shows
	 * the caller's own list, and changes the caller makes to it appear after notifyDataSetChanged.
	 */
	ArrayList<Product> products = new ArrayList<Product>();
	Context context;

	LayoutInflater inflater = null;

	public ProductAdapter(Context context, ArrayList<Product> products) {
		super();
		this.context = context;
		this.products = products;
		inflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleText;
		PriceView newPrice;
		PriceView oldPrice;
		TextView institutionName;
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false applies the layout's parameters against the
			// list without adding the row to it; the list adds the row itself.
			convertView = inflater.inflate(R.layout.item_production, parent,
					false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.production_img);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.production_title);
			holder.newPrice = (PriceView) convertView
					.findViewById(R.id.production_newprice);
			holder.oldPrice = (PriceView) convertView
					.findViewById(R.id.production_oldprice);
			holder.institutionName = (TextView) convertView
					.findViewById(R.id.institution_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product model = products.get(index);
		ImageLoader.getInstance().displayImage(model.getImageUrl(),
				holder.imageView, ImageOptions.getProductOptions());
		holder.titleText.setText(model.getTitle());
		// Price styling is applied on every bind, not only at inflation. The sale price gets size
		// 16, the important color and its line hidden; the original price gets size 12, the normal
		// color and its line shown.
		holder.newPrice.setPrice(model.getSalePrice());
		holder.newPrice.setLineShow(false);
		holder.newPrice.setTextColor(context.getResources().getColor(
				R.color.text_importment_1));
		holder.newPrice.setTextSize(16);
		holder.oldPrice.setPrice(model.getOriginalPrice());
		holder.oldPrice.setLineShow(true);
		holder.oldPrice.setTextColor(context.getResources().getColor(
				R.color.text_normal_1));
		holder.oldPrice.setTextSize(12);
		holder.institutionName.setText(model.getInstitutionName());
		return convertView;
	}
}
