/*
 * Robolectric tests of address management. Each test registers and logs in its own phone number,
 * opens the address list from the Mine tab, and adds, edits, deletes or validates addresses
 * through the real screens. The manage field holds the list screen and formRequest holds the
 * intent that opened the current form. saved returns the form's result to the list through
 * formRequest, so the step that opened the form being saved must set it. Results from the city and
 * county pickers are also handed back by hand with receiveResult.
 */
package com.ellalio.healthbus.activity.personal;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.CityActivity;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.common.util.Md5Util;
import com.ellalio.healthbus.model.bean.City;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The user's addresses, reached from the Mine tab after logging in. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    private AddressManageActivity manage;
    private Intent formRequest;

    @Test
    public void listShowsAddressesAndPullRefreshes() throws Exception {
        // A separate phone number per test keeps each address list empty at the start.
        openAddresses("13800110057");
        assertEquals(0, rows().size());
        // an address saved elsewhere (another device) shows after a pull
        postAsUser("address", "\"name\":\"李四\",\"phone\":\"13900000002\",\"countyId\":\"501\",\"streetAddress\":\"环市路2号\"");
        ((PullToRefreshListView) manage.findViewById(R.id.address_listview)).setRefreshing();
        // After the pull the posted address shows, its region names and street joined into one
        // string.
        waitFor(() -> rows().size() == 1);
        assertEquals(Arrays.asList("李四", "13900000002", "广东广州越秀区环市路2号"), rows().get(0));
    }

    @Test
    public void addAddressWithCityAndCountyPickers() {
        openAddresses("13800110058");
        AddAddressActivity add = addNew("张三", "13900000001", "长安街1号");
        // The add form shows the region as 北京东城区, while the list row and the edit form show
        // 北京北京东城区.
        assertEquals("北京东城区", text(add.getWindow().getDecorView(), R.id.city_name));
        saved(add, "添加成功");
        assertEquals(Arrays.asList("张三", "13900000001", "北京北京东城区长安街1号"), rows().get(0));
    }

    @Test
    public void editAddressOpensFilledAndSavesChange() {
        openAddresses("13800110059");
        saved(addNew("张三", "13900000001", "长安街1号"), "添加成功");
        rowView(0).findViewById(R.id.edit_button).performClick();
        // formRequest is replaced with the edit intent, so saved returns the edit form's result.
        formRequest = nextStarted(manage);
        AddAddressActivity edit = open(formRequest);
        assertEquals("张三", field(edit, R.id.consignee_name_edittext));
        assertEquals("13900000001", field(edit, R.id.consignee_phone_edittext));
        assertEquals("北京北京东城区", text(edit.getWindow().getDecorView(), R.id.city_name));
        assertEquals("长安街1号", field(edit, R.id.address_detail_edittext));
        ((EditText) edit.findViewById(R.id.address_detail_edittext)).setText("长安街9号");
        saved(edit, "修改成功");
        // The edit replaces the address rather than adding a second one.
        assertEquals(1, rows().size());
        assertEquals("北京北京东城区长安街9号", rows().get(0).get(2));
    }

    @Test
    public void deleteAddressRemovesRow() {
        openAddresses("13800110060");
        saved(addNew("张三", "13900000001", "长安街1号"), "添加成功");
        saved(addNew("王五", "13900000003", "长安街3号"), "添加成功");
        assertEquals(2, rows().size());
        rowView(0).findViewById(R.id.delete_button).performClick();
        // The list drops the row without a manual refresh, leaving 王五 first.
        waitFor(() -> rows().size() == 1);
        assertEquals("王五", rows().get(0).get(0));
        // the server no longer has it either
        ((PullToRefreshListView) manage.findViewById(R.id.address_listview)).setRefreshing();
        // The pull is allowed to finish before counting, so the count reflects the server's list.
        answered();
        assertEquals(1, rows().size());
    }

    @Test
    public void saveChecksFieldsInOrderAndSendsNothingUntilAllPass() {
        openAddresses("13800110061");
        manage.findViewById(R.id.add_address_button).performClick();
        // Opened without the pickers, so the region stays empty for the last check.
        AddAddressActivity add = open(nextStarted(manage));
        add.findViewById(R.id.save_button).performClick();
        // The checks run in order: name, phone present, phone format (seven digits are rejected),
        // then region.
        assertEquals("请输入收货人姓名", toast());
        set(add, R.id.consignee_name_edittext, "张三");
        add.findViewById(R.id.save_button).performClick();
        assertEquals("请输入收货人电话", toast());
        set(add, R.id.consignee_phone_edittext, "1390000");
        add.findViewById(R.id.save_button).performClick();
        assertEquals("请输入正确的手机号码", toast());
        set(add, R.id.consignee_phone_edittext, "13900000001");
        add.findViewById(R.id.save_button).performClick();
        assertEquals("请选择所在地区", toast());
        // After every message the form is still open, so nothing was saved.
        assertTrue(!add.isFinishing());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Starts the app, logs in, and opens "address management" from the Mine tab. */
    private void openAddresses(String phone) {
        MainActivity main = startApp();
        registerUser(phone, Md5Util.md5("123456"));
        login(main, phone, "123456");
        ((ViewGroup) main.findViewById(R.id.main_page_indicator)).getChildAt(2).performClick();
        // The main looper is idled so the tab switch settles before the address row is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.address_manage_layout).performClick();
        manage = open(nextStarted(main));
        answered();
    }

    /** Fills the add form through the city and county pickers (direct city 北京, first county). */
    private AddAddressActivity addNew(String name, String phone, String street) {
        manage.findViewById(R.id.add_address_button).performClick();
        formRequest = nextStarted(manage);
        AddAddressActivity add = open(formRequest);
        add.findViewById(R.id.city_layout).performClick();
        Intent cityRequest = nextStarted(add);
        CityActivity city = open(cityRequest);
        ViewGroup direct = (ViewGroup) city.findViewById(R.id.direct_cities_container);
        // 北京 is found by the City tag each direct-city view carries, not by position.
        for (int i = 0; i < direct.getChildCount(); i++) {
            if ("北京".equals(((City) direct.getChildAt(i).getTag()).getCityName())) {
                direct.getChildAt(i).performClick();
            }
        }
        // Choosing a city finishes the picker at once.
        assertTrue(city.isFinishing());
        shadowOf(add).receiveResult(cityRequest, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        answered();
        // Receiving the city result makes the form start the county picker itself.
        Intent countyRequest = nextStarted(add);
        CountryActivity county = open(countyRequest);
        ListView counties = (ListView) county.findViewById(R.id.country_listview);
        // The county rows appear only after loading; the first one is expected to be 东城区.
        waitFor(() -> counties.getChildCount() > 0);
        assertEquals("东城区", text(counties.getChildAt(0), R.id.country_name));
        counties.performItemClick(counties.getChildAt(0), 0, 0);
        shadowOf(add).receiveResult(countyRequest, Activity.RESULT_OK, shadowOf(county).getResultIntent());
        set(add, R.id.consignee_name_edittext, name);
        set(add, R.id.consignee_phone_edittext, phone);
        set(add, R.id.address_detail_edittext, street);
        return add;
    }

    /** Saves the form, checks the toast, and hands its result back to the list, which reloads. */
    private void saved(AddAddressActivity form, String toast) {
        form.findViewById(R.id.save_button).performClick();
        waitFor(form::isFinishing);
        assertEquals(toast, toast());
        // The form's result code and intent are copied to the list, which reloads on receiving
        // them.
        shadowOf(manage).receiveResult(formRequest, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        answered();
    }

    private String field(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private View rowView(int index) {
        ListView list = ((PullToRefreshListView) manage.findViewById(R.id.address_listview)).getRefreshableView();
        // The header count is added, so index 0 is the first address row among the visible
        // children.
        return list.getChildAt(index + list.getHeaderViewsCount());
    }

    /** The rows as shown: consignee, phone, address. */
    private List<List<String>> rows() {
        ListView list = ((PullToRefreshListView) manage.findViewById(R.id.address_listview)).getRefreshableView();
        return shownRows(list, R.id.consignee_name, R.id.consignee_phone, R.id.consignee_address);
    }
}
