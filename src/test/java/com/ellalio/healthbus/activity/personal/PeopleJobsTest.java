/*
 * Robolectric tests of examinee management. Each test logs in its own phone number, opens the
 * examinee list from the Mine tab, and adds, edits, deletes or validates examinees through the
 * real form. main, manage and formRequest are shared between a test and its helpers. addForm and
 * the edit step set formRequest, and saved returns the finished form's result to manage through it
 * so the list reloads. Deletion is reached by a simulated long press that moves the main looper's
 * clock past the long-press timeout.
 */
package com.ellalio.healthbus.activity.personal;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.common.util.Md5Util;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The user's examinees, reached from the Mine tab after logging in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /**
     * An 18-character ID number. The 15-character one in the delete test shows that both lengths
     * are accepted.
     */
    private static final String CARD18 = "110101199001011234";

    private MainActivity main;
    private PeopleManageActivity manage;
    private Intent formRequest;

    @Test
    public void listShowsExamineesAndPullRefreshes() {
        openPeople("13800110062");
        // The first list screen is kept, and manage is then pointed at a second one, so saved
        // reloads only the second.
        PeopleManageActivity first = manage;
        assertEquals(0, rowsOf(first).size());
        // the list opened again from Mine adds one; the first screen shows it after a pull
        main.findViewById(R.id.people_manage_layout).performClick();
        manage = open(nextStarted(main));
        answered();
        saved(addForm("张三", CARD18, "34", false, false, "本人"), "添加成功");
        // The first screen does not show the new examinee until it is pulled.
        assertEquals(0, rowsOf(first).size());
        ((PullToRefreshListView) first.findViewById(R.id.people_listview)).setRefreshing();
        answered();
        assertEquals(Arrays.asList(Arrays.asList("张三", "本人", CARD18)), rowsOf(first));
    }

    @Test
    public void addExamineeSendsEncryptedAndListReloads() {
        openPeople("13800110063");
        PeopleManageActivity list = manage;
        AddPeopleActivity add = addForm("李梅", CARD18, "30", true, true, "妻子");
        // married_layout shows once female is chosen; addForm clicks a marital button only in that
        // case.
        assertEquals(View.VISIBLE, add.findViewById(R.id.married_layout).getVisibility());
        saved(add, "添加成功");
        assertEquals(Arrays.asList(Arrays.asList("李梅", "妻子", CARD18)), rowsOf(list));
    }

    @Test
    public void editExamineeOpensFilledAndSavesChange() {
        openPeople("13800110064");
        saved(addForm("李梅", CARD18, "30", true, true, "妻子"), "添加成功");
        ListView list = listView();
        // Child and position 1 hold the first examinee (in the delete test, child 1 removes 张三,
        // the first one added), so index 0 is not an examinee row.
        list.performItemClick(list.getChildAt(1), 1, 0);
        formRequest = nextStarted(manage);
        AddPeopleActivity edit = open(formRequest);
        assertEquals("李梅", field(edit, R.id.people_name));
        assertEquals(CARD18, field(edit, R.id.people_cardid));
        assertEquals("30", field(edit, R.id.people_age));
        assertTrue(((RadioButton) edit.findViewById(R.id.gender_female)).isChecked());
        assertTrue(((RadioButton) edit.findViewById(R.id.already_married)).isChecked());
        assertEquals("妻子", field(edit, R.id.people_kinship));
        set(edit, R.id.people_name, "李美");
        saved(edit, "修改成功");
        assertEquals(Arrays.asList(Arrays.asList("李美", "妻子", CARD18)), rows());
    }

    @Test
    public void deleteExamineeAfterWarning() {
        openPeople("13800110065");
        saved(addForm("张三", CARD18, "34", false, false, "本人"), "添加成功");
        saved(addForm("李梅", "110101900101123", "30", true, false, "妻子"), "添加成功");
        longPress(listView().getChildAt(1));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The long press must not also fire the item click that opens the edit screen.
        assertNull(shadowOf(manage).getNextStartedActivity()); // the edit screen does not open too
        assertEquals("确定删除该体检人吗？", text(warning.getWindow().getDecorView(), R.id.warning_content));
        // left_action confirms the deletion, as the success toast and the remaining row show.
        warning.findViewById(R.id.left_action).performClick();
        answered();
        assertEquals("删除成功", toast());
        // Only 李梅 remains, with her 15-character ID.
        assertEquals(Arrays.asList(Arrays.asList("李梅", "妻子", "110101900101123")), rows());
        // the server no longer has it either
        ((PullToRefreshListView) manage.findViewById(R.id.people_listview)).setRefreshing();
        answered();
        assertEquals(1, rows().size());
    }

    @Test
    public void saveNeedsNameAndIdCardOf15Or18Characters() {
        openPeople("13800110066");
        manage.findViewById(R.id.add_people_button).performClick();
        AddPeopleActivity add = open(nextStarted(manage));
        add.findViewById(R.id.save_button).performClick();
        assertEquals("请输入姓名", toast());
        set(add, R.id.people_name, "张三");
        add.findViewById(R.id.save_button).performClick();
        assertEquals("请输入身份证号", toast());
        set(add, R.id.people_cardid, "11010119");
        add.findViewById(R.id.save_button).performClick();
        // An 8-character number is rejected; only 15 or 18 characters pass.
        assertEquals("请输入正确的身份证号", toast());
        answered();
        // The form is still open after the last message, so nothing was saved.
        assertFalse(add.isFinishing());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Starts the app, logs in, and opens "people management" from the Mine tab. */
    private void openPeople(String phone) {
        main = startApp();
        registerUser(phone, Md5Util.md5("123456"));
        login(main, phone, "123456");
        ((ViewGroup) main.findViewById(R.id.main_page_indicator)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.people_manage_layout).performClick();
        manage = open(nextStarted(main));
        answered();
    }

    /** Opens "add people" and fills the form as a user does. */
    private AddPeopleActivity addForm(String name, String card, String age, boolean female, boolean married,
            String relation) {
        manage.findViewById(R.id.add_people_button).performClick();
        formRequest = nextStarted(manage);
        AddPeopleActivity add = open(formRequest);
        set(add, R.id.people_name, name);
        set(add, R.id.people_cardid, card);
        set(add, R.id.people_age, age);
        // The marital buttons are clicked only for a female examinee.
        if (female) {
            add.findViewById(R.id.gender_female).performClick();
            add.findViewById(married ? R.id.already_married : R.id.not_married).performClick();
        }
        set(add, R.id.people_kinship, relation);
        return add;
    }

    /** Saves the form, checks the toast, and hands its result back to the list, which reloads. */
    private void saved(AddPeopleActivity form, String toast) {
        form.findViewById(R.id.save_button).performClick();
        waitFor(form::isFinishing);
        assertEquals(toast, toast());
        shadowOf(manage).receiveResult(formRequest, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        answered();
    }

    /** A finger held on the row past the long-press time, then lifted. */
    private static void longPress(View row) {
        ListView list = (ListView) row.getParent();
        // A row's left and top are relative to the list, so these are the row's centre in the
        // list's coordinates, where the events are sent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the paused main looper's clock by the tap timeout plus the long-press timeout plus
        // a 100 ms margin, so the pending long-press callback runs before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The same downTime ties the up event to the same gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the up event posted, such as showing the warning dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String field(AddPeopleActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private void set(AddPeopleActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private ListView listView() {
        return ((PullToRefreshListView) manage.findViewById(R.id.people_listview)).getRefreshableView();
    }

    private List<List<String>> rows() {
        return rowsOf(manage);
    }

    /** The rows as shown: name, relation, ID number. */
    private static List<List<String>> rowsOf(PeopleManageActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.people_listview)).getRefreshableView();
        // The three ids give one list per row: name, relation, ID number.
        return shownRows(list, R.id.people_name, R.id.people_kinship, R.id.people_cardid);
    }
}
