/*
 * End-to-end Robolectric tests of the shopping cart screen. Each test starts the app and logs in a
 * newly registered user. It puts lines in the cart through the home list and the product detail.
 * It then drives the cart's list, check boxes, quantity buttons, edit mode and settle button, and
 * reads back the shown total and settle count. The MainActivity set before each test is shared
 * with the helpers, which reach the Mine tab and the home list through it. Screens started by a
 * click are taken from Robolectric's record of started intents and opened by the test, and results
 * between screens are handed back by hand with receiveResult.
 */
package com.ellalio.healthbus.activity.order;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellalio.healthbus.AppTestSupport;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.Md5Util;
import com.ellalio.healthbus.model.bean.OrderConfirmProduct;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

/** The shopping cart, reached through the app's login-gated entries. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartJobsTest {

    /**
     * Static, so the count survives JUnit's new instance per test and each test logs in with its
     * own phone number. The first test, for example, uses 13800080001, so tests in one run do not
     * share a cart.
     */
    private static int users;
    private MainActivity main;

    /** The app's start and a new user logged in through the login screen. */
    @Before
    public void startAndLogIn() {
        main = startApp();
        // %04d pads the counter to four digits, keeping an eleven-digit number: counter 12 gives
        // 13800080012.
        String phone = String.format("1380008%04d", ++users);
        // Registration is given the MD5 of the password, while login below is given the plain
        // text.
        registerUser(phone, Md5Util.md5("123456"));
        login(main, phone, "123456");
    }

    @Test
    public void cartShowsItsLinesOrTheEmptyView() {
        // A newly registered user's cart is empty, so cartFromMine(0) waits for the empty view
        // rather than for lines.
        ShoppingCartActivity cart = cartFromMine(0);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.no_data_view).getVisibility());
        assertText(cart.getString(R.string.no_data_shoppingcart), cart.findViewById(R.id.no_data_view), R.id.hint_text);
        assertEquals(View.GONE, cart.findViewById(R.id.shoppingcart_action_layout).getVisibility());

        // The line is added after the cart screen has loaded, so the cart shows it only once the
        // pull-to-refresh started below has finished.
        addToCart(1);
        list(cart).setRefreshing();
        waitFor(() -> !list(cart).isRefreshing());
        View line = row(cart, 0);
        assertText("心脑血管专项体检", line, R.id.product_title);
        assertText("康宁体检中心", line, R.id.institution_name);
        // The price text sits in a view nested inside product_fee, hence the two-level lookup.
        assertText("698.00", line.findViewById(R.id.product_fee), R.id.price);
        assertText("1", line, R.id.edtValue);
        assertEquals(View.GONE, cart.findViewById(R.id.no_data_view).getVisibility());
        assertText(cart.getString(R.string.edit), cart.getWindow().getDecorView(), R.id.rightText);
        // No line is selected yet, so the settle button counts zero.
        assertEquals(cart.getString(R.string.to_settlement) + "(0)", text(cart.getWindow().getDecorView(), R.id.settlemtn_button));
    }

    @Test
    public void cartOpensFromTheProductListAndDetailTitleIcons() {
        // Home row 0 is the product titled 父母关爱体检套餐, which the cart line is checked against below.
        ProductDetailActivity detail = addToCart(0);
        detail.findViewById(R.id.rightButton).performClick();
        // The detail's right title button opens the cart directly.
        ShoppingCartActivity cart = open(nextStarted(detail));
        waitFor(() -> lines(cart) == 1);
        assertText("父母关爱体检套餐", row(cart, 0), R.id.product_title);

        // the product list of a people group on the home tab
        ((GridView) main.findViewById(R.id.category_by_human_gridview)).performItemClick(null, 0, 0);
        Activity productList = open(nextStarted(main));
        productList.findViewById(R.id.rightButton).performClick();
        Intent intent = nextStarted(productList);
        // The class is checked so the title icon is known to start the cart itself and not some
        // other screen.
        assertEquals(ShoppingCartActivity.class.getName(), intent.getComponent().getClassName());
        ShoppingCartActivity again = open(intent);
        // The second cart screen shows the same single line that was added earlier.
        waitFor(() -> lines(again) == 1);
    }

    @Test
    public void selectingLinesUpdatesTotalAndSettleCount() {
        // Home row 0 costs 398.00 and home row 1 costs 698.00. In the cart, row 0 holds the 698.00
        // line and row 1 the 398.00 line, as the sums below show.
        addToCart(0);
        addToCart(1);
        ShoppingCartActivity cart = cartFromMine(2);
        CheckBox all = cart.findViewById(R.id.selectall_checkbox);
        check(cart, 0);
        assertSummary(cart, "698.00", 1);
        assertFalse(all.isChecked());
        // With both rows checked, select-all turns on by itself: 698.00 + 398.00 = 1096.00, with a
        // count of 2.
        check(cart, 1);
        assertSummary(cart, "1096.00", 2);
        assertTrue(all.isChecked());
        // Unchecking row 0 leaves 398.00 and unticks select-all.
        check(cart, 0);
        assertSummary(cart, "398.00", 1);
        assertFalse(all.isChecked());

        // Select-all updates the row boxes afterwards, so the test waits on a row box before
        // reading the summary.
        all.performClick();
        waitFor(() -> rowBox(cart, 0).isChecked());
        assertSummary(cart, "1096.00", 2);
        all.performClick();
        waitFor(() -> !rowBox(cart, 0).isChecked() && !rowBox(cart, 1).isChecked());
        assertSummary(cart, "0.00", 0);
    }

    @Test
    public void quantityChangesTheTotalButNotTheSelectAllBox() {
        addToCart(0);
        addToCart(1);
        ShoppingCartActivity cart = cartFromMine(2);
        CheckBox all = cart.findViewById(R.id.selectall_checkbox);
        check(cart, 1);
        // Row 1 (398.00) goes to quantity 2: 2 × 398.00 = 796.00. The settle count counts units
        // (2), not lines.
        row(cart, 1).findViewById(R.id.imgLeft).performClick(); // "+"
        assertText("2", row(cart, 1), R.id.edtValue);
        assertSummary(cart, "796.00", 2);
        // Only one of the two lines is selected, so select-all stays off even though a quantity
        // changed.
        assertFalse(all.isChecked());
        // a line not selected: its quantity does not count
        row(cart, 0).findViewById(R.id.imgLeft).performClick();
        assertSummary(cart, "796.00", 2);
        assertFalse(all.isChecked());

        // Select-all takes row 0 at the quantity 2 it got while unselected: 2 × 698.00 + 2 ×
        // 398.00 = 2192.00, with a count of 4.
        all.performClick();
        waitFor(() -> rowBox(cart, 0).isChecked());
        assertSummary(cart, "2192.00", 4);
        // "-" drops row 0 to 1: 698.00 + 796.00 = 1494.00, count 3. Both lines are still selected,
        // so select-all stays on.
        row(cart, 0).findViewById(R.id.imgRight).performClick(); // "-"
        assertSummary(cart, "1494.00", 3);
        assertTrue(all.isChecked());
        // one is the least a line holds
        row(cart, 0).findViewById(R.id.imgRight).performClick();
        assertText("1", row(cart, 0), R.id.edtValue);
        assertSummary(cart, "1494.00", 3);
    }

    @Test
    public void editModeDeletesSelectedLinesAndNothingWhenNoneSelected() {
        // Home row 0 is added twice and the cart shows it as one line of quantity 2, so three adds
        // give two lines.
        addToCart(0);
        addToCart(0);
        addToCart(1);
        ShoppingCartActivity cart = cartFromMine(2);
        View screen = cart.getWindow().getDecorView();
        // The title's right text toggles edit mode: it becomes "complete" and the settle button
        // becomes "delete".
        screen.findViewById(R.id.rightText).performClick();
        assertText(cart.getString(R.string.complete), screen, R.id.rightText);
        assertText(cart.getString(R.string.delete), screen, R.id.settlemtn_button);

        // nothing selected: nothing is sent, the lines stay
        screen.findViewById(R.id.settlemtn_button).performClick();
        // The condition holds at once; the no-toast check after it relies on addToCart having
        // reset the toasts it caused.
        waitFor(() -> true);
        assertNull(toast());
        // A reload from the server shows nothing was deleted there either.
        list(cart).setRefreshing();
        waitFor(() -> !list(cart).isRefreshing());
        assertEquals(2, lines(cart));

        // In edit mode a checked line leaves the button labelled "delete", with no count.
        check(cart, 0);
        assertText(cart.getString(R.string.delete), screen, R.id.settlemtn_button);
        screen.findViewById(R.id.settlemtn_button).performClick();
        waitFor(() -> cart.getString(R.string.delete_success).equals(toast()));
        waitFor(() -> lines(cart) == 1);
        assertText("父母关爱体检套餐", row(cart, 0), R.id.product_title);
        // After the delete, the remaining line comes back unselected and the total drops to 0.00.
        assertFalse(rowBox(cart, 0).isChecked());
        assertText("0.00", cart.findViewById(R.id.total_price), R.id.price);
        // the line left keeps its own quantity, in the total and the settle count too
        assertText("2", row(cart, 0), R.id.edtValue);
        // Pressing "complete" leaves edit mode so the summary shows again: 2 × 398.00 = 796.00,
        // count 2.
        screen.findViewById(R.id.rightText).performClick();
        check(cart, 0);
        assertSummary(cart, "796.00", 2);

        list(cart).setRefreshing(); // the server's cart agrees
        waitFor(() -> !list(cart).isRefreshing());
        assertEquals(1, lines(cart));
        assertText("父母关爱体检套餐", row(cart, 0), R.id.product_title);
        assertText("2", row(cart, 0), R.id.edtValue);

        // Back in edit mode, deleting the last line brings the empty view back.
        screen.findViewById(R.id.rightText).performClick();
        check(cart, 0);
        screen.findViewById(R.id.settlemtn_button).performClick();
        waitFor(() -> lines(cart) == 0);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    public void settleOpensTheOrderConfirmationInCartMode() {
        addToCart(1);
        // a route's service line, put in the cart on the backend (the app's detail offers no
        // add-to-cart in service mode)
        postAsUser("shoppingcart", "\"productId\":\"1\",\"itemType\":\"1\",\"serviceId\":\"1\",\"num\":\"1\"");
        // The cart now holds the 698.00 product and the service line.
        ShoppingCartActivity cart = cartFromMine(2);
        // with none selected, settle opens nothing
        cart.findViewById(R.id.settlemtn_button).performClick();
        // With no line selected, the settle click starts no activity at all.
        assertNull(shadowOf(cart).getNextStartedActivity());

        // Row 1, the 698.00 product, goes to quantity 2 before select-all. That gives 2 × 698.00 +
        // 398.00 = 1794.00 for 3 units, so the service line counts here at 398.00, not at its
        // 30.00 service price.
        row(cart, 1).findViewById(R.id.imgLeft).performClick();
        ((CheckBox) cart.findViewById(R.id.selectall_checkbox)).performClick();
        waitFor(() -> rowBox(cart, 1).isChecked());
        assertSummary(cart, "1794.00", 3);
        cart.findViewById(R.id.settlemtn_button).performClick();
        Intent intent = nextStarted(cart);
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        // The boolean extra set to true is what this test takes as cart mode.
        assertTrue(intent.getBooleanExtra(Constants.ExtraKeys.booleanValue, false));
        @SuppressWarnings("unchecked")
        ArrayList<OrderConfirmProduct> products = (ArrayList<OrderConfirmProduct>) intent.getSerializableExtra(Constants.ExtraKeys.object);
        assertEquals(2, products.size());
        OrderConfirmProduct service = products.get(0);
        assertTrue(service.isServiceProduct());
        assertEquals("1", service.getServiceId());
        assertEquals(1, service.getQuantity());
        assertEquals("30.00", service.getServicePrice());
        // The expected booking date is seven days after today, in the ISO form that
        // LocalDate.toString gives.
        assertEquals(LocalDate.now().plusDays(7).toString(), service.getBookingInfo().getDate());
        assertEquals("康宁体检中心朝阳分院", service.getBookingInfo().getSubInstitution().getSubInstitutionName());
        assertFalse(products.get(1).isServiceProduct());
        assertEquals(2, products.get(1).getQuantity());

        OrderConfirmActivity confirm = open(intent);
        // The confirmation's rows follow the order of the products extra.
        ListView rows = ((PullToRefreshListView) confirm.findViewById(R.id.product_listview)).getRefreshableView();
        View serviceRow = AppTestSupport.row(rows, 0);
        assertText("父母关爱体检套餐", serviceRow, R.id.product_title);
        assertText("x1", serviceRow, R.id.product_num);
        assertText("望京地铁站-康宁体检中心朝阳分院", serviceRow, R.id.service_route_value);
        assertText("x2", AppTestSupport.row(rows, 1), R.id.product_num);
        // The confirmation counts units too: 1 + 2 = 3.
        assertText(confirm.getString(R.string.to_settlement) + "(3)", confirm.getWindow().getDecorView(), R.id.settlement_textview);
    }

    @Test
    public void cartReloadsAfterItsOrderIsConfirmed() {
        addToCart(0);
        addToCart(1);
        ShoppingCartActivity cart = cartFromMine(2);
        // Row 1 is the 398.00 line, 父母关爱体检套餐, and it is the only one ordered.
        check(cart, 1);
        cart.findViewById(R.id.settlemtn_button).performClick();
        OrderConfirmActivity confirm = open(nextStarted(cart));
        View screen = confirm.getWindow().getDecorView();
        // an examinee: added and ticked in the people picker the confirmation opens
        AppTestSupport.row(((PullToRefreshListView) confirm.findViewById(R.id.product_listview)).getRefreshableView(), 0)
                .findViewById(R.id.add_people_layout).performClick();
        // The first row's add-people control opens the people picker, whose own add button opens
        // the examinee form.
        Intent pick = nextStarted(confirm);
        Activity people = open(pick);
        people.findViewById(R.id.add_people_button).performClick();
        Intent add = nextStarted(people);
        Activity form = open(add);
        ((TextView) form.findViewById(R.id.people_name)).setText("王五");
        ((TextView) form.findViewById(R.id.people_cardid)).setText("110101199001011234");
        form.findViewById(R.id.save_button).performClick();
        waitFor(form::isFinishing);
        // The form's result is passed to the picker by hand, after which the test waits for the
        // picker's list to show the new examinee.
        shadowOf(people).receiveResult(add, Activity.RESULT_OK, null);
        ListView peopleList = ((PullToRefreshListView) people.findViewById(R.id.people_listview)).getRefreshableView();
        waitFor(() -> peopleList.getAdapter().getCount() > peopleList.getHeaderViewsCount());
        AppTestSupport.row(peopleList, 0).findViewById(R.id.selecte_checkbox).performClick();
        people.findViewById(R.id.rightText).performClick();
        // Ticking the examinee and pressing the picker's right text produces the result intent
        // that is handed to the confirmation.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        ((TextView) screen.findViewById(R.id.contact_person_name)).setText("王五");
        ((TextView) screen.findViewById(R.id.contact_person_phonenumber)).setText("13800080000");
        // The order is created with the picked examinee and a contact name and phone; the
        // confirmation finishing marks success.
        screen.findViewById(R.id.create_order_layout).performClick();
        waitFor(confirm::isFinishing);

        // the ordered line has left the cart; the other stays
        waitFor(() -> lines(cart) == 1);
        assertText("心脑血管专项体检", row(cart, 0), R.id.product_title);
    }

    @Test
    public void cartLineOpensItsProduct() {
        // Home row 2 is the product that the cart line opens with the id "3", titled 男士防癌筛查套餐.
        addToCart(2);
        ShoppingCartActivity cart = cartFromMine(1);
        row(cart, 0).findViewById(R.id.item_layout).performClick();
        Intent intent = nextStarted(cart);
        assertEquals("3", intent.getStringExtra(Constants.ExtraKeys.productionId));
        ProductDetailActivity detail = open(intent);
        // The detail title is awaited because it is empty until the detail has loaded.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.product_title).length() > 0);
        assertText("男士防癌筛查套餐", detail.getWindow().getDecorView(), R.id.product_title);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Home tab product row → product detail → "add to cart", as a user puts a line in the cart. */
    private ProductDetailActivity addToCart(int homeRow) {
        ListView home = main.findViewById(R.id.production_listview);
        // The home list may still be loading, so the test waits until the requested row exists.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > homeRow);
        // Clearing earlier started intents makes nextStarted below return this detail screen
        // rather than an older one.
        shadowOf(main).clearNextStartedActivities();
        home.performItemClick(null, homeRow, 0);
        ProductDetailActivity detail = open(nextStarted(main));
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.product_title).length() > 0);
        // The toast count is read before the click, so the wait below catches the new toast and
        // not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.add_to_shoppingcart).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(detail.getString(R.string.add_success), toast());
        // Reset so later toast checks see only toasts shown after this add.
        ShadowToast.reset();
        return detail;
    }

    /** Mine tab → "shopping cart" row, until the cart shows the given number of lines. */
    private ShoppingCartActivity cartFromMine(int lines) {
        ((ViewGroup) main.findViewById(R.id.main_page_indicator)).getChildAt(2).performClick();
        // Child 2 of the indicator is the Mine tab. Clearing started intents keeps nextStarted on
        // the cart screen.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.shoppingcart_layout).performClick();
        Intent intent = nextStarted(main);
        assertEquals(ShoppingCartActivity.class.getName(), intent.getComponent().getClassName());
        ShoppingCartActivity cart = open(intent);
        // With zero lines the count matches even before loading, so the visible empty view is what
        // shows the load has finished.
        waitFor(() -> !list(cart).isRefreshing() && lines(cart) == lines
                && (lines > 0 || cart.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE));
        return cart;
    }

    private static PullToRefreshListView list(ShoppingCartActivity cart) {
        return cart.findViewById(R.id.productlistview);
    }

    private static int lines(ShoppingCartActivity cart) {
        ListView list = list(cart).getRefreshableView();
        // The adapter count includes header views; subtracting them leaves only cart lines. One
        // header and one line give 2 − 1 = 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static View row(ShoppingCartActivity cart, int line) {
        return AppTestSupport.row(list(cart).getRefreshableView(), line);
    }

    private static CheckBox rowBox(ShoppingCartActivity cart, int line) {
        return row(cart, line).findViewById(R.id.select_checkbox);
    }

    private static void check(ShoppingCartActivity cart, int line) {
        // A click toggles the box, so calling this twice on a row unselects it again.
        rowBox(cart, line).performClick();
    }

    private static void assertSummary(ShoppingCartActivity cart, String total, int count) {
        assertText(total, cart.findViewById(R.id.total_price), R.id.price);
        // The settle label's number counts units, not lines: one line of quantity 2 reads "(2)".
        assertEquals(cart.getString(R.string.to_settlement) + "(" + count + ")",
                text(cart.getWindow().getDecorView(), R.id.settlemtn_button));
    }

}
