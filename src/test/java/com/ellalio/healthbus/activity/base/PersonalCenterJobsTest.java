/*
 * Robolectric tests that drive the personal centre, feedback and about screens from the third tab
 * of the main screen, and check both those screens and the main screen they update. Each test
 * first goes through mineTab, personalCentre or about, and these store the running MainActivity in
 * the main field so later checks can read its views. A screen is opened by clicking a row, taking
 * the started intent with nextStarted and opening it. Results go back through receiveResult, after
 * which the main looper is idled. The server's side is checked through server(): lastCode for the
 * verification code, and store() for the feedback that was sent.
 */
package com.ellalio.healthbus.activity.base;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.personal.PersonalInfoEditActivity;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.Md5Util;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The personal centre, feedback and about, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {

    /**
     * Set by mineTab and about, so any test that reads it must first go through one of them;
     * personalCentre reaches it through mineTab.
     */
    private MainActivity main;

    @Test
    public void personalCentreShowsMyInfo() {
        PersonalCenterActivity center = personalCentre("13810100051");
        View screen = center.getWindow().getDecorView();
        assertText("个人信息", screen, R.id.titleText);
        assertText("13810100051", screen, R.id.user_name);
        // The newly registered user has no signature yet (the editor in changeSignature opens
        // empty), so this placeholder text is what shows.
        assertText("这个人很懒，什么都没写", screen, R.id.user_signature);
        assertText("13810100051", screen, R.id.phone_number);
    }

    @Test
    public void changeAvatarFromAlbumAndCrop() throws Exception {
        PersonalCenterActivity center = personalCentre("13810100052");
        ImageView avatar = center.findViewById(R.id.user_image);
        ImageView header = main.findViewById(R.id.user_portrait);
        // Before the change, neither the personal-centre avatar nor the Mine-tab portrait counts
        // as a photo under showsPhoto's width test.
        assertFalse(showsPhoto(avatar) || showsPhoto(header));
        center.findViewById(R.id.user_portrait_layout).performClick();
        // The portrait row opens a dialog sheet; sheetItem asserts that each label appears exactly
        // once, so "拍照" is only checked to be present and is never tapped.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheetItem(sheet, "拍照");
        sheetItem(sheet, "从相册选择").performClick();
        IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // the album answers with the picked picture; the crop app then writes its result to the output
        File picked = picture(new File(center.getCacheDir(), "album.jpg"));
        // Played back to the personal centre as the album's answer: RESULT_OK with the picked
        // file's Uri as data, which must make the screen ask for a crop of that same Uri.
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop request names its output file in EXTRA_OUTPUT, and the screen reads the cropped
        // picture from that path. The file is written there before RESULT_OK is reported, so the
        // result intent can be empty.
        picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Loading happens off the test thread, so the test waits until both the personal-centre
        // avatar and the Mine-tab header show the photo.
        waitFor(() -> showsPhoto(avatar) && showsPhoto(header));
    }

    @Test
    public void changeNickname() {
        PersonalCenterActivity center = personalCentre("13810100053");
        // A new user's nickname row shows the phone number until it is changed, which is why the
        // editor is expected to open with it.
        edit(center, R.id.nickname_layout, "昵称", "13810100053", "小明");
        assertEquals("小明", text(center.getWindow().getDecorView(), R.id.user_name));
        // The new nickname must also reach the name on the main screen's Mine tab, not only the
        // personal centre.
        assertEquals("小明", text(main.getWindow().getDecorView(), R.id.user_name_value));
    }

    @Test
    public void changeSignature() {
        PersonalCenterActivity center = personalCentre("13810100054");
        edit(center, R.id.signature_layout, "个性签名", "", "每天体检");
        assertEquals("每天体检", text(center.getWindow().getDecorView(), R.id.user_signature));
        assertEquals("每天体检", text(main.getWindow().getDecorView(), R.id.user_signature));
    }

    @Test
    public void changePasswordFromPersonalCentre() {
        PersonalCenterActivity center = personalCentre("13810100055");
        center.findViewById(R.id.safe_layout).performClick();
        // The safe row reuses ForgetPasswordActivity, here titled 修改密码 and with the logged-in
        // account already filled in.
        ForgetPasswordActivity change = open(nextStarted(center));
        View screen = change.getWindow().getDecorView();
        assertText("修改密码", screen, R.id.titleText);
        assertText("13810100055", screen, R.id.user_account);
        change.findViewById(R.id.get_verification_button).performClick();
        // The countdown shows once the code request is answered, so lastCode is read only after
        // the server has made the code for this phone.
        waitFor(() -> change.findViewById(R.id.countdown_textview).getVisibility() == View.VISIBLE);
        ((TextView) change.findViewById(R.id.user_password)).setText("abcdef");
        ((TextView) change.findViewById(R.id.verification_code)).setText(server().lastCode("13810100055"));
        change.findViewById(R.id.deliver_button).performClick();
        waitFor(change::isFinishing);
        assertEquals("修改成功", toast());
        // the new password logs in after logging out
        center.findViewById(R.id.logo_button).performClick();
        // The logout button asks for confirmation; left_action is the choice that logs out, as the
        // following wait for the logged-out state shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_action).performClick();
        waitFor(() -> !AppUtil.isLoggedIn());
        main.findViewById(R.id.personal_layout).performClick();
        LoginActivity login = open(nextStarted(main));
        ((TextView) login.findViewById(R.id.user_password)).setText("abcdef");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        assertTrue(AppUtil.isLoggedIn());
    }

    @Test
    public void sendFeedbackAfterChoosingTypeAndContent() {
        mineTab("13810100067");
        // The feedback screen is opened only once ConfigCache holds the contact-us list.
        waitFor(() -> ConfigCache.getInstance().getContactUsList() != null);
        main.findViewById(R.id.contact_us_layout).performClick();
        FeedbackActivity feedback = open(nextStarted(main));
        // The checks run in order: with nothing chosen the type error comes first, and the content
        // error appears only once a type is set.
        feedback.findViewById(R.id.deliver_feedback).performClick();
        assertEquals("请选择反馈类型", toast());
        feedback.findViewById(R.id.question_type).performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.data_listview);
        assertEquals(4, types.getAdapter().getCount());
        // Position 1 is the second of the four types; it shows as 订单问题 and is stored on the server
        // as type "2".
        types.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_button).performClick();
        assertText("订单问题", feedback.getWindow().getDecorView(), R.id.question_type);
        feedback.findViewById(R.id.deliver_feedback).performClick();
        assertEquals("请输入反馈内容", toast());
        ((TextView) feedback.findViewById(R.id.content_edittext)).setText("预约时间不够");
        feedback.findViewById(R.id.deliver_feedback).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        // Feedback is looked up by the userId that login saved in prefs. The user was only just
        // registered, so entry 0 is the one just sent.
        List<Store.Feedback> sent = server().store().feedback(PrefsUtil.getString(Constants.PrefKeys.userId, ""));
        assertEquals("2", sent.get(0).type);
        assertEquals("预约时间不够", sent.get(0).content);
    }

    @Test
    public void aboutShowsVersionPhoneAndPages() {
        AboutActivity about = about();
        View screen = about.getWindow().getDecorView();
        assertText("当前版本：V1.0", screen, R.id.version_info);
        assertText("4000000000", screen, R.id.company_phone);
        String pages = server().baseUrl().replace("hc/", "h5/");
        int[] rows = {R.id.user_protocal_layout, R.id.introduction_layout, R.id.problem_layout};
        String[][] shown = {{"用户协议", pages + "protocol"}, {"相关介绍", pages + "introduction"}, {"常见问题", pages + "qa"}};
        // rows[i] pairs with shown[i]: each row must open a WebViewActivity with that title,
        // loading that URL.
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            WebViewActivity page = open(nextStarted(about));
            assertText(shown[i][0], page.getWindow().getDecorView(), R.id.titleText);
            assertEquals(shown[i][1], shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void callCustomerService() {
        AboutActivity about = about();
        about.findViewById(R.id.contact_us_layout).performClick();
        Intent call = nextStarted(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The customer-service number from the config is dialled directly with ACTION_CALL on a
        // tel: Uri.
        assertEquals("tel:4000000000", call.getDataString());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Starts the app, logs in as a new user, and shows the Mine tab. */
    private void mineTab(String phone) {
        // Registration and login below both act on this fresh app instance, on its third tab.
        main = startApp();
        ((ViewGroup) main.findViewById(R.id.main_page_indicator)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server record takes the MD5 of the password, while login below types the plain
        // "123456".
        registerUser(phone, Md5Util.md5("123456"));
        login(main, phone, "123456");
        // back on the main screen after the login screen closed
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through mineTab, then opens the personal centre from the Mine tab's personal row.
     */
    private PersonalCenterActivity personalCentre(String phone) {
        mineTab(phone);
        main.findViewById(R.id.personal_layout).performClick();
        return open(nextStarted(main));
    }

    private AboutActivity about() {
        // The about screen needs no login, but it shows the contact number, so the test waits
        // until ConfigCache has it before opening the screen.
        main = startApp();
        waitFor(() -> ConfigCache.getInstance().getContactNumber() != null);
        ((ViewGroup) main.findViewById(R.id.main_page_indicator)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.about_us_layout).performClick();
        return open(nextStarted(main));
    }

    /** Edits a personal-centre row: checks the editor as opened, saves the new text and hands its result back. */
    private void edit(PersonalCenterActivity center, int row, String title, String current, String value) {
        center.findViewById(row).performClick();
        // The request is kept so it can be passed back to the personal centre with the editor's
        // result.
        Intent request = nextStarted(center);
        PersonalInfoEditActivity editor = open(request);
        View screen = editor.getWindow().getDecorView();
        assertText(title, screen, R.id.titleText);
        assertText(current, screen, R.id.content_edittext);
        ((TextView) editor.findViewById(R.id.content_edittext)).setText(value);
        editor.findViewById(R.id.rightText).performClick();
        waitFor(editor::isFinishing);
        assertEquals("修改成功", toast());
        // Hands the personal centre what the finished editor set, as onActivityResult would get
        // it, then idles the main looper so the redraw it posts runs before the caller checks.
        shadowOf(center).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View sheetItem(View sheet, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, so the size check
        // of 1 also rules out a second item with a similar label.
        sheet.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** A small JPEG, as a photo app writes it. */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 150×150 solid blue bitmap written as JPEG at quality 100: a real decodable file for
        // the album and crop steps.
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Whether the avatar shows a loaded photo: the image loader scales it to the view, while the
     * placeholder icon keeps its own size. (Robolectric draws scaled bitmaps blank, so the colour can't be read.)
     */
    private static boolean showsPhoto(ImageView view) {
        Drawable d = view.getDrawable();
        // Returns false before layout (width 0) or for a non-bitmap drawable. For example, a photo
        // scaled to a 200-pixel-wide view has a bitmap 200 wide and passes, while a placeholder
        // whose bitmap keeps its own width fails.
        return d instanceof BitmapDrawable && view.getWidth() > 0
                && ((BitmapDrawable) d).getBitmap().getWidth() == view.getWidth();
    }
}
