/*
 * Robolectric tests of the order confirmation screen, each reached by logging a user in and going
 * through "buy now" or by settling the shopping cart. The tall h2000dp screen qualifier gives the
 * lists room to lay out their rows, and one test overrides it. Every child screen (examinee
 * picker, booking calendar, invoice, address list, payment) is found with nextStarted and built
 * with open. The child's result is then handed to its caller with receiveResult, followed by idle,
 * because results are not passed back between activities here. The static helpers at the end are
 * shared with another test class.
 */
package com.ellalio.healthbus.activity.order;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.activity.personal.AddPeopleActivity;
import com.ellalio.healthbus.activity.personal.AddressManageActivity;
import com.ellalio.healthbus.activity.personal.PeopleManageActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.Md5Util;
import com.ellalio.healthbus.model.bean.NewOrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The order confirmation screen reached by "buy now". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderConfirmJobsTest {

    static final String PRODUCT = "父母关爱体检套餐"; // the first product on the home tab, 398.00

    /**
     * Both fields are set afresh by setUp before every test. confirm is also the screen that
     * openPicker and ensure send picker results to.
     */
    MainActivity main;
    OrderConfirmActivity confirm;

    @Before
    public void setUp() {
        main = loggedIn("13800009001");
        confirm = buyNow(main);
    }

    @Test
    public void pickedExamineesShowUnderTheProductWithQuantityAndTotals() {
        assertEquals(PRODUCT, text(productRow(confirm), R.id.product_title));
        // The settle button counts examinees, starting at 1 before anyone is picked.
        assertEquals("去结算(1)", text(confirm.getWindow().getDecorView(), R.id.settlement_textview));
        pickExaminees(confirm, "张一", "张二");
        View row = productRow(confirm);
        assertEquals("[张一, 张二]", names(row).toString());
        assertEquals("x2", text(row, R.id.product_num));
        // 2 × 398.00 = 796.00, one unit per picked examinee.
        assertEquals("796.00", price(confirm.findViewById(R.id.examination_amount)));
        assertEquals("796.00", price(confirm.findViewById(R.id.total_price)));
        assertEquals("去结算(2)", text(confirm.getWindow().getDecorView(), R.id.settlement_textview));
        // the total takes the bar's free room, so the settle button stands at its right edge
        View settle = confirm.findViewById(R.id.create_order_layout);
        // The settle layout's right edge equals its parent's width.
        assertEquals(((View) settle.getParent()).getWidth(), settle.getRight());
    }

    @Test
    public void removingAnExamineeUpdatesCountAndTotals() {
        pickExaminees(confirm, "张一", "张二");
        ((android.view.ViewGroup) productRow(confirm).findViewById(R.id.examination_people_layout))
                .getChildAt(0).findViewById(R.id.rightImage).performClick();
        // The remove tap posts work to the main looper, so it has to run before the row is read
        // again.
        idle();
        View row = productRow(confirm);
        assertEquals("[张二]", names(row).toString());
        assertEquals("x1", text(row, R.id.product_num));
        // With one examinee left, 1 × 398.00 = 398.00.
        assertEquals("398.00", price(confirm.findViewById(R.id.total_price)));
        assertEquals("去结算(1)", text(confirm.getWindow().getDecorView(), R.id.settlement_textview));
        // the picker closed with nobody checked clears the product's examinees
        productRow(confirm).findViewById(R.id.add_people_layout).performClick();
        Intent request = nextStarted(confirm);
        PeopleManageActivity people = open(request);
        waitLoaded();
        // rightText is the picker's "ensure". The picker's result code and intent are then passed
        // back to the confirmation by hand.
        people.findViewById(R.id.rightText).performClick();
        shadowOf(confirm).receiveResult(request, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        idle();
        assertEquals("[]", names(productRow(confirm)).toString());
    }

    @Test
    @Config(qualifiers = "h470dp") // more examinees than the list shows at once
    public void picksStayOnTheirExamineesWhileTheListScrolls() {
        // The shorter h470dp screen leaves part of the eight added examinees off screen.
        PeopleManageActivity people = openPicker();
        for (String name : new String[] {"李一", "李二", "李三", "李四", "李五", "李六", "李七", "李八"}) {
            addExaminee(people, name);
        }
        ListView list = ((PullToRefreshListView) people.findViewById(R.id.people_listview)).getRefreshableView();
        // rowOf counts positions with the header rows included, while row() is given the index
        // without them, hence the subtraction.
        int line = rowOf(list, R.id.people_name, "李一") - list.getHeaderViewsCount();
        ((CheckBox) row(list, line).findViewById(R.id.selecte_checkbox)).performClick();
        // Scrolls 100 pixels at a time until the last item is visible. Running idle after each
        // step lets the list lay out and recycle its rows.
        while (list.getLastVisiblePosition() < list.getCount() - 1) { // a finger scrolls to the end, and back
            list.scrollListBy(100);
            idle();
        }
        // The first visible position lies past the ticked row, so that row was scrolled off
        // screen. The next line reads its check again after that.
        assertTrue(list.getFirstVisiblePosition() > line + list.getHeaderViewsCount());
        assertTrue(((CheckBox) row(list, line).findViewById(R.id.selecte_checkbox)).isChecked());
        ensure(people);
        assertEquals("[李一]", names(productRow(confirm)).toString());
    }

    @Test
    public void examineeDeletedInThePickerLeavesTheOtherPicks() {
        PeopleManageActivity people = openPicker();
        addExaminee(people, "王一");
        addExaminee(people, "王二");
        ListView list = ((PullToRefreshListView) people.findViewById(R.id.people_listview)).getRefreshableView();
        ((CheckBox) row(list, rowOf(list, R.id.people_name, "王二") - 1).findViewById(R.id.selecte_checkbox)).performClick();
        int first = rowOf(list, R.id.people_name, "王一");
        // The long click goes straight to the list's listener for 王一's row. The dialog it shows is
        // answered with left_action, and waitLoaded waits for the request that follows.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, first - 1), first, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.left_action).performClick();
        waitLoaded();
        ensure(people);
        assertEquals("[王二]", names(productRow(confirm)).toString());
    }

    /**
     * Set by openPicker and read by ensure, so ensure must come after openPicker in the same test.
     * receiveResult needs the very intent that started the picker.
     */
    private Intent pickerRequest;

    /** "add people" on the product: the examinee list in pick mode. */
    private PeopleManageActivity openPicker() {
        productRow(confirm).findViewById(R.id.add_people_layout).performClick();
        pickerRequest = nextStarted(confirm);
        PeopleManageActivity people = open(pickerRequest);
        waitLoaded();
        return people;
    }

    /** "ensure" on the picker, its result handed back to the confirmation. */
    private void ensure(PeopleManageActivity people) {
        people.findViewById(R.id.rightText).performClick();
        shadowOf(confirm).receiveResult(pickerRequest, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        idle();
    }

    @Test
    public void chosenDateAndSubInstitutionShowUnderTheProduct() {
        productRow(confirm).findViewById(R.id.book_layout).performClick();
        Intent request = nextStarted(confirm);
        CalendarBookingActivity booking = open(request);
        waitLoaded();
        // Tomorrow is picked, which keeps the date in the future whenever the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tapDate(booking, tomorrow);
        ListView subs = booking.findViewById(R.id.institution_listview);
        // Sub-institutions appear only after a date is chosen, so the test waits for the adapter
        // to fill.
        waitFor(() -> subs.getAdapter().getCount() > 0);
        // A fresh view for position 0 serves both for the tap and as the source of the name and
        // address expected on the confirmation.
        View sub = subs.getAdapter().getView(0, null, subs);
        subs.performItemClick(sub, 0, 0);
        // Picking a sub-institution finishes the booking screen, and its result is then handed
        // back with RESULT_OK.
        assertTrue(booking.isFinishing());
        shadowOf(confirm).receiveResult(request, Activity.RESULT_OK, shadowOf(booking).getResultIntent());
        idle();
        View row = productRow(confirm);
        // Formats the date as yyyy-MM-dd, the format the product row shows.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        assertEquals(date, text(row, R.id.book_date));
        assertEquals(text(sub, R.id.subinstitution_name), text(row, R.id.book_subinstitution_name));
        assertEquals(text(sub, R.id.subinstitution_address), text(row, R.id.book_subinstitution_adress));
        assertEquals(View.VISIBLE, row.findViewById(R.id.book_info_layout).getVisibility());
    }

    @Test
    public void invoiceAndReportWithAPickedAddressShowOnTheConfirmation() {
        // The address is created before the invoice screen, so the address list has an entry to
        // pick.
        addAddress("王收件", "13911112222", "101", "建国路1号");
        confirm.findViewById(R.id.add_invoice_info_layout).performClick();
        Intent request = nextStarted(confirm);
        // The flag is false for this single home product. The cart test with a route line expects
        // true, where the invoice content reads 体检及班车服务费.
        assertFalse(request.getBooleanExtra(Constants.ExtraKeys.booleanValue, true));
        InvoiceActivity invoice = open(request);
        ((CheckBox) invoice.findViewById(R.id.need_report_checkbox)).setChecked(true);
        ((CheckBox) invoice.findViewById(R.id.need_invoice_checkbox)).setChecked(true);
        invoice.findViewById(R.id.company_invoice_rb).performClick();
        invoice.findViewById(R.id.ensure_button).performClick();
        // The company invoice is checked first for its title and then for a receiving address.
        // Each missing field gives a toast and keeps the screen open.
        assertEquals(invoice.getString(R.string.please_input_company_title), toast());
        ((TextView) invoice.findViewById(R.id.company_name_edittext)).setText("康宁科技有限公司");
        invoice.findViewById(R.id.ensure_button).performClick();
        assertEquals(invoice.getString(R.string.please_input_consignee_detail_address), toast());
        assertFalse(invoice.isFinishing());

        invoice.findViewById(R.id.add_receipt_address_layout).performClick();
        Intent pickRequest = nextStarted(invoice);
        AddressManageActivity addresses = open(pickRequest);
        ListView list = ((PullToRefreshListView) addresses.findViewById(R.id.address_listview)).getRefreshableView();
        // Waits for more than one entry, then picks the last one. Its name, phone and street match
        // the address added above.
        waitFor(() -> list.getAdapter().getCount() > 1);
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, 0);
        shadowOf(invoice).receiveResult(pickRequest, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("王收件", text(invoice.getWindow().getDecorView(), R.id.consignee_name));
        assertEquals("13911112222", text(invoice.getWindow().getDecorView(), R.id.phone_number));
        // The detail line puts region names ahead of the street that was given.
        assertEquals("北京东城区建国路1号", text(invoice.getWindow().getDecorView(), R.id.address_detail));
        invoice.findViewById(R.id.ensure_button).performClick();
        shadowOf(confirm).receiveResult(request, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
        idle();
        assertEquals(confirm.getString(R.string.need_report), text(confirm.getWindow().getDecorView(), R.id.report_info));
        assertEquals("体检费-康宁科技有限公司", text(confirm.getWindow().getDecorView(), R.id.invoice_info));
        assertEquals("北京北京东城区建国路1号", text(confirm.getWindow().getDecorView(), R.id.receive_address));
    }

    @Test
    public void aCartOrderTakesTheRouteBillAndOneExamineePerUnitAndIsPlaced() {
        // Two cart lines go in: product 2 as a plain item (itemType 0) and product 1 as itemType 1
        // with serviceId 1.
        postAsUser("shoppingcart", "\"productId\":\"2\",\"itemType\":\"0\",\"num\":\"1\"");
        postAsUser("shoppingcart", "\"productId\":\"1\",\"itemType\":\"1\",\"serviceId\":\"1\",\"num\":\"1\"");
        OrderConfirmActivity cartConfirm = settleWholeCart(main);
        cartConfirm.findViewById(R.id.add_invoice_info_layout).performClick();
        Intent request = nextStarted(cartConfirm);
        assertTrue(request.getBooleanExtra(Constants.ExtraKeys.booleanValue, false));
        InvoiceActivity invoice = open(request);
        ((CheckBox) invoice.findViewById(R.id.need_invoice_checkbox)).setChecked(true);
        // With a route line in the cart, the invoice content includes the shuttle service fee.
        assertEquals("体检及班车服务费", text(invoice.getWindow().getDecorView(), R.id.invoice_content));
        // one examinee per unit in the cart: quantity 1 each
        pickExaminees(cartConfirm, 0, "张一", "张二");
        pickExaminees(cartConfirm, 1, "张二");
        cartConfirm.findViewById(R.id.create_order_layout).performClick();
        // Two examinees on row 0 against one on row 1 make the quantities differ, so no order is
        // placed. Row 0 is then picked again with 张一 before submitting.
        assertEquals(cartConfirm.getString(R.string.quantity_not_same), toast());
        pickExaminees(cartConfirm, 0, "张一");
        PaymentActivity payment = submit(cartConfirm, "张一", "13800009001");
        assertEquals("1126.00", price(payment.findViewById(R.id.order_price))); // 398 + 30 bus fee + 698
        assertTrue(payment.getIntent().<NewOrderInfo>getParcelableExtra(Constants.ExtraKeys.keyOrderInfo).getOrderCode().startsWith("HB"));
    }

    @Test
    public void aCartOrderWithARouteLineAfterAPlainOneIsInvoicedForTheRoute() {
        postAsUser("shoppingcart", "\"productId\":\"1\",\"itemType\":\"1\",\"serviceId\":\"1\",\"num\":\"1\"");
        postAsUser("shoppingcart", "\"productId\":\"2\",\"itemType\":\"0\",\"num\":\"1\""); // listed first
        addAddress("王收件", "13911112222", "101", "建国路1号");
        OrderConfirmActivity cartConfirm = settleWholeCart(main);
        cartConfirm.findViewById(R.id.add_invoice_info_layout).performClick();
        Intent request = nextStarted(cartConfirm);
        InvoiceActivity invoice = open(request);
        ((CheckBox) invoice.findViewById(R.id.need_invoice_checkbox)).setChecked(true);
        invoice.findViewById(R.id.personal_invoice_rb).performClick();
        invoice.findViewById(R.id.add_receipt_address_layout).performClick();
        Intent pickRequest = nextStarted(invoice);
        AddressManageActivity addresses = open(pickRequest);
        ListView list = ((PullToRefreshListView) addresses.findViewById(R.id.address_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        shadowOf(invoice).receiveResult(pickRequest, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        invoice.findViewById(R.id.ensure_button).performClick();
        shadowOf(cartConfirm).receiveResult(request, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
        idle();
        // A personal invoice shows the content followed by 个人.
        assertEquals("体检及班车服务费-个人", text(cartConfirm.getWindow().getDecorView(), R.id.invoice_info));
        pickExaminees(cartConfirm, 0, "张一");
        pickExaminees(cartConfirm, 1, "张一");
        PaymentActivity payment = submit(cartConfirm, "张一", "13800009001");
        // Going back from payment opens the order's detail screen. There the invoice content still
        // names the shuttle service.
        payment.onBackPressed();
        OrderDetailActivity detail = open(nextStarted(payment));
        waitLoaded();
        assertEquals("体检及班车服务费", text(detail.getWindow().getDecorView(), R.id.invoice_content));
    }

    @Test
    public void submittingOpensPaymentWithTheNewOrder() {
        pickExaminees(confirm, "张一");
        PaymentActivity payment = submit(confirm, "张一", "13800009001");
        NewOrderInfo order = payment.getIntent().getParcelableExtra(Constants.ExtraKeys.keyOrderInfo);
        assertTrue(order.getOrderCode().startsWith("HB"));
        assertEquals(order.getOrderCode(), text(payment.getWindow().getDecorView(), R.id.order_id));
        assertEquals("398.00", price(payment.findViewById(R.id.order_price)));
        // A successful submit finishes the confirmation screen.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void submittingIsRefusedUntilExamineesAndContactAreGiven() {
        // Submitting checks examinees first, then the contact fields, then the phone number. The
        // seven-digit 1380000 is rejected, and nothing is started.
        confirm.findViewById(R.id.create_order_layout).performClick();
        // The message names the product and the one examinee its single unit needs.
        assertEquals("请为\"" + PRODUCT + "\"填写1位体检人信息", toast());
        pickExaminees(confirm, "张一");
        confirm.findViewById(R.id.create_order_layout).performClick();
        assertEquals(confirm.getString(R.string.please_input_contact_info), toast());
        ((TextView) confirm.findViewById(R.id.contact_person_name)).setText("张一");
        ((TextView) confirm.findViewById(R.id.contact_person_phonenumber)).setText("1380000");
        confirm.findViewById(R.id.create_order_layout).performClick();
        assertEquals(confirm.getString(R.string.phone_number_not_legal), toast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    // ---- helpers, shared with PaymentAndOrdersJobsTest -----------------------------------------

    /** Starts the app and logs in as a user of its own (registered on the stand-in once). */
    static MainActivity loggedIn(String phone) {
        MainActivity main = startApp();
        // Registration receives the MD5 of the password, while login is given the plain text.
        registerUser(phone, Md5Util.md5("123456"));
        login(main, phone, "123456");
        return main;
    }

    /** Home tab, first product, its detail, "buy now": the confirmation screen as the app opens it. */
    static OrderConfirmActivity buyNow(MainActivity main) {
        ListView products = main.findViewById(R.id.production_listview);
        // The adapter may still be null while the home list loads, so both conditions are waited
        // for.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 0);
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        ProductDetailActivity detail = open(nextStarted(main));
        // Waits until the detail screen has received its product before tapping "buy now".
        waitFor(() -> detail.productDetail != null);
        detail.findViewById(R.id.puchase_immediately).performClick();
        return open(nextStarted(detail));
    }

    /** Mine tab, shopping cart, every line ticked, "settle": the confirmation screen as the cart opens it. */
    static OrderConfirmActivity settleWholeCart(MainActivity main) {
        ShoppingCartActivity cart = fromMine(main, R.id.shoppingcart_layout);
        waitLoaded();
        ((CheckBox) cart.findViewById(R.id.selectall_checkbox)).performClick();
        cart.findViewById(R.id.settlemtn_button).performClick();
        return open(nextStarted(cart));
    }

    /** Places an order for the first home product through the app; returns the payment screen. */
    static PaymentActivity placeOrder(MainActivity main, String examinee) {
        OrderConfirmActivity confirm = buyNow(main);
        pickExaminees(confirm, examinee);
        // The contact phone differs from the logged-in user's number.
        return submit(confirm, examinee, "13812345678");
    }

    static PaymentActivity submit(OrderConfirmActivity confirm, String name, String phone) {
        ((TextView) confirm.findViewById(R.id.contact_person_name)).setText(name);
        ((TextView) confirm.findViewById(R.id.contact_person_phonenumber)).setText(phone);
        confirm.findViewById(R.id.create_order_layout).performClick();
        // Creating the order finishes later, so the test polls with peek, which leaves the intent
        // in place for nextStarted to take.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return open(nextStarted(confirm));
    }

    /** "add people" on the product → the examinee list in pick mode; adds missing ones there, checks them, "ensure". */
    static void pickExaminees(OrderConfirmActivity confirm, String... names) {
        pickExaminees(confirm, 0, names);
    }

    static void pickExaminees(OrderConfirmActivity confirm, int product, String... names) {
        productRow(confirm, product).findViewById(R.id.add_people_layout).performClick();
        Intent request = nextStarted(confirm);
        // The picker must be opened in pick mode, carried by the boolean extra.
        assertTrue(request.getBooleanExtra(Constants.ExtraKeys.booleanValue, false));
        PeopleManageActivity people = open(request);
        waitLoaded();
        ListView list = ((PullToRefreshListView) people.findViewById(R.id.people_listview)).getRefreshableView();
        for (String name : names) {
            // A negative rowOf means the name is not listed yet. All missing examinees are added
            // before any box is ticked, so no tick is followed by a reload of the list.
            if (rowOf(list, R.id.people_name, name) < 0) {
                addExaminee(people, name);
            }
        }
        for (String name : names) {
            int position = rowOf(list, R.id.people_name, name);
            idle();
            // Turns the adapter position into an on-screen child index. The row must be visible,
            // or getChildAt returns null.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            ((CheckBox) row.findViewById(R.id.selecte_checkbox)).performClick();
        }
        people.findViewById(R.id.rightText).performClick();
        shadowOf(confirm).receiveResult(request, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        idle();
    }

    private static void addExaminee(PeopleManageActivity people, String name) {
        people.findViewById(R.id.add_people_button).performClick();
        Intent request = nextStarted(people);
        AddPeopleActivity add = open(request);
        ((TextView) add.findViewById(R.id.people_name)).setText(name);
        ((TextView) add.findViewById(R.id.people_cardid)).setText("11010119800101123" + (name.length() % 10));
        ((TextView) add.findViewById(R.id.people_age)).setText("40");
        ((TextView) add.findViewById(R.id.people_kinship)).setText("本人");
        add.findViewById(R.id.save_button).performClick();
        // Saving finishes the add screen later, so the test waits for that before passing its
        // result to the picker.
        waitFor(add::isFinishing);
        shadowOf(people).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitLoaded();
    }

    /** The date picked on the calendar the way a tap does: selected, then the listener the screen registered. */
    static void tapDate(CalendarBookingActivity booking, Calendar date) {
        MaterialCalendarView calendar = booking.findViewById(R.id.calendarView);
        CalendarDay day = CalendarDay.from(date);
        calendar.setSelectedDate(day);
        // Selecting the day and then calling the screen's onDateSelected together reproduce a tap
        // on that day.
        booking.onDateSelected(calendar, day, true);
    }

    static View productRow(OrderConfirmActivity confirm) {
        return productRow(confirm, 0);
    }

    /** The displayed row of a product (the list's loading-layout header is row 0). */
    static View productRow(OrderConfirmActivity confirm, int product) {
        // Runs pending main-looper work first, so the list shows the latest state.
        idle();
        ListView list = ((PullToRefreshListView) confirm.findViewById(R.id.product_listview)).getRefreshableView();
        // Child index is 1 + product − first visible position. For example, product 1 with
        // position 0 first on screen is child 2.
        return list.getChildAt(1 + product - list.getFirstVisiblePosition());
    }

    static java.util.List<String> names(View row) {
        // Collects the examinee names shown under the row, in display order.
        android.view.ViewGroup people = row.findViewById(R.id.examination_people_layout);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < people.getChildCount(); i++) {
            names.add(text(people.getChildAt(i), R.id.people_name));
        }
        return names;
    }

    static String price(View priceView) {
        return text(priceView, R.id.price);
    }

    static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app's progress dialog (shown while a request runs) has closed. */
    static void waitLoaded() {
        // Loading counts as finished once no dialog has been shown, or the latest one is hidden.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
    }

    /** Setup only: an address of the logged-in user, through the stand-in's API (POST address). */
    static void addAddress(String name, String phone, String countyId, String street) {
        // Builds four string members of a JSON fragment by concatenation and posts them as the
        // logged-in user.
        postAsUser("address", "\"name\":\"" + name + "\",\"phone\":\"" + phone + "\",\"countyId\":\"" + countyId
                + "\",\"streetAddress\":\"" + street + "\"");
    }


    /** The Mine tab's row (e.g. all orders, shopping cart) tapped: the screen it opens. */
    static <T extends Activity> T fromMine(MainActivity main, int rowId) {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_course_viewpager)).setCurrentItem(2);
        // Page 2 of the pager is the Mine tab. The test waits until the requested row is found in
        // the view tree before tapping it.
        waitFor(() -> main.findViewById(rowId) != null);
        main.findViewById(rowId).performClick();
        return open(nextStarted(main));
    }
}
