/*
 * Drives the order screens of a logged-in user end to end under Robolectric: each test places an
 * order through placeOrder, then works the payment, order list, order detail, cancel and booking
 * screens by clicking views and reading their text. Screens are built from the intents the
 * previous screen started, via nextStarted and open, so the tests follow the app's own navigation.
 * Backend changes the app cannot cause itself, such as Alipay's paid notice, are pushed straight
 * into server().store(). PayTask's paid answer is a static switch, so it is reset after every test
 * and payment answers unpaid unless a test turns it on. The row helpers map adapter positions to
 * laid-out children, and the h2000dp qualifier gives a screen tall enough for the rows to be laid
 * out.
 */
package com.ellalio.healthbus.activity.order;

import static com.ellalio.healthbus.AppTestSupport.*;
import static com.ellalio.healthbus.activity.order.OrderConfirmJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.model.bean.NewOrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Alipay payment, my orders, the order detail, cancelling and booking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PaymentAndOrdersJobsTest {

    /**
     * The logged-in main screen, created anew before each test and the starting point for the Mine
     * tab.
     */
    MainActivity main;

    @Before
    public void setUp() {
        // Every test acts as this one user, so the order list also holds orders placed earlier by
        // the same user, and helpers read only the newest row.
        main = loggedIn("13800009002");
    }

    @After
    public void tearDown() {
        // The switch is static and outlives the test, so it is put back to unpaid for the next
        // one.
        PayTask.setAnswerPaidForTest(false);
    }

    @Test
    public void alipayAnsweringUnpaidIsShownAndThePaymentScreenStays() {
        PaymentActivity payment = placeOrder(main, "李一");
        payment.findViewById(R.id.pay_button).performClick();
        // With the switch off Alipay answers unpaid; waitFor polls until the failure toast
        // appears.
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(payment.isFinishing());
        // Nothing was started, so a failed payment neither moves on to the detail nor leaves the
        // screen.
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void leavingThePaymentScreenOpensTheOrderDetail() {
        PaymentActivity payment = placeOrder(main, "李一");
        // The order the payment screen was handed, used to check that the detail opened for the
        // same order code.
        NewOrderInfo order = payment.getIntent().getParcelableExtra(Constants.ExtraKeys.keyOrderInfo);
        payment.onBackPressed();
        assertTrue(payment.isFinishing());
        // Backing out finishes the payment screen and starts the detail, which is then built from
        // that intent.
        OrderDetailActivity detail = open(nextStarted(payment));
        waitLoaded();
        assertEquals("订单编号：" + order.getOrderCode(), text(detail.getWindow().getDecorView(), R.id.order_id));
        assertEquals("待付款", text(detail.getWindow().getDecorView(), R.id.order_status));
    }

    @Test
    public void myOrdersShowStatusProductsAndTotalWithGoPayOnlyWhileUnpaid() {
        NewOrderInfo order = placeOrder(main, "李一").getIntent().getParcelableExtra(Constants.ExtraKeys.keyOrderInfo);
        OrderListActivity list = fromMine(main, R.id.all_order_layout);
        waitLoaded();
        View row = orderRow(list);
        assertEquals("订单号：" + order.getOrderCode(), text(row, R.id.order_id));
        assertEquals("待付款", text(row, R.id.order_status));
        assertEquals(PRODUCT, text(row, R.id.product_title));
        assertEquals("X1", text(row, R.id.product_num));
        // One unit (X1) at 398.00, so the row's total is 398.00.
        assertEquals("398.00", price(row.findViewById(R.id.order_price)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.goto_pay).getVisibility());
        server().store().notifyPaid(order.getOrderId()); // Alipay's notice reaches the backend
        ((PullToRefreshListView) list.findViewById(R.id.order_listview)).setRefreshing();
        waitFor(() -> "已付款".equals(text(orderRow(list), R.id.order_status)));
        // goto_pay is hidden once the order is paid.
        assertEquals(View.GONE, orderRow(list).findViewById(R.id.goto_pay).getVisibility());
    }

    @Test
    public void payingFromTheListWhenAlipayAnswersPaidOpensTheDetailAndReloadsTheList() {
        NewOrderInfo order = placeOrder(main, "李一").getIntent().getParcelableExtra(Constants.ExtraKeys.keyOrderInfo);
        OrderListActivity list = fromMine(main, R.id.all_order_layout);
        waitLoaded();
        orderRow(list).findViewById(R.id.goto_pay).performClick();
        PaymentActivity payment = open(nextStarted(list));
        assertEquals(order.getOrderCode(), text(payment.getWindow().getDecorView(), R.id.order_id));
        assertEquals("398.00", price(payment.findViewById(R.id.order_price)));
        // From here on Alipay answers paid; tearDown turns this off again.
        PayTask.setAnswerPaidForTest(true);
        payment.findViewById(R.id.pay_button).performClick();
        // task by task, so that Alipay's notice reaches the backend as the app learns of the payment
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop is capped at ten seconds so a toast that never comes ends in failed assertions,
        // not a hung test.
        long end = System.currentTimeMillis() + 10000;
        while (!"支付成功".equals(toast()) && System.currentTimeMillis() < end) {
            // When the main looper has nothing queued, a short sleep lets background work post its
            // next task; otherwise exactly one task runs, so the loop stops right after the task
            // that shows the success toast.
            if (looper.isIdle()) {
                sleep();
            } else {
                looper.runOneTask();
            }
        }
        // The paid notice is stored after the success toast but before any tasks still queued run,
        // so the list's reload sees the order as paid.
        server().store().notifyPaid(order.getOrderId());
        assertTrue(payment.isFinishing());
        Intent next = nextStarted(payment);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail is opened by the order id, not the order code shown to the user.
        assertEquals(order.getOrderId(), next.getStringExtra(Constants.ExtraKeys.keyId));
        // The list screen behind the detail reloads by itself and shows the paid status.
        waitFor(() -> "已付款".equals(text(orderRow(list), R.id.order_status)));
        assertEquals(View.GONE, orderRow(list).findViewById(R.id.goto_pay).getVisibility());
    }

    @Test
    public void anOrderFromTheListShowsItsDetail() {
        placeOrder(main, "李一");
        OrderDetailActivity detail = firstOrderDetail();
        View root = detail.getWindow().getDecorView();
        assertEquals("待付款", text(root, R.id.order_status));
        View product = productRow(detail);
        assertEquals(PRODUCT, text(product, R.id.product_title));
        assertEquals("李一", text(product, R.id.people_name));
        // An unpaid order with no booking yet still shows the booking button on its product row.
        assertEquals(View.VISIBLE, product.findViewById(R.id.booking_button).getVisibility());
        assertEquals("李一", text(root, R.id.contact_name));
        assertEquals("13812345678", text(root, R.id.phone_number));
        assertEquals("不需要发票", text(root, R.id.invoice_info_value));
        assertEquals("398.00", price(root.findViewById(R.id.total_product_price)));
        assertEquals("398.00", price(detail.findViewById(R.id.order_price)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_layout).getVisibility());
    }

    @Test
    public void cancellingAnOrderShowsItCancelledInTheList() {
        placeOrder(main, "李一");
        OrderListActivity list = fromMine(main, R.id.all_order_layout);
        waitLoaded();
        // Opens the detail of the newest order by tapping its row.
        OrderDetailActivity detail = open(clickFirstOrder(list));
        waitLoaded();
        detail.findViewById(R.id.cancel_order).performClick();
        waitFor(detail::isFinishing);
        // The detail finishes and toasts delete_success once the cancel has gone through.
        assertEquals(detail.getString(R.string.delete_success), toast());
        // The list left behind refreshes without a manual pull and shows the order as cancelled.
        waitFor(() -> "已取消".equals(text(orderRow(list), R.id.order_status)));
        assertEquals(View.GONE, orderRow(list).findViewById(R.id.goto_pay).getVisibility());
    }

    @Test
    public void payingFromTheDetailOpensThePaymentScreenForTheOrder() {
        NewOrderInfo order = placeOrder(main, "李一").getIntent().getParcelableExtra(Constants.ExtraKeys.keyOrderInfo);
        OrderDetailActivity detail = firstOrderDetail();
        detail.findViewById(R.id.goto_pay).performClick();
        PaymentActivity payment = open(nextStarted(detail));
        assertEquals(order.getOrderCode(), text(payment.getWindow().getDecorView(), R.id.order_id));
        assertEquals("398.00", price(payment.findViewById(R.id.order_price)));
        payment.findViewById(R.id.pay_button).performClick();
        // The paid switch is off, so paying from the detail fails the same way as paying from the
        // payment screen.
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(payment.isFinishing());
    }

    @Test
    public void anOrderWithCentsIsPaidForItsWholeTotal() { // at a price of 919.50
        // Puts one unit of product 7 into the user's cart through the API, so the whole-cart
        // settle below orders it.
        postAsUser("shoppingcart", "\"productId\":\"7\",\"itemType\":\"0\",\"num\":\"1\"");
        OrderConfirmActivity confirm = settleWholeCart(main);
        pickExaminees(confirm, "李一");
        PaymentActivity payment = submit(confirm, "李一", "13812345678");
        // The cents must survive into the payment screen: 919.50, not a rounded total.
        assertEquals("919.50", price(payment.findViewById(R.id.order_price)));
        payment.onBackPressed();
        OrderDetailActivity detail = open(nextStarted(payment));
        waitLoaded();
        detail.findViewById(R.id.goto_pay).performClick();
        // Paying from the detail hands over the same 919.50.
        assertEquals("919.50", price(open(nextStarted(detail)).findViewById(R.id.order_price)));
        OrderListActivity list = fromMine(main, R.id.all_order_layout);
        waitLoaded();
        orderRow(list).findViewById(R.id.goto_pay).performClick();
        // Paying from the list row hands over the same 919.50 as well.
        assertEquals("919.50", price(open(nextStarted(list)).findViewById(R.id.order_price)));
    }

    @Test
    public void payOnTheDetailWaitsForTheDetail() { // while the order detail is still loading
        placeOrder(main, "李一");
        OrderListActivity list = fromMine(main, R.id.all_order_layout);
        waitLoaded();
        OrderDetailActivity detail;
        // While this thread holds the store's lock, the server's answer is held back, so the
        // detail stays unloaded inside the block.
        synchronized (server().store()) { // the stand-in answers only once this block is left
            detail = open(clickFirstOrder(list));
            ShadowDialog.getLatestDialog().cancel(); // the user closes the loading dialog with back
            // Pay is tapped before the detail has loaded, and no payment screen is started.
            detail.findViewById(R.id.goto_pay).performClick();
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
        OrderDetailActivity loaded = detail;
        // Once the lock is released the detail loads; orderDetail becoming non-null marks that.
        waitFor(() -> loaded.orderDetail != null);
        detail.findViewById(R.id.goto_pay).performClick();
        // With the detail loaded the same tap now opens the payment screen.
        assertEquals(PaymentActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void bookingFromTheDetailShowsTheBookingInsteadOfTheButton() {
        placeOrder(main, "李一");
        OrderDetailActivity detail = firstOrderDetail();
        productRow(detail).findViewById(R.id.booking_button).performClick();
        // The request is kept so the calendar's result can be handed back to the detail below.
        Intent request = nextStarted(detail);
        CalendarActivity calendar = open(request);
        waitLoaded();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        calendar.onDayClick(tomorrow.getTime(), 0); // the listener a tap on the day calls
        ListView subs = ((PullToRefreshListView) calendar.findViewById(R.id.institution_listview)).getRefreshableView();
        // Position 0 is the list header, so more than one entry means at least one sub-institution
        // has loaded.
        waitFor(() -> subs.getAdapter().getCount() > 1);
        View sub = subs.getAdapter().getView(1, null, subs);
        // Picking the first sub-institution books it for tomorrow, and the calendar finishes.
        subs.performItemClick(sub, 1, 0);
        waitFor(calendar::isFinishing);
        assertEquals(calendar.getString(R.string.booking_success), toast());
        // The calendar's result is delivered to the detail by hand, which makes the detail reload
        // its products.
        shadowOf(detail).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        waitLoaded();
        View product = productRow(detail);
        assertEquals(View.GONE, product.findViewById(R.id.booking_button).getVisibility());
        assertEquals(View.VISIBLE, product.findViewById(R.id.booking_layout).getVisibility());
        // The booked date is shown as yyyy-MM-dd, e.g. tomorrow's date as 2-digit month and day.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), text(product, R.id.check_date));
        // The booked sub-institution is the one that was tapped in the calendar.
        assertEquals(text(sub, R.id.subinstitution_name), text(product, R.id.subinstitution_name));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Mine → all orders → the newest order's row → its detail, loaded. */
    private OrderDetailActivity firstOrderDetail() {
        OrderListActivity list = fromMine(main, R.id.all_order_layout);
        waitLoaded();
        OrderDetailActivity detail = open(clickFirstOrder(list));
        waitLoaded();
        return detail;
    }

    /**
     * Taps adapter position 1, the newest order, and returns the intent the list started for its
     * detail.
     */
    private static Intent clickFirstOrder(OrderListActivity list) {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.order_listview)).getRefreshableView();
        view.performItemClick(orderRow(list), 1, 0);
        return nextStarted(list);
    }

    /** The displayed row of the newest order (row 0 is the list's loading-layout header). */
    private static View orderRow(OrderListActivity list) {
        idle();
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.order_listview)).getRefreshableView();
        // getChildAt counts only laid-out children, so the adapter position is offset by the first
        // visible one: with position 0 at the top the row is child 1, and if the list has scrolled
        // by one it is child 0.
        return view.getChildAt(1 - view.getFirstVisiblePosition());
    }

    /** The displayed row of the detail's first product (row 0 is the header with status and code). */
    private static View productRow(OrderDetailActivity detail) {
        idle();
        ListView view = ((PullToRefreshListView) detail.findViewById(R.id.product_listview)).getRefreshableView();
        // Same mapping as orderRow, for adapter position 2, the detail's first product row.
        return view.getChildAt(2 - view.getFirstVisiblePosition());
    }

    /**
     * Used only while the main looper is idle, to give background work a few milliseconds.
     */
    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // An interrupt is turned into an unchecked exception so it fails the test instead of
            // being swallowed.
            throw new IllegalStateException(e);
        }
    }
}
