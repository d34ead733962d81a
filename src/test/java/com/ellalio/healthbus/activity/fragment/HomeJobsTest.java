/*
 * Robolectric tests of the home tab: its banners, categories and products, the pull-to-refresh,
 * banner links, and the city picker reached from the title bar and from the product filter. home
 * starts the app and homeOf finds the HomeFragment, waiting until its product and banner lists
 * hold data; the MainActivity is kept in the main field for nextStarted. pick drives the
 * CityActivity that a tap opened, checks what it lists, picks one city by one of three tap paths
 * and returns the picker's result to the caller. Two tests point the API at a local HTML server,
 * or parse deep links directly.
 */
package com.ellalio.healthbus.activity.fragment;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.CityActivity;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.activity.base.WebViewActivity;
import com.ellalio.healthbus.activity.order.ProductDetailActivity;
import com.ellalio.healthbus.activity.order.ProductListActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.DeepLinkHelper;
import com.ellalio.healthbus.model.bean.City;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Home tab jobs: the page and its refresh, banners, the city on the title bar and in the filter. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private MainActivity main;

    @After
    public void noLocation() {
        System.clearProperty("healthbus.location.city");
    }

    /** Starts the app and waits until the home tab shows what GET home answered. */
    private HomeFragment home() {
        main = startApp();
        return homeOf(main);
    }

    private static HomeFragment homeOf(MainActivity main) {
        // Searches the activity's fragments for the home tab and waits until both its lists are
        // filled; fails when no HomeFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                HomeFragment home = (HomeFragment) f;
                waitFor(() -> home.products.size() > 0 && home.banners.size() > 0);
                return home;
            }
        }
        throw new AssertionError("no home tab");
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose whole text equals the given one; returns
        // null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void homeShowsBannersCategoriesAndProductsAndPullReloads() {
        HomeFragment home = home();
        View page = home.getView();
        assertEquals(main.getString(R.string.home), text(page, R.id.titleText));
        assertEquals("北京", text(page, R.id.leftText));
        // Three banners, with one indicator dot for each.
        assertEquals(3, ((ViewPager) page.findViewById(R.id.banner_viewpager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.banner_indicator)).getChildCount());
        GridView grid = page.findViewById(R.id.category_by_human_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        assertText(main.getString(R.string.category_parent), grid.getAdapter().getView(0, null, grid), R.id.title);
        assertText(main.getString(R.string.category_women), grid.getAdapter().getView(3, null, grid), R.id.title);
        // Product titles in adapter order, as GET home returned them.
        assertEquals(Arrays.asList("父母关爱体检套餐", "心脑血管专项体检", "男士防癌筛查套餐", "女性防癌筛查套餐"),
                rows(home.productListView));
        View row = home.productListView.getAdapter().getView(0, null, home.productListView);
        // The new and old prices each sit in their own sub-layout with a price view, so each is
        // read from inside its layout.
        assertText("398.00", row.findViewById(R.id.production_newprice), R.id.price);
        assertText("598.00", row.findViewById(R.id.production_oldprice), R.id.price);
        assertText("康宁体检中心", row, R.id.institution_name);

        home.refreshScrollView.setRefreshing();
        assertTrue(home.refreshScrollView.isRefreshing());
        waitFor(() -> !home.refreshScrollView.isRefreshing()); // only the answer of GET home stops it
        // Still 4 rows after the reload, so the answer replaces the list rather than adding to it.
        assertEquals(4, rows(home.productListView).size());
    }

    /** The banner image on the home tab's banner page i. */
    private static View bannerImage(HomeFragment home, int i) {
        home.bannerViewPager.setCurrentItem(i);
        // The condition is always true, so this call matters only for any queued work waitFor runs
        // before the banner's fragment is looked up by its pager tag.
        waitFor(() -> true);
        Fragment banner = home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.banner_viewpager + ":" + i);
        View image = banner.getView();
        // A banner's root view may be a container, in which case its first child is the image that
        // takes the tap.
        return image instanceof ViewGroup ? ((ViewGroup) image).getChildAt(0) : image;
    }

    @Test
    public void bannersOpenTheirLinks() {
        HomeFragment home = home();
        String[] expected = {ProductDetailActivity.class.getName(), ProductListActivity.class.getName(),
                WebViewActivity.class.getName()};
        List<Intent> opened = new ArrayList<>();
        // The three banners open, in order, a product detail, the product list and a web page.
        for (int i = 0; i < 3; i++) {
            bannerImage(home, i).performClick();
            Intent intent = nextStarted(main);
            assertEquals(expected[i], intent.getComponent().getClassName());
            opened.add(intent);
        }
        // The first banner carries product id "2", which the detail screen shows as 心脑血管专项体检.
        assertEquals("2", opened.get(0).getStringExtra(Constants.ExtraKeys.productionId));
        ProductDetailActivity detail = open(opened.get(0));
        waitFor(() -> "心脑血管专项体检".equals(text(detail.getWindow().getDecorView(), R.id.product_title)));

        ProductListActivity list = open(opened.get(1));
        assertText(main.getString(R.string.product_list_page), list.getWindow().getDecorView(), R.id.titleText);
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.product_listview)).getRefreshableView();
        waitFor(() -> rows(listView).size() == 8);

        assertEquals("http://127.0.0.1:" + server().port() + "/h5/qa", opened.get(2).getStringExtra(Constants.ExtraKeys.url));
        WebViewActivity web = open(opened.get(2));
        assertText("常见问题", web.getWindow().getDecorView(), R.id.titleText);
    }

    @Test
    public void bannerStillOpensItsLinkWhenTheSystemRecreatesTheScreen() {
        home();
        // A second main screen is built from the same intent and has its home data loaded before
        // recreate(). After recreating, the new instance's first banner must still start a detail
        // for product "2".
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        homeOf(screen.get());
        screen.recreate(); // e.g. the screen turned
        main = screen.get();
        bannerImage(homeOf(main), 0).performClick();
        assertEquals("2", nextStarted(main).getStringExtra(Constants.ExtraKeys.productionId));
    }

    /** The texts shown under the view, each with its service hint when that shows. */
    private static List<String> texts(View view, List<String> out) {
        // Only a TextView that is itself VISIBLE is collected, so a hidden service hint adds
        // nothing. The visibility of parent groups is not checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Opens the picker the way the screen did, checks what it lists (the located city, or none),
     * picks the city and hands the result back.
     */
    private static void pick(Activity caller, String located, String province, String name) {
        Intent request = nextStarted(caller);
        assertEquals(CityActivity.class.getName(), request.getComponent().getClassName());
        // The default is true, so the request must carry the extra and it must be false.
        assertFalse(request.getBooleanExtra(Constants.ExtraKeys.booleanValue, true));
        CityActivity picker = open(request);
        View screen = picker.getWindow().getDecorView();
        assertEquals(picker.getString(R.string.select_check_city), text(screen, R.id.titleText));
        // With no located city, the location row is hidden rather than showing empty.
        if (located == null) {
            assertEquals(View.GONE, screen.findViewById(R.id.location_city).getVisibility());
        } else {
            assertText(located, screen, R.id.location_city);
        }
        assertEquals(Arrays.asList("北京", "上海", "广州", "深圳", "杭州"), texts(screen.findViewById(R.id.hot_city_tips), new ArrayList<>()));
        TextView tip = (TextView) find(screen.findViewById(R.id.hot_city_tips), "北京");
        // The expected size is 14 × scaledDensity pixels, with 0.5 pixel of tolerance. Under
        // xxhdpi at the default font scale that is 14 × 3 = 42 pixels.
        assertEquals(14 * picker.getResources().getDisplayMetrics().scaledDensity, tip.getTextSize(), 0.5f); // 14sp
        String hint = "已开通服务"; // shown by a city where the service runs
        // The hint follows only 北京 and 上海, the direct cities where the service runs; 天津 and 重庆
        // show none.
        assertEquals(Arrays.asList("北京", hint, "上海", hint, "天津", "重庆"),
                texts(screen.findViewById(R.id.direct_cities_container), new ArrayList<>()));
        ExpandableListView list = ((PullToRefreshExpandableListView) picker.findViewById(R.id.city_listview)).getRefreshableView();
        ExpandableListAdapter provinces = list.getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        // Builds every province group's view and collects its visible texts, in group order.
        for (int g = 0; g < provinces.getGroupCount(); g++) {
            texts(provinces.getGroupView(g, false, null, list), shown);
        }
        assertEquals(Arrays.asList("广东", "浙江", "江苏", "四川"), shown);
        // There are three tap paths: the located-city row when the name matches it, a hot tip or
        // direct-city row when no province is given, and otherwise expanding the province and
        // tapping its city.
        if (name.equals(located)) {
            screen.findViewById(R.id.location_city).performClick();
        } else if (province == null) {
            View tap = find(screen, name); // a hot city tip or a direct city row
            while (!tap.hasOnClickListeners()) tap = (View) tap.getParent();
            tap.performClick();
        } else { // a city of a province: open the province, tap the city
            int g = shown.indexOf(province);
            // Clicking the group's flat position expands it, which the next line checks.
            list.performItemClick(provinces.getGroupView(g, false, null, list), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
            assertTrue(list.isGroupExpanded(g));
            // Every child is scanned, and each one whose view contains the name is clicked.
            for (int c = 0; c < provinces.getChildrenCount(g); c++) {
                View child = provinces.getChildView(g, c, false, null, list);
                if (find(child, name) != null) {
                    list.performItemClick(child, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        assertTrue(picker.isFinishing());
        // The picked City comes back under object1 and is returned to the caller with RESULT_OK,
        // as the framework would deliver it.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(name, ((City) result.getParcelableExtra(Constants.ExtraKeys.object1)).getCityName());
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void cityPickedOnTheHomeTitleBarIsShown() {
        HomeFragment home = home();
        home.leftText.performClick();
        // No location is set here, so the picker hides the location row and 天津 is tapped among the
        // direct cities.
        pick(main, null, null, "天津");
        assertText("天津", home.getView(), R.id.leftText);
    }

    @Test
    public void locatedCityShownInThePickerIsTheOneItsTapPicks() {
        System.setProperty("healthbus.location.city", "杭州市");
        HomeFragment home = home();
        waitFor(() -> "杭州".equals(text(home.getView(), R.id.leftText)));
        home.leftText.performClick();
        // The located 杭州 is listed, but 天津 is picked; the second round picks 杭州 through the
        // location row itself.
        pick(main, "杭州", null, "天津");
        assertText("天津", home.getView(), R.id.leftText);
        home.leftText.performClick();
        pick(main, "杭州", null, "杭州");
        assertText("杭州", home.getView(), R.id.leftText);
    }

    @Test
    public void cityPickedInTheProductFilterIsShownAndFilters() {
        HomeFragment home = home();
        home.moreLayout.performClick();
        ProductListActivity list = open(nextStarted(main));
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.product_listview)).getRefreshableView();
        waitFor(() -> rows(listView).size() == 8);
        list.findViewById(R.id.rightButton2).performClick();
        list.findViewById(R.id.city_layout).performClick();
        // 宁波 is reached through the 浙江 group. Applying the filter narrows the 8 products to 5.
        pick(list, null, "浙江", "宁波");
        assertText("宁波", list.getWindow().getDecorView(), R.id.city_name);
        list.findViewById(R.id.filter_ensure).performClick();
        waitFor(() -> rows(listView).size() == 5);
        assertFalse(rows(listView).contains("男士全面体检")); // not offered in 宁波
    }

    @Test
    public void pullStopsWhenTheAnswerIsNotTheApisJson() throws Exception {
        HomeFragment home = home();
        // Port 0 binds any free port. Every path answers 200 with an HTML page, so the API base
        // URL pointed here gets an answer that is not JSON.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] page = "<html>proxy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        System.setProperty("healthbus.api.url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/hc/");
        try {
            home.refreshScrollView.setRefreshing();
            waitFor(() -> !home.refreshScrollView.isRefreshing()); // the error callback stops it
            assertEquals(4, rows(home.productListView).size());
        } finally {
            // The API URL is restored to the test server's and the local server is stopped even
            // when an assertion fails, so later tests reach the real test server.
            System.setProperty("healthbus.api.url", server().baseUrl());
            proxy.stop(0);
        }
    }

    /** Banner links as BannerFragment's tap handles them: DeepLinkHelper.parse, then navigate. */
    @Test
    public void bannerLinksWithEmptyOrMissingPartsStillOpenAScreen() throws Exception {
        main = startApp();
        // The links are a web link with an empty title, a product-list link whose parameter has no
        // value, and a bare scheme, which must still open the web screen.
        String[][] links = {
                {"healthbus://wm?relativeUrl=http://127.0.0.1/h5/qa&title=", WebViewActivity.class.getName()},
                {"healthbus://productList?from", ProductListActivity.class.getName()},
                {"healthbus://", WebViewActivity.class.getName()}};
        ExecutorService parser = Executors.newSingleThreadExecutor();
        try {
            for (String[] link : links) {
                // Parsing runs on its own thread with a 5-second limit, so a parse that never
                // returns fails the test instead of hanging it. Navigation then runs on the test
                // thread.
                DeepLinkHelper.Route route = parser.submit(() -> DeepLinkHelper.parse(link[0])).get(5, TimeUnit.SECONDS);
                DeepLinkHelper.navigate(main, route);
                // The link is the assertion message, so a failure names the link that opened the
                // wrong screen.
                assertEquals(link[0], link[1], nextStarted(main).getComponent().getClassName());
            }
        } finally {
            parser.shutdownNow();
        }
    }
}
