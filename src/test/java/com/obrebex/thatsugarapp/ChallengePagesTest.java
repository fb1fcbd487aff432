/*
 * Checks that side menu item 4 shows a single challenge info page in two situations: as the prompt
 * when no challenge is saved, and as the info screen once one is. assertOneInfoPage holds the
 * checks both screens share: page count, page text, the dot indicator and the toolbar title.
 * navigationIcon reports which drawable resource the toolbar's navigation button was built from.
 * That lets the test follow the button from menu icon on the prompt, to back arrow on setup, and
 * back to menu icon on the info screen.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obrebex.thatsugarapp.dao.Challenge;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeBroccoliFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeFragment;
import com.obrebex.thatsugarapp.ui.fragments.challenge.SugarChallengeSetupFragment;
import com.obrebex.thatsugarapp.utils.Prefs;
import com.viewpagerindicator.CirclePageIndicator;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengePagesTest {

    /** The screen shows one info page in its pager, bound to the dot indicator. */
    private static void assertOneInfoPage(MainActivity a, Fragment screen) {
        // getView() returns the fragment's view only after it has been created, so callers pass a
        // fragment that is already shown.
        View v = screen.getView();
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewPager);
        // Exactly one page is expected; AboutTest.text then reads tvContent from inside the pager,
        // not from the activity.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(AboutTest.html(R.string.sugar_challenge_info_content),
                AboutTest.text(pager, R.id.tvContent));
        // Visible alone is not enough: the setCurrentItem call below also proves the indicator is
        // bound to the pager.
        CirclePageIndicator dots = (CirclePageIndicator) v.findViewById(R.id.vpIndicators);
        assertEquals(View.VISIBLE, dots.getVisibility());
        dots.setCurrentItem(0); // throws when the indicator isn't bound to the pager
        assertEquals(a.getString(R.string.title_sugar_challenge_info), AboutTest.title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
    }

    private static int navigationIcon(MainActivity a) {
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        // A Drawable cannot be compared with an R.drawable id directly; the Robolectric shadow
        // records the resource id it was created from.
        return shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId();
    }

    @Test
    public void promptWithoutChallengeAndInfoWithOneShowOneInfoPage() {
        // Started with null rather than a challenge, so opening item 4 lands on the prompt.
        MainActivity a = TestApp.start(null);
        Fragment prompt = SideMenuTest.openMenu(a, 4);
        assertTrue(prompt instanceof SugarChallengeFragment);
        assertOneInfoPage(a, prompt);
        assertEquals(R.drawable.menu_button, navigationIcon(a));

        // Answering yes moves on to setup, where the toolbar swaps the menu icon for a back arrow.
        assertTrue(StartTest.click(a, R.id.btnYes) instanceof SugarChallengeSetupFragment);
        assertEquals(R.drawable.back_arrow, navigationIcon(a));
        // Arguments are start millis, days and teaspoons per day. The challenge is saved straight
        // to Prefs rather than through the setup screen, so only its saved presence changes what
        // item 4 opens next.
        Challenge challenge = new Challenge(DateTime.now().getMillis(), 7, 4);
        challenge.setState(Challenge.State.IN_PROGRESS);
        Prefs.saveChallenge(a, challenge);

        // The same menu item now opens the info screen instead of the prompt, because a challenge
        // is saved.
        Fragment info = SideMenuTest.openMenu(a, 4);
        assertTrue(info instanceof SugarChallengeBroccoliFragment);
        assertOneInfoPage(a, info);
        assertEquals(R.drawable.menu_button, navigationIcon(a)); // the back button is hidden
    }
}
