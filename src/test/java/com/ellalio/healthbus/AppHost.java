package com.ellalio.healthbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.activity.base.StartActivity;
import com.ellalio.healthbus.server.HealthBusServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host does, under Robolectric: the backend stand-in comes up, HBApplication and
 * the launcher StartActivity start, and the run follows the app (through the introduction on a first
 * start) to its main screen and prints what the home tab shows. Run with `mvn -B -q test-compile exec:exec`.
 */
public class AppHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() {
            HealthBusServer server = AppTestSupport.server();
            System.out.println("backend stand-in at " + server.baseUrl());
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            AppTestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
            Activity screen = AppTestSupport.open(AppTestSupport.nextStarted(start));
            if (!(screen instanceof MainActivity)) {
                System.out.println("introduction: " + screen.getClass().getSimpleName());
                ViewPager pages = screen.findViewById(R.id.introduction_viewpager);
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                AppTestSupport.waitFor(() -> startButton(pages) != null);
                startButton(pages).performClick();
                screen = AppTestSupport.open(AppTestSupport.nextStarted(screen));
            }
            MainActivity main = (MainActivity) screen;
            ListView products = main.findViewById(R.id.production_listview);
            AppTestSupport.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 0);
            System.out.println("main screen: " + main.getClass().getSimpleName());
            System.out.println("city: " + AppTestSupport.text(main.findViewById(R.id.refresh_scrollview).getRootView(), R.id.leftText));
            ListAdapter adapter = products.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println("product " + (i + 1) + ": " + String.join(" | ", texts(adapter.getView(i, null, products))));
            }
            server.stop();
        }

        private static View startButton(ViewGroup pages) {
            for (int i = 0; i < pages.getChildCount(); i++) {
                View button = pages.getChildAt(i).findViewById(R.id.start_button);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    return button;
                }
            }
            return null;
        }

        private static List<String> texts(View view) {
            List<String> out = new ArrayList<>();
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
            return out;
        }
    }
}
