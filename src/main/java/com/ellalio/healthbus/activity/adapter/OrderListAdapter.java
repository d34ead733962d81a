/*
 * Lists orders, each with its code, status text, total price, a nested block per product, and a
 * pay button for orders that are neither paid nor cancelled. The pay button builds a NewOrderInfo
 * whose amount is summed from the order's products rather than taken from the displayed total, and
 * passes it to the payment screen.
 */
package com.ellalio.healthbus.activity.adapter;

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
import com.ellalio.healthbus.activity.order.PaymentActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.NewOrderInfo;
import com.ellalio.healthbus.model.bean.Order;
import com.ellalio.healthbus.model.bean.OrderInfo;
import com.ellalio.healthbus.model.bean.OrderProduct;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<Order> orders = new ArrayList<Order>();
	LayoutInflater inflater = null;

	public OrderListAdapter(Context context, ArrayList<Order> orders) {
		super();
		this.context = context;
		this.orders = orders;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (null == convertView) {
			holder = new OrderViewHolder();
			convertView = inflater.inflate(R.layout.item_order_list, parent,
					false);
			holder.orderId = (TextView) convertView.findViewById(R.id.order_id);
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.orderPrice = (PriceView) convertView
					.findViewById(R.id.order_price);
			holder.productPackage = (LinearLayout) convertView
					.findViewById(R.id.product_package);
			holder.gotoPayButton = (Button) convertView
					.findViewById(R.id.goto_pay);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		Order order = orders.get(position);
		OrderInfo orderInfo = order.getOrderInfo();
		ArrayList<OrderProduct> products = order.getProducts();
		//订单编号与状态
		holder.orderId.setText(context.getString(R.string.order_id) + orderInfo.getOrderCode());
		holder.orderStatus.setText(orderInfo.getOrderMsg());
		//订单价格
		holder.orderPrice.setLineShow(false);
		holder.orderPrice.setTextColor(context.getResources().getColor(R.color.text_importment_1));
		holder.orderPrice.setTextSize(16);
		// The displayed price is the order info's total, not the sum that calculateTotal computes
		// for payment.
		holder.orderPrice.setPrice(orderInfo.getTotalInfo());
		
		bindProducts(holder, products);
		// An unfocusable button lets the row itself still receive list item clicks.
		holder.gotoPayButton.setFocusable(false);
		// Only an order that is neither paid nor cancelled shows the button, with a listener bound
		// to its current position.
		if (orderInfo.alreadPaid() || orderInfo.alreadCanceled()) {
			holder.gotoPayButton.setVisibility(View.GONE);
		} else {
			holder.gotoPayButton.setVisibility(View.VISIBLE);
			PayClickListener payClickListener = new PayClickListener(position);
			holder.gotoPayButton.setOnClickListener(payClickListener);
		}
		return convertView;
	}

	/**
	 * For every product, adds num × sale price, plus num × service fee for service products. For
	 * example, num 2, price "50" and fee "10" give 2×50 + 2×10 = 120. Prices are parsed with
	 * Double.valueOf, so a non-numeric string throws NumberFormatException, and an empty list
	 * gives 0.
	 */
	private double calculateTotal(ArrayList<OrderProduct> orderProducts) {
		double result = 0;
		for (OrderProduct orderProduct : orderProducts) {
			result += orderProduct.getNum() * (Double.valueOf(orderProduct.getSalePrice()));
			if (orderProduct.isServiceProduct()) {
				result += orderProduct.getNum() * Double.valueOf(orderProduct.getBusServiceFee());
			}
		}
		return result;
	}

	private void bindProducts(OrderViewHolder holder,
			ArrayList<OrderProduct> orderProducts) {
		// A recycled row still holds the previous order's product views, so they are cleared
		// before one view per product is inflated and appended in list order.
		holder.productPackage.removeAllViews();
		for (OrderProduct orderProduct : orderProducts) {
			View rootView = inflater.inflate(R.layout.moudle_package_info, null);
			//view
			TextView title = (TextView)rootView.findViewById(R.id.product_title);
			TextView institutionName = (TextView)rootView.findViewById(R.id.institution_name);
			PriceView productPrice = (PriceView) rootView.findViewById(R.id.product_price);
			PriceView serviceFee = (PriceView) rootView.findViewById(R.id.service_fee);
			TextView serviceRouteValue = (TextView) rootView.findViewById(R.id.service_route_value);
			LinearLayout serviceFeeLayout = (LinearLayout) rootView.findViewById(R.id.service_fee_layout);
			TextView productNum = (TextView) rootView.findViewById(R.id.product_num);
			TextView serviceNum = (TextView)rootView.findViewById(R.id.service_num);
			ImageView productImg = (ImageView)rootView.findViewById(R.id.product_img);
			
			//填充
			ImageLoader.getInstance().displayImage(orderProduct.getImageUrl(), productImg,ImageOptions.getProductOptions());
			title.setText(orderProduct.getTitle());
			institutionName.setText(orderProduct.getInstitutionName());
			// Both counts show num after "X", so num 3 gives "X3".
			productNum.setText("X"+orderProduct.getNum());
			serviceNum.setText("X"+orderProduct.getNum());
			
			productPrice.setLineShow(false);
			productPrice.setTextColor(context.getResources().getColor(R.color.text_importment_1));
			productPrice.setTextSize(16);
			productPrice.setPrice(orderProduct.getSalePrice());
			serviceRouteValue.setText(orderProduct.getRotueName());
			if(orderProduct.isServiceProduct()){
				serviceFeeLayout.setVisibility(View.VISIBLE);			
				serviceFee.setLineShow(false);
				serviceFee.setTextColor(context.getResources().getColor(R.color.text_importment_1));
				serviceFee.setTextSize(16);
				serviceFee.setPrice(orderProduct.getBusServiceFee());
			}else{
				serviceFeeLayout.setVisibility(View.GONE);
			}
			
			holder.productPackage.addView(rootView);
		}
	}

	class OrderViewHolder {
		TextView orderId, orderStatus;
		PriceView orderPrice;
		LinearLayout productPackage;
		Button gotoPayButton;
	}

	/**
	 * Opens the payment screen with a plain startActivity, so no result comes back through this
	 * adapter.
	 */
	class PayClickListener implements View.OnClickListener {
		int position = -1;

		public PayClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The order is read at click time, using the position captured at bind time.
			Order order = orders.get(position);

			NewOrderInfo newOrderInfo = new NewOrderInfo();
			newOrderInfo.setAmount(calculateTotal(order.getProducts()));
			newOrderInfo.setOrderId(order.getOrderInfo().getOrderId());
			newOrderInfo.setOrderCode(order.getOrderInfo().getOrderCode());

			Intent intent = new Intent();
			intent.setClass(context, PaymentActivity.class);
			intent.putExtra(Constants.ExtraKeys.object1, newOrderInfo);
			context.startActivity(intent);
		}
	}
}
