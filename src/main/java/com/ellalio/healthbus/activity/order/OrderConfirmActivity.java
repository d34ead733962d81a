/*
 * Shows the order confirmation screen for a product list passed in the launching intent, totals
 * its examination and service fees, and posts a create-order request. A boolean extra picks
 * between a cart flow, where each product carries a quantity, and a single-order flow, where the
 * count comes from each product's examination people. Results from child screens and adapter
 * callbacks are handed to the adapter, and then the price summary or invoice display is redrawn
 * from the products list. On submit, input is validated, JSON is built for the chosen flow and
 * posted, and a success response opens the payment screen with the new order info.
 */
package com.ellalio.healthbus.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.OrderConfirmProductAdapter;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.Address;
import com.ellalio.healthbus.model.bean.BillType;
import com.ellalio.healthbus.model.bean.BookingInfo;
import com.ellalio.healthbus.model.bean.CreateOrder;
import com.ellalio.healthbus.model.bean.CreateShoppingCartOrder;
import com.ellalio.healthbus.model.bean.Invoice;
import com.ellalio.healthbus.model.bean.InvoiceAndReport;
import com.ellalio.healthbus.model.bean.NewOrderInfo;
import com.ellalio.healthbus.model.bean.OrderConfirmProduct;
import com.ellalio.healthbus.model.bean.People;
import com.ellalio.healthbus.model.bean.SubInstitution;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认页面
 */
public class OrderConfirmActivity extends TitleBarActivity implements
		View.OnClickListener,
		OrderConfirmProductAdapter.OnExaminationPeopleRemovedListener {

	PullToRefreshListView productListView;
	ListView listView;
	TextView settlementTextView;

	OrderConfirmProductAdapter productAdapter = null;
	/**
	 * The same list reference is given to the adapter, and every total, check and order body in
	 * this class is computed by iterating it.
	 */
	ArrayList<OrderConfirmProduct> products = null;
	/**
	 * Inflated footer that holds the contact fields, fee rows and invoice section shown under the
	 * product rows.
	 */
	LinearLayout footerView = null;

	RelativeLayout addInvoiceInfoLayout;
	LinearLayout invoiceInfoLayout;
	EditText contactNameEdit;
	EditText contactPhoneEdit;
	PriceView examinationAmountView;
	PriceView serviceFeeView;
	TextView reportInfoView;
	TextView invoiceInfoView;
	TextView receiveAddressView;
	View servicePriceLine;
	RelativeLayout servicePriceLayout;

	PriceView totalPriceView;

	// 发票相关信息
	InvoiceAndReport invoiceAndReport = null;
	// 订单总金额
	double totalPrice = 0.0;

	// 是否是从购物车过来的确认订单
	boolean fromShoppingCart = false;

	LinearLayout createOrderLayout;

	// 创建订单响应数据
	NewOrderInfo newOrderInfo = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_confirm;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Both extras come from the launching intent: the boolean selects the cart flow and
		// defaults to false, and the object extra must hold the product list, since every price
		// and validation loop iterates it.
		setTitle(getString(R.string.confirm_order));
		fromShoppingCart = getIntent().getBooleanExtra(
				Constants.ExtraKeys.booleanValue, false);
		products = (ArrayList<OrderConfirmProduct>) getIntent()
				.getSerializableExtra(Constants.ExtraKeys.object);

		productListView = (PullToRefreshListView) findViewById(R.id.product_listview);
		settlementTextView = (TextView) findViewById(R.id.settlement_textview);
		createOrderLayout = (LinearLayout) findViewById(R.id.create_order_layout);
		// The pull-to-refresh wrapper only serves as a container: its inner ListView gets the
		// footer and the adapter, and refreshing is disabled below.
		listView = productListView.getRefreshableView();

		// 初始化各个控件
		footerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.moudle_confirm_order_footer, null, false);
		addInvoiceInfoLayout = (RelativeLayout) footerView
				.findViewById(R.id.add_invoice_info_layout);
		invoiceInfoLayout = (LinearLayout) footerView
				.findViewById(R.id.invoice_info_layout);
		contactNameEdit = (EditText) footerView
				.findViewById(R.id.contact_person_name);
		contactPhoneEdit = (EditText) footerView
				.findViewById(R.id.contact_person_phonenumber);
		examinationAmountView = (PriceView) footerView
				.findViewById(R.id.examination_amount);
		serviceFeeView = (PriceView) footerView
				.findViewById(R.id.service_fee_value);
		reportInfoView = (TextView) footerView.findViewById(R.id.report_info);
		invoiceInfoView = (TextView) footerView.findViewById(R.id.invoice_info);
		receiveAddressView = (TextView) footerView
				.findViewById(R.id.receive_address);
		// Unlike the views around it, the total is looked up in the activity layout rather than in
		// the footer.
		totalPriceView = (PriceView) findViewById(R.id.total_price);
		servicePriceLine = footerView.findViewById(R.id.service_price_line);
		servicePriceLayout = (RelativeLayout) footerView
				.findViewById(R.id.service_price_layout);

		// 产品adapter
		productAdapter = new OrderConfirmProductAdapter(this, products,
				fromShoppingCart);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set.
		listView.addFooterView(footerView);
		listView.setAdapter(productAdapter);
		productAdapter.setOnExaminationPeopleRemovedListener(this);
		addInvoiceInfoLayout.setOnClickListener(this);
		createOrderLayout.setOnClickListener(this);
		productListView.setMode(PullToRefreshBase.Mode.DISABLED);

		// Fills the fees, total and settlement count from the initial products before any user
		// change.
		updatePriceSummary();
	}

	/**
	 * 更新费用信息
	 */
	public void updatePriceSummary() {
		double oExaminationAmount = 0.0;
		double oServiceAmount = 0.0;
		// 体检人数
		int examinationQuantity = 0;
		boolean haveService = false;
		// Cart flow: each product adds quantity times unit price, e.g. quantity 2 at 100.00 with a
		// 20.00 service price adds 200.00 and 40.00 and counts 2 people. Prices are strings parsed
		// with Double.valueOf, which throws on non-numeric text.
		for (OrderConfirmProduct orderConfirmProduct : products) {
			if (fromShoppingCart) {
				examinationQuantity += orderConfirmProduct.getQuantity();
				oExaminationAmount += orderConfirmProduct.getQuantity()
						* Double.valueOf(orderConfirmProduct.getProductPrice());
				if (orderConfirmProduct.isServiceProduct()) {
					haveService = true;
					oServiceAmount += orderConfirmProduct.getQuantity()
							* Double.valueOf(orderConfirmProduct
									.getServicePrice());
				}
			} else {
				// Single-order flow: a product counts once even with no people, and each person
				// beyond the first adds another unit price; with 3 people at 100.00 the amount is
				// 100 + 2 × 100 = 300.00 and the count is 3.
				ArrayList<People> examinationPeople = orderConfirmProduct
						.getExaminationPeople();
				// 成本价格 ＝（数量* 市场价）+（数量 * 服务价格）
				oExaminationAmount += Double.valueOf(orderConfirmProduct
						.getProductPrice());
				if (orderConfirmProduct.isServiceProduct()) {
					haveService = true;
					oServiceAmount += Double.valueOf(orderConfirmProduct
							.getServicePrice());
				}
				examinationQuantity++;
				if (examinationPeople != null && examinationPeople.size() > 1) {
					examinationQuantity = examinationQuantity
							+ (examinationPeople.size() - 1);
					// 按体检人数累加价格
					oExaminationAmount += ((examinationPeople.size() - 1) * Double
							.valueOf(orderConfirmProduct.getProductPrice()));
					if (orderConfirmProduct.isServiceProduct()) {
						oServiceAmount += ((examinationPeople.size() - 1) * Double
								.valueOf(orderConfirmProduct.getServicePrice()));
					}
				}
			}

		}
		// 设置体检价格
		String szExaminationAmount = String.format("%.2f", oExaminationAmount);
		examinationAmountView.setLineShow(false);
		examinationAmountView.setTextColor(this.getResources().getColor(
				R.color.text_importment_1));
		examinationAmountView.setTextSize(16);
		examinationAmountView.setPrice(szExaminationAmount);
		// 设置服务价格
		if (!haveService) {
			servicePriceLine.setVisibility(View.GONE);
			servicePriceLayout.setVisibility(View.GONE);
		} else {
			String szServiceAmount = String.format("%.2f", oServiceAmount);
			serviceFeeView.setLineShow(false);
			serviceFeeView.setTextColor(this.getResources().getColor(
					R.color.text_importment_1));
			serviceFeeView.setTextSize(16);
			serviceFeeView.setPrice(szServiceAmount);
		}
		// The doubles are summed, then rounded half-up to two places through BigDecimal, so 0.1 +
		// 0.2 (0.30000000000000004) becomes 0.30; this rounded value is what the order JSON later
		// sends as the total.
		totalPrice = oExaminationAmount + oServiceAmount;
		// 保留两位小数点
		totalPrice = BigDecimal.valueOf(totalPrice)
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		totalPriceView.setLineShow(false);
		totalPriceView.setTextColor(this.getResources().getColor(
				R.color.text_importment_1));
		totalPriceView.setTextSize(18);
		String szTotalPrice = String.format("%.2f", totalPrice);
		totalPriceView.setPrice(szTotalPrice);
		// The button shows the settlement label followed by the people count in brackets, e.g. (3)
		// for three examination people.
		settlementTextView.setText(getString(R.string.to_settlement) + "("
				+ examinationQuantity + ")");
	}

	/**
	 * 更新发票信息显示
	 */
	public void updateInvoiceInfo() {
		// 设置纸质报告信息
		if (invoiceAndReport.isNeedPaperReport()) {
			// In this class it is called only from the request-code-3 result, after
			// invoiceAndReport has been assigned.
			reportInfoView.setText(getString(R.string.need_report));
		} else {
			reportInfoView.setText(getString(R.string.donnot_need_report));
		}

		// 如果发票与纸质报告都不需要则，隐藏收取发票布局
		if (!invoiceAndReport.isNeedInvoice()
				&& !invoiceAndReport.isNeedPaperReport()) {
			// When neither an invoice nor a paper report has to be mailed, the address section is
			// hidden; otherwise the address is read directly for display.
			invoiceInfoLayout.setVisibility(View.GONE);
		}
		// 设置地址信息
		else {
			Address address = invoiceAndReport.getAddress();
			invoiceInfoLayout.setVisibility(View.VISIBLE);
			// Province, city, county and street are joined with no separator.
			receiveAddressView.setText(address.getProviceName()
					+ address.getCityName() + address.getCountyName()
					+ address.getStreetAddress());
			// 设置发票信息
			if (invoiceAndReport.isNeedInvoice()) {
				Invoice invoice = invoiceAndReport.getInvoice();
				boolean hasServiceProduct = false;
				// Any single service product switches the label to the second bill type, matching
				// the bill type id set in onActivityResult.
				for (OrderConfirmProduct product : products) {
					if (product.isServiceProduct()) {
						hasServiceProduct = true;
						break;
					}
				}
				String szBillType = null;
				ArrayList<BillType> billTypes = ConfigCache.getInstance()
						.getBillTypes();
				// The configured bill types are read by position: index 0 for product-only orders,
				// index 1 when a service is included; with fewer than two entries szBillType stays
				// null.
				if (billTypes != null && billTypes.size() >= 2) {
					BillType productType = billTypes.get(0);
					BillType serviceType = billTypes.get(1);
					if (hasServiceProduct) {
						szBillType = serviceType.getBillValue();
					} else {
						szBillType = productType.getBillValue();
					}
				}
				// 个人发票
				if (invoice != null && invoice.getBillTicketType() == Invoice.INVOICE_TYPE_PERSONAL) {
					invoiceInfoView.setText(szBillType + "-"
							+ getString(R.string.personal));
				} else {
					invoiceInfoView.setText(szBillType + "-"
							+ invoice.getBillTicketTitle());
				}
			} else {
				invoiceInfoView.setText(getString(R.string.donnot_need_invoice));
			}
		}
	}

	/**
	 * 校验输入
	 */
	private boolean validateInput() {
		// Every product needs at least one examination person; the toast names the product in
		// quotes together with its quantity.
		for (OrderConfirmProduct product : products) {
			ArrayList<People> examinationPeople = product
					.getExaminationPeople();
			if (examinationPeople == null || examinationPeople.size() <= 0) {
				ToastUtil.showLong(
						this,
						String.format(
								getString(R.string.please_input_check_people_info),
								"\"" + product.getProductTitle() + "\"",
								product.getQuantity()));
				return false;
			}
			// 如果是从购物车过来的添加的人数与体检数量是与添加人数必须相同
			if (fromShoppingCart
					&& product.getQuantity() != examinationPeople.size()) {
				ToastUtil.showLong(this, R.string.quantity_not_same);
				return false;
			}
		}
		// 验证收货信息
		if (AppUtil.isEditTextNotEmpty(contactNameEdit)
				&& AppUtil.isEditTextNotEmpty(contactPhoneEdit)) {
			if (!AppUtil.isPhoneNumber(contactPhoneEdit.getText().toString())) {
				ToastUtil.showShort(this, R.string.phone_number_not_legal);
				return false;
			}
			return true;
		} else {
			ToastUtil.showShort(this, R.string.please_input_contact_info);
			return false;
		}
	}

	/**
	 * 生成创建订单的json数据
	 */
	private JSONObject buildCreateOrderJson() {
		// 提交订单
		CreateOrder createOrder = new CreateOrder();
		// The user id comes from preferences, with an empty default.
		createOrder.setUserId(PrefsUtil.getString(Constants.PrefKeys.userId, ""));
		// The single-order body carries only the first product; submitOrder builds it only after
		// validateInput has passed, so this product's people list is non-empty here.
		OrderConfirmProduct product = products.get(0);
		BookingInfo bookingInfo = product.getBookingInfo();
		if (bookingInfo != null) {
			CreateOrder.InnerBookingInfo innerBookingInfo = new CreateOrder.InnerBookingInfo();
			innerBookingInfo.setBookingDate(bookingInfo.getDate());
			SubInstitution subInstitution = bookingInfo.getSubInstitution();
			if (subInstitution != null) {
				innerBookingInfo.setSubInstitutionId(subInstitution
						.getSubInstitutionId());
			}
			createOrder.setBookingInfo(innerBookingInfo);
		}
		// Only person ids are sent, one entry per examination person.
		ArrayList<CreateOrder.InnerPerson> innerPeople = new ArrayList<CreateOrder.InnerPerson>();
		for (People people : product.getExaminationPeople()) {
			CreateOrder.InnerPerson innerPerson = new CreateOrder.InnerPerson();
			innerPerson.setPersonId(people.getPersonId());
			innerPeople.add(innerPerson);
		}
		// 设置体检用户
		createOrder.setCheckPersons(innerPeople);
		CreateOrder.InnerProductInfo innerProductInfo = new CreateOrder.InnerProductInfo();
		innerProductInfo.setProductId(product.getProductId());
		innerProductInfo.setServiceId(product.getServiceId());
		createOrder.setProductInfo(innerProductInfo);
		// 设置联系人信息
		String szContactPerson = contactNameEdit.getText().toString();
		String szPhoneNumber = contactPhoneEdit.getText().toString();
		createOrder.setContactName(szContactPerson);
		createOrder.setContactPhone(szPhoneNumber);
		// 设置发票信息
		if (invoiceAndReport != null) {
			if (invoiceAndReport.isNeedInvoice()
					|| invoiceAndReport.isNeedPaperReport()) {
				createOrder.setAddressId(invoiceAndReport.getAddress()
						.getAddressId());
			}
			createOrder.setBillInfo(invoiceAndReport.getInvoice());
		} else {
			Invoice invoice = new Invoice();
			invoice.setSendReport(0);
			invoice.setSendTicket(0);
			createOrder.setBillInfo(invoice);
		}
		// 设置支付总金额
		createOrder.setTotalInfo(String.valueOf(totalPrice));
		String szJson = JsonUtil.toJson(createOrder);
		Logger.logDebug("create order json:" + szJson);
		// The bean is serialized to a string and parsed back into a JSONObject; if parsing throws,
		// the stack trace is printed and null is returned.
		JSONObject objJson = null;
		try {
			objJson = new JSONObject(szJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objJson;
	}

	/**
	 * 生成购物车创建订单的json数据
	 */
	private JSONObject buildCartOrderJson() {
		// 提交订单
		CreateShoppingCartOrder createOrder = new CreateShoppingCartOrder();
		createOrder.setUserId(PrefsUtil.getString(Constants.PrefKeys.userId, ""));
		// 设置产品信息及体检人
		ArrayList<CreateShoppingCartOrder.InnerCartProductInfo> cartProducts = new ArrayList<CreateShoppingCartOrder.InnerCartProductInfo>();
		// Unlike the single-order body, every product becomes its own entry with its own booking,
		// people and product ids, reusing the inner types of CreateOrder.
		for (OrderConfirmProduct product : products) {
			CreateShoppingCartOrder.InnerCartProductInfo innerCartProductInfo = new CreateShoppingCartOrder.InnerCartProductInfo();
			BookingInfo bookingInfo = product.getBookingInfo();
			if (bookingInfo != null) {
				CreateOrder.InnerBookingInfo innerBookingInfo = new CreateOrder.InnerBookingInfo();
				innerBookingInfo.setBookingDate(bookingInfo.getDate());
				SubInstitution subInstitution = bookingInfo.getSubInstitution();
				if (subInstitution != null) {
					innerBookingInfo.setSubInstitutionId(subInstitution
							.getSubInstitutionId());
				}
				innerCartProductInfo.setBookingInfo(innerBookingInfo);
			}
			ArrayList<CreateOrder.InnerPerson> checkPersons = new ArrayList<CreateOrder.InnerPerson>();
			for (People people : product.getExaminationPeople()) {
				CreateOrder.InnerPerson innerPerson = new CreateOrder.InnerPerson();
				innerPerson.setPersonId(people.getPersonId());
				checkPersons.add(innerPerson);
			}
			innerCartProductInfo.setCheckPersons(checkPersons);
			CreateOrder.InnerProductInfo innerProductInfo = new CreateOrder.InnerProductInfo();
			innerProductInfo.setProductId(product.getProductId());
			innerProductInfo.setServiceId(product.getServiceId());
			innerCartProductInfo.setProductInfo(innerProductInfo);
			cartProducts.add(innerCartProductInfo);
		}
		createOrder.setProducts(cartProducts);
		// 设置联系人信息
		String szContactPerson = contactNameEdit.getText().toString();
		String szPhoneNumber = contactPhoneEdit.getText().toString();
		createOrder.setContactName(szContactPerson);
		createOrder.setContactPhone(szPhoneNumber);
		// 设置发票信息
		if (invoiceAndReport != null) {
			if (invoiceAndReport.isNeedInvoice()
					|| invoiceAndReport.isNeedPaperReport()) {
				createOrder.setAddressId(invoiceAndReport.getAddress()
						.getAddressId());
			}
			createOrder.setBillInfo(invoiceAndReport.getInvoice());
		} else {
			Invoice invoice = new Invoice();
			invoice.setSendReport(0);
			invoice.setSendTicket(0);
			createOrder.setBillInfo(invoice);
		}
		// 设置支付总金额
		createOrder.setTotalInfo(String.valueOf(totalPrice));
		String szJson = JsonUtil.toJson(createOrder);
		Logger.logDebug("create order json:" + szJson);
		JSONObject objJson = null;
		try {
			objJson = new JSONObject(szJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objJson;
	}

	private void submitOrder() {
		// Nothing is posted when validation fails; the toast from validateInput is the only
		// feedback.
		if (validateInput()) {
			RequestManager.getInstance().postJson(new RequestConfig() {

				// Both the endpoint and the body follow fromShoppingCart, so the cart URL always
				// gets the cart JSON and the plain order URL gets the single-order JSON.
				@Override
				public String getUrl() {
					// 如果是购物车过来的，则改变url
					if (fromShoppingCart) {
						return UrlBuilder.buildUrl("order/carts");
					}
					return UrlBuilder.buildUrl("order");
				}

				@Override
				public boolean shouldShowDialog() {
					return true;
				}

				@Override
				public JSONObject getParams() {
					// 如果是购物车过来的，则生成购物车创建订单json数据
					if (fromShoppingCart) {
						return buildCartOrderJson();
					} else {
						return buildCreateOrderJson();
					}
				}

				@Override
				public ResponseCallback getListener() {
					return new ResponseCallback() {

						@Override
						public void onSuccess(String response) {
							// The response is parsed into NewOrderInfo and passed as the object
							// extra to PaymentActivity; finishing removes this screen from the
							// back stack, and the orderConfirm action is then broadcast to any
							// registered receivers.
							newOrderInfo = JsonUtil.fromJsonClass(
									response, NewOrderInfo.class);
							Intent intent = new Intent();
							intent.setClass(OrderConfirmActivity.this,
									PaymentActivity.class);
							intent.putExtra(Constants.ExtraKeys.object,
									newOrderInfo);
							startActivity(intent);
							finish();
							sendBroadcast(new Intent(
									Constants.OrderEvent.orderConfirm));
						}

						@Override
						public void onError(VolleyError error) {

						}

						@Override
						public void onNoConnection(VolleyError error) {

						}

					};
				}
			}, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_order_layout:
			submitOrder();
			break;
		case R.id.add_invoice_info_layout:
			// hasService tells InvoiceActivity whether any product includes a service; the current
			// invoiceAndReport is passed along and is null before the first selection.
			boolean hasService = false;
			for (OrderConfirmProduct orderConfirmProduct : products) {
				hasService = hasService || orderConfirmProduct.isServiceProduct();
			}
			// 添加发票信息
			Intent intent = new Intent();
			// 跳转至发票选择页面
			intent.setClass(this, InvoiceActivity.class);
			intent.putExtra(Constants.ExtraKeys.booleanValue, hasService);
			intent.putExtra(Constants.ExtraKeys.object, invoiceAndReport);
			// Request code 3 is the one handled in onActivityResult for invoice results.
			this.startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This class launches only request 3 itself; results for codes 1 and 2 carry booking info
		// and examination people and are handed to the adapter.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// 选择预约时间
				BookingInfo bookingInfo = (BookingInfo) data
						.getSerializableExtra(Constants.ExtraKeys.object);
				productAdapter.setSelectedBookingInfo(bookingInfo);
			}
			break;
		case 2:
			// 添加体检人
			if (resultCode == RESULT_OK) {
				ArrayList<People> peoples = (ArrayList<People>) data
						.getSerializableExtra(Constants.ExtraKeys.arrayList);
				productAdapter.setExaminationPeople(peoples);
				// Prices scale with people in the single-order flow, so the summary is
				// recalculated after each change.
				updatePriceSummary();
			} else if (resultCode == RESULT_CANCELED) {
				ArrayList<People> peoples = new ArrayList<People>();
				productAdapter.setExaminationPeople(peoples);
				updatePriceSummary();
			}
			break;
		// 如果需要更新发票及报告信息
		case 3:
			if (resultCode == RESULT_OK) {
				// The result is read as a Parcelable under the same key used to send the previous
				// choice to InvoiceActivity.
				invoiceAndReport = data
						.getParcelableExtra(Constants.ExtraKeys.object);
				ArrayList<BillType> billTypes = ConfigCache.getInstance()
						.getBillTypes();
				// 获取发票
				Invoice invoice = invoiceAndReport.getInvoice();
				// 设置发票类型是管理系统发票类型
				// 生成订单是单品产品（与updateInvoiceInfo一致：任一服务品即为服务发票类型）
				boolean hasService = false;
				for (OrderConfirmProduct orderConfirmProduct : products) {
					hasService = hasService || orderConfirmProduct.isServiceProduct();
				}
				// The bill type id uses the same index rule as updateInvoiceInfo: index 0 without
				// services, index 1 when any product has one.
				if (!hasService) {
					invoice.setBillTickDetailTpye(billTypes.get(0).getBillId());
				} else {
					invoice.setBillTickDetailTpye(billTypes.get(1).getBillId());
				}
				// The display is refreshed only after the bill type id has been set.
				updateInvoiceInfo();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onExaminationPeopleRemoved() {
		updatePriceSummary();
	}
}
