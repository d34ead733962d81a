/*
 * Edits one text field of the user profile, either the nickname or the signature, as chosen by the
 * keyType extra, with the current value prefilled from the string extra. Save sends the text as a
 * JSON POST to the matching user endpoint. On success it shows a toast and returns RESULT_OK with
 * the type and the saved text, then closes; on error or no connection the screen stays open.
 */
package com.ellalio.healthbus.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalInfoEditActivity extends TitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_personalinfo;
    }

    EditText contentEditText;
    /**
     * Any value other than 0, including the -1 default when no extra is given, is treated as a
     * signature edit.
     */
    int editType = -1;
    String content;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setRightText(getString(R.string.save));
        content = getIntent().getStringExtra(Constants.ExtraKeys.stringContent);
        editType = getIntent().getIntExtra(Constants.ExtraKeys.keyType, -1);
        contentEditText = (EditText) findViewById(R.id.content_edittext);
        // 类型 0: 昵称, 其他: 签名
        if (editType == 0) {
            setTitle(getString(R.string.nick_name));
        } else {
            setTitle(getString(R.string.signature));
        }
        contentEditText.setText(content);
    }

    private void updateSignature(final String signature) {
        // POSTs a JSON body to user/signature; the userId field carries the session token.
        RequestManager.getInstance().postJson(new RequestConfig() {

            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("user/signature");
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", UserSession.getInstance().getToken());
                params.put("signature", signature);
                return new JSONObject(params);
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showShort(PersonalInfoEditActivity.this, getString(R.string.edit_success));
                        Intent intent = new Intent();
                        // The result uses type 1 for a signature and 0 for a nickname, matching
                        // the 0 test in initView.
                        intent.putExtra(Constants.ExtraKeys.keyType, 1);
                        intent.putExtra(Constants.ExtraKeys.stringContent, signature);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    // On failure no result is set and the activity does not finish, so the user
                    // can try again.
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

    /**
     * Same shape as updateSignature but posts to user/nickname with a nickname field.
     */
    private void updateNickname(final String nickname) {
        RequestManager.getInstance().postJson(new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("user/nickname");
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", UserSession.getInstance().getToken());
                params.put("nickname", nickname);
                return new JSONObject(params);
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showShort(PersonalInfoEditActivity.this, getString(R.string.edit_success));
                        Intent intent = new Intent();
                        intent.putExtra(Constants.ExtraKeys.keyType, 0);
                        intent.putExtra(Constants.ExtraKeys.stringContent, nickname);
                        setResult(RESULT_OK, intent);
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
    protected void onRightTextClick() {
        // Sends whatever is in the field now, empty text included, with no check here; this local
        // hides the content field.
        String content = contentEditText.getText().toString();
        if (editType == 0) {
            updateNickname(content);
        } else {
            updateSignature(content);
        }
    }
}
