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

import com.c.a.b.d_2;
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
import com.shizhefei.fragment.b_2;

/**
 * "Me" tab that shows the user's name and details. Each row opens its screen, or LoginActivity
 * when no one is logged in.
 */
public class MineFragment extends b_2 implements View.OnClickListener {
    RelativeLayout personalLayout;
    RelativeLayout addressManageLayout;
    RelativeLayout peopleManageLayout;
    RelativeLayout allOrderLayout;
    RelativeLayout aboutUsLayout;
    RelativeLayout shoppingCartLayout;
    RelativeLayout contactUsLayout;

    CircleImageView userPortrait;
    TextView userNameValue;
    TextView userSignature;

    TextView titleText;
    ImageView leftButton;

    @Override
    protected void j(Bundle savedInstanceState) {
        super.j(savedInstanceState);
        d(R.layout.fragment_mine);

        initViews();
    }

    private void initViews() {
        personalLayout = (RelativeLayout) e(R.id.personal_layout);
        addressManageLayout = (RelativeLayout) e(R.id.address_manage_layout);
        peopleManageLayout = (RelativeLayout) e(R.id.people_manage_layout);
        allOrderLayout = (RelativeLayout) e(R.id.all_order_layout);
        aboutUsLayout = (RelativeLayout) e(R.id.about_us_layout);
        shoppingCartLayout = (RelativeLayout) e(R.id.shoppingcart_layout);
        contactUsLayout = (RelativeLayout) e(R.id.contact_us_layout);


        titleText = (TextView) e(R.id.titleText);
        leftButton = (ImageView) e(R.id.leftButton);

        userPortrait = (CircleImageView) e(R.id.user_portrait);
        userNameValue = (TextView) e(R.id.user_name_value);
        userSignature = (TextView) e(R.id.user_signature);


        titleText.setVisibility(View.VISIBLE);
        titleText.setText(a(R.string.me));

        leftButton.setVisibility(View.GONE);

        allOrderLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        peopleManageLayout.setOnClickListener(this);
        addressManageLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        shoppingCartLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);

        // The receiver is registered here and unregistered in J(). These calls must stay paired:
        // J() always unregisters, so it relies on this registration having happened.
        registerUserInfoReceiver();
    }

    private void registerUserInfoReceiver() {
        Logger.logDebug("setBroadCast");
        IntentFilter itFilter = new IntentFilter();
        // Only broadcasts with the userInfoChanged action trigger a header refresh.
        itFilter.addAction(Constants.OrderEvent.userInfoChanged);

        c().registerReceiver(userInfoReceiver, itFilter);
    }

    /**
     * The field initializer runs before j(), so the receiver already exists when
     * registerUserInfoReceiver uses it.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
        }
    };

    @Override
    protected void J() {
        super.J();

        // This field is set at construction and never cleared, so this branch always runs.
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered.
        if (userInfoReceiver != null) {
            c().unregisterReceiver(userInfoReceiver);
        }
    }

    @Override
    protected void K() {
        super.K();
        // The header is refreshed on every K() as well as on broadcast, so changes made while the
        // tab was not shown are picked up.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // When logged out, all three header fields are reset to defaults, so nothing from a
        // previous user stays on screen.
        if (AppUtil.isLoggedIn()) {
            if (AppUtil.isNotEmpty(UserSession.getInstance().getUserName())) {
                userNameValue.setText(UserSession.getInstance().getUserName());
            } else {
                userNameValue.setText(a(R.string.no_user_name));
            }

            if (AppUtil.isNotEmpty(UserSession.getInstance().getAvatarUrl())) {
                userSignature.setText(UserSession.getInstance().getAvatarUrl());
            } else {
                userSignature.setText(a(R.string.no_signature));
            }

            d_2.a().a(UserSession.getInstance().getRealName(), userPortrait, ImageOptions.getAvatarOptions());
        } else {
            userNameValue.setText(a(R.string.no_user_name));
            userSignature.setText(a(R.string.no_signature));
            userPortrait.setImageResource(R.mipmap.default_user_icon);
        }
    }

    @Override
    public void onClick(View v) {
        // Every row except About checks login first and sends logged-out users to LoginActivity
        // instead. The requested screen is not opened automatically after logging in.
        switch(v.getId()) {
            case R.id.contact_us_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent1 = new Intent();
                    intent1.setClass(c(), FeedbackActivity.class);
                    a(intent1);
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(c(), LoginActivity.class);
                    a(intent1);
                }


                break;
            case R.id.personal_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent2 = new Intent();
                    intent2.setClass(c(), PersonalCenterActivity.class);
                    a(intent2);
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(c(), LoginActivity.class);
                    a(intent2);
                }

                break;
            case R.id.shoppingcart_layout:

                if (AppUtil.isLoggedIn()) {
                    Intent intent3 = new Intent();
                    intent3.setClass(c(), ShoppingCartActivity.class);
                    a(intent3);
                } else {
                    Intent intent3 = new Intent();
                    intent3.setClass(c(), LoginActivity.class);
                    a(intent3);
                }

                break;
            case R.id.all_order_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent4 = new Intent();
                    intent4.setClass(c(), OrderListActivity.class);
                    a(intent4);
                } else {
                    Intent intent4 = new Intent();
                    intent4.setClass(c(), LoginActivity.class);
                    a(intent4);
                }
                break;
            case R.id.people_manage_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent5 = new Intent();
                    intent5.setClass(c(), PeopleManageActivity.class);
                    intent5.putExtra(Constants.ExtraKeys.booleanValue, false);
                    a(intent5);
                } else {
                    Intent intent5 = new Intent();
                    intent5.setClass(c(), LoginActivity.class);
                    a(intent5);
                }
                break;
            case R.id.address_manage_layout:
                if (AppUtil.isLoggedIn()) {
                    Intent intent6 = new Intent();
                    intent6.setClass(c(), AddressManageActivity.class);
                    intent6.putExtra(Constants.ExtraKeys.booleanValue, false);
                    a(intent6);
                } else {
                    Intent intent6 = new Intent();
                    intent6.setClass(c(), LoginActivity.class);
                    a(intent6);

                }
                break;
            case R.id.about_us_layout:
                Intent intent7 = new Intent();
                intent7.setClass(c(), AboutActivity.class);
                a(intent7);
                break;
        }
    }
}
