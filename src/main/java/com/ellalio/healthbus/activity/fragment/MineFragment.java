/*
 * Shows the account tab: a header with the user's name, signature and portrait, and a list of
 * entries that open account screens. initViews binds the views, routes every entry's click to
 * onClick and registers a receiver for the user-info-changed broadcast, which onDestroyViewLazy
 * unregisters. refreshUserInfo fills the header from UserSession when logged in and from
 * placeholders otherwise, and runs on each lazy resume and on each broadcast. onClick sends every
 * entry except About to LoginActivity while the user is logged out.
 */
package com.ellalio.healthbus.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.AboutActivity;
import com.ellalio.healthbus.activity.base.FeedbackActivity;
import com.ellalio.healthbus.activity.base.LoginActivity;
import com.ellalio.healthbus.activity.base.PersonalCenterActivity;
import com.ellalio.healthbus.activity.order.OrderListActivity;
import com.ellalio.healthbus.activity.order.ShoppingCartActivity;
import com.ellalio.healthbus.activity.personal.AddressManageActivity;
import com.ellalio.healthbus.activity.personal.PeopleManageActivity;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.UserSession;
import com.ellalio.healthbus.common.widgets.CircleImageView;
import com.shizhefei.fragment.LazyFragment;

public class MineFragment extends LazyFragment implements View.OnClickListener {
    RelativeLayout personalLayout;
    RelativeLayout addressManageLayout;
    RelativeLayout peopleManageLayout;
    RelativeLayout allOrderLayout;
    RelativeLayout aboutUsLayout;
    RelativeLayout shoppingCartLayout;
    RelativeLayout contactUsLayout;

    /**
     * Header views written only by refreshUserInfo.
     */
    CircleImageView userPortrait;
    TextView userNameValue;
    TextView userSignature;

    TextView titleText;
    ImageView leftButton;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_mine);

        initViews();
    }

    private void initViews() {
        personalLayout = (RelativeLayout) findViewById(R.id.personal_layout);
        addressManageLayout = (RelativeLayout) findViewById(R.id.address_manage_layout);
        peopleManageLayout = (RelativeLayout) findViewById(R.id.people_manage_layout);
        allOrderLayout = (RelativeLayout) findViewById(R.id.all_order_layout);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.about_us_layout);
        shoppingCartLayout = (RelativeLayout) findViewById(R.id.shoppingcart_layout);
        contactUsLayout = (RelativeLayout) findViewById(R.id.contact_us_layout);


        titleText = (TextView) findViewById(R.id.titleText);
        leftButton = (ImageView) findViewById(R.id.leftButton);

        userPortrait = (CircleImageView) findViewById(R.id.user_portrait);
        userNameValue = (TextView) findViewById(R.id.user_name_value);
        userSignature = (TextView) findViewById(R.id.user_signature);


        // The title bar shows the "me" title and hides leftButton, which this tab does not use.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.me));

        leftButton.setVisibility(View.GONE);

        allOrderLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        peopleManageLayout.setOnClickListener(this);
        addressManageLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        shoppingCartLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);

        // The receiver is registered here and unregistered in onDestroyViewLazy. These calls must stay paired:
        // onDestroyViewLazy always unregisters, so it relies on this registration having happened.
        registerUserInfoReceiver();
    }

    private void registerUserInfoReceiver() {
        Logger.logDebug("setBroadCast");
        IntentFilter intentFilter = new IntentFilter();
        // Only the userInfoChanged action is listened for. The receiver is registered through the
        // hosting activity, so it must be unregistered through that same activity, as
        // onDestroyViewLazy does.
        intentFilter.addAction(Constants.OrderEvent.userInfoChanged);

        getActivity().registerReceiver(userInfoReceiver, intentFilter);
    }

    /**
     * The field initializer runs before onCreateViewLazy, so the receiver already exists when
     * registerUserInfoReceiver uses it.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        // The intent's contents are ignored; the broadcast only signals that UserSession should be
        // read again.
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
        }
    };

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is why this call depends on registerUserInfoReceiver having run for
        // this view.
        if (userInfoReceiver != null) {
            getActivity().unregisterReceiver(userInfoReceiver);
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The header is refreshed on every onResumeLazy as well as on broadcast, so changes made while the
        // tab was not shown are picked up.
        refreshUserInfo();
    }

    /**
     * Touches the header views, so it relies on initViews having bound them. When logged in, each
     * text falls back to its placeholder when the UserSession value is empty per
     * AppUtil.isNotEmpty; for example a blank signature shows no_signature. When logged out, both
     * placeholders and the default icon replace whatever was shown before, so no earlier user's
     * details remain.
     */
    private void refreshUserInfo() {
        if (AppUtil.isLoggedIn()) {
            if (AppUtil.isNotEmpty(UserSession.getInstance().getUserName())) {
                userNameValue.setText(UserSession.getInstance().getUserName());
            } else {
                userNameValue.setText(getString(R.string.no_user_name));
            }

            if (AppUtil.isNotEmpty(UserSession.getInstance().getSignature())) {
                userSignature.setText(UserSession.getInstance().getSignature());
            } else {
                userSignature.setText(getString(R.string.no_signature));
            }

            // The portrait is loaded by ImageLoader with the avatar display options.
            ImageLoader.getInstance().displayImage(UserSession.getInstance().getAvatarUrl(), userPortrait, ImageOptions.getAvatarOptions());
        } else {
            userNameValue.setText(getString(R.string.no_user_name));
            userSignature.setText(getString(R.string.no_signature));
            userPortrait.setImageResource(R.mipmap.default_user_icon);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Every case below except about_us follows one rule: open the target screen when
            // logged in, otherwise open LoginActivity; the target screen is not opened
            // automatically after login from here.
            case R.id.contact_us_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.personal_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PersonalCenterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.shoppingcart_layout:

                if (AppUtil.isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShoppingCartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.all_order_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OrderListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.people_manage_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PeopleManageActivity.class);
                    // People and address management both pass booleanValue false, the same extra
                    // the home tab sets when it opens the city picker.
                    intent.putExtra(Constants.ExtraKeys.booleanValue, false);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.address_manage_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AddressManageActivity.class);
                    intent.putExtra(Constants.ExtraKeys.booleanValue, false);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);

                }
                break;
            // About is the only entry that opens without a login check.
            case R.id.about_us_layout:
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
        }
    }
}
