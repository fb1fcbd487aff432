/*
 * Robolectric tests of the about screens opened from the side menu. The first seeds a frame for
 * the intro video and checks the thumbnail, both texts and playback; the second replaces Picasso's
 * singleton with one whose memory cache already holds the film preview, then walks the three pager
 * pages checking titles, texts and the watch intent. Expected texts come from the same HTML
 * resources, so plain strings are compared.
 */
package com.obrebex.thatsugarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Renders a resource the way the fragments do and drops the styling, so comparisons ignore
     * markup.
     */
    static String html(int stringId) {
        return Html.fromHtml(RuntimeEnvironment.getApplication().getString(stringId)).toString();
    }

    static String title(MainActivity a) {
        return text(a.findViewById(R.id.toolbar), R.id.tvToolbarTitle);
    }

    @Test
    public void aboutAppShowsVideoThumbnailAndTextsAndPlaysTheIntroVideo() {
        Uri video = Uri.parse("android.resource://com.obrebex.thatsugarapp/" + R.raw.intro_video);
        // A single red pixel makes the frame differ from a blank bitmap, so sameAs below proves
        // this very frame was shown.
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.setPixel(3, 4, Color.RED);
        // Registers the frame with Robolectric's metadata retriever for the intro video URI, so
        // the screen's thumbnail lookup gets it back.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), video, 10000, frame);

        MainActivity a = TestApp.start(null);
        // Opens side menu entry 2, the about screen, as the title check below confirms.
        View v = SideMenuTest.openMenu(a, 2).getView();
        assertEquals(a.getString(R.string.title_about), title(a));
        ImageView thumbnail = (ImageView) v.findViewById(R.id.ivThumbnail);
        assertTrue(frame.sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        assertEquals(html(R.string.about_that_sugar_app_content_1), text(v, R.id.tvContent1));
        assertEquals(html(R.string.about_that_sugar_app_content_2), text(v, R.id.tvContent2));

        // Playing hides the thumbnail and the button, and the shadow records the URI handed to the
        // VideoView and that playback was started.
        v.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(View.GONE, thumbnail.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.btnPlayVideo).getVisibility());
        ShadowVideoView player = shadowOf((VideoView) v.findViewById(R.id.videoView));
        assertEquals(video.toString(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    /** Stand-in for the network: Picasso's memory cache holds the YouTube preview. */
    static class PreviewCache implements Cache {
        static final String URL = "http://img.youtube.com/vi/6uaWekLrilY/0.jpg";
        final Bitmap preview = Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888);

        @Override public Bitmap get(String key) {
            // Cache keys start with the request URI and a newline, so any key for this image,
            // whatever its resize or transform suffix, gets the preview while every other key
            // misses.
            return key.startsWith(URL + "\n") ? preview : null;
        }
        @Override public void set(String key, Bitmap bitmap) { }
        @Override public int size() { return 0; }
        @Override public int maxSize() { return 1; }
        @Override public void clear() { }
        @Override public void clearKeyUri(String uri) { }
    }

    @Test
    public void aboutFilmAndBookShowsThreePagesWithTheirTitles() {
        MainActivity a = TestApp.start(null);
        PreviewCache cache = new PreviewCache();
        // Replaced after start but before the screen opens, so the film page's image load finds
        // the preview in this cache.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton",
                new Picasso.Builder(a).memoryCache(cache).build());

        View v = SideMenuTest.openMenu(a, 3).getView();
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewPager);
        CirclePageIndicator dots = (CirclePageIndicator) v.findViewById(R.id.vpIndicators);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(a.getString(R.string.title_about_that_sugar_film), title(a));

        // Page 0 is the film page; its image must hold the exact cached bitmap, hence assertSame
        // rather than equality.
        View film = pager.getChildAt(0);
        ImageView preview = (ImageView) film.findViewById(R.id.ivVideoPreview);
        assertSame(cache.preview, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        assertEquals(html(R.string.about_that_sugar_film_content1), text(film, R.id.tvContent1));
        film.findViewById(R.id.btnGoToVideo).performClick();
        // The watch button must start a VIEW intent for the film's watch page; the shadow captures
        // it instead of launching anything.
        Intent watch = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=6uaWekLrilY", watch.getDataString());

        // Moves the pager through the indicator; idling the main looper runs pending page-change
        // work before the title is read.
        dots.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.title_about_that_sugar_book), title(a));
        TestApp.pauseAndResume(a); // back from another app: the title still names the page shown
        assertEquals(a.getString(R.string.title_about_that_sugar_book), title(a));
        assertEquals(html(R.string.about_book_content_1),
                text(pager.getChildAt(1), R.id.tvContent1));

        dots.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.title_the_mai_wiru_foundation), title(a));
        assertEquals(html(R.string.content_mai_wiru), text(pager, R.id.tvContent));
    }
}
