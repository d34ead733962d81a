package com.ellalio.healthbus.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.DeepLinkHelper;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.model.bean.Banner;
import com.shizhefei.fragment.LazyFragment;

/**
 * Shows one banner image that opens its link when tapped. setBanner must be called before
 * onCreateViewLazy runs, because both the image load and the click handler read the banner field. It also keeps the
 * banner in the arguments, from which a fragment that the system recreates reads it back.
 */
public class BannerFragment extends LazyFragment {

    Banner banner = null;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        if (banner == null) {
            banner = JsonUtil.fromJsonClass(getArguments().getString("banner"), Banner.class);
        }

        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        ImageLoader.getInstance().displayImage(banner.getImageUrl(), imageView, ImageOptions.getBannerOptions());

        // 以图片作为根视图
        setRootView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHelper.Route route = DeepLinkHelper.parse(banner.getLinkUrl());
                // If DeepLinkHelper cannot parse the link URL, the tap does nothing.
                if (route != null ) {
                    DeepLinkHelper.navigate(getActivity(), route);
                }
            }
        });
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
        Bundle arguments = new Bundle();
        arguments.putString("banner", JsonUtil.toJson(banner));
        setArguments(arguments);
    }
}
