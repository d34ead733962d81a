package com.ellalio.healthbus.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.d_2;
import com.ellalio.healthbus.common.util.DeepLinkHelper;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.model.bean.Banner;
import com.shizhefei.fragment.b_2;

/**
 * Shows one banner image that opens its link when tapped. setBanner must be called before j()
 * runs, because both the image load and the click handler read the banner field.
 */
public class BannerFragment extends b_2 {

    Banner banner = null;

    @Override
    protected void j(Bundle savedInstanceState) {
        super.j(savedInstanceState);

        ImageView imageView = new ImageView(c());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        d_2.a().a(banner.getImageUrl(), imageView, ImageOptions.getBannerOptions());

        // 以图片作为根视图
        a(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHelper.Route route = DeepLinkHelper.parse(banner.getLinkUrl());
                // If DeepLinkHelper cannot parse the link URL, the tap does nothing.
                if (route != null ) {
                    DeepLinkHelper.open(c(), route);
                }
            }
        });
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }
}
