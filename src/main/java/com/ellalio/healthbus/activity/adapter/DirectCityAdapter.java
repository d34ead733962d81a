/*
 * Builds row views for a flat list of City entries without being an Android adapter: the caller
 * asks getCount for the size, calls getView for each row and places the views itself. Each row
 * shows the city name and a service hint that is shown only when the service status is 1.
 */
package com.ellalio.healthbus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.model.bean.City;

import java.util.ArrayList;

/**
 * 直辖市适配器
 */
public class DirectCityAdapter {

    ArrayList<City> cities = new ArrayList<City>();
    LayoutInflater inflater = null;
    Context context;

    public DirectCityAdapter(Context context, ArrayList<City> cityList) {
        this.context = context;
        this.cities = cityList;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return cities.size();
    }

    public View getView(int position) {
        ViewHolder holder;
        // convertView starts as null here, so every call inflates and returns a new row view
        // rather than reusing one.
        View convertView = null;

        //判断view是否为空，
        //如果不为空，则通过getTag取回关联的holder，
        //如果为空，则获取到view的控件对象，并setTag与view关联
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_direct_city_child, null);
            holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
            holder.serviceHint = (TextView) convertView.findViewById(R.id.service_hint);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置控件的值
        City city = cities.get(position);
        holder.cityName.setText(city.getCityName());
        //城市是否支持服务
        if (city.getServiceStatus() == 1) {
            holder.serviceHint.setVisibility(View.VISIBLE);
        } else {
            // Statuses other than 1 hide the hint with GONE, leaving no gap in the row.
            holder.serviceHint.setVisibility(View.GONE);
        }

        return convertView;
    }

    //通用ViewHolder对象
    class ViewHolder {
        TextView cityName;
        TextView serviceHint;
    }

}
