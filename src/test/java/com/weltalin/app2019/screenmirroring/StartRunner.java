/*
 * Launches the first splash screen under Robolectric and prints every visible, non-empty text in
 * its window. It walks the view tree depth first from the decor view, so the screen's content can
 * be read from the test output.
 */
package com.weltalin.app2019.screenmirroring;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalin.app2019.screenmirroring.splashexit.activity.FirstSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the launcher screen in Robolectric and prints the texts it shows.
 * Run with: mvn -B test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() {
        View screen = Robolectric.buildActivity(FirstSplashActivity.class).setup().get().getWindow().getDecorView();
        System.out.println("=== FirstSplashActivity shows:");
        print(screen);
    }

    private static void print(View view) {
        // isShown requires the view and all its ancestors to be visible, so text inside hidden
        // layouts is skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
