/*
 * Feedback form that posts a chosen question type and free text. Type titles are copied from
 * ConfigCache's contact-us list into questionTitles. Tapping the type label or its arrow opens a
 * SimpleListDialog over those titles, and onSelected maps the chosen position back into the same
 * cached list to set the label and selectedType. deliverFeedback checks that a type and content
 * are present, posts them as JSON to the contact endpoint, and closes the screen on success.
 */
package com.ellalio.healthbus.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.common.widgets.SimpleListDialog;
import com.ellalio.healthbus.model.bean.ContactUs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackActivity extends TitleBarActivity
        implements View.OnClickListener, SimpleListDialog.SelectionListener {

    TextView questionTypeText;
    ImageView rightImage;
    EditText contentEdit;
    Button deliverButton;

    /**
     * Built in cache order, so a dialog position matches the same index in getContactUsList as
     * long as the cache is unchanged.
     */
    ArrayList<String> questionTitles = new ArrayList<String>();

    /**
     * -1 means no type has been picked yet; deliverFeedback refuses to send while it holds this
     * value.
     */
    int selectedType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.feedback));

        questionTypeText = (TextView) findViewById(R.id.question_type);
        rightImage = (ImageView) findViewById(R.id.right_image);
        contentEdit = (EditText) findViewById(R.id.content_edittext);
        deliverButton = (Button) findViewById(R.id.deliver_feedback);

        loadQuestionTypes();

        questionTypeText.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        deliverButton.setOnClickListener(this);
    }

    private void loadQuestionTypes() {
        for (ContactUs contactUs : ConfigCache.getInstance().getContactUsList()) {
            questionTitles.add(contactUs.getTitle());
        }
    }

    private void showTypeDialog() {
        SimpleListDialog listDialog = new SimpleListDialog(this, R.style.SimpleListDialog);
        listDialog.setItems(questionTitles);
        listDialog.setOnSelectedListener(this);
        listDialog.show();
    }

    @Override
    public void onSelected(int position) {
        // A null list leaves the label and selectedType unchanged, so submission stays blocked;
        // picking position 1 shows the second entry's title and stores its type.
        if (ConfigCache.getInstance().getContactUsList() != null) {
            questionTypeText.setText(ConfigCache.getInstance()
                    .getContactUsList().get(position).getTitle());
            selectedType = ConfigCache.getInstance().getContactUsList().get(position).getType();
        }
    }

    public void deliverFeedback() {
        // Declared final so the anonymous RequestConfig can read it when it builds the params.
        final String content = contentEdit.getText().toString();

        if (selectedType == -1) {
            ToastUtil.showShort(this, R.string.please_select_feedback_type);
            return;
        }

        // Only an exactly empty string is rejected; text made only of spaces passes this check.
        if (content == null || content.equals("")) {
            ToastUtil.showShort(this, R.string.please_input_feedback_content);
            return;
        }

        // RequestManager receives this activity and shows a dialog while the request runs;
        // selectedType is read inside getParams when the request is built.
        RequestManager.getInstance().postJson(new RequestConfig() {

            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("contact");
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public JSONObject getParams() {
                // Every value is sent as a string, so a type of 3 goes out as "3", and userId
                // carries the session token.
                HashMap<String, String> params = new HashMap<String , String>();
                params.put("content", content);
                params.put("type", String.valueOf(selectedType));
                params.put("userId", UserSession.getInstance().getToken());
                return new JSONObject(params);
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Only success finishes the activity; on error or no connection the form
                        // stays open with its input intact.
                        ToastUtil.showShort(FeedbackActivity.this, R.string.deliver_success);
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
        switch (view.getId()) {
            case R.id.question_type:
            case R.id.right_image:
                showTypeDialog();
                break;
            case R.id.deliver_feedback:
                deliverFeedback();
                break;
        }
    }
}
