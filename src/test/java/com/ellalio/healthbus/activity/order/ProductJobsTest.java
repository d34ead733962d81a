/*
 * Exercises the product side of the app under Robolectric, from the home tab through product
 * lists, the filter drawer, the product detail, cart, buy now, route service mode and WeChat
 * sharing. Most tests begin with home(), which starts the app, sets main and waits for the home
 * list to fill, since openList and the other navigation steps start from main. Screens are built
 * from the intents the previous screen started, and each intent's extras are checked before it is
 * opened. Login-gated actions register PHONE with an MD5 password, take the login screen once,
 * then repeat the tap. Some tests hold the server store's lock to keep answers pending, and one
 * clears the ConfigCache singleton by reflection and restores it in a finally block.
 */
package com.ellalio.healthbus.activity.order;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.LoginActivity;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.activity.base.ShareActivity;
import com.ellalio.healthbus.activity.fragment.HomeFragment;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.Md5Util;
import com.ellalio.healthbus.model.bean.Category;
import com.ellalio.healthbus.model.bean.OrderConfirmProduct;
import com.ellalio.healthbus.model.bean.ShareData;
import com.ellalio.healthbus.model.bean.ShuttleBusRoute;
import com.ellalio.healthbus.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Product jobs: lists by people, characteristic and filters, detail, cart and buy, share. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * The account registered and logged in by the tests whose actions need login.
     */
    private static final String PHONE = "13800070001";

    /**
     * Set by home(); helpers that read intents started from main need home() to have run first.
     */
    private MainActivity main;

    /** Starts the app and waits until the home tab shows what GET home answered. */
    private View home() {
        main = startApp();
        // The home tab is found among the attached fragments by type, not by position.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                View page = f.getView();
                ListView list = page.findViewById(R.id.production_listview);
                // A non-empty adapter is the sign that the home answer has been applied.
                waitFor(() -> list.getAdapter().getCount() > 0);
                return page;
            }
        }
        // No attached fragment is a HomeFragment.
        throw new AssertionError("no home tab");
    }

    private static ListView list(Activity screen, int id) {
        // The product lists sit inside a pull-to-refresh wrapper; the inner ListView holds the
        // adapter.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Taps the product row showing the title. */
    private static void clickRow(ListView list, String title) {
        // rowOf gives the adapter position whose production_title reads the title; a fresh view
        // for that position is passed with the click.
        int i = rowOf(list, R.id.production_title, title);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
    }

    /** Opens the product list the home entry starts, and checks what it was handed. */
    private ProductListActivity openList(Runnable tap, int type, String category) {
        tap.run();
        Intent intent = nextStarted(main);
        assertEquals(ProductListActivity.class.getName(), intent.getComponent().getClassName());
        // A missing keyInt extra reads as -1, so a type of -1 asserts that no list type was
        // passed.
        assertEquals(type, intent.getIntExtra(Constants.ExtraKeys.keyInt, -1));
        // The category is checked only when the caller names one.
        if (category != null) {
            assertEquals(category, ((Category) intent.getParcelableExtra(Constants.ExtraKeys.object1)).getTitle());
        }
        return open(intent);
    }

    private static void waitRows(ListView list, String... titles) {
        // Passes only when the titles match exactly and in this order.
        waitFor(() -> rows(list).equals(Arrays.asList(titles)));
    }

    private ProductDetailActivity detailFromHome(String title) {
        View page = home();
        clickRow(page.findViewById(R.id.production_listview), title);
        ProductDetailActivity detail = open(nextStarted(main));
        // productDetail becomes non-null once the detail's answer has been applied.
        waitFor(() -> detail.productDetail != null);
        return detail;
    }

    private static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String price(Activity screen, int id) {
        // Prices are shown by a nested view with id price inside each price container, so the
        // container is found first.
        return text(screen.getWindow().getDecorView().findViewById(id), R.id.price);
    }

    @Test
    public void peopleGroupListsItsProductsAndOpensOne() {
        View page = home();
        GridView grid = page.findViewById(R.id.category_by_human_gridview);
        // Grid cell 0 is the people group 父母, which must come through as the category extra.
        ProductListActivity list = openList(() -> grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0),
                ProductListActivity.PEOPLE_TYPE, "父母");
        assertEquals("父母", shown(list, R.id.people_name));
        assertEquals("北京", shown(list, R.id.city_name));
        ListView rows = list(list, R.id.product_listview);
        waitRows(rows, "父母关爱体检套餐", "心脑血管专项体检", "老年心脑深度体检");

        clickRow(rows, "老年心脑深度体检");
        Intent next = nextStarted(list);
        // The product id travels as a string extra.
        assertEquals("8", next.getStringExtra(Constants.ExtraKeys.productionId));
        ProductDetailActivity detail = open(next);
        waitFor(() -> "老年心脑深度体检".equals(shown(detail, R.id.product_title)));
        assertEquals("需家属陪同", shown(detail, R.id.product_announcement_content));
        assertEquals("北京、广州、深圳、杭州", shown(detail, R.id.suitable_area));
    }

    @Test
    public void heartBrainAndCancerPreventionListTheirProducts() {
        View page = home();
        // performClick serves as the Runnable tap for openList.
        ProductListActivity heart = openList(page.findViewById(R.id.heartBrainLayout)::performClick, ProductListActivity.CHARACTERISTIC_TYPE, "心脑血管");
        assertEquals("心脑血管", shown(heart, R.id.characteristic_name));
        waitRows(list(heart, R.id.product_listview), "心脑血管专项体检", "男士全面体检", "老年心脑深度体检");
        ProductListActivity cancer = openList(page.findViewById(R.id.cancerPrevetionLayout)::performClick, ProductListActivity.CHARACTERISTIC_TYPE, "防癌筛查");
        waitRows(list(cancer, R.id.product_listview), "男士防癌筛查套餐", "女性防癌筛查套餐");
    }

    /** Picks the option in the drawer row's dialog and confirms it. */
    private static void choose(ProductListActivity list, int row, String option) {
        list.findViewById(row).performClick();
        // The row's choices are shown in a dialog, taken as the most recently shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.data_listview);
        // Every option whose item_content matches is clicked; the click passes a null view with
        // the position.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(text(options.getAdapter().getView(i, null, options), R.id.item_content))) {
                options.performItemClick(null, i, 0);
            }
        }
        dialog.findViewById(R.id.ensure_button).performClick();
        // The chosen value shows on the price row's price_value or, for the people row, on
        // people_name.
        assertEquals(option, shown(list, row == R.id.price_layout ? R.id.price_value : R.id.people_name));
    }

    @Test
    public void moreListsAllProductsAndTheDrawerFiltersThem() {
        View page = home();
        // The more entry passes no list type and no category, so the list shows all products.
        ProductListActivity list = openList(page.findViewById(R.id.moreLayout)::performClick, -1, null);
        ListView rows = list(list, R.id.product_listview);
        // Eight products before any filter.
        waitFor(() -> rows(rows).size() == 8);
        // The drawer is the second child of slidelayout and starts hidden.
        View drawer = ((ViewGroup) list.findViewById(R.id.slidelayout)).getChildAt(1);
        assertEquals(View.GONE, drawer.getVisibility());
        list.findViewById(R.id.rightButton2).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals("全部价格", shown(list, R.id.price_value));
        choose(list, R.id.price_layout, "1000元以上");
        list.findViewById(R.id.gender_female).performClick();
        list.findViewById(R.id.filter_ensure).performClick();
        assertEquals(View.GONE, drawer.getVisibility());
        // A price above 1000 together with female leaves these two products.
        waitRows(rows, "女性防癌筛查套餐", "老年心脑深度体检");

        list.findViewById(R.id.rightButton2).performClick();
        choose(list, R.id.people_layout, "男士");
        // With 男士 picked for people, nothing matches.
        list.findViewById(R.id.filter_ensure).performClick();
        View none = list.findViewById(R.id.no_data_view);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // An empty result shows the no-data view with no_data_product as its hint.
        assertEquals(list.getString(R.string.no_data_product), text(none, R.id.hint_text));
        assertTrue(rows(rows).isEmpty());
    }

    @Test
    public void listWithUnsetFiltersShowsNoProducts() throws Exception {
        View page = home();
        page.findViewById(R.id.moreLayout).performClick();
        // The intent is taken before the cache is cleared, while home's data was still loaded.
        Intent intent = nextStarted(main);
        // The list screen comes back in a new process, before GET home has filled the filter lists.
        Field cache = ConfigCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        Object loaded = cache.get(null);
        cache.set(null, null);
        try {
            ProductListActivity list = open(intent);
            // Gives queued work a turn before the screen is inspected.
            waitFor(() -> true);
            View none = list.findViewById(R.id.no_data_view);
            assertEquals(View.VISIBLE, none.getVisibility());
            assertEquals(list.getString(R.string.no_data_product), text(none, R.id.hint_text));
            // With no filter lists the price label stays empty.
            assertEquals("", shown(list, R.id.price_value));
            assertTrue(rows(list(list, R.id.product_listview)).isEmpty());
        } finally {
            // The saved cache goes back even if an assertion failed, so later tests see it loaded.
            cache.set(null, loaded);
        }
    }

    @Test
    public void productFromTheHomeListShowsItsDetail() {
        ProductDetailActivity detail = detailFromHome("父母关爱体检套餐");
        // The home row handed product id 1 to the detail.
        assertEquals("1", detail.getIntent().getStringExtra(Constants.ExtraKeys.productionId));
        assertEquals(detail.getString(R.string.production_detail), shown(detail, R.id.titleText));
        assertEquals("父母关爱体检套餐", shown(detail, R.id.product_title));
        assertEquals("398.00", price(detail, R.id.production_newprice));
        assertEquals("598.00", price(detail, R.id.production_oldprice));
        assertEquals("男女通用", shown(detail, R.id.suitable_gender));
        assertEquals(View.GONE, detail.findViewById(R.id.annoument_layout).getVisibility()); // no notice
    }

    @Test
    public void addToCartIsBehindLoginAndTheCartOpensTheDetailWithItsItems() {
        // The user is stored with the MD5 of the password, while login types the plain password.
        registerUser(PHONE, Md5Util.md5("123456"));
        ProductDetailActivity detail = detailFromHome("男士防癌筛查套餐");
        detail.findViewById(R.id.add_to_shoppingcart).performClick();
        // The first tap while logged out goes to the login screen instead of adding to the cart.
        Intent gate = nextStarted(detail);
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        // After logging in through that screen, the same tap adds the product and toasts
        // add_success.
        login(gate, PHONE, "123456");
        detail.findViewById(R.id.add_to_shoppingcart).performClick();
        waitFor(() -> detail.getString(R.string.add_success).equals(toast()));

        detail.findViewById(R.id.rightButton).performClick();
        Intent intent = nextStarted(detail);
        assertEquals(ShoppingCartActivity.class.getName(), intent.getComponent().getClassName());
        ShoppingCartActivity cart = open(intent);
        ListView rows = list(cart, R.id.productlistview);
        // Waits until the cart has loaded the product, then looks up its row again for the tap.
        waitFor(() -> rowOf(rows, R.id.product_title, "男士防癌筛查套餐") >= 0);
        int row = rowOf(rows, R.id.product_title, "男士防癌筛查套餐");
        // The tap goes to item_layout inside the row, which opens the product detail.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.item_layout).performClick();
        ProductDetailActivity again = open(nextStarted(cart));
        waitFor(() -> "男士防癌筛查套餐".equals(shown(again, R.id.product_title)));
        // The items fragment shows a web page of the product's items, loaded from the test server
        // with product id 3.
        WebView items = again.itemsView.getView().findViewById(R.id.detail_webview);
        assertEquals("http://127.0.0.1:" + server().port() + "/h5/items/3", shadowOf(items).getLastLoadedUrl());
    }

    @Test
    public void buyNowIsBehindLoginAndOpensTheOrderConfirmation() {
        registerUser(PHONE, Md5Util.md5("123456"));
        ProductDetailActivity detail = detailFromHome("女性防癌筛查套餐");
        detail.findViewById(R.id.puchase_immediately).performClick();
        Intent gate = nextStarted(detail);
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        login(gate, PHONE, "123456");
        detail.findViewById(R.id.puchase_immediately).performClick();
        Intent intent = nextStarted(detail);
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<OrderConfirmProduct> products = (List<OrderConfirmProduct>) intent.getSerializableExtra(Constants.ExtraKeys.parcelable);
        assertEquals("4", products.get(0).getProductId());
        // Buy now hands over the current price as a string, 1380.00.
        assertEquals("1380.00", products.get(0).getProductPrice());
        OrderConfirmActivity confirm = open(intent);
        assertEquals(confirm.getString(R.string.confirm_order), shown(confirm, R.id.titleText));
        assertEquals(Arrays.asList("女性防癌筛查套餐"), rows(list(confirm, R.id.product_listview), R.id.product_title));
    }

    @Test
    public void buyNowAndAddToCartWaitForTheDetail() { // while the product detail is still loading
        registerUser(PHONE, Md5Util.md5("123456"));
        View page = home();
        login(main, PHONE, "123456");
        clickRow(page.findViewById(R.id.production_listview), "女性防癌筛查套餐");
        ProductDetailActivity detail;
        // Holding the store's lock keeps the detail's answer pending for as long as the block
        // runs.
        synchronized (server().store()) { // the stand-in answers only once this block is left
            detail = open(nextStarted(main));
            ShadowDialog.getLatestDialog().cancel(); // the user closes the loading dialog with back
            detail.findViewById(R.id.puchase_immediately).performClick();
            detail.findViewById(R.id.add_to_shoppingcart).performClick();
            // Neither buy now nor add to cart started anything while the detail was still loading.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
        ProductDetailActivity loaded = detail;
        // Once the lock is released, the detail loads and buy now starts the order confirmation.
        waitFor(() -> loaded.productDetail != null);
        detail.findViewById(R.id.puchase_immediately).performClick();
        assertEquals(OrderConfirmActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void routeProductOpensInServiceMode() {
        home();
        ViewGroup tabs = main.findViewById(R.id.main_page_indicator);
        // Tab 1 holds the shuttle route list.
        tabs.getChildAt(1).performClick();
        waitFor(() -> true);
        View routesTab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The route fragment is matched by its simple class name.
            if (f.getClass().getSimpleName().equals("ShuttleRouteFragment")) routesTab = f.getView();
        }
        ListView routes = ((PullToRefreshListView) routesTab.findViewById(R.id.selected_listview)).getRefreshableView();
        // More than one entry means at least one route is shown after the loading header.
        waitFor(() -> routes.getAdapter().getCount() > 1);
        View first = routes.getAdapter().getView(1, null, routes); // row 0 follows the loading header
        assertEquals("朝阳体检班车", text(first, R.id.route_name));
        // Enrolling on a route opens the products offered on that route.
        first.findViewById(R.id.enroll_button).performClick();
        RoutesProductListActivity products = open(nextStarted(main));
        ListView rows = list(products, R.id.product_listview);
        waitRows(rows, "父母关爱体检套餐", "心脑血管专项体检", "男士全面体检");

        clickRow(rows, "心脑血管专项体检");
        Intent intent = nextStarted(products);
        assertEquals("2", intent.getStringExtra(Constants.ExtraKeys.productionId));
        // The boolean extra set to true opens the detail in service mode, with the route, service
        // id 1, handed along.
        assertTrue(intent.getBooleanExtra(Constants.ExtraKeys.booleanValue, false));
        assertEquals("1", ((ShuttleBusRoute) intent.getParcelableExtra(Constants.ExtraKeys.parcelable)).getServiceId());
        ProductDetailActivity detail = open(intent);
        waitFor(() -> "心脑血管专项体检".equals(shown(detail, R.id.product_title)));
        // In service mode both the add-to-cart button and the cart button are hidden, and the
        // service block is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.add_to_shoppingcart).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rightButton).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.service_product_layout).getVisibility());
        assertEquals("望京地铁站-康宁体检中心朝阳分院", shown(detail, R.id.service_route_value));
        // The check date shows as ISO yyyy-MM-dd, seven days from today.
        assertEquals(LocalDate.now().plusDays(7).toString(), shown(detail, R.id.check_date_value));
        // The service fee shows as 30.00.
        assertEquals("30.00", price(detail, R.id.service_fee_value));
    }

    @Test
    public void shareGoesToWeChatAndItsReplyIsHandled() {
        ProductDetailActivity detail = detailFromHome("心脑血管专项体检");
        View share = detail.findViewById(R.id.rightButton2);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent intent = nextStarted(detail);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // The share carries the product title and its items page on the test server, product id 2.
        ShareData data = intent.getParcelableExtra(Constants.ExtraKeys.shareData);
        assertEquals("心脑血管专项体检", data.getShareTitle());
        assertEquals("http://127.0.0.1:" + server().port() + "/h5/items/2", data.getShareUrl());
        ShareActivity sheet = open(intent);
        sheet.findViewById(R.id.share_to_friend).performClick(); // WeChat is not installed here: nothing opens
        sheet.findViewById(R.id.share_to_circle).performClick();
        // Neither share target closes the sheet.
        assertFalse(sheet.isFinishing());

        // The last toast is kept so the success case can be checked to add no new one.
        String before = toast();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // weChatAnswer wraps the reply in an intent for WXEntryActivity, which handles it and
        // finishes.
        WXEntryActivity entry = open(weChatAnswer(shared));
        assertTrue(entry.isFinishing());
        // A successful share shows no toast.
        assertEquals(before, toast());

        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity again = open(weChatAnswer(cancelled));
        assertTrue(again.isFinishing());
        // A cancelled share shows errcode_cancel.
        assertEquals(again.getString(R.string.errcode_cancel), toast());
        // close_page finishes the sheet.
        sheet.findViewById(R.id.close_page).performClick();
        assertTrue(sheet.isFinishing());
    }
}
