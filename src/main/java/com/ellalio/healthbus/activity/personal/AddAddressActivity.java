/*
 * Shows a form for creating or editing a delivery address (consignee name, phone, region and
 * street) and sends it to the "address" endpoint. The boolean extra picks the mode; in edit mode
 * the Address extra fills the form and seeds the region, so saving works without picking again.
 * Picking a region takes two steps: CityActivity returns a city and possibly a province, then
 * loadCounties fetches that city's list and opens CountryActivity, whose pick is stored in
 * `country`. save validates the inputs, POSTs for add or PUTs for edit, and on success returns
 * RESULT_OK and finishes.
 */
package com.ellalio.healthbus.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.CityActivity;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.model.bean.Address;
import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.bean.Country;
import com.ellalio.healthbus.model.bean.Province;
import com.ellalio.healthbus.model.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddAddressActivity extends TitleBarActivity implements View.OnClickListener{

    EditText nameEdit;
    EditText phoneEdit;
    LinearLayout cityLayout;
    EditText addressEdit;
    Button saveButton;
    TextView cityText;

    ArrayList<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
    ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<ArrayList<String>>> counties = new ArrayList<ArrayList<ArrayList<String>>>();

    /**
     * True means create; false means edit, and then `address` must be non-null because fillData
     * and the PUT body both read it.
     */
    boolean isAdd = true;
    /**
     * Stays null until a region is picked or seeded from the edited address; save stops while it
     * is null, and only its county id goes to the server.
     */
    Country country = null;
    /**
     * The record being edited; its addressId names the row that the PUT updates.
     */
    Address address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle(getString(R.string.add_new_address));

        // Defaults to true when the extra is absent, so a bare intent opens the form in add mode.
        isAdd = getIntent().getBooleanExtra(Constants.ExtraKeys.booleanValue, true);
        address = getIntent().getParcelableExtra(Constants.ExtraKeys.data);

        nameEdit = (EditText) findViewById(R.id.consignee_name_edittext);
        phoneEdit = (EditText) findViewById(R.id.consignee_phone_edittext);
        cityLayout = (LinearLayout) findViewById(R.id.city_layout);
        addressEdit = (EditText) findViewById(R.id.address_detail_edittext);
        saveButton  = (Button) findViewById(R.id.save_button);
        cityText = (TextView) findViewById(R.id.city_name);

        cityLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Runs after every view lookup above, because it writes straight into those views.
        fillData();
    }

    private void fillData(){
        if(!isAdd){
            nameEdit.setText(address.getName());
            phoneEdit.setText(address.getPhone());

            // Builds a Country from the stored county name and id so that the null check in save
            // passes while editing.
            Country country = new Country();
            country.setCountyName(address.getCountyName());
            country.setCountyId(Long.valueOf(address.getCountyId()));
            this.country = country;
            // The parts are joined with no separator, so "A" + "B" + "C" shows as "ABC".
            cityText.setText(address.getProviceName() + address.getCityName() + address.getCountyName());
            addressEdit.setText(address.getStreetAddress());
        }
    }

    /**
     * Set from the CityActivity result; province may be null, and then the label leaves it out.
     */
    Province province;
    /**
     * Read by loadCounties to build its URL and by onActivityResult to build the label, so it must
     * be set before either runs.
     */
    City city;

    private void openCityPicker(){
        Intent intent = new Intent();
        intent.setClass(this, CityActivity.class);
        intent.putExtra(Constants.ExtraKeys.booleanValue, true);
        // Request code 1 sends the result to the city branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void save(){

        final String name = nameEdit.getText().toString();
        final String phone = phoneEdit.getText().toString();
        // This local shadows the `address` field, which is why the edit request reaches the record
        // through AddAddressActivity.this.
        final String address = addressEdit.getText().toString();

        // Checks run in order and the first failure shows a toast and returns, so no request is
        // sent until every field passes.
        if(!AppUtil.isNotEmpty(name)){
            ToastUtil.showShort(this, R.string.please_input_consignee_name);
            return;
        }

        if(!AppUtil.isNotEmpty(phone)){
            ToastUtil.showShort(this, R.string.please_input_consignee_phone);
            return;
        }

        // The format check comes after the emptiness check, so an empty phone gets its own
        // message.
        if(!AppUtil.isPhoneNumber(phone)){
            ToastUtil.showShort(this, R.string.phone_number_not_legal);
            return;
        }

        if(country == null){
            ToastUtil.showShort(this, R.string.please_input_country);
            return;
        }

        if(!AppUtil.isNotEmpty(address)){
            ToastUtil.showShort(this, R.string.please_input_consignee_detail_address);
            return;
        }

        // Both branches send to the same URL with the same fields; edit uses PUT and adds
        // addressId.
        if(isAdd){

            RequestManager.getInstance().postJson(new RequestConfig() {
                @Override
                public String getUrl() {
                    return UrlBuilder.buildUrl("address");
                }

                @Override
                public boolean shouldShowDialog() {
                    return true;
                }

                @Override
                public JSONObject getParams() {

                    Map<String, Object> params = new HashMap<String, Object>();
                    // The userId field carries the session token.
                    params.put("userId", UserSession.getInstance().getToken());
                    params.put("name", name);
                    params.put("phone", phone);
                    // The county id is sent as text, for example 101 becomes "101".
                    params.put("countyId", String.valueOf(country.getCountyId()));
                    params.put("streetAddress", address);
                    return new JSONObject(params);
                }

                @Override
                public ResponseCallback getListener() {

                    return new ResponseCallback() {
                        @Override
                        public void onSuccess(String json) {

                            ToastUtil.showShort(AddAddressActivity.this, R.string.add_success);

                            // RESULT_OK lets the caller refresh, as AddressManageActivity does for
                            // its request 1.
                            setResult(RESULT_OK);
                            finish();
                        }

                        // On error or no connection nothing happens, so the form stays open with
                        // its input kept.
                        @Override
                        public void onError(VolleyError error) {

                        }

                        @Override
                        public void onNoConnection(VolleyError error) {

                        }
                    };
                }
            }, this);
        }else{

            RequestManager.getInstance().putJson(new RequestConfig() {
                @Override
                public String getUrl() {
                    return UrlBuilder.buildUrl("address");
                }

                @Override
                public boolean shouldShowDialog() {
                    return true;
                }

                @Override
                public JSONObject getParams() {

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", UserSession.getInstance().getToken());
                    // Qualified because the local `address` string hides the field here.
                    params.put("addressId", AddAddressActivity.this.address.getAddressId());
                    params.put("name", name);
                    params.put("phone", phone);
                    params.put("countyId", String.valueOf(country.getCountyId()));
                    params.put("streetAddress", address);
                    return new JSONObject(params);
                }

                @Override
                public ResponseCallback getListener() {

                    return new ResponseCallback() {
                        @Override
                        public void onSuccess(String json) {

                            ToastUtil.showShort(AddAddressActivity.this, R.string.edit_success);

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
            }, this);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.city_layout:
                openCityPicker();
                break;
            case R.id.save_button:
                save();
                break;
        }
    }

    /**
     * Sends a GET for the chosen city's list and, when parsing gives a non-null list, opens
     * CountryActivity with it under request code 2; a null result opens nothing and leaves
     * `country` as it was.
     */
    private void loadCounties(){
        RequestManager.getInstance().getRequest(new RequestConfig() {
            @Override
            public String getUrl() {
                // For a city id of 42 this yields buildUrl("country") + "/42".
                return UrlBuilder.buildUrl("country") + "/" + city.getCityId();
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
                        ArrayList<Country> countries = (ArrayList<Country>) JsonUtil.fromJsonType(json, new TypeToken<ArrayList<Country>>(){}.getType());
                        if(countries != null){

                            Intent intent = new Intent();
                            intent.setClass(AddAddressActivity.this, CountryActivity.class);
                            // The ArrayList goes as a Serializable extra, which CountryActivity
                            // reads back with getSerializableExtra.
                            intent.putExtra(Constants.ExtraKeys.data, countries);
                            startActivityForResult(intent, 2);
                        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the city picker and code 2 is the county list; a result that is not OK leaves
        // the earlier choice as it was.
        switch (requestCode){
            case 1:
                if(resultCode == RESULT_OK){
                    // City and province come back as Parcelables, and loadCounties then chains
                    // straight to the county step.
                    city = data.getParcelableExtra(Constants.ExtraKeys.data);
                    province = data.getParcelableExtra(Constants.ExtraKeys.province);
                    loadCounties();
                }
                break;
            case 2:
                if(resultCode == RESULT_OK){
                    // Read as Serializable to match how CountryActivity puts it; the label then
                    // joins province, city and county when a province is present.
                    country = (Country)data.getSerializableExtra(Constants.ExtraKeys.data);
                    if(province != null){
                        cityText.setText(province.getProvinceName() + city.getCityName() + country.getCountyName());
                    }else{
                        cityText.setText(city.getCityName() + country.getCountyName());
                    }
                }
                break;
        }
    }
}
