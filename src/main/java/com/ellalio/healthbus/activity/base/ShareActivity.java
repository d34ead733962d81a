/*
 * Share sheet that takes a ShareData from the launching intent and hands it to ShareHelper.
 * Tapping a row shares either to a chat session or to the timeline, and the close text just
 * finishes. It extends Activity directly, so it skips BaseActivity's stack tracking and analytics.
 */
package com.ellalio.healthbus.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.util.Constants.ExtraKeys;
import com.ellalio.healthbus.common.util.ShareHelper;
import com.ellalio.healthbus.model.bean.ShareData;

public class ShareActivity extends Activity implements View.OnClickListener {

	LinearLayout friendLayout;
	LinearLayout circleLayout;
	TextView closeText;

	ShareData shareData;
	ShareHelper shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);

		// Null if the caller put no parcelable under ExtraKeys.shareData; ShareHelper receives it
		// as is.
		shareData = getIntent().getParcelableExtra(
				ExtraKeys.shareData);

		friendLayout = (LinearLayout) findViewById(R.id.share_to_friend);
		circleLayout = (LinearLayout) findViewById(R.id.share_to_circle);
		closeText = (TextView) findViewById(R.id.close_page);

		friendLayout.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		closeText.setOnClickListener(this);

		shareHelper = new ShareHelper(this, shareData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_friend:
			shareHelper.share(ShareHelper.TYPE_SESSION);
			break;
		case R.id.share_to_circle:
			shareHelper.share(ShareHelper.TYPE_TIMELINE);
			break;
		case R.id.close_page:
			finish();
			break;
		}
	}
}
