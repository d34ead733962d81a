package com.ellalio.healthbus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.server.HealthBusServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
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
            MainActivity main = AppTestSupport.startApp();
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
