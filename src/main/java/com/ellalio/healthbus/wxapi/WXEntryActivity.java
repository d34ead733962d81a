/*
 * Receives callbacks from the WeChat Open SDK: each incoming intent, whether at creation or when
 * the activity is reused, goes to IWXAPI.handleIntent, which calls back onReq or onResp on this
 * activity. A successful reply ends the activity without a message, while cancel, denial or any
 * other error code is mapped to a string resource and shown as a long toast after finishing.
 */
package com.ellalio.healthbus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.auth.WeChatHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  private IWXAPI api;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // api is built here, so onNewIntent relies on onCreate having run first.
    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this new intent rather than the one that first
    // started the activity.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
    switch (baseReq.getType()) {
    default:
      break;
    }
  }

  @Override
  public void onResp(BaseResp resp) {
    int result = 0;

    switch (resp.errCode) {
    case BaseResp.ErrCode.ERR_OK:
      // Only a login reply (SendAuth) carries a code; a share reply just closes. The activity
      // closes without a toast.
      if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) WeChatHelper.getInstance().loginWithCode(
        ((SendAuth.Resp) resp).code
      );
      this.finish();
      return;
    case BaseResp.ErrCode.ERR_USER_CANCEL:
      result = R.string.errcode_cancel;
      break;
    case BaseResp.ErrCode.ERR_AUTH_DENIED:
      result = R.string.errcode_deny;
      break;
    default:
      result = R.string.errcode_unknown;
      break;
    }
    this.finish();
    Toast.makeText(this, result, Toast.LENGTH_LONG).show();
  }
}
