/*
 * Opens side menu items 8, 9 and 10 in turn and checks each reading screen: the disclaimer with
 * two pager pages, terms and conditions, and credits. Each is checked for its toolbar title and
 * content text, and the disclaimer and terms for their OK or accept button being hidden. Text is
 * matched through AboutTest.html and AboutTest.text, which compare a view's content with its
 * string resource.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerTermsCreditsTest {

    @Test
    public void menuOpensDisclaimerTermsAndCreditsToRead() {
        MainActivity a = TestApp.start(null);
        View v = SideMenuTest.openMenu(a, 8).getView();
        assertEquals(a.getString(R.string.disclaimer), AboutTest.title(a));
        // Opened from the menu, the disclaimer has its OK button GONE.
        assertEquals(View.GONE, v.findViewById(R.id.btnOk).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.image).getVisibility());
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewPager);
        // The disclaimer runs over two pages; the first page holds the main text and a list down
        // to tvLi5.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(AboutTest.html(R.string.disclaimer_content_1_1),
                AboutTest.text(pager, R.id.tvContent1));
        assertEquals(AboutTest.html(R.string.disclaimer_content_1_li_5),
                AboutTest.text(pager, R.id.tvLi5));
        ((CirclePageIndicator) v.findViewById(R.id.vpIndicators)).setCurrentItem(1);
        // Moving the indicator to page 1 only takes effect after the main looper runs; the pager
        // is then on page 1 with the second disclaimer text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(AboutTest.html(R.string.disclaimer_content_2), AboutTest.text(pager, R.id.tvContent));

        v = SideMenuTest.openMenu(a, 9).getView();
        assertEquals(a.getString(R.string.terms_and_conditions), AboutTest.title(a));
        // Opened from the menu, terms has its accept button GONE.
        assertEquals(View.GONE, v.findViewById(R.id.btnAccept).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
        // Terms has no pager, so its text is read from the fragment view directly.
        assertEquals(AboutTest.html(R.string.terms_content), AboutTest.text(v, R.id.tvContent));

        v = SideMenuTest.openMenu(a, 10).getView();
        assertEquals(a.getString(R.string.title_credits), AboutTest.title(a));
        // Credits is checked only for its title and content text.
        assertEquals(AboutTest.html(R.string.credits_content), AboutTest.text(v, R.id.tvContent));
    }
}
