/*
 * Lists the user's addresses in a pull-to-refresh list loaded from the "addresses" endpoint, with
 * the userId from preferences sent as a header. In pick mode, set by the boolean extra, tapping a
 * row returns that Address to the caller; otherwise taps do nothing. The add button opens
 * AddAddressActivity in add mode, and the list reloads when it reports RESULT_OK. Pulling down
 * reloads too.
 */
package com.ellalio.healthbus.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.AddressAdapter;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.model.bean.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressManageActivity extends TitleBarActivity implements View.OnClickListener{

    Button addButton;
    PullToRefreshListView listView;

    AddressAdapter adapter = null;
    /**
     * loadAddresses refills this same list in place and then notifies the adapter built on it.
     */
    ArrayList<Address> addresses = new ArrayList<Address>();

    /**
     * Defaults to false, so a plain intent opens a browse-only list.
     */
    boolean pickMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.address_manage));

        pickMode = getIntent().getBooleanExtra(Constants.ExtraKeys.booleanValue, false);

        addButton       = (Button) findViewById(R.id.add_address_button);
        listView        = (PullToRefreshListView) findViewById(R.id.address_listview);

        adapter = new AddressAdapter(this, addresses);

        listView.setAdapter(adapter);

        addButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(pickMode){
                    // the pull-to-refresh header takes position 0
                    Address address = addresses.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra(Constants.ExtraKeys.data, address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadAddresses();
            }

            // Pulling up loads nothing.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // First load; later loads come from pull-down and from a successful add.
        loadAddresses();
    }

    private void loadAddresses(){

        RequestManager.getInstance().getRequest(new RequestConfig() {
            @Override
            public String getUrl() {

                return UrlBuilder.buildUrl("addresses");
            }

            @Override
            public Map<String, String> getHeaders() {
                // An empty string is sent when no userId is saved.
                String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");

                Map<String, String> header = new HashMap<String, String>();
                header.put("userId", userId);

                return header;
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        ArrayList<Address> result = (ArrayList<Address>) JsonUtil.fromJsonType(json, new TypeToken<ArrayList<Address>>(){}.getType());
                        // The list is cleared before the null check, so a response that does not
                        // parse leaves it empty rather than stale.
                        addresses.clear();
                        if(result != null){
                            addresses.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                        // onRefreshComplete is called on success, error and no connection alike,
                        // so the refresh indicator always stops.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onNoConnection(VolleyError error) {
                        listView.onRefreshComplete();
                    }
                };
            }
        }, this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.add_address_button:
                Intent intent = new Intent();
                intent.setClass(this, AddAddressActivity.class);
                // True puts AddAddressActivity in add mode.
                intent.putExtra(Constants.ExtraKeys.booleanValue, true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 1:
                // Only RESULT_OK reloads; a cancelled add leaves the list as it was.
                if(resultCode == RESULT_OK){
                    loadAddresses();
                }
                break;
        }
    }
}
