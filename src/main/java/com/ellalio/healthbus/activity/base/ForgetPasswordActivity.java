/*
 * Password reset screen driven by an SMS code. The phone field is prefilled from the saved account
 * preference. The code button posts the phone to sendCode; on success it keeps the response and
 * starts a 60-second countdown that hides the button until the countdown ends. The submit button
 * validates the inputs, hashes the new password with MD5, and posts it with the phone, code,
 * session token and, if available, the model from the sendCode response. The countdown runs on a
 * Handler owned by the activity and is cancelled in onDestroy.
 */
package com.ellalio.healthbus.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.Md5Util;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.model.response.SendCodeResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPasswordActivity extends TitleBarActivity implements View.OnClickListener {
    EditText phoneEdit;
    EditText passwordEdit;
    EditText codeEdit;
    Button deliverButton;
    Button codeButton;
    TextView countdownText;

    /**
     * Null until a sendCode request succeeds in this activity instance; submitNewPassword sends
     * its model only when this is set.
     */
    SendCodeResponse sendCodeResponse;

    String pageTitle;

    /**
     * Seconds left on the resend countdown; each startCountdown resets it to 60, and each
     * CountdownTask run lowers it by one.
     */
    int countdownSeconds = 60;
    CountdownTask countdownTask = null;
    /**
     * Created when the activity is constructed on the main thread, so posted tasks run there and
     * can update views directly.
     */
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The heading comes from the caller's stringContent extra, so the caller decides the title
        // shown on this screen.
        pageTitle = getIntent().getStringExtra(Constants.ExtraKeys.stringContent);
        setTitle(pageTitle);

        phoneEdit = (EditText) findViewById(R.id.user_account);
        passwordEdit = (EditText) findViewById(R.id.user_password);
        codeEdit = (EditText) findViewById(R.id.verification_code);
        deliverButton = (Button) findViewById(R.id.deliver_button);
        codeButton = (Button) findViewById(R.id.get_verification_button);
        countdownText = (TextView) findViewById(R.id.countdown_textview);

        deliverButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        restoreSavedPhone();
    }

    private void restoreSavedPhone() {
        String phone = PrefsUtil.getString(Constants.PrefKeys.account, "");
        if (AppUtil.isNotEmpty(phone)) {
            phoneEdit.setText(phone);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending task stops the countdown from touching the views of a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    class CountdownTask implements Runnable {
        @Override
        public void run() {
            // The value is lowered before it is displayed: start shows 60, ticks show 59 down to 1
            // and reschedule themselves, and the tick that shows 0 hides the text and brings back
            // the code button.
            countdownSeconds--;
            updateCountdownText();

            if (countdownSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else {
                countdownText.setVisibility(View.GONE);
                codeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void startCountdown() {
        countdownSeconds = 60;
        countdownText.setVisibility(View.VISIBLE);
        codeButton.setVisibility(View.GONE);
        updateCountdownText();

        // Cancelling the old task first stops a second successful send from running two countdowns
        // that would each tick once per second.
        handler.removeCallbacks(countdownTask);
        countdownTask = new CountdownTask();
        handler.postDelayed(countdownTask, 1000);
    }

    private void updateCountdownText() {
        // The format string receives the seconds as text, for example "45" when 45 seconds remain.
        String countdownString = String.format(getString(R.string.verification_code_count_down), String.valueOf(countdownSeconds));
        countdownText.setText(countdownString);
    }

    private void sendVerificationCode() {
        final String phone = phoneEdit.getText().toString();
        // Only emptiness is checked here; the 11-digit length rule applies only on submit.
        if (!AppUtil.isNotEmpty(phone)) {
            ToastUtil.showShort(this, R.string.please_input_phone_number);
        } else {
            RequestManager.getInstance().postJson(new RequestConfig() {
                @Override
                public String getUrl() {
                    return UrlBuilder.buildUrl("sendCode");
                }

                @Override
                public JSONObject getParams() {
                    HashMap<String, String> params = new HashMap<String , String>();
                    params.put("phone", phone);
                    params.put("sms", "2");
                    return new JSONObject(params);
                }

                @Override
                public boolean shouldShowDialog() {
                    return true;
                }

                @Override
                public ResponseCallback getListener() {
                    return new ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // The parsed response is kept so submitNewPassword can forward its
                            // model; the countdown starts only on success, so a failed send leaves
                            // the button usable.
                            sendCodeResponse = JsonUtil.fromJsonClass(response, SendCodeResponse.class);
                            startCountdown();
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

    private void submitNewPassword() {
        final String phone = phoneEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        final String code = codeEdit.getText().toString();

        // Checks run in order (phone, password, code, then length), and the first failure shows
        // its toast and returns; for example, a 10-digit phone with password and code filled fails
        // only the length check.
        if (phone == null || phone.equals("")) {
            ToastUtil.showShort(this, R.string.please_input_phone_number);
            return;
        }

        if (password == null || password.equals("")) {
            ToastUtil.showShort(this, R.string.please_input_password);
            return;
        }

        if (!AppUtil.isNotEmpty(code)) {
            ToastUtil.showShort(this, R.string.please_input_verification_code);
            return;
        }

        if (phone.length() != 11) {
            ToastUtil.showShort(this, R.string.phone_number_not_legal);
            return;
        }

        RequestManager.getInstance().postJson(new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("user/password");
            }

            @Override
            public JSONObject getParams() {
                // Only the MD5 hash of the password is sent, computed inside getParams when the
                // request is built.
                String passwordMD5 = Md5Util.md5(password);

                HashMap<String, String> params = new HashMap<String , String>();
                params.put("userId", UserSession.getInstance().getToken());
                params.put("phone", phone);
                params.put("password", passwordMD5);
                params.put("code", code);
                // Without a successful sendCode in this activity instance, the model key is left
                // out entirely.
                if (sendCodeResponse != null) {
                    params.put("model", sendCodeResponse.getModel());
                }
                return new JSONObject(params);
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Only success closes the screen; on error or no connection the inputs
                        // stay filled so the user can try again.
                        ToastUtil.showShort(ForgetPasswordActivity.this,
                                getString(R.string.edit_success));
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

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.get_verification_button:
                sendVerificationCode();
                break;
            case R.id.deliver_button:
                submitNewPassword();
                break;
            //用户使用协议按钮事件
            case R.id.user_protocal_text: {
                Intent intent = new Intent();
                intent.setClass(ForgetPasswordActivity.this, WebViewActivity.class);
                intent.putExtra(Constants.ExtraKeys.url, Constants.UrlConstants.agreementUrl);
                intent.putExtra(Constants.ExtraKeys.stringContent, getString(R.string.service_detail));
                ForgetPasswordActivity.this.startActivity(intent);
                break;
            }
        }
    }
}
