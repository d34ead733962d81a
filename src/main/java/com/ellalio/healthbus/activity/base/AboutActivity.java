/*
 * Shows the about screen: a version line, the contact number, and four tappable rows. initView,
 * called from the TitleBarActivity base, binds the views, fills the text from AppUtil and the
 * ConfigCache singleton, and registers this activity as the click listener for each row. onClick
 * sends the three web rows to WebViewActivity with a URL and page title taken from ConfigCache,
 * and sends the contact row to a phone call to the same number shown on screen.
 */
package com.ellalio.healthbus.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.Constants;

public class AboutActivity extends TitleBarActivity implements View.OnClickListener {
    TextView versionText;

    RelativeLayout userProtocolLayout;
    RelativeLayout introductionLayout;
    RelativeLayout contactUsLayout;
    RelativeLayout problemLayout;
    TextView companyPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        userProtocolLayout = (RelativeLayout) findViewById(R.id.user_protocal_layout);
        introductionLayout = (RelativeLayout) findViewById(R.id.introduction_layout);
        contactUsLayout = (RelativeLayout) findViewById(R.id.contact_us_layout);
        problemLayout = (RelativeLayout) findViewById(R.id.problem_layout);
        companyPhone = (TextView) findViewById(R.id.company_phone);

        setTitle(getString(R.string.about_us));
        versionText = (TextView) findViewById(R.id.version_info);
        String versionName = AppUtil.getVersionName(this);
        // The localized label and the raw version name are joined with a literal "V", so a version
        // name of 1.2 is shown as the label followed by "V1.2".
        versionText.setText(getString(R.string.version_name) + "V" + versionName);

        userProtocolLayout.setOnClickListener(this);
        introductionLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);

        // The same number is read from ConfigCache again in onClick, so a call dials the cache's
        // value at tap time, not the text shown here.
        companyPhone.setText(ConfigCache.getInstance().getContactNumber());
    }

    @Override
    public void onClick(View v) {
        // Only the four row IDs registered in initView reach this switch; any other view ID
        // matches no case and does nothing.
        switch (v.getId()) {
            // 用户协议
            case R.id.user_protocal_layout: {
                // The three web rows differ only in which ConfigCache URL and which title string
                // go into the url and stringContent extras passed to WebViewActivity.
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, WebViewActivity.class);
                intent.putExtra(Constants.ExtraKeys.url,
                        ConfigCache.getInstance().getUserProtocolUrl());
                intent.putExtra(Constants.ExtraKeys.stringContent, getString(R.string.user_protocol));
                this.startActivity(intent);
                break;
            }
            // 相关介绍
            case R.id.introduction_layout: {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, WebViewActivity.class);
                intent.putExtra(Constants.ExtraKeys.url,
                        ConfigCache.getInstance().getAppIntroductionUrl());
                intent.putExtra(Constants.ExtraKeys.stringContent,
                        getString(R.string.related_introduction));
                this.startActivity(intent);
                break;
            }
            // 问题中心
            case R.id.problem_layout: {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, WebViewActivity.class);
                intent.putExtra(Constants.ExtraKeys.url,
                        ConfigCache.getInstance().getQaUrl());
                intent.putExtra(Constants.ExtraKeys.stringContent, getString(R.string.problem_center));
                this.startActivity(intent);
                break;
            }
            // 联系我们
            case R.id.contact_us_layout: {
                // On Android, ACTION_CALL places the call directly instead of opening the dialer
                // and needs the CALL_PHONE permission; the tel: URI is built from the raw contact
                // number string.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"
                        + ConfigCache.getInstance().getContactNumber()));
                startActivity(intent);
                break;
            }
        }
    }
}
