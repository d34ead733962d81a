/*
 * Shows a list of strings, each beside a radio button, and only the row at selectedIndex is drawn
 * checked. Selection lives in the adapter rather than in the buttons: the caller reports a row
 * choice through setSelectedIndex, which stores the index and redraws the rows.
 */
package com.ellalio.healthbus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellalio.healthbus.R;

import java.util.ArrayList;

/**
 * 简单列表适配器
 */
public class SimpleListAdapter extends BaseAdapter {

    ArrayList<String> items = new ArrayList<String>();
    LayoutInflater inflater = null;
    /**
     * Starts at 0, so the first row is checked before any selection is made; an index outside 0 to
     * count minus 1 leaves every row unchecked.
     */
    int selectedIndex = 0;
    Context context;

    public SimpleListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 设置选中的项
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        //判断view是否为空，
        //如果不为空，则通过getTag取回关联的holder，
        //如果为空，则获取到view的控件对象，并setTag与view关联
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_dialog_simple_list, parent, false);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.select_button);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置控件的值
        String content = items.get(position);
        holder.contentText.setText(content);
        //单选按钮取消focusable
        holder.radioButton.setFocusable(false);
        // The radio button neither takes focus nor handles taps, so touches fall through to the
        // list row's own click handling.
        holder.radioButton.setClickable(false);
        // Both branches set the checked state because a recycled view may still carry the check
        // from another row, e.g. with selectedIndex 2 only row 2 ends up checked.
        if (selectedIndex == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        return convertView;
    }

    /**
     * 通用ViewHolder对象
     */
    class ViewHolder {
        RadioButton radioButton;
        TextView contentText;
    }

}
