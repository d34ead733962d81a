/*
 * Robolectric tests of what happens at launch: StartActivity sends a first launch to the
 * three-page introduction and later launches straight to MainActivity's three tabs. launch builds
 * StartActivity, waits until it has started its next screen, checks that it is finishing and
 * returns that intent so the test can open it. Other tests cover leaving the start screen while it
 * is still loading, and how the city read from the healthbus.location.city property becomes the
 * home city. The @After method clears that property, so a city set in one test cannot reach the
 * next.
 */
package com.ellalio.healthbus.activity.base;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Start-up jobs: introduction on first launch, straight to the tabs later, located city. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    @After
    public void noLocation() {
        System.clearProperty("healthbus.location.city");
    }

    /** Launches the app from its launcher screen and returns the screen it goes to. */
    private static Intent launch() {
        server();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The next screen is started asynchronously. peekNextStartedActivity leaves the intent in
        // place, so nextStarted can still take it below.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertTrue(start.isFinishing());
        return nextStarted(start);
    }

    private static int dot(ViewGroup indicator, int i) {
        // The resource a dot's drawable was created from tells the current page's white dot from
        // the gray ones.
        return shadowOf(((ImageView) indicator.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    private static View startButton(IntroductionActivity intro, int page) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Only pages
        // the pager has already created can be found, so the page must have been shown or be next
        // to the current one.
        Fragment f = intro.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.introduction_viewpager + ":" + page);
        return f.getView().findViewById(R.id.start_button);
    }

    @Test
    public void firstLaunchShowsTheIntroductionThenTheMainScreen() {
        server();
        Intent next = launch();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        IntroductionActivity intro = open(next);
        ViewPager pager = intro.findViewById(R.id.introduction_viewpager);
        ViewGroup dots = intro.findViewById(R.id.introduction_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // On page 0 the first dot is white and the last is gray; after moving to page 2 they swap.
        assertEquals(R.drawable.circle_white_background, dot(dots, 0));
        assertEquals(R.drawable.circle_gray_background, dot(dots, 2));
        // The start button stays hidden on pages 0 and 1 and shows only on the last page.
        assertEquals(View.GONE, startButton(intro, 0).getVisibility());

        pager.setCurrentItem(1);
        // The condition is always true, so this call matters only for any queued work waitFor runs
        // before it checks.
        waitFor(() -> true);
        assertEquals(View.GONE, startButton(intro, 1).getVisibility());
        pager.setCurrentItem(2);
        waitFor(() -> true);
        assertEquals(R.drawable.circle_gray_background, dot(dots, 0));
        assertEquals(R.drawable.circle_white_background, dot(dots, 2));
        View start = startButton(intro, 2);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        Intent main = nextStarted(intro);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The introduction finishes as it opens the main screen, so back does not return to it.
        assertTrue(intro.isFinishing());
        open(main);
    }

    @Test
    public void leavingTheStartScreenWhileItLoadsOpensNothing() throws Exception {
        server();
        ActivityController<StartActivity> start;
        // The loading reads its asset through this manager: held, it ends after the user has left.
        synchronized (RuntimeEnvironment.getApplication().getAssets()) {
            start = Robolectric.buildActivity(StartActivity.class).setup();
            start.get().onBackPressed();
            assertTrue(start.get().isFinishing());
            start.pause().stop().destroy();
        }
        // Once the lock is released, loading completes and saves the city. The extra sleep and the
        // two seconds of looper time let any delayed navigation post and run, so a null next
        // activity means the destroyed screen opened nothing.
        waitFor(() -> !PrefsUtil.getString(Constants.PrefKeys.city, "").isEmpty()); // the city config is loaded
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesStraightToTheThreeTabs() {
        // The first launch goes through the introduction; launch() after it is a later launch.
        startApp(); // the first launch
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = open(next);
        ViewGroup tabs = main.findViewById(R.id.main_page_indicator);
        ViewPager pager = main.findViewById(R.id.main_course_viewpager);
        assertEquals(3, tabs.getChildCount());
        String[] titles = {main.getString(R.string.home), main.getString(R.string.check_service), main.getString(R.string.mine)};
        for (int i = 0; i < 3; i++) {
            assertText(titles[i], tabs.getChildAt(i), R.id.tab_text);
        }
        assertEquals(0, pager.getCurrentItem());
        // Tab 0 is current at start, so it carries tab_text_color; after a tab click, the clicked
        // tab carries it and tab 0 no longer does.
        int selected = main.getResources().getColor(R.color.tab_text_color);
        assertEquals(selected, ((TextView) tabs.getChildAt(0).findViewById(R.id.tab_text)).getCurrentTextColor());

        tabs.getChildAt(2).performClick();
        waitFor(() -> true);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selected, ((TextView) tabs.getChildAt(2).findViewById(R.id.tab_text)).getCurrentTextColor());
        assertTrue(selected != ((TextView) tabs.getChildAt(0).findViewById(R.id.tab_text)).getCurrentTextColor());
        // The user-visible hint follows the current page: true for the fragment shown, false for
        // the others.
        assertTrue(main.adapter.mineFragment.getUserVisibleHint());
        assertFalse(main.adapter.homeFragment.getUserVisibleHint());
        tabs.getChildAt(1).performClick();
        waitFor(() -> true);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.adapter.checkServiceFragment.getUserVisibleHint());
        assertText(titles[1], main.adapter.checkServiceFragment.getView(), R.id.titleText);
    }

    @Test
    public void locatedCityBecomesTheHomeCityAnUnknownOneLeavesIt() {
        // A located city that is not in the city list leaves the default 北京 in the title bar.
        System.setProperty("healthbus.location.city", "火星市");
        MainActivity main = startApp();
        waitFor(() -> true);
        assertEquals("北京", text(main.adapter.homeFragment.getView(), R.id.leftText)); // the default city

        // The second launch locates 杭州市 and the title shows 杭州, without the 市 suffix.
        System.setProperty("healthbus.location.city", "杭州市");
        MainActivity again = open(launch());
        waitFor(() -> "杭州".equals(text(again.adapter.homeFragment.getView(), R.id.leftText)));
    }
}
