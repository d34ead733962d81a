/*
 * Lists shuttle bus routes, one row each, showing title, name, check date and the remaining
 * enrollment time formatted by DateFormatter. Each row has two tap targets. The enroll button
 * opens RoutesProductListActivity with the whole route passed as an extra. The route area opens
 * WebViewActivity on the route's service URL, with the service_detail string as its content extra.
 * Listeners are rebuilt on every bind with the row's position, so recycled rows act on the route
 * they currently show.
 */
package com.ellalio.healthbus.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.WebViewActivity;
import com.ellalio.healthbus.activity.order.RoutesProductListActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.DateFormatter;
import com.ellalio.healthbus.model.bean.ShuttleBusRoute;

import java.util.ArrayList;

public class ShuttleRouteAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	/**
	 * This default is replaced by the constructor's argument, so the adapter keeps the caller's
	 * list itself rather than a copy.
	 */
	ArrayList<ShuttleBusRoute> routes = new ArrayList<ShuttleBusRoute>();
	Context context;

	public ShuttleRouteAdapter(Context context,
			ArrayList<ShuttleBusRoute> routes) {
		super();
		this.context = context;
		this.routes = routes;
		inflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		TextView routeName;
		TextView enrollEndTime;
		TextView routeDetail;
		TextView routeDate;
		Button enrollButton;
		RelativeLayout routeLayout;
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return routes.get(position);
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
			convertView = inflater.inflate(R.layout.item_shuttle_bus_routes,
					parent, false);
			holder.routeName = (TextView) convertView
					.findViewById(R.id.route_name);
			holder.enrollButton = (Button) convertView
					.findViewById(R.id.enroll_button);
			holder.enrollEndTime = (TextView) convertView
					.findViewById(R.id.enroll_end_time);
			holder.routeDetail = (TextView) convertView
					.findViewById(R.id.route_detail);
			holder.routeDate = (TextView) convertView
					.findViewById(R.id.route_date);
			holder.routeLayout = (RelativeLayout) convertView
					.findViewById(R.id.route_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShuttleBusRoute model = routes.get(index);
		// The route's title fills the routeName view, and its name fills the routeDetail view.
		holder.routeName.setText(model.getRotueTitle());
		holder.routeDetail.setText(model.getRotueName());
		holder.routeDate.setText(model.getCheckDate());
		// The surplus time is shown only after passing through DateFormatter.formatTime.
		holder.enrollEndTime.setText(DateFormatter.formatTime(model
				.getSurplusTime()));
		EnrollClickListener listener = new EnrollClickListener(index);
		// The button and the route layout are made visible on every bind, whatever the route's
		// data.
		holder.enrollButton.setVisibility(View.VISIBLE);
		holder.enrollButton.setOnClickListener(listener);
		DetailClickListener detailListener = new DetailClickListener(index);
		holder.routeLayout.setVisibility(View.VISIBLE);
		holder.routeLayout.setOnClickListener(detailListener);
		return convertView;
	}

	class EnrollClickListener implements OnClickListener {

		int position;

		public EnrollClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			ShuttleBusRoute model = routes.get(position);
			Intent intent = new Intent();
			intent.setClass(context, RoutesProductListActivity.class);
			// Passing the whole model through putExtra needs ShuttleBusRoute to be Serializable or
			// Parcelable, since those are the only object types Intent extras accept.
			intent.putExtra(Constants.ExtraKeys.route, model);
			context.startActivity(intent);
		}

	}

	class DetailClickListener implements OnClickListener {

		int position;

		public DetailClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View view) {

			ShuttleBusRoute model = routes.get(position);
			Intent intent = new Intent();
			intent.setClass(context, WebViewActivity.class);
			// The title string is resolved from context at click time. The URL comes straight from
			// the route and can be whatever getServiceUrl returns.
			intent.putExtra(Constants.ExtraKeys.url, model.getServiceUrl());
			intent.putExtra(Constants.ExtraKeys.stringContent,
					context.getString(R.string.service_detail));
			context.startActivity(intent);
		}

	}
}
