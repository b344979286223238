package com.cynodor.learncbse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cynodor.learncbse.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as its host does (MyApplication, then the launcher activity SplashScreen), runs
 * the main looper through the splash delay and prints the screen that shows and its visible
 * texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppTestBase.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
