/*
 * Shows sub-institutions in a list, one row each, with the institution name, the sub-institution
 * name and the address. Rows are recycled through a ViewHolder kept as the view's tag, so child
 * lookups happen only when a row is first inflated. Every bind reads the model at the given index
 * and sets the three texts.
 */
package com.ellalio.healthbus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.model.bean.SubInstitution;

import java.util.ArrayList;

public class SubInstitutionAdapter extends BaseAdapter {
    /**
     * This field has no default value, so the constructor must receive a non-null list or getCount
     * throws.
     */
    ArrayList<SubInstitution> institutions;
    LayoutInflater inflater = null;
    Context context;

    public SubInstitutionAdapter(Context context,
            ArrayList<SubInstitution> institutions) {
        super();
        this.context = context;
        this.institutions = institutions;
        inflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        TextView institutionName;
        TextView subInstitutionName;
        TextView address;
    }

    @Override
    public int getCount() {
        return institutions.size();
    }

    @Override
    public Object getItem(int position) {
        return institutions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root gives the layout's root no parent to resolve its layout_
            // attributes against, so those attributes are not applied to the row.
            convertView = inflater.inflate(R.layout.item_subinstitution, null);
            holder.institutionName = (TextView) convertView
                    .findViewById(R.id.institution_name);
            holder.subInstitutionName = (TextView) convertView
                    .findViewById(R.id.subinstitution_name);
            holder.address = (TextView) convertView
                    .findViewById(R.id.subinstitution_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The index must lie within getCount, because it indexes the list directly.
        SubInstitution model = institutions.get(index);
        holder.institutionName.setText(model.getInstitutionName());
        holder.subInstitutionName.setText(model.getSubInstitutionName());
        holder.address.setText(model.getAddress());
        return convertView;
    }
}
