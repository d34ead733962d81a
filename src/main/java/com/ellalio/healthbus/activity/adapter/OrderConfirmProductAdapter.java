/*
 * Builds the order confirmation list, one row per product. Each row shows the image, title,
 * institution, price, an optional service fee, a count, the attached examinees, and the booking
 * date and sub-institution. Tapping "add people" or the booking area stores the row in
 * selectedPosition and starts another screen for a result. When the result comes back, the host
 * calls setExaminationPeople or setSelectedBookingInfo, which write into the product at
 * selectedPosition and redraw. Examinee rows are rebuilt on every bind, and each carries a delete
 * control that edits the product's list directly and then notifies the registered removal
 * listener.
 */
package com.ellalio.healthbus.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.order.CalendarBookingActivity;
import com.ellalio.healthbus.activity.personal.PeopleManageActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.BookingInfo;
import com.ellalio.healthbus.model.bean.OrderConfirmProduct;
import com.ellalio.healthbus.model.bean.People;
import com.ellalio.healthbus.model.bean.SubInstitution;

import java.util.ArrayList;

public class OrderConfirmProductAdapter extends BaseAdapter{
	Context context = null;
	LayoutInflater inflater = null;
	ArrayList<OrderConfirmProduct> orderConfirmProducts = new ArrayList<OrderConfirmProduct>();
	/**
	 * Holds the row whose add-people or booking click came last. It stays -1 until such a click,
	 * and both setters below need a valid index here.
	 */
	int selectedPosition = -1;
	OnExaminationPeopleRemovedListener listener = null;
	/**
	 * When true, the product count shows the product's own quantity instead of one per examinee,
	 * and the service count text is not set.
	 */
	boolean showQuantityOnly = false;
	

	public OrderConfirmProductAdapter(Context context,
			ArrayList<OrderConfirmProduct> orderConfirmProducts,boolean showQuantityOnly) {
		super();
		this.context = context;
		this.orderConfirmProducts = orderConfirmProducts;
		this.showQuantityOnly = showQuantityOnly;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderConfirmProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return orderConfirmProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderConfirmViewHolder holder;
		if(null == convertView){
			holder = new OrderConfirmViewHolder();
			convertView = inflater.inflate(R.layout.item_orderconfirm_product, parent, false);
			//商品信息
			holder.productTitle = (TextView) convertView.findViewById(R.id.product_title);
			holder.institutionName = (TextView)convertView.findViewById(R.id.institution_name);
			holder.productPrice = (PriceView) convertView.findViewById(R.id.product_price);
			holder.serviceFee = (PriceView) convertView.findViewById(R.id.service_fee);
			holder.serviceRouteValue = (TextView) convertView.findViewById(R.id.service_route_value);
			holder.serviceFeeLayout = (LinearLayout) convertView.findViewById(R.id.service_fee_layout);
			holder.productNum = (TextView) convertView.findViewById(R.id.product_num);
			holder.serviceNum = (TextView)convertView.findViewById(R.id.service_num);
			holder.productImg = (ImageView) convertView.findViewById(R.id.product_img);
			//预订相关
			holder.bookLayout = (RelativeLayout) convertView.findViewById(R.id.book_layout);
			holder.addPeopleLayout = (RelativeLayout)convertView.findViewById(R.id.add_people_layout);
			holder.examinationPeopleLayout = (LinearLayout)convertView.findViewById(R.id.examination_people_layout);
			holder.bookInfoLayout = (LinearLayout)convertView.findViewById(R.id.book_info_layout);
			holder.bookArrow = (ImageView)convertView.findViewById(R.id.book_arrow);
			holder.bookDate = (TextView)convertView.findViewById(R.id.book_date);
			holder.bookSubinstitutionName = (TextView)convertView.findViewById(R.id.book_subinstitution_name);
			holder.bookSubinstitutionAddress = (TextView)convertView.findViewById(R.id.book_subinstitution_adress);
			convertView.setTag(holder);
		}else{
			holder = (OrderConfirmViewHolder)convertView.getTag();
		}
		OrderConfirmProduct orderConfirmProduct = orderConfirmProducts.get(position);
		ArrayList<People> examinationPeoples = orderConfirmProduct.getExaminationPeople();
		//检查人
		holder.examinationPeopleLayout.removeAllViews();
		for(People people : examinationPeoples){
			//添加检查人的View
			addExaminationPeopleView(holder.examinationPeopleLayout,people,position);
		}
		
		ImageLoader.getInstance().displayImage(orderConfirmProduct.getProductImgae(), holder.productImg,ImageOptions.getProductOptions());
		holder.productTitle.setText(orderConfirmProduct.getProductTitle());
		holder.institutionName.setText(orderConfirmProduct.getInstitutionName());
		// Count rule: with showQuantityOnly the stored quantity wins. Otherwise an empty examinee
		// list counts as one and each examinee adds one, so three examinees give "x3" for both the
		// product and the service.
		if(showQuantityOnly){
			holder.productNum.setText("x"+orderConfirmProduct.getQuantity());
		}else if(examinationPeoples.size()==0){
			holder.productNum.setText("x1");
			holder.serviceNum.setText("x1");
		}else{
			holder.productNum.setText("x"+examinationPeoples.size());
			holder.serviceNum.setText("x"+examinationPeoples.size());
		}
		holder.productPrice.setLineShow(false);
		holder.productPrice.setTextColor(context.getResources().getColor(R.color.text_importment_1));
		holder.productPrice.setTextSize(16);
		holder.productPrice.setPrice(orderConfirmProduct.getProductPrice());
		holder.serviceRouteValue.setText(orderConfirmProduct.getServiceRoute());
		if(orderConfirmProduct.isServiceProduct()){
			holder.serviceFeeLayout.setVisibility(View.VISIBLE);			
			holder.serviceFee.setLineShow(false);
			holder.serviceFee.setTextColor(context.getResources().getColor(R.color.text_importment_1));
			holder.serviceFee.setTextSize(16);
			holder.serviceFee.setPrice(orderConfirmProduct.getServicePrice());
		}else{
			holder.serviceFeeLayout.setVisibility(View.GONE);
		}
		// Service products always show their booking info and have the click listener removed, so
		// their booking cannot be changed from this row. Other products show the arrow and open
		// the calendar booking screen.
		if(orderConfirmProduct.isServiceProduct()){//服务品，布置预约信息，取消监听
			holder.bookArrow.setVisibility(View.GONE);
			bindBookingInfo(orderConfirmProduct.getBookingInfo(), holder);
			holder.bookInfoLayout.setVisibility(View.VISIBLE);
			holder.bookLayout.setOnClickListener(null);
		}else{//非服务品，根据是否预约布置信息，并增加监听器
			holder.bookArrow.setVisibility(View.VISIBLE);
			BookingClickListener bookingClickListener = new BookingClickListener(position, holder);
			holder.bookLayout.setOnClickListener(bookingClickListener);
			// A product with no booking yet hides the info block, so a recycled row does not keep
			// showing the previous product's date.
			if(orderConfirmProduct.getBookingInfo()!=null){
				holder.bookInfoLayout.setVisibility(View.VISIBLE);
				bindBookingInfo(orderConfirmProduct.getBookingInfo(), holder);
			}else{
				holder.bookInfoLayout.setVisibility(View.GONE);
			}
		}
		//添加检查人
		AddPeopleClickListener addPeopleListener = new AddPeopleClickListener(position,holder);
		holder.addPeopleLayout.setOnClickListener(addPeopleListener);
		return convertView;
	}


	public void setOnExaminationPeopleRemovedListener(
			OnExaminationPeopleRemovedListener listener) {
		this.listener = listener;
	}

	/**
	 * Called after an examinee has been removed from a product and the list redrawn, so the host
	 * can refresh anything that depends on examinee counts.
	 */
	public interface OnExaminationPeopleRemovedListener {
		public void onExaminationPeopleRemoved();		
	}
	/**
	 * 增加了检查者的布局
	 */
	private void addExaminationPeopleView(final ViewGroup parent, final People newPeople, final int position) {
		parent.setVisibility(View.VISIBLE);
		// Inflated without a parent and appended at the end, which gives one view per examinee in
		// list order.
		View peopleView = inflater.inflate(R.layout.item_examination_people, null,false);
		TextView nameTV = (TextView) peopleView.findViewById(R.id.people_name);
		TextView relationTV = (TextView) peopleView.findViewById(R.id.people_kinship);
		TextView idNumberTV = (TextView) peopleView.findViewById(R.id.people_cardid);
		LinearLayout checkboxLayout = (LinearLayout)peopleView.findViewById(R.id.checkbox_layout);
		CheckBox checkBox = (CheckBox)peopleView.findViewById(R.id.selecte_checkbox);
		ImageView rightImg = (ImageView)peopleView.findViewById(R.id.rightImage);
		// The shared examinee row layout is reused here without its checkbox, and its right image
		// becomes the delete control.
		checkboxLayout.setVisibility(View.GONE);
		nameTV.setText(newPeople.getName());
		relationTV.setText(newPeople.getNickName());
		idNumberTV.setText(newPeople.getIdCardNo());
		rightImg.setImageResource(R.mipmap.delete);
		//删除检查者
		rightImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position and newPeople are captured when the row is bound. ArrayList.remove
				// drops only the first entry equal to newPeople, so duplicates are removed one tap
				// at a time.
				OrderConfirmProduct product = orderConfirmProducts.get(position);
				ArrayList<People> peoples = product.getExaminationPeople();
				peoples.remove(newPeople);
				notifyDataSetChanged();
				if(listener!=null){
					listener.onExaminationPeopleRemoved();
				}
			}
		});
		
		parent.addView(peopleView);
	}
	/**
	 * 更新指定产品的预订信息
	 * @param info
	 */
	public void setSelectedBookingInfo(BookingInfo info){
		// Stores the booking on the product chosen by the last click. While selectedPosition is
		// still -1, this throws IndexOutOfBoundsException.
		orderConfirmProducts.get(selectedPosition).setBookingInfo(info);
		notifyDataSetChanged();
	}
	/**
	 * 将预定信息（包括日期、项目名称和具体地址）绑定到指定的布局
	 * @param info
	 * @param holder
	 */
	public void bindBookingInfo(BookingInfo info,OrderConfirmViewHolder holder){
		// 先清空，避免复用的行保留上一个产品的预订信息
		holder.bookDate.setText(null);
		holder.bookSubinstitutionName.setText(null);
		holder.bookSubinstitutionAddress.setText(null);
		if(info!=null){
			SubInstitution subInstitution = info.getSubInstitution();
			holder.bookDate.setText(info.getDate());
			if(subInstitution!=null){
				holder.bookSubinstitutionName.setText(subInstitution.getSubInstitutionName());
				holder.bookSubinstitutionAddress.setText(subInstitution.getAddress());
			}
		}
	}
	/**
	 * 更新指定套餐中的检查者
	 * @param examinationPeoples
	 */
	public void setExaminationPeople(ArrayList<People> examinationPeoples){
		// Keeps the product's own list object and replaces its contents, so any other holder of
		// that list sees the change. The argument must be a different list, because clearing first
		// would also empty it.
		ArrayList<People> savedExaminationPeoples = orderConfirmProducts.get(selectedPosition).getExaminationPeople();
		savedExaminationPeoples.clear();
		savedExaminationPeoples.addAll(examinationPeoples);
		notifyDataSetChanged();
	}

	class OrderConfirmViewHolder{
		TextView productTitle,institutionName;
		PriceView productPrice;
		PriceView serviceFee;
		TextView serviceRouteValue;
		LinearLayout serviceFeeLayout;
		ImageView productImg;
		TextView productNum;
		TextView serviceNum;
		RelativeLayout addPeopleLayout,bookLayout;
		LinearLayout examinationPeopleLayout,bookInfoLayout;
		ImageView bookArrow;
		TextView bookDate,bookSubinstitutionName,bookSubinstitutionAddress;
	}
	
	/**
	 * The holder is stored, but only the position is used when the click fires.
	 */
	class AddPeopleClickListener implements View.OnClickListener{
		int position = -1;
		OrderConfirmViewHolder holder = null;
		
		AddPeopleClickListener(int position,OrderConfirmViewHolder holder){
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			selectedPosition = position;
			// Opens the people management screen and expects a result under request code 2. The
			// context must be an Activity, or the cast below throws ClassCastException.
			Intent intent = new Intent();
			intent.setClass(context, PeopleManageActivity.class);
			intent.putExtra(Constants.ExtraKeys.booleanValue, true);
			((Activity)context).startActivityForResult(intent,2);
		}
		
	}
	
	class BookingClickListener implements View.OnClickListener{
		int position = -1;
		
		BookingClickListener(int position,OrderConfirmViewHolder holder) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Records the row first, so the later setSelectedBookingInfo call knows which product
			// to update. The calendar screen gets the whole product as an extra, under request
			// code 1.
			selectedPosition = position;
			//获取产品参数
			OrderConfirmProduct product = orderConfirmProducts.get(selectedPosition);
			//跳转到日历预约界面
			Intent intent = new Intent();
			intent.setClass(context, CalendarBookingActivity.class);
			intent.putExtra(Constants.ExtraKeys.object1, product);
			((Activity)context).startActivityForResult(intent,1);
		}
		
	}
}
