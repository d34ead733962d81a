/*
 * Builds the product-information page of a multi-page layout and fills it from a ProductDetail.
 * The constructor inflates the layout once and caches its child views. bindProductDetail writes
 * the image, prices, notice and facility fields into those views, then registers a one-shot layout
 * listener that places the slide hint. The route, check-date and fee section is filled only if
 * showExtendedInfo ran before binding, because binding reads the showExtended flag. isAtBottom
 * reads its scroll position from the inner MultiPageScrollView.
 */
package com.ellalio.healthbus.common.widgets.MultipageScrollWebview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.ImageOptions;
import com.ellalio.healthbus.common.widgets.PriceView;
import com.ellalio.healthbus.model.bean.ProductDetail;

public class ProductInfoPage implements MultiPageLayout.PageItem{
    private Context context;
    private View view=null;
    private MultiPageScrollView scrollView=null;

    ImageView productImage;
    TextView titleView;
    PriceView newPriceView;
    PriceView oldPriceView;
    RelativeLayout announcementLayout;
    LinearLayout serviceAreaLayout;
    TextView announcementView;

    TextView centreNameView;
    TextView genderView;
    TextView crowdView;
    TextView examinationItemView;
    TextView areaView;
    TextView serviceAreaView;

    LinearLayout serviceProductLayout;
    TextView routeView;
    TextView checkDateView;
    PriceView serviceFeeView;

    LinearLayout slideLayout;

    /**
     * Inflates with a null parent, so nothing is attached yet; the views looked up here are the
     * ones every later method writes to.
     */
    public ProductInfoPage(Context _context){
        context = _context;
        view = LayoutInflater.from(context).inflate(R.layout.module_product_detail_info,null);
        scrollView= (MultiPageScrollView) view.findViewById(R.id.product_scrollview);

        productImage = (ImageView)view.findViewById(R.id.product_image);
        titleView = (TextView) view.findViewById(R.id.product_title);
        newPriceView = (PriceView) view.findViewById(R.id.production_newprice);
        oldPriceView = (PriceView) view.findViewById(R.id.production_oldprice);
        announcementLayout = (RelativeLayout) view.findViewById(R.id.annoument_layout);
        announcementView = (TextView) view.findViewById(R.id.product_announcement_content);

        centreNameView = (TextView) view.findViewById(R.id.pe_centre_name);
        genderView = (TextView) view.findViewById(R.id.suitable_gender);
        crowdView = (TextView) view.findViewById(R.id.suitable_crowd);
        examinationItemView = (TextView) view.findViewById(R.id.examination_item);
        areaView = (TextView) view.findViewById(R.id.suitable_area);

        serviceAreaView = (TextView) view.findViewById(R.id.service_area);

        serviceProductLayout = (LinearLayout) view.findViewById(R.id.service_product_layout);
        routeView = (TextView) view.findViewById(R.id.service_route_value);
        checkDateView = (TextView) view.findViewById(R.id.check_date_value);
        serviceFeeView = (PriceView) view.findViewById(R.id.service_fee_value);

        slideLayout = (LinearLayout) view.findViewById(R.id.slide_layout);
        serviceAreaLayout = (LinearLayout) view.findViewById(R.id.service_area_layout);
    }

    /**
     * Set by showExtendedInfo and never cleared; bindProductDetail checks it to decide whether to
     * fill the service section.
     */
    boolean showExtended= false;
    /**
     * Call this before bindProductDetail: it shows the service product and service area layouts at
     * once, but only a later bind fills the route, date and fee values.
     */
    public void showExtendedInfo(){
        showExtended = true;
        serviceProductLayout.setVisibility(View.VISIBLE);
        serviceAreaLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {return view;}
    /**
     * Always true, since this page has no loading state of its own.
     */
    @Override
    public boolean isReady() {return true;}
    // Once laid out, pushes the slide hint to the bottom when the content is shorter than the scroll view
    private void adjustSlideLayout(){
        final ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new  ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int scrollViewHeight = scrollView.getHeight();
                View child = scrollView.getChildAt(0);
                int contentHeight = child.getMeasuredHeight();
                slideLayout.setVisibility(View.VISIBLE);
                // The hint is moved only when the content is shorter than the viewport; otherwise
                // it keeps its position below the content.
                if(scrollViewHeight > contentHeight){
                    LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
                    int infoLayoutHeight = infoLayout.getBottom();

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slideLayout.getLayoutParams();
                    // The top margin fills the gap between the info block's bottom and the
                    // viewport's bottom, leaving 5 px spare; e.g. viewport 800, hint 40 and info
                    // bottom 500 give 800 - 45 - 500 = 255.
                    layoutParams.setMargins(0,scrollViewHeight-(slideLayout.getHeight()+5)-infoLayoutHeight,0,0);
                    slideLayout.setLayoutParams(layoutParams);


                }
                // Removing the listener makes the adjustment run once per bind; left registered,
                // every later layout pass would recompute and reset the margin.
                vto.removeOnGlobalLayoutListener(this);
            }
        });
    }
    @Override
    public boolean isAtBottom() {
        // True when the visible bottom edge, scroll offset plus viewport height, reaches the
        // content child's measured height, e.g. 300 + 800 >= 1100.
        return scrollView.getScrollY()+scrollView.getHeight()>=scrollView.getChildAt(0).getMeasuredHeight();

    }
    public void bindProductDetail(ProductDetail product){
        // Universal Image Loader fetches the image with the banner options, while the text and
        // prices below are set immediately.
        ImageLoader.getInstance().displayImage(product.getBigImageUrl(), productImage, ImageOptions.getBannerOptions());
        titleView.setText(product.getTitle());
        newPriceView.setPrice(product.getSalePrice());
        // The sale price is shown large in the highlight colour without a strike line, and the
        // original price is shown small in the normal colour with one.
        newPriceView.setLineShow(false);
        newPriceView.setTextColor(context.getResources().getColor(R.color.text_importment_1));
        newPriceView.setTextSize(18);
        oldPriceView.setPrice(product.getOriginalPrice());
        oldPriceView.setLineShow(true);
        oldPriceView.setTextColor(context.getResources().getColor(R.color.text_normal_1));
        oldPriceView.setTextSize(12);
        // With no notice the row is set to GONE, so it takes no space in the layout.
        if(AppUtil.isNotEmpty(product.getNotice())){
            announcementLayout.setVisibility(View.VISIBLE);
            announcementView.setText(product.getNotice());
        }else{
            announcementLayout.setVisibility(View.GONE);
        }
        centreNameView.setText(product.getInstitutionName());
        genderView.setText(product.getFitSex());
        crowdView.setText(product.getFitP());
        examinationItemView.setText(product.getItem());
        areaView.setText(product.getArea());
        serviceAreaView.setText(product.getServiceArea());


        // Skipped unless showExtendedInfo ran earlier, so the service fields keep whatever the
        // layout defines.
        if(showExtended){
            routeView.setText(product.getRotueName());
            checkDateView.setText(product.getCheckDate());
            serviceFeeView.setPrice(product.getBusServiceFee());
            serviceFeeView.setLineShow(false);
            serviceFeeView.setTextColor(context.getResources().getColor(R.color.text_importment_1));
            serviceFeeView.setTextSize(16);
        }

        // Runs after all the text is set, so the listener measures the filled content; each bind
        // adds a fresh one-shot listener.
        adjustSlideLayout();
    }

}
