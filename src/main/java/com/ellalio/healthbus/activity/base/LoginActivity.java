/*
 * Lets a user sign in with phone number and password or through WeChat, and opens the password
 * reset or registration screens. initView binds the views, sends clicks to onClick, sets this
 * screen as the WeChat login callback and prefills the last saved account. login checks the input,
 * posts the account with the MD5 result of the password and, when the response parses, stores the
 * user id as the session token, stores the profile fields in UserSession and the account and id in
 * preferences, then closes. A WeChat login also closes the screen, through onLoginSuccess.
 */
package com.ellalio.healthbus.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.auth.WeChatHelper;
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
import com.ellalio.healthbus.model.response.LoginResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends TitleBarActivity implements View.OnClickListener, WeChatHelper.LoginCallback {

    TextView forgetPasswordText;

    Button loginButton;

    Button registerButton;

    EditText accountInput;

    EditText passwordInput;

    LinearLayout wechatLoginLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.login));
        registerButton = (Button) findViewById(R.id.register_button);
        loginButton = (Button) findViewById(R.id.login_button);
        forgetPasswordText = (TextView) findViewById(R.id.forget_password_textview);
        accountInput = (EditText) findViewById(R.id.user_account);
        passwordInput = (EditText) findViewById(R.id.user_password);
        wechatLoginLayout = (LinearLayout) findViewById(R.id.wechat_login_layout);
        forgetPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
        // Registering with the WeChat helper and setting this as its callback lets onLoginSuccess
        // close the screen once a WeChat login completes.
        WeChatHelper.getInstance().register(this);
        WeChatHelper.getInstance().setLoginCallback(this);
        // Runs after the views are bound, since it writes into accountInput.
        fillSavedAccount();
    }

    private void fillSavedAccount() {
        // Falls back to an empty default, and an empty value leaves the field untouched; login
        // saves the account under this key after a successful sign-in.
        String account = PrefsUtil.getString(Constants.PrefKeys.account, "");
        if (AppUtil.isNotEmpty(account)) {
            accountInput.setText(account);
        }
    }

    private void login() {
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();

        // Checks run in order (account, password, phone format), and the first failure shows its
        // toast and returns; an empty account with a filled password reports only the missing
        // account.
        if (null == account || account.equals("")) {
            ToastUtil.showShort(LoginActivity.this, R.string.please_input_account);
            return;
        }

        if (null == password || password.equals("")) {
            ToastUtil.showShort(LoginActivity.this, R.string.please_input_password);
            return;
        }
        if (!AppUtil.isPhoneNumber(account)) {
            ToastUtil.showShort(LoginActivity.this, R.string.phone_number_not_legal);
            return;
        }

        RequestManager.getInstance().postJson(new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("login");
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public JSONObject getParams() {
                // The password is sent as the result of Md5Util.md5, never as typed.
                String md5Password = Md5Util.md5(password);
                Map<String, String> params = new HashMap<>();
                params.put("username", account);
                params.put("password", md5Password);
                params.put("key", "jkbc");

                return new JSONObject(params);
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // When the response does not parse, nothing is stored and the screen stays
                        // open.
                        LoginResponse loginResponse = JsonUtil.fromJsonClass(json, LoginResponse.class);
                        if (null != loginResponse) {
                            // The server's user id doubles as the session token; MainActivity and
                            // PersonalCenterActivity send this token back as the user id.
                            UserSession.getInstance().setToken(loginResponse.getUserId());
                            // Saving the account here is what lets fillSavedAccount prefill it on
                            // the next visit.
                            PrefsUtil.putString(Constants.PrefKeys.account, account);
                            PrefsUtil.putString(Constants.PrefKeys.userId, loginResponse.getUserId());
                            UserSession.getInstance().setPhoneNumber(loginResponse.getPhone());
                            UserSession.getInstance().setAvatarUrl(loginResponse.getPhoto());
                            UserSession.getInstance().setSignature(loginResponse.getSignature());
                            UserSession.getInstance().setUserName(loginResponse.getName());
                            finish();
                        }
                    }

                    // Connection failures and server errors are ignored here, leaving the user on
                    // the form with no message from this class.
                    @Override
                    public void onNoConnection(VolleyError error) {
                    }

                    @Override
                    public void onError(VolleyError response) {
                    }
                };
            }
        }, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                login();
                break;

            case R.id.forget_password_textview:
                Intent forgetIntent = new Intent();
                forgetIntent.setClass(this, ForgetPasswordActivity.class);
                // The title extra lets the same reset screen serve as forget-password here and
                // reset-password in the personal center.
                forgetIntent.putExtra(Constants.ExtraKeys.stringContent, getString(R.string.forget_password));
                startActivity(forgetIntent);
                break;

            case R.id.register_button:
                Intent registerIntent = new Intent();
                registerIntent.setClass(this, RegisterActivity.class);
                startActivity(registerIntent);
                // Login closes itself when opening registration, unlike the forgot-password path,
                // which keeps login underneath.
                finish();
                break;

            case R.id.wechat_login_layout:
                // The outcome comes back through onLoginSuccess.
                WeChatHelper.getInstance().loginWeChat();
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }
}
