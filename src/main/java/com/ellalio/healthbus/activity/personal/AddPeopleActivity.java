/*
 * Shows a form for adding or editing a person record (name, ID card number, age, sex, marital
 * status and kinship) and sends it to the "person" endpoint. The boolean extra picks the mode; in
 * edit mode a People extra fills the form. Two radio groups keep `sex` and `married` as "1"/"0"
 * strings, and the marital row is shown, and its value sent, only when sex is "0". save validates,
 * serialises the fields to JSON, encrypts that with AesUtil, then POSTs for add or PUTs for edit,
 * and on success returns RESULT_OK and finishes.
 */
package com.ellalio.healthbus.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.util.AesUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.model.bean.People;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddPeopleActivity extends TitleBarActivity implements View.OnClickListener{

    EditText nameEdit;
    EditText cardIdEdit;
    EditText ageEdit;
    EditText kinshipEdit;
    Button saveButton;

    RadioGroup genderGroup;
    RadioGroup marriedGroup;

    LinearLayout marriedLayout;
    View marriedLine;

    /**
     * False means edit, and then `person` must be non-null because fillData and the PUT read it.
     */
    boolean isAdd = true;
    People person = null;

    /**
     * "1" for male and "0" for female; it starts as "1" to match the male button checked in
     * initView.
     */
    String sex = "1";
    /**
     * "0" for not married and "1" for married; it is sent only when sex is "0".
     */
    String married = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_people;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.add_new_people));

        isAdd = getIntent().getBooleanExtra(Constants.ExtraKeys.booleanValue, true);
        person = (People) getIntent().getSerializableExtra(Constants.ExtraKeys.data);

        nameEdit = (EditText) findViewById(R.id.people_name);
        cardIdEdit = (EditText) findViewById(R.id.people_cardid);
        ageEdit = (EditText) findViewById(R.id.people_age);

        genderGroup = (RadioGroup) findViewById(R.id.gender_group);
        marriedGroup = (RadioGroup) findViewById(R.id.married_group);

        marriedLayout = (LinearLayout) findViewById(R.id.married_layout);
        marriedLine = (View) findViewById(R.id.married_line);

        kinshipEdit = (EditText) findViewById(R.id.people_kinship);

        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);

        // Checked before the listener is attached, so the listener does not run for this starting
        // state and the marital row keeps the visibility set in the layout.
        genderGroup.check(R.id.gender_male);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){
                    case R.id.gender_male:
                        sex = "1";
                        marriedLayout.setVisibility(View.GONE);
                        marriedLine.setVisibility(View.GONE);
                        break;
                    case R.id.gender_female:
                        sex = "0";
                        marriedLayout.setVisibility(View.VISIBLE);
                        marriedLine.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Also checked before its listener is attached, so `married` keeps its default of "0".
        marriedGroup.check(R.id.not_married);
        marriedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.not_married:
                        married = "0";
                        break;
                    case R.id.already_married:
                        married = "1";
                        break;
                }
            }
        });

        // Runs after both listeners are attached, so its check calls pass through them and set
        // `sex` and `married` from the loaded person; calling it earlier would leave the defaults
        // in place.
        fillData();
    }

    private void fillData(){
        if(!isAdd){
            nameEdit.setText(person.getName());
            cardIdEdit.setText(person.getIdCardNo());
            ageEdit.setText(person.getAge());

            // A sex of 1 counts as male and any other value as female, with the marital row shown
            // only for the latter.
            if(person.getSex() == 1){
                genderGroup.check(R.id.gender_male);
                marriedLayout.setVisibility(View.GONE);
                marriedLine.setVisibility(View.GONE);
            }else{
                genderGroup.check(R.id.gender_female);
                marriedLayout.setVisibility(View.VISIBLE);
                marriedLine.setVisibility(View.VISIBLE);
            }

            // Marital status is applied only for sex 0, in line with the row being hidden
            // otherwise.
            if(person.getSex() == 0){
                if(person.getMarried() == 1){
                    marriedGroup.check(R.id.already_married);
                }else{
                    marriedGroup.check(R.id.not_married);
                }
            }

            // The kinship box edits the person's nickName field.
            kinshipEdit.setText(person.getNickName());
        }
    }

    private void save(){

        final String name = nameEdit.getText().toString();
        final String cardId = cardIdEdit.getText().toString();
        // Age and kinship are not validated, so they may be sent as empty strings.
        final String age = ageEdit.getText().toString();
        final String kinship = kinshipEdit.getText().toString();

        if(!AppUtil.isNotEmpty(name)){
            ToastUtil.showShort(this, R.string.please_input_name);
            return;
        }

        if(!AppUtil.isNotEmpty(cardId)){
            ToastUtil.showShort(this, R.string.please_input_cardid);
            return;
        }

        // The format check comes after the emptiness check, so an empty field gets its own
        // message.
        if(!AppUtil.isIdCard(cardId)){
            ToastUtil.showShort(this, R.string.please_input_right_cardid);
            return;
        }

        // Add uses POST and edit uses PUT on the same URL; edit also sends personId.
        if(isAdd){
            RequestManager.getInstance().postJson(new RequestConfig() {
                @Override
                public String getUrl() {
                    return UrlBuilder.buildUrl("person");
                }

                @Override
                public boolean shouldShowDialog() {
                    return true;
                }

                @Override
                public JSONObject getParams() {

                    // The add body takes userId from saved preferences, defaulting to an empty
                    // string, while the edit body uses the session token.
                    String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", userId);
                    params.put("name", name);
                    params.put("idCardNo", cardId);
                    params.put("age", age);
                    params.put("sex", sex);
                    params.put("nickName", kinship);
                    // For example, a woman marked married sends sex "0" and married "1"; a man's
                    // body has no married key.
                    if(sex.equals("0")){
                        params.put("married", married);
                    }

                    // the whole payload is sent encrypted under the key "c"
                    String dataCode = new JSONObject(params).toString();
                    // If encryption throws, the stack trace is printed, result stays null, and the
                    // request is still sent.
                    String result = null;
                    try {
                        result = AesUtil.encrypt(dataCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Map<String, String> data = new HashMap<String, String>();
                    data.put("c", result);

                    return new JSONObject(data);
                }

                @Override
                public ResponseCallback getListener() {
                    return new ResponseCallback() {
                        @Override
                        public void onSuccess(String json) {

                            ToastUtil.showShort(AddPeopleActivity.this, R.string.add_success);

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
        }else{
            RequestManager.getInstance().putJson(new RequestConfig() {
                @Override
                public String getUrl() {
                    return UrlBuilder.buildUrl("person");
                }

                @Override
                public boolean shouldShowDialog() {
                    return true;
                }

                @Override
                public JSONObject getParams() {

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", UserSession.getInstance().getToken());
                    // personId names the record that the PUT updates.
                    params.put("personId", person.getPersonId());
                    params.put("name", name);
                    params.put("idCardNo", cardId);
                    params.put("age", age);
                    params.put("sex", sex);
                    if(sex.equals("0")){
                        params.put("married", married);
                    }
                    params.put("nickName", kinship);

                    // Wrapped and encrypted the same way as the add body.
                    String dataCode = new JSONObject(params).toString();
                    String result = null;
                    try {
                        result = AesUtil.encrypt(dataCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Map<String, String> data = new HashMap<String, String>();
                    data.put("c", result);

                    return new JSONObject(data);
                }

                @Override
                public ResponseCallback getListener() {
                    return new ResponseCallback() {
                        @Override
                        public void onSuccess(String json) {

                            ToastUtil.showShort(AddPeopleActivity.this, R.string.edit_success);

                            // RESULT_OK tells the caller that the record changed.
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
            case R.id.save_button:
                save();
                break;
        }
    }
}
