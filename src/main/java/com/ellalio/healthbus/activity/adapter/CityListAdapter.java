/*
 * Drives a two-level expandable list in which each Province is a group and its cities are the
 * children. Group rows show the province name with an up arrow when expanded and a down arrow when
 * collapsed. Child rows show the city name plus a service hint that is visible only when the
 * city's service status is 1. Both levels reuse recycled rows through a holder stored in the view
 * tag, and all counts and lookups read straight from the caller's province list.
 */
package com.ellalio.healthbus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.bean.Province;

import java.util.ArrayList;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseExpandableListAdapter {

    ArrayList<Province> provinces = new ArrayList<Province>();
    LayoutInflater inflater = null;
    Context context;

    public CityListAdapter(Context context, ArrayList<Province> provinceList) {
        this.context = context;
        // The caller's list is kept by reference, so changing it and then notifying the adapter
        // changes what is shown.
        this.provinces = provinceList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every province has a non-null city list; a province with an empty list shows as
        // a group with no children.
        return provinces.get(groupPosition).getCityList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return provinces.get(groupPosition).getCityList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are all 0, which is why hasStableIds reports false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        //判断view是否为空，
        //如果不为空，则通过getTag取回关联的holder，
        //如果为空，则获取到view的控件对象，并setTag与view关联
        if (null == convertView) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_city_group, null);
            holder.provinceName = (TextView) convertView.findViewById(R.id.province_name);
            holder.expandArrow = (ImageView) convertView.findViewById(R.id.expand_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        //设置控件的值
        Province province = provinces.get(groupPosition);
        holder.provinceName.setText(province.getProvinceName());
        //根据展开与关闭的状态，更换指示箭头
        if (isExpanded) {
            // The arrow is set on every bind, not only on creation, because a recycled group view
            // may come from a group in the other state.
            holder.expandArrow.setImageResource(R.mipmap.arrow_up);
        } else {
            holder.expandArrow.setImageResource(R.mipmap.arrow_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        //判断view是否为空，
        //如果不为空，则通过getTag取回关联的holder，
        //如果为空，则获取到view的控件对象，并setTag与view关联
        if (null == convertView) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_city_child, null);
            holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
            holder.serviceHint = (TextView) convertView.findViewById(R.id.service_hint);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        //设置控件的值
        City city = provinces.get(groupPosition).getCityList().get(childPosition);
        holder.cityName.setText(city.getCityName());
        //城市是否支持服务
        if (city.getServiceStatus() == 1) {
            // Any status other than 1 hides the hint with GONE so it takes no space in the row,
            // e.g. status 0 or 2 both hide it.
            holder.serviceHint.setVisibility(View.VISIBLE);
        } else {
            holder.serviceHint.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every city row is selectable, so the list delivers child clicks for all of them.
        return true;
    }

    //通用ViewHolder对象
    class ChildViewHolder {
        TextView cityName;
        TextView serviceHint;
    }

    //通用ViewHolder对象
    class GroupViewHolder {
        TextView provinceName;
        ImageView expandArrow;
    }

}
