/*
 * Lets the user pick a day, today or later, on a MaterialCalendarView and lists that day's
 * sub-institutions of one institution. It then either books the tapped one or returns it to the
 * caller. initView reads the mode and institution id from the intent, selects today and loads its
 * list. Each onDateSelected stores selectedDate and reloads through loadSubInstitutions, whose
 * callbacks refill the shared subInstitutions list behind the adapter. A tap indexes that list
 * directly and either posts a booking with bookSubInstitution or returns a BookingInfo through
 * returnSelectedInstitution; each closes with RESULT_OK on success.
 */
package com.ellalio.healthbus.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.SubInstitutionAdapter;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.DateFormatter;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.common.widgets.ListViewForScroll;
import com.ellalio.healthbus.model.bean.BookingInfo;
import com.ellalio.healthbus.model.bean.OrderConfirmProduct;
import com.ellalio.healthbus.model.bean.OrderDetailProduct;
import com.ellalio.healthbus.model.bean.SubInstitution;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 机构体检的时候的日期选择界面
 */
public class CalendarBookingActivity extends TitleBarActivity implements
		OnDateSelectedListener, OnMonthChangedListener {
	ListViewForScroll institutionListView;
	SubInstitutionAdapter adapter = null;
	/**
	 * Backing list shared by the adapter, the load callbacks and the tap handlers. It is cleared
	 * and refilled in place, so the adapter's reference stays valid.
	 */
	ArrayList<SubInstitution> subInstitutions = new ArrayList<SubInstitution>();
	MaterialCalendarView calendarView;
	OrderConfirmProduct orderConfirmProduct;

	/**
	 * Formatted date used for the booking request or the returned BookingInfo. It starts as today
	 * and follows each date selection.
	 */
	String selectedDate = null;
	/**
	 * Read from the intent. True books the tapped sub-institution immediately; false returns it.
	 * orderId and orderDetailProduct are filled only when true, orderConfirmProduct only when
	 * false.
	 */
	boolean isFromOrderDetail = false;
	String orderId = null;
	OrderDetailProduct orderDetailProduct = null;
	/**
	 * Institution whose sub-institutions are requested, taken from whichever product the intent
	 * carried.
	 */
	String institutionId = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_booking_calendar;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle(getString(R.string.book_date_institution));
		// The boolean extra decides whether object1 is read as a Parcelable OrderDetailProduct
		// plus an order id, or as a Serializable OrderConfirmProduct.
		isFromOrderDetail = getIntent().getBooleanExtra(
				Constants.ExtraKeys.booleanValue, false);
		if (isFromOrderDetail) {
			orderId = getIntent().getStringExtra(Constants.ExtraKeys.keyId);
			orderDetailProduct = (OrderDetailProduct) getIntent()
					.getParcelableExtra(Constants.ExtraKeys.object1);
			institutionId = orderDetailProduct.getInstitutionId();
		} else {
			orderConfirmProduct = (OrderConfirmProduct) getIntent()
					.getSerializableExtra(Constants.ExtraKeys.object1);
			institutionId = orderConfirmProduct.getInstitutionId();
		}
		calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
		institutionListView = (ListViewForScroll) findViewById(R.id.institution_listview);
		adapter = new SubInstitutionAdapter(this, subInstitutions);
		institutionListView.setAdapter(adapter);
		institutionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// This list has no header row, so the tap position is already the index
						// into subInstitutions; the first row gives 0.
						if (isFromOrderDetail)
							bookSubInstitution(position);
						else
							returnSelectedInstitution(position);
					}
				});

		// Days from neighbouring months are also drawn in the grid.
		calendarView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
		Calendar today = Calendar.getInstance(); //当前日期
		// A minimum date of today blocks earlier days. The same Calendar instance is used to
		// select today, set selectedDate and start the first load, so all three agree.
		calendarView.state().edit().setMinimumDate(today.getTime()).commit();
		calendarView.setSelectedDate(today.getTime());
		selectedDate = DateFormatter.format(today.getTime());
		loadSubInstitutions(DateFormatter.format(today.getTime()));
		// Today's list was loaded explicitly above, and the listeners are registered only after
		// that initial selection.
		calendarView.setOnDateChangedListener(this);
		calendarView.setOnMonthChangedListener(this);
	}

	/**
	 * Posts a booking of the sub-institution at position for selectedDate against the existing
	 * order. On success it shows a toast, sets RESULT_OK without data and closes.
	 */
	private void bookSubInstitution(final int position) {
		RequestConfig config = new RequestConfig() {

			@Override
			public String getUrl() {
				return UrlBuilder.buildUrl("order/booking");
			}

			@Override
			public JSONObject getParams() {
				// Params are built when the request is made, so they read the list and
				// selectedDate at that moment.
				SubInstitution subInstitution = subInstitutions.get(position);
				Map<String, String> params = new HashMap<String, String>();
				// The userId field is filled with the session token.
				params.put("userId", UserSession.getInstance().getToken());
				params.put("serviceId", orderDetailProduct.getServiceId());
				params.put("subInstitutionId",
						subInstitution.getSubInstitutionId());
				params.put("bookingDate", selectedDate);
				params.put("productId", orderDetailProduct.getProductId());
				params.put("orderId", orderId);
				return new JSONObject(params);
			}

			@Override
			public ResponseCallback getListener() {
				return new ResponseCallback() {

					@Override
					public void onSuccess(String response) {
						ToastUtil.showShort(CalendarBookingActivity.this,
								getString(R.string.booking_success));
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onError(VolleyError error) {

					}

					@Override
					public void onNoConnection(VolleyError error) {

					}
				};
			}
		};
		RequestManager.getInstance().postJson(config, this);
	}

	/**
	 * Instead of booking, hands the chosen date and sub-institution back to the caller as a
	 * BookingInfo under object1.
	 */
	private void returnSelectedInstitution(final int position) {
		BookingInfo bookingInfo = new BookingInfo();
		bookingInfo.setDate(selectedDate);
		bookingInfo.setSubInstitution(subInstitutions.get(position));
		Intent result = new Intent();
		result.putExtra(Constants.ExtraKeys.object1, bookingInfo);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Fetches sub-institutions for the given date. Every filter is sent as a request header, and
	 * cityId becomes -1 when no city is stored.
	 */
	private void loadSubInstitutions(final String date) {
		RequestConfig config = new RequestConfig() {

			@Override
			public String getUrl() {
				return UrlBuilder.buildUrl("subinstitution");
			}

			@Override
			public Map<String, String> getHeaders() {
				long cityId = PrefsUtil.getLong(Constants.PrefKeys.cityId, -1L);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("institutionId", institutionId);
				headers.put("cityId", String.valueOf(cityId));
				headers.put("date", date);
				return headers;
			}

			@Override
			public ResponseCallback getListener() {
				return new ResponseCallback() {

					@Override
					public void onSuccess(String response) {
						ArrayList<SubInstitution> result = (ArrayList<SubInstitution>) JsonUtil
								.fromJsonType(response,
										new TypeToken<ArrayList<SubInstitution>>() {
										}.getType());
						// The list is cleared before adding, so a null or empty parse leaves it
						// empty.
						subInstitutions.clear();
						if (result != null)
							subInstitutions.addAll(result);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(VolleyError error) {
						// Failures empty the list too, so entries from an earlier date are not
						// offered under the new selection.
						subInstitutions.clear();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onNoConnection(VolleyError error) {
						subInstitutions.clear();
						adapter.notifyDataSetChanged();
					}
				};
			}

			@Override
			public boolean shouldShowDialog() {
				return true;
			}
		};
		RequestManager.getInstance().getRequest(config, this);
	}


	/**
	 * Paging between months needs no action; the list follows date selection only.
	 */
	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
	}

	/**
	 * The selected flag is not checked, so every callback reformats date.getDate() the same way as
	 * the initial day and reloads for it.
	 */
	@Override
	public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
		Logger.logDebug("select date:" + DateFormatter.format(date.getDate()));
		selectedDate = DateFormatter.format(date.getDate());
		loadSubInstitutions(DateFormatter.format(date.getDate()));
	}
}
