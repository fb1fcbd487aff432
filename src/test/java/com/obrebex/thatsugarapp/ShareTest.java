/*
 * Exercises the two share paths. The side menu entry starts the Facebook dialog activity with the
 * app link. The share button on the challenge result screen shares a rendered card as a photo only
 * when a Facebook app can take it, and otherwise shows a toast. Two Robolectric shadows stand in
 * for the Facebook dialog classes and record the content passed to show in a static field the
 * photo test reads. startOnResult saves a challenge in a given state and launches onto the result
 * screen.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.share.model.SharePhotoContent;
import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeResultFragment;
import com.obrebex.thatsugarapp.utils.Prefs;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Records what the dialog was asked to show instead of handing it to the Facebook app. */
    @Implements(className = "com.facebook.internal.FacebookDialogBase")
    public static class ShadowFacebookDialogBase {
        /**
         * Static so the test can read it after the dialog is gone; it must be reset before each
         * use.
         */
        static Object shown;

        @Implementation
        protected void show(Object content) {
            // Records the content instead of showing it, so no activity is started.
            shown = content;
        }
    }

    /** Stand-in for an installed Facebook app: every content type can be shared. */
    @Implements(className = "com.facebook.share.widget.ShareDialog")
    public static class ShadowShareDialogWithApp extends ShadowFacebookDialogBase {
        @Implementation
        protected static boolean canShow(Class<?> contentType) {
            return true;
        }
    }

    private static MainActivity startOnResult(Challenge.State state) {
        // A challenge begun five days ago; with HALF_WAY, SUCCESS or FAILED set below, launch
        // opens the result screen, as StartTest expects.
        Challenge ch = new Challenge(DateTime.now().minusDays(5).getMillis(), 10, 6);
        ch.setState(state);
        Prefs.saveChallenge(RuntimeEnvironment.getApplication(), ch);
        MainActivity a = TestApp.start(null);
        assertTrue(StartTest.current(a) instanceof SugarChallengeResultFragment);
        return a;
    }

    @Test
    public void menuShareOpensFacebookShareDialogWithAppLink() {
        MainActivity a = TestApp.start(null);
        SideMenuTest.openMenu(a, 5);
        // Menu position 5 is Share; it starts FacebookActivity for a result, and its method
        // arguments carry the link and name.
        Intent dialog = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        Bundle params = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getBundle("params");
        assertEquals(a.getString(R.string.share_link), params.getString("link"));
        assertEquals(a.getString(R.string.share_name), params.getString("name"));
    }

    @Test
    public void resultShareWithoutFacebookAppSaysSoAndMovesOn() {
        // Without the recording shadows no Facebook app is available, so sharing falls back to a
        // toast.
        MainActivity a = startOnResult(Challenge.State.HALF_WAY);
        StartTest.click(a, R.id.btnShare);
        assertEquals(a.getString(R.string.cant_share_without_facebook_app),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Even unshared, the HALF_WAY challenge moves on to IN_PROGRESS.
        assertEquals(Challenge.State.IN_PROGRESS, Prefs.getChallenge(a).getState());
    }

    @Test
    @Config(shadows = {ShadowShareDialogWithApp.class, ShadowFacebookDialogBase.class})
    public void resultShareWithFacebookAppSharesCardAsPhoto() {
        // Cleared first so content left by another test cannot satisfy the check.
        ShadowFacebookDialogBase.shown = null;
        MainActivity a = startOnResult(Challenge.State.SUCCESS);
        StartTest.click(a, R.id.btnShare);
        assertTrue(ShadowFacebookDialogBase.shown instanceof SharePhotoContent);
        SharePhotoContent content = (SharePhotoContent) ShadowFacebookDialogBase.shown;
        assertEquals(1, content.getPhotos().size());
        Bitmap card = content.getPhotos().get(0).getBitmap();
        assertEquals(600, card.getWidth());
        assertEquals(600, card.getHeight());
        assertNull(ShadowToast.getLatestToast());
        // A shared SUCCESS closes the challenge, and no toast was shown.
        assertEquals(Challenge.State.CLOSED, Prefs.getChallenge(a).getState());
    }
}
