/*
 * Fills a ListView with the user's addresses, one row per Address showing consignee name, phone
 * and the joined province, city, county and street text. Each row's edit button opens
 * AddAddressActivity for that address, and its delete button calls the server's delete endpoint
 * for the address id. A successful delete removes the entry from the same list object the caller
 * passed in and then redraws. The context must be an Activity, because edit launches the screen
 * through startActivityForResult.
 */
package com.ellalio.healthbus.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.personal.AddAddressActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.model.bean.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {

    ArrayList<Address> addresses = new ArrayList<Address>();
    LayoutInflater inflater = null;
    Context context;

    public AddressAdapter(Context context, ArrayList<Address> addressList) {
        this.context = context;
        // Keeps the caller's list reference rather than a copy, replacing the empty list from the
        // field initializer, so later removals are visible to the caller too.
        this.addresses = addressList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;

        //判断view是否为空，
        //如果不为空，则通过getTag取回关联的holder，
        //如果为空，则获取到view的控件对象，并setTag与view关联
        if (null == convertView) {
            holder = new AddressViewHolder();
            convertView = inflater.inflate(R.layout.item_address_manage, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.consignee_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.consignee_phone);
            holder.addressView = (TextView) convertView.findViewById(R.id.consignee_address);
            holder.editButton = (Button) convertView.findViewById(R.id.edit_button);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete_button);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        //设置控件的值
        Address address = addresses.get(position);
        holder.nameView.setText(address.getName());
        holder.phoneView.setText(address.getPhone());
        // The four parts are joined with no separator, e.g. province A, city B, county C and
        // street D display as ABCD.
        holder.addressView.setText(address.getProviceName() + address.getCityName() + address.getCountyName() + address.getStreetAddress());

        // A new listener is made on every bind so a recycled row acts on the position it currently
        // shows, not the one it was first built for.
        EditClickListener editClickListener = new EditClickListener(position);
        // Buttons inside a list row are made non-focusable so the row itself can still receive
        // item clicks.
        holder.editButton.setFocusable(false);
        holder.editButton.setOnClickListener(editClickListener);

        DeleteClickListener deleteClickListener = new DeleteClickListener(position);
        holder.deleteButton.setFocusable(false);
        holder.deleteButton.setOnClickListener(deleteClickListener);

        return convertView;
    }

    /**
     * 通用ViewHolder对象
     */
    class AddressViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        Button editButton;
        Button deleteButton;
    }

    class EditClickListener implements View.OnClickListener {

        int position;

        public EditClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Address address = addresses.get(position);
            //point to AddAddressActivity
            Intent intent = new Intent();
            intent.setClass(context, AddAddressActivity.class);
            // The boolean extra is false and the Address itself travels as the object extra, so
            // Address must be Serializable or Parcelable for putExtra to accept it.
            intent.putExtra(Constants.ExtraKeys.booleanValue, false);
            intent.putExtra(Constants.ExtraKeys.keyObject, address);
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Address address = addresses.get(position);
            // A null entry sends no request.
            if (null != address) {
                //请求接口删除该地址
                deleteAddress(address.getAddressId(), position);
            }
        }
    }

    /**
     * Sends a delete for one address; position is captured final so the success callback can
     * remove that same index from addresses.
     */
    private void deleteAddress(String addressId, final int position) {
        RequestConfig config = new RequestConfig() {
            @Override
            public String getUrl() {
                // The target is the URL built for address, followed by a slash and the id as the
                // last path segment.
                return UrlBuilder.buildUrl("address") + "/" + addressId;
            }

            @Override
            public Map<String, String> getHeaders() {
                // The stored user id goes in a userId header; if none is saved, the header value
                // is an empty string.
                String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("userId", userId);
                return headers;
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseContent) {
                        // Removal happens only on success, and notifyDataSetChanged redraws the
                        // list without the deleted row; the error callbacks leave the list
                        // untouched.
                        addresses.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onNoConnection(VolleyError error) {

                    }
                };
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }
        };
        RequestManager.getInstance().deleteRequest(config, context);
    }

}
