/*
 * Robolectric tests that drive the app from its start into the second tab of the main page
 * indicator and check the shuttle routes listed there, pull-to-refresh, a route's service web
 * page, the product list that "enroll" opens and a route product's detail. Before each test,
 * openRoutesTab sets main and routeList afresh and waits until the routes have loaded. The tests
 * and the enroll helper all read rows from that list. Each started screen is taken with
 * nextStarted and then built with open, because a started activity is only recorded here, not
 * launched.
 */
package com.ellalio.healthbus.activity.fragment;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.activity.base.WebViewActivity;
import com.ellalio.healthbus.activity.order.ProductDetailActivity;
import com.ellalio.healthbus.activity.order.RoutesProductListActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.DateFormatter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The shuttle-route tab, a route's service page, enrolling and a route product. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleRouteJobsTest {

    private MainActivity main;
    private PullToRefreshListView routeList;

    /** The app's start, then the shuttle-route tab, until its routes are listed. */
    @Before
    public void openRoutesTab() {
        main = startApp();
        ((ViewGroup) main.findViewById(R.id.main_page_indicator)).getChildAt(1).performClick();
        routeList = (PullToRefreshListView) main.findViewById(R.id.selected_listview);
        // The adapter count includes one extra row ahead of the routes, so 1 + 3 means three
        // routes have loaded.
        waitFor(() -> routeList.getRefreshableView().getAdapter().getCount() == 1 + 3);
    }

    @Test
    public void routesTabListsRoutesAndRefreshes() {
        assertText(main.getString(R.string.check_service), (View) routeList.getParent(), R.id.titleText);
        View first = row(routeList.getRefreshableView(), 0);
        assertText("朝阳体检班车", first, R.id.route_name);
        assertText("望京地铁站-康宁体检中心朝阳分院", first, R.id.route_detail);
        assertText(LocalDate.now().plusDays(7).toString(), first, R.id.route_date);
        // The remaining enrolment time accepts either 4 or 5 days, so the assertion does not
        // depend on the exact hour the test runs.
        assertTrue(text(first, R.id.enroll_end_time).matches("[45]天\\d+小时\\d+分"));
        // enrolment of the third route has ended: no time left
        assertText(DateFormatter.formatTime(0), row(routeList.getRefreshableView(), 2), R.id.enroll_end_time);

        // A refresh started from code reports refreshing at once, and the wait below lasts until
        // it completes. The same three routes are then expected again, one row still being the
        // extra one.
        routeList.setRefreshing();
        assertTrue(routeList.isRefreshing());
        waitFor(() -> !routeList.isRefreshing());
        assertEquals(3, routeList.getRefreshableView().getAdapter().getCount() - 1);
        assertText("徐汇体检班车", row(routeList.getRefreshableView(), 1), R.id.route_name);
    }

    @Test
    public void routeRowOpensItsServicePage() {
        // The second route's row leads to a URL ending in route/2.
        row(routeList.getRefreshableView(), 1).findViewById(R.id.route_layout).performClick();
        Intent intent = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(Constants.ExtraKeys.url).endsWith("h5/route/2"));
        WebViewActivity page = open(intent);
        assertText(main.getString(R.string.service_detail), page.getWindow().getDecorView(), R.id.titleText);
    }

    @Test
    public void enrollShowsTheRouteAndItsProducts() {
        RoutesProductListActivity routeProducts = enroll(0);
        View screen = routeProducts.getWindow().getDecorView();
        assertText(main.getString(R.string.select_product), screen, R.id.titleText);
        assertText("朝阳体检班车", screen, R.id.route_name);
        assertText("望京地铁站-康宁体检中心朝阳分院", screen, R.id.route_detail);
        assertText("0", screen, R.id.enrolled_number);
        assertText("30.00", screen.findViewById(R.id.route_serve_fee), R.id.price);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.product_listview)).getRefreshableView();
        // Three products plus the two rows ahead of them, the loading row and the route header.
        assertEquals(3 + 2, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    public void routeProductOpensInServiceMode() {
        RoutesProductListActivity routeProducts = enroll(1);
        ListView list = ((PullToRefreshListView) routeProducts.findViewById(R.id.product_listview)).getRefreshableView();
        // the first product row comes after the loading row and the route header
        list.performItemClick(null, 2, 0);
        Intent intent = nextStarted(routeProducts);
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra(Constants.ExtraKeys.productionId));
        ProductDetailActivity detail = open(intent);
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.product_title).length() > 0);
        assertText("男士防癌筛查套餐", screen, R.id.product_title);
        assertText("人民广场-仁和健康徐汇中心", screen, R.id.service_route_value);
        assertText(LocalDate.now().plusDays(10).toString(), screen, R.id.check_date_value);
        assertText("40.00", screen.findViewById(R.id.service_fee_value), R.id.price);
        // In this mode the detail screen hides add-to-cart and the title bar's right button.
        assertEquals(View.GONE, screen.findViewById(R.id.add_to_shoppingcart).getVisibility());
        assertFalse(screen.findViewById(R.id.rightButton).getVisibility() == View.VISIBLE);
    }

    /** Taps "enroll" on a route row and opens the route's product list the row asks for. */
    private RoutesProductListActivity enroll(int route) {
        row(routeList.getRefreshableView(), route).findViewById(R.id.enroll_button).performClick();
        Intent intent = nextStarted(main);
        assertEquals(RoutesProductListActivity.class.getName(), intent.getComponent().getClassName());
        RoutesProductListActivity routeProducts = open(intent);
        ListView list = ((PullToRefreshListView) routeProducts.findViewById(R.id.product_listview)).getRefreshableView();
        // More than two entries means at least one product has arrived after the two fixed rows.
        waitFor(() -> list.getAdapter().getCount() > 2);
        return routeProducts;
    }

}
