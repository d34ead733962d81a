/*
 * Shows the products of a placed order: booking date, sub-institution, address, people, title,
 * route, price, count and, for service products, the service fee. Each row's booking area depends
 * on the product's booking status and the adapter's readOnly flag. An unbooked, editable row gets
 * a button that opens the calendar screen for a result.
 */
package com.ellalio.healthbus.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.order.CalendarActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.OrderDetailProduct;

import java.util.ArrayList;

/**
 * Adapter for the products of one order detail. orderId is passed through to the calendar screen
 * for booking.
 */
public class OrderDetailProductAdapter extends BaseAdapter{
	Context context = null;
	String orderId = null;
	LayoutInflater inflater = null;
	/**
	 * Read only inside getView. setReadOnly does not redraw, so a change appears once rows are
	 * rebound, for example after notifyDataSetChanged.
	 */
	boolean readOnly = false;
	ArrayList<OrderDetailProduct> products = new ArrayList<OrderDetailProduct>();

	public OrderDetailProductAdapter(Context context,
			ArrayList<OrderDetailProduct> products,String orderId) {
		super();
		this.context = context;
		this.orderId = orderId;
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
		return 0;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailViewHolder holder;
		if(null==convertView){
			holder = new OrderDetailViewHolder();
			convertView = inflater.inflate(R.layout.item_order_detail_product, parent,false);
			holder.checkDateView = (TextView)convertView.findViewById(R.id.check_date);
			holder.bookingButton = (Button)convertView.findViewById(R.id.booking_button);
			holder.subInstitutionNameView = (TextView)convertView.findViewById(R.id.subinstitution_name);
			holder.addressView = (TextView)convertView.findViewById(R.id.address_value);
			holder.peopleNameView = (TextView)convertView.findViewById(R.id.people_name);
			holder.productImg = (ImageView)convertView.findViewById(R.id.product_img);
			holder.productTitle = (TextView)convertView.findViewById(R.id.product_title);
			holder.serviceRouteValue = (TextView)convertView.findViewById(R.id.service_route_value);
			holder.productPrice = (PriceView) convertView.findViewById(R.id.product_price);
			holder.serviceFee = (PriceView) convertView.findViewById(R.id.service_fee);
			holder.productNum = (TextView)convertView.findViewById(R.id.product_num);
			holder.institutionNameView = (TextView)convertView.findViewById(R.id.institution_name);
			holder.serviceFeeLayout =(LinearLayout)convertView.findViewById(R.id.service_fee_layout);
			holder.serviceNum = (TextView)convertView.findViewById(R.id.service_num);
			holder.bookingLayout = (LinearLayout)convertView.findViewById(R.id.booking_layout);
			convertView.setTag(holder);
		}else{
			holder = (OrderDetailViewHolder)convertView.getTag();
		}
		final OrderDetailProduct product = products.get(position);
		holder.checkDateView.setText(product.getCheckDate());
		holder.subInstitutionNameView.setText(product.getSubInstitutionName());
		holder.addressView.setText(product.getAddress());
		holder.peopleNameView.setText(product.getPersonNames());
		holder.productTitle.setText(product.getTitle());
		holder.serviceRouteValue.setText(product.getRotueName());
		// The product count and the service count both show the product's num after an upper-case
		// X, so num 2 gives "X2" twice.
		holder.productNum.setText("X"+product.getNum());
		holder.serviceNum.setText("X"+product.getNum());
		holder.institutionNameView.setText(product.getInstitutionName());
		ImageLoader.getInstance().displayImage(product.getImageUrl(), holder.productImg,ImageOptions.getProductOptions());
		//产品价格
		holder.productPrice.setLineShow(false);
		holder.productPrice.setPrice(product.getSalePrice());
		holder.productPrice.setTextColor(context.getResources().getColor(R.color.theme_color));
		holder.productPrice.setTextSize(16);
		holder.serviceFee.setLineShow(false);
		holder.serviceFee.setPrice(product.getBusServiceFee());
		holder.serviceFee.setTextColor(context.getResources().getColor(R.color.theme_color));
		holder.serviceFee.setTextSize(16);
		//服务费
		if(product.isServiceProduct()){
			holder.serviceFeeLayout.setVisibility(View.VISIBLE);			
			holder.serviceFee.setLineShow(false);
			holder.serviceFee.setTextColor(context.getResources().getColor(R.color.text_importment_1));
			holder.serviceFee.setTextSize(16);
			holder.serviceFee.setPrice(product.getBusServiceFee());
		}else{
			holder.serviceFeeLayout.setVisibility(View.GONE);
		}
		//预约按钮
		if(product.getBookingStatus()==1){
			holder.bookingButton.setVisibility(View.GONE);
			holder.bookingLayout.setVisibility(View.VISIBLE);
		}else if (readOnly) {
			holder.bookingButton.setOnClickListener(null);
			holder.bookingButton.setTextColor(context.getResources().getColor(R.color.dark_gray));
			holder.bookingButton.setBackgroundResource(R.drawable.rectangle_gray_roundcornor_frame_button);
			holder.bookingButton.setVisibility(View.VISIBLE);
			holder.bookingLayout.setVisibility(View.GONE);
		}else {
			holder.bookingButton.setVisibility(View.VISIBLE);
			holder.bookingLayout.setVisibility(View.GONE);
			// A fresh listener on each bind ties the button to this row's current position.
			BookingButtonClickListener bookingButtonClickListener = new BookingButtonClickListener(position);
			holder.bookingButton.setOnClickListener(bookingButtonClickListener);
			holder.bookingButton.setTextColor(context.getResources().getColor(R.color.text_importment_1));
			holder.bookingButton.setBackgroundResource(R.drawable.rectangle_red_roundcornor_frame_button);
		}
		
		return convertView;
	}

	class OrderDetailViewHolder{
		Button bookingButton;
		TextView checkDateView,subInstitutionNameView,addressView,peopleNameView,productTitle,productNum,serviceNum,institutionNameView,serviceRouteValue;
		ImageView productImg;
		PriceView productPrice,serviceFee;
		LinearLayout serviceFeeLayout,bookingLayout;
	}
	
	/**
	 * Opens the booking calendar for the tapped product, with request code 1, passing orderId
	 * and the product.
	 */
	class BookingButtonClickListener implements View.OnClickListener{
		int position;
		
		public BookingButtonClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The product is looked up from the live list at click time, using the position
			// captured at bind time.
			OrderDetailProduct product = products.get(position);
			//启动日历活动
			Intent intent = new Intent();
			intent.setClass(context, CalendarActivity.class);
			intent.putExtra(Constants.ExtraKeys.booleanValue, true);
			intent.putExtra(Constants.ExtraKeys.keyId, orderId);
			intent.putExtra(Constants.ExtraKeys.object1, product);
			((Activity)context).startActivityForResult(intent,1);
		}
		
	}
}
