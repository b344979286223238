/*
 * Drives SplashScreen through its startup paths under Robolectric: a first launch, a returning
 * user both online and offline, a returning user whose class request fails, and a class tap while
 * offline. Each test launches the screen and advances time with idleFor. It then checks the class
 * picker layout's visibility, the saved preferences, toasts and the intent that starts
 * HomeActivity.
 */
package com.cynodor.learncbse.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.models.ClassesModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void firstLaunchPicksClassAndOpensHome() {
        // The storage permission starts denied. After launch the test expects the screen's last
        // permission request to carry request code 23.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashScreen splash = launch(SplashScreen.class, new Intent(mContext, SplashScreen.class));
        View picker = splash.findViewById(R.id.rlSplashLayout);
        // Right after launch the picker is hidden. Only after 2500 ms of idle time must it show,
        // with its header and the seven class labels from VI to XII in that order.
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(23, shadowOf(splash).getLastRequestedPermission().requestCode);

        idleFor(2500);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(asList("Select your class", "VI", "VII", "VIII", "IX", "X", "XI", "XII"), visibleTexts(picker));

        // Tapping the class-ten button is expected to do several things. It saves "X" under
        // SavedClass and sets isClassSaved. It finishes the screen and starts HomeActivity with a
        // classes_info extra.
        splash.findViewById(R.id.bClassTen).performClick();
        // Waits until the screen reports finishing before it reads the saved preferences and the
        // started intent.
        await(splash::isFinishing);
        assertEquals("X", pref().getString("SavedClass"));
        assertTrue(pref().getBoolean("isClassSaved"));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // classes_info is JSON that the app's shared Gson decodes into a ClassesModel, here with
        // seven entries in its data.
        ClassesModel classes = MyApplication.getGson().fromJson(home.getStringExtra("classes_info"), ClassesModel.class);
        assertEquals(7, classes.getData().size());
    }

    @Test
    public void returningUserGoesHomeByItselfWithClassesOnlyWhenOnline() {
        // Setting isClassSaved beforehand makes this a returning user. At 2500 ms the picker stays
        // hidden, and only after a further 1500 ms (4000 ms in all) is the screen expected to
        // finish and pass classes_info to HomeActivity.
        pref().put("isClassSaved", true);
        SplashScreen splash = launch(SplashScreen.class, new Intent(mContext, SplashScreen.class));
        idleFor(2500);
        assertEquals(View.GONE, splash.findViewById(R.id.rlSplashLayout).getVisibility());
        idleFor(1500);
        await(splash::isFinishing);
        assertTrue(shadowOf(splash).getNextStartedActivity().hasExtra("classes_info"));

        // Second half of the test: the same launch while offline. After 4000 ms the screen has
        // already finished without any wait. HomeActivity is still started, but with no
        // classes_info extra.
        setOnline(false);
        splash = launch(SplashScreen.class, new Intent(mContext, SplashScreen.class));
        idleFor(4000);
        assertTrue(splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("classes_info"));
    }

    @Test
    public void returningUserWhoseClassRequestFailsGetsThePicker() {
        // This is a returning user whose requests fail. After 4000 ms the check_internet toast
        // must appear and the picker must be visible, while the screen stays open.
        pref().put("isClassSaved", true);
        failRequests();
        SplashScreen splash = launch(SplashScreen.class, new Intent(mContext, SplashScreen.class));
        idleFor(4000);
        await(() -> mContext.getString(R.string.check_internet).equals(lastToast()));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rlSplashLayout).getVisibility());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void pickingAClassOfflineOnlyAsksForTheInternet() {
        // Offline first launch: after the 2500 ms delay, tapping class six must only raise the
        // check_internet toast. The screen stays open and isClassSaved stays false.
        setOnline(false);
        SplashScreen splash = launch(SplashScreen.class, new Intent(mContext, SplashScreen.class));
        idleFor(2500);
        splash.findViewById(R.id.bClassSix).performClick();
        // Asserted straight after the click with no wait, so the toast has to be shown during the
        // click itself.
        assertEquals(mContext.getString(R.string.check_internet), lastToast());
        assertFalse(splash.isFinishing());
        assertFalse(pref().getBoolean("isClassSaved"));
    }
}
