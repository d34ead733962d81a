/*
 * Shows a calendar and, for the tapped day, lists the sub-institutions of one institution as
 * fetched from the server, then either books the chosen one or hands it back to the caller.
 * initView reads the launching intent to pick the mode and the institution id, then loads the
 * current day's list. Each day click stores selectedDate and reloads through loadSubInstitutions,
 * whose callbacks refill the shared subInstitutions list behind the adapter. A list tap indexes
 * that same list and, depending on isFromOrderDetail, either posts a booking with
 * bookSubInstitution or returns a BookingInfo through returnSelectedInstitution. Both paths finish
 * the screen with RESULT_OK on success.
 */
package com.ellalio.healthbus.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.ellalio.healthbus.common.widgets.Calendar.CalendarView;
import com.ellalio.healthbus.model.bean.BookingInfo;
import com.ellalio.healthbus.model.bean.OrderConfirmProduct;
import com.ellalio.healthbus.model.bean.OrderDetailProduct;
import com.ellalio.healthbus.model.bean.SubInstitution;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 机构体检的时候的日期选择界面
 */
public class CalendarActivity extends TitleBarActivity
		implements CalendarView.OnCalendarClickListener {
	PullToRefreshListView institutionListView;
	SubInstitutionAdapter adapter = null;
	/**
	 * Backing list shared by the adapter, the load callbacks and the tap handlers. It is cleared
	 * and refilled in place on each load, so the adapter keeps the same reference.
	 */
	ArrayList<SubInstitution> subInstitutions = new ArrayList<SubInstitution>();
	CalendarView calendarView;
	OrderConfirmProduct orderConfirmProduct;

	/**
	 * Formatted date that goes into the booking request or the returned BookingInfo. It is set to
	 * the current day in initView and replaced on each day click.
	 */
	String selectedDate = null;
	/**
	 * Read from the intent. True books the tapped sub-institution at once; false returns it to the
	 * caller. Only the matching fields are filled: orderId and orderDetailProduct when true,
	 * orderConfirmProduct otherwise.
	 */
	boolean isFromOrderDetail = false;
	String orderId = null;
	OrderDetailProduct orderDetailProduct = null;
	/**
	 * Institution whose sub-institutions are listed, taken from whichever product the intent
	 * carried.
	 */
	String institutionId = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_calendar;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle(getString(R.string.book_date_institution));
		// The boolean extra decides how object1 is read: as a Parcelable OrderDetailProduct
		// together with an order id, or as a Serializable OrderConfirmProduct.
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
		calendarView = (CalendarView) findViewById(R.id.check_calendar);
		institutionListView = (PullToRefreshListView) findViewById(R.id.institution_listview);
		adapter = new SubInstitutionAdapter(this, subInstitutions);
		institutionListView.setAdapter(adapter);
		calendarView.setOnCalendarClickListener(this);

		// Pulling is turned off, so the list widget only displays the loaded results.
		institutionListView.setMode(PullToRefreshBase.Mode.DISABLED);
		institutionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The pull-to-refresh list counts its header row, so positions arrive one
						// higher than the adapter index. Tapping the first institution gives 1,
						// which reads subInstitutions.get(0).
						if (isFromOrderDetail)
							bookSubInstitution(position - 1);
						else
							returnSelectedInstitution(position - 1);
					}
				});

		// Starts on the calendar's current day, so a list is shown before any tap.
		selectedDate = DateFormatter.format(calendarView.getCurrentDay());
		loadSubInstitutions(DateFormatter.format(calendarView.getCurrentDay()));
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
				// selectedDate as they stand at that moment.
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
						ToastUtil.showShort(CalendarActivity.this,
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
	 * Instead of booking, returns the chosen date and sub-institution to the caller as a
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
	 * Fetches the sub-institutions for the given date. All filters travel as request headers, and
	 * cityId falls back to -1 when no city is stored.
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
						// The old entries are cleared first, so a null or empty parse leaves the
						// list empty.
						subInstitutions.clear();
						if (result != null)
							subInstitutions.addAll(result);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(VolleyError error) {
						// Failures also empty the list, so institutions loaded for an earlier date
						// do not stay on screen under the newly picked one.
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

	@Override
	public void onDayClick(Date date, int whichCal) {
		Logger.logDebug("select date:" + DateFormatter.format(date));
		// selectedDate changes here, as soon as the day is clicked, not when the reload's response
		// arrives.
		selectedDate = DateFormatter.format(date);
		loadSubInstitutions(DateFormatter.format(date));
	}

	/**
	 * Month navigation and title taps need no action; only a day click changes the list.
	 */
	@Override
	public void onPrevMonth(Date date) {

	}

	@Override
	public void onNextMonth(Date date) {

	}

	@Override
	public void onTitleClick(Date date) {

	}
}
