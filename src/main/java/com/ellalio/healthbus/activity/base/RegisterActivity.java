/*
 * Registers a new account by phone number. A verification-code request fills sendCodeResponse and
 * starts a 60-second countdown that hides the get-code button. The register request then sends the
 * phone, an MD5 of the password, the code and values taken from sendCodeResponse. After
 * registering, the phone is saved as the account preference and the screen hands over to
 * LoginActivity. The protocol link opens WebViewActivity on the user protocol URL.
 */
package com.ellalio.healthbus.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.Constants.ExtraKeys;
import com.ellalio.healthbus.common.util.Constants.PrefKeys;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.Md5Util;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.model.response.SendCodeResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends TitleBarActivity implements
		View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	EditText accountInput;
	EditText passwordInput;
	EditText codeInput;
	Button registerButton;
	CheckBox protocolCheckBox;
	TextView protocolText;
	Button getCodeButton;
	TextView countdownText;
	/**
	 * Null until a verification-code request succeeds; doRegister reads its ext and model values
	 * from here.
	 */
	SendCodeResponse sendCodeResponse;
	int countdownSeconds = 60; // 60秒倒计时
	/**
	 * The currently scheduled task, kept so startCountDown and onDestroy can remove it from
	 * handler.
	 */
	CountDownTask countDownTask = null;
	/**
	 * Created on the main thread along with the activity, so tasks posted to it update the views
	 * on that thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle(getString(R.string.register));

		accountInput = (EditText) findViewById(R.id.user_account);
		passwordInput = (EditText) findViewById(R.id.user_password);
		codeInput = (EditText) findViewById(R.id.verification_code);
		registerButton = (Button) findViewById(R.id.register_button);
		protocolCheckBox = (CheckBox) findViewById(R.id.user_protocal_checkbox);
		protocolText = (TextView) findViewById(R.id.user_protocal_text);
		getCodeButton = (Button) findViewById(R.id.get_verification_button);
		countdownText = (TextView) findViewById(R.id.countdown_textview);

		registerButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		protocolCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending task stops CountDownTask from updating views after the activity is
		// gone.
		if (handler != null) {
			handler.removeCallbacks(countDownTask);
		}
	}

	/**
	 * 开始倒计时
	 */
	public void startCountDown() {
		// Reset to 60 on every call, so a second successful code request restarts the full
		// countdown.
		countdownSeconds = 60;
		countdownText.setVisibility(View.VISIBLE);
		getCodeButton.setVisibility(View.GONE);
		updateCountDownText();
		// Removing the previous task first keeps a single chain running; two chains would
		// decrement twice per second.
		handler.removeCallbacks(countDownTask);
		countDownTask = new CountDownTask();
		// The first tick comes one second later, after the text already shows 60.
		handler.postDelayed(countDownTask, 1000);
	}

	/**
	 * 更新倒计时数字
	 */
	private void updateCountDownText() {
		String text = String.format(
				getString(R.string.verification_code_count_down),
				String.valueOf(countdownSeconds));
		countdownText.setText(text);
	}

	/**
	 * Checks the inputs in a fixed order and toasts only the first failure: protocol not accepted,
	 * empty phone, empty password, password shorter than 6 characters ("12345" fails, "123456"
	 * passes), empty code, then phone format. The register request is posted only when every check
	 * passes.
	 */
	private void doRegister() {
		final String phone = accountInput.getText().toString();
		final String password = passwordInput.getText().toString();
		final String code = codeInput.getText().toString();
		if (!protocolCheckBox.isChecked()) {
			ToastUtil.showShort(this, R.string.please_read_user_protocal);
		} else if (phone == null || phone.equals("")) {
			ToastUtil.showShort(this, R.string.please_input_phone_number);
		} else if (password == null || password.equals("")) {
			ToastUtil.showShort(this, R.string.please_input_password);
		} else if (password.length() < 6) {
			ToastUtil.showShort(this, R.string.password_lenth_error);
		} else if (!AppUtil.isNotEmpty(code)) {
			ToastUtil.showShort(this, R.string.please_input_verification_code);
		} else if (!AppUtil.isPhoneNumber(phone)) {
			ToastUtil.showShort(this, R.string.phone_number_not_legal);
		} else {
			RequestConfig config = new RequestConfig() {
				@Override
				public String getUrl() {
					return UrlBuilder.buildUrl("registerU");
				}

				@Override
				public ResponseCallback getListener() {
					return new ResponseCallback() {
						@Override
						public void onSuccess(String response) {
							Logger.logDebug("response json-->" + response);
							// 启动登录界面
							ToastUtil.showShort(RegisterActivity.this, getString(R.string.register_success));
							// The entered phone is stored under PrefKeys.account before
							// LoginActivity starts.
							PrefsUtil.putString(PrefKeys.account, phone);
							Intent intent = new Intent();
							intent.setClass(RegisterActivity.this, LoginActivity.class);
							RegisterActivity.this.startActivity(intent);
							RegisterActivity.this.finish();
						}

						@Override
						public void onError(VolleyError error) {
							error.printStackTrace();
						}

						@Override
						public void onNoConnection(VolleyError error) {
						}
					};
				}

				@Override
				public JSONObject getParams() {
					// The password is hashed with Md5Util, and only the hash is put into the
					// request body.
					String md5Pwd = Md5Util.md5(password);
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", phone);
					params.put("password", md5Pwd);
					params.put("key", "DF");
					// token is null and model is left out when no code request has succeeded on
					// this screen.
					params.put("token", sendCodeResponse != null ? sendCodeResponse.getExt() : null);
					params.put("code", code);
					if (sendCodeResponse != null) {
						params.put("model", sendCodeResponse.getModel());
					}
					return new JSONObject(params);
				}

				@Override
				public boolean shouldShowDialog() {
					return true;
				}
			};
			// Passing this ties the request to the activity, matching the cancelAll(this) call in
			// BaseActivity.onDestroy.
			RequestManager.getInstance().postJson(config, this);
		}
	}

	/**
	 * Only checks that the phone is non-empty; its format is checked later in doRegister.
	 */
	private void sendVerificationCode() {
		final String phone = accountInput.getText().toString();
		if (!AppUtil.isNotEmpty(phone)) {
			ToastUtil.showShort(this, R.string.please_input_phone_number);
		} else {
			RequestConfig config = new RequestConfig() {
				@Override
				public String getUrl() {
					return UrlBuilder.buildUrl("sendCode");
				}

				@Override
				public ResponseCallback getListener() {
					return new ResponseCallback() {
						@Override
						public void onSuccess(String response) {
							// Stored for doRegister; startCountDown then swaps the get-code button
							// for the countdown text. On error nothing changes, so the button
							// stays available for another try.
							sendCodeResponse = JsonUtil
									.fromJsonClass(response, SendCodeResponse.class);
							startCountDown();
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
				public JSONObject getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("phone", phone);
					params.put("sms", "1");
					return new JSONObject(params);
				}

				@Override
				public boolean shouldShowDialog() {
					return true;
				}
			};
			RequestManager.getInstance().postJson(config, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verification_button:
			sendVerificationCode();
			break;
		case R.id.register_button:
			doRegister();
			break;
		case R.id.user_protocal_text:
			Intent intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			// WebViewActivity reads these two extras as the page URL and its title.
			intent.putExtra(ExtraKeys.url, ConfigCache.getInstance().getUserProtocolUrl());
			intent.putExtra(ExtraKeys.stringContent, getString(R.string.user_protocol));
			startActivity(intent);
			break;
		}
	}

	/**
	 * 倒计时任务
	 */
	class CountDownTask implements Runnable {

		@Override
		public void run() {
			countdownSeconds = countdownSeconds - 1;
			updateCountDownText();
			if (countdownSeconds > 0) {
				handler.postDelayed(this, 1000); // 每1000ms执行一次
			} else {
				countdownText.setVisibility(View.GONE);
				getCodeButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
