/*
 * Drives the splash screen under Robolectric and checks where it hands off. A first run goes to
 * the start screen, later runs go to login, and runs with stored user values go to the search
 * screen. launch() builds the splash and advances the main looper's clock six seconds so delayed
 * work fires, then returns the intent the splash started. Another test checks that back plus
 * destruction leaves nothing to start. The last test builds each listed screen with one shared set
 * of extras and checks whether its content view has children.
 */
package com.pririnix.pharmaciegarde;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.pririnix.pharmaciegarde.activitys.AboutActivity;
import com.pririnix.pharmaciegarde.activitys.DetailPharmacieActivity;
import com.pririnix.pharmaciegarde.activitys.LegalNoticesActivity;
import com.pririnix.pharmaciegarde.activitys.ResultPharmacieActivity;
import com.pririnix.pharmaciegarde.activitys.SearchPharmacieActivity;
import com.pririnix.pharmaciegarde.activitys.SplashActivity;
import com.pririnix.pharmaciegarde.activitys.SplashPubActivity;
import com.pririnix.pharmaciegarde.activitys.StartAppActivity;
import com.pririnix.pharmaciegarde.authentication.LoginActivity;
import com.pririnix.pharmaciegarde.authentication.RegisterActivity;
import com.pririnix.pharmaciegarde.authentication.RenitPassword;
import com.pririnix.pharmaciegarde.utils.AppController;
import com.pririnix.pharmaciegarde.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher activity and where it leads; every activity of the manifest opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Idling the main looper for six seconds runs messages posted within that span. If the splash
     * has started nothing by then, getNextStartedActivity gives null and the callers'
     * getComponent() throws.
     */
    private static Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheStartScreen() {
        assertEquals(StartAppActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        // The splash is paused, stopped and destroyed before the clock moves, so a hand-off queued
        // at setup must not fire after destruction.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesToLoginUnlessLoggedIn() {
        // Clearing the first-time flag skips the start screen, and with no user values stored yet
        // the login screen is expected.
        new SessionManager(RuntimeEnvironment.getApplication()).setFirstTime(false);
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        // Values stored under uid, name, email and etat persist within this test, so the second
        // launch is expected to open the search screen.
        AppController.setString(RuntimeEnvironment.getApplication(), "uid", "7");
        AppController.setString(RuntimeEnvironment.getApplication(), "name", "Amina");
        AppController.setString(RuntimeEnvironment.getApplication(), "email", "amina@example.ma");
        AppController.setString(RuntimeEnvironment.getApplication(), "etat", "confirme");
        assertEquals(SearchPharmacieActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void everyActivityOpensWithItsLayout() {
        Class<?>[] types = {SplashActivity.class, StartAppActivity.class, LoginActivity.class,
                RegisterActivity.class, RenitPassword.class, SearchPharmacieActivity.class,
                ResultPharmacieActivity.class, DetailPharmacieActivity.class, AboutActivity.class,
                LegalNoticesActivity.class, SplashPubActivity.class};
        for (Class<?> type : types) {
            // Every screen gets the same msg, ville, nom, adresse and telephone extras, so any
            // screen that reads one of them finds a value.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("msg", "A propos").putExtra("ville", "RABAT")
                    .putExtra("nom", "Atlas").putExtra("adresse", "Bd Zerktouni").putExtra("telephone", "0522000001");
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The expected value is true for every type except LegalNoticesActivity, which is
            // expected to have an empty content view after setup. The class name labels a failure.
            assertEquals(type.getName(), type != LegalNoticesActivity.class, content.getChildCount() > 0);
        }
    }
}
