/*
 * Shows and edits the signed-in user's profile (name, signature, phone and avatar), all read from
 * UserSession. Clicks open the nickname or signature editor for a result, the password reset
 * screen, a photo source sheet, or a logout confirmation dialog. A new avatar goes from the camera
 * or album to cropping, then upload; the photo URL the server returns is stored in UserSession and
 * displayed. Profile edits, avatar uploads and logout each broadcast userInfoChanged. Logout is
 * confirmed with the dialog's left button, posts the token to the server and, on success, clears
 * the session through AppUtil.logout and closes the screen.
 */
package com.ellalio.healthbus.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.personal.PersonalInfoEditActivity;
import com.ellalio.healthbus.common.auth.WeChatHelper;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.common.util.ImageUtil;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.common.widgets.ActionSheetDialog;
import com.ellalio.healthbus.common.widgets.CircleImageView;
import com.ellalio.healthbus.common.widgets.WarningDialog;
import com.ellalio.healthbus.model.response.PhotoResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalCenterActivity extends TitleBarActivity implements View.OnClickListener, WeChatHelper.LoginCallback, WarningDialog.WarningDialogListener {

    RelativeLayout portraitLayout;

    Button logoutButton;

    RelativeLayout signatureLayout;

    RelativeLayout nicknameLayout;

    RelativeLayout safeLayout;

    CircleImageView avatarImage;

    TextView nameText;

    TextView signatureText;

    TextView phoneText;

    /**
     * Shared between showPhotoPicker and onActivityResult: it names the file the camera writes,
     * the crop reads and writes, and the upload sends in string form.
     */
    private Uri photoUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.personal_info));
        portraitLayout = (RelativeLayout) findViewById(R.id.user_portrait_layout);
        signatureLayout = (RelativeLayout) findViewById(R.id.signature_layout);
        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        safeLayout = (RelativeLayout) findViewById(R.id.safe_layout);
        logoutButton = (Button) findViewById(R.id.logo_button);
        nameText = (TextView) findViewById(R.id.user_name);
        signatureText = (TextView) findViewById(R.id.user_signature);
        avatarImage = (CircleImageView) findViewById(R.id.user_image);
        phoneText = (TextView) findViewById(R.id.phone_number);

        signatureLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        portraitLayout.setOnClickListener(this);
        WeChatHelper.getInstance().register(this);
        // Registered as the WeChat callback even though onLoginSuccess here does nothing.
        WeChatHelper.getInstance().setLoginCallback(this);
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // Empty session values leave the layout's own text in place.
        if (AppUtil.isNotEmpty(UserSession.getInstance().getUserName())) {
            nameText.setText(UserSession.getInstance().getUserName());
        }
        if (AppUtil.isNotEmpty(UserSession.getInstance().getSignature())) {
            signatureText.setText(UserSession.getInstance().getSignature());
        }

        if (AppUtil.isNotEmpty(UserSession.getInstance().getPhoneNumber())) {
            phoneText.setText(UserSession.getInstance().getPhoneNumber());
        }

        // The avatar load goes to ImageLoader with the avatar options whether or not a URL is set.
        ImageLoader.getInstance().displayImage(UserSession.getInstance().getAvatarUrl(), avatarImage, ImageOptions.getAvatarOptions
                ());
    }

    public void showPhotoPicker() {
        // Built with setCancelable(false) and setCanceledOnTouchOutside(false), so neither back
        // nor a tap outside dismisses the sheet.
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getResources()
                .

                        getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        try {
                            // A fresh temp URI is made for each camera shot and kept in photoUri
                            // so onActivityResult can crop that same file.
                            photoUri = ImageUtil.createTempUri();
                            ImageUtil.takePhoto(PersonalCenterActivity.this, photoUri);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).addSheetItem(getResources().

                        getString(R.string.select_from_album), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        try {
                            // No temp URI is made here; onActivityResult creates one when the
                            // picked image comes back.
                            ImageUtil.pickFromAlbum(PersonalCenterActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).

                show();
    }

    private void logout() {
        RequestManager.getInstance().postJson(new RequestConfig() {
                                                  @Override
                                                  public String getUrl() {
                                                      return UrlBuilder.buildUrl("user/logout");
                                                  }

                                                  @Override
                                                  public JSONObject getParams() {
                                                      Map<String, String> params = new HashMap<>();
                                                      // The session token is sent as the userId field.
                                                      params.put("userId", UserSession.getInstance().getToken());
                                                      return new JSONObject(params);
                                                  }

                                                  @Override
                                                  public ResponseCallback getListener() {
                                                      return new ResponseCallback() {
                                                          @Override
                                                          public void onSuccess(String json) {
                                                              // Local logout runs only after the server answers
                                                              // with success; a failed request leaves the user
                                                              // signed in and the screen open.
                                                              AppUtil.logout();
                                                              finish();
                                                              // finish does not stop this callback, so the
                                                              // broadcast is still sent after the screen is
                                                              // closing.
                                                              Intent intent = new Intent(Constants.OrderEvent.userInfoChanged);
                                                              PersonalCenterActivity.this.sendBroadcast(intent);

                                                          }

                                                          @Override
                                                          public void onNoConnection(VolleyError error) {
                                                          }

                                                          @Override
                                                          public void onError(VolleyError response) {
                                                          }
                                                      };
                                                  }
                                              }, this

        );
    }

    private void showLogoutDialog() {
        WarningDialog dialog = new WarningDialog(this);
        dialog.setListener(this);
        dialog.setTitle(getString(R.string.hint));
        dialog.setContent(getString(R.string.logout_confirm));
        // Left button is logout and right is cancel; onLeftAction and onRightAction handle them.
        dialog.setLeftText(getString(R.string.logout));
        dialog.setRightText(getString(R.string.cancel));
        dialog.hideExtraInput();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_portrait_layout:
                showPhotoPicker();
                break;

            case R.id.nickname_layout:
                Intent editIntent = new Intent();
                editIntent.setClass(this, PersonalInfoEditActivity.class);
                // keyType 0 is the nickname and 1 the signature; both use request code 1, and
                // onActivityResult passes the returned keyType to onInfoEdited to tell them apart.
                editIntent.putExtra(Constants.ExtraKeys.keyType, 0);
                editIntent.putExtra(Constants.ExtraKeys.stringContent, UserSession.getInstance().getUserName());
                startActivityForResult(editIntent, 1);
                break;

            case R.id.signature_layout:
                Intent signatureIntent = new Intent();
                signatureIntent.setClass(this, PersonalInfoEditActivity.class);
                signatureIntent.putExtra(Constants.ExtraKeys.keyType, 1);
                signatureIntent.putExtra(Constants.ExtraKeys.stringContent, UserSession.getInstance().getSignature());
                startActivityForResult(signatureIntent, 1);
                break;
            case R.id.safe_layout:
                Intent forgetIntent = new Intent();
                forgetIntent.setClass(this, ForgetPasswordActivity.class);
                // Same reset screen as login's forget-password, titled with reset_password here.
                forgetIntent.putExtra(Constants.ExtraKeys.stringContent, getString(R.string.reset_password));
                startActivity(forgetIntent);
                break;
            case R.id.logo_button:
                showLogoutDialog();
                break;


        }

    }

    /**
     * Updates the label and session for keyType 0 or 1; any other value, such as the -1 default,
     * changes nothing but still broadcasts userInfoChanged.
     */
    private void onInfoEdited(int keyType, String content) {
        if (keyType == 0) {
            //nickname edited
            nameText.setText(content);
            UserSession.getInstance().setUserName(content);
        } else if (keyType == 1) {
            signatureText.setText(content);
            UserSession.getInstance().setSignature(content);
        }
        PersonalCenterActivity.this.sendBroadcast(new Intent(Constants.OrderEvent.userInfoChanged));
    }

    /**
     * photo is the string form of the cropped file's URI, posted with the token as userId.
     */
    private void uploadAvatar(final String photo) {
        RequestManager.getInstance().postJson(new RequestConfig() {
                                                  @Override
                                                  public String getUrl() {
                                                      return UrlBuilder.buildUrl("user/avatar");
                                                  }

                                                  @Override
                                                  public JSONObject getParams() {
                                                      Map<String, String> params = new HashMap<>();
                                                      params.put("userId", UserSession.getInstance().getToken());
                                                      params.put("photo", photo);
                                                      return new JSONObject(params);
                                                  }

                                                  @Override
                                                  public ResponseCallback getListener() {
                                                      return new ResponseCallback() {
                                                          @Override
                                                          public void onSuccess(String json) {

                                                              PhotoResponse photoResponse = JsonUtil.fromJsonClass(json, PhotoResponse.class);
                                                              if (photoResponse != null) {
                                                                  // Shows the URL the server returned rather than the
                                                                  // local file.
                                                                  UserSession.getInstance().setAvatarUrl(photoResponse.getPhoto());
                                                                  ImageLoader.getInstance().displayImage(UserSession.getInstance().getAvatarUrl(), avatarImage,
                                                                          ImageOptions.getAvatarOptions());
                                                                  Intent intent = new Intent(Constants.OrderEvent.userInfoChanged);
                                                                  PersonalCenterActivity.this.sendBroadcast(intent);
                                                              }

                                                          }

                                                          @Override
                                                          public void onNoConnection(VolleyError error) {
                                                          }

                                                          @Override
                                                          public void onError(VolleyError response) {
                                                          }
                                                      };
                                                  }
                                              }, this

        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results stop here, so a cancelled camera or crop leaves the avatar
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // photo taken with the camera: crop it in place
            case ImageUtil.REQUEST_TAKE_PHOTO:
                // photoUri stays set after this, so the REQUEST_CROP branch uploads this same URI.
                try {
                    if (photoUri != null)
                        ImageUtil.cropImage(this, photoUri, photoUri, 150, 150);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // cropped photo ready: upload it as the new avatar
            case ImageUtil.REQUEST_CROP:
                try {
                    if (photoUri != null) {
                        Logger.logDebug("photoUri:" + photoUri.toString());
                        // The URI's string form is what is sent as photo.
                        uploadAvatar(photoUri.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // photo picked from the album: crop it into a new temp file
            case ImageUtil.REQUEST_ALBUM:
                if (data != null && data.getData() != null) {
                    Uri source = data.getData();
                    // photoUri now names the crop output, which the REQUEST_CROP branch uploads.
                    photoUri = ImageUtil.createTempUri();
                    ImageUtil.cropImage(this, source, photoUri, 150, 150);
                }
                break;
            case 1:
                // Reads the keyType and text that the editor put in its result intent; a missing
                // keyType arrives as -1.
                onInfoEdited(data.getIntExtra(Constants.ExtraKeys.keyType, -1), data.getStringExtra(Constants.ExtraKeys
                        .stringContent));
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public boolean onLeftAction(String extraInfo) {
        // The left button, labelled logout, starts the logout request.
        logout();
        return true;
    }

    @Override
    public boolean onRightAction(String extraInfo) {
        // The cancel button does nothing beyond returning true.
        return true;
    }


}
