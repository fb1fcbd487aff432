package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.utils.Prefs;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app the way the launcher does and runs its main looper; shared by the job tests. */
final class TestApp {

    /** Starts MainActivity as the launcher does, with the preferences as they stand. */
    static MainActivity launch() {
        try {
            // ButterKnife's click debouncing is turned back on by a post to the main looper; a
            // test that ended right after a click leaves it off in this sandbox.
            Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // As on a device: INTERNET is granted at install, and without Google Play services there
        // is no ad-id service for the Facebook SDK's event logging to bind (Robolectric would
        // connect it with a null binder).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /** Past the intro and terms, with the given challenge saved (or none), as a returning user. */
    static MainActivity start(Challenge challenge) {
        Application app = RuntimeEnvironment.getApplication();
        Prefs.isFirstStart(app);
        Prefs.put(app, Prefs.PREF_ARE_TERMS_AND_CONDITIONS_ACCEPTED, true);
        if (challenge != null) {
            Prefs.saveChallenge(app, challenge);
        }
        return launch();
    }

    /** The app goes to the background and comes back, as when a link opens another app. */
    static void pauseAndResume(MainActivity a) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(a);
        instrumentation.callActivityOnResume(a);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (loaders query on a background thread). */
    static void waitFor(String what, Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(10)) {
                idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(Callable<Boolean> condition) {
        waitFor("the condition", condition);
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen in MainActivity's fragment container. */
    static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.containerFragment);
    }
}
