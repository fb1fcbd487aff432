/*
 * Robolectric tests that reach the scanner from the add-food toolbar action and feed the real
 * ZBarScannerView synthetic frames through its camera's shadow preview callback, each an NV21
 * buffer whose luminance plane carries an EAN-13 drawn by ZXing's writer. One test covers flash,
 * closing, a known code and a code the search hides; the other covers codes the lookup refuses and
 * the dialog's Cancel and Search choices.
 */
package com.obrebex.thatsugarapp;

import static com.obrebex.thatsugarapp.TestApp.idle;
import static com.obrebex.thatsugarapp.AddFoodTest.openAddFood;
import static com.obrebex.thatsugarapp.TestApp.shown;
import static com.obrebex.thatsugarapp.TestApp.text;
import static com.obrebex.thatsugarapp.TestApp.waitFor;
import static com.obrebex.thatsugarapp.ItemScreenTest.serveSizes;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.obrebex.thatsugarapp.shadows.ShadowRealTabHost;
import com.obrebex.thatsugarapp.ui.activities.MainActivity;
import com.obrebex.thatsugarapp.ui.fragments.BarcodeScannerFragment;
import com.obrebex.thatsugarapp.ui.fragments.ItemFragment1;
import com.obrebex.thatsugarapp.ui.fragments.addfood.AddFoodFragment;
import com.obrebex.thatsugarapp.ui.fragments.addfood.SearchResultsFragment;
import com.obrebex.thatsugarapp.utils.BarCodeScanner.ZBarScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The barcode scanner, fed camera preview frames through Robolectric's ShadowCamera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class BarcodeScannerTest {

    // Preview size used for every synthetic frame; the barcode fills it less a 40-pixel margin on
    // each side.
    private static final int W = 400, H = 200;

    /** Taps the scan action that FinderFragment puts in the toolbar. */
    private static void openScanner(MainActivity a) {
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        // The scan item is an action view, so its view is clicked rather than the menu item.
        MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.scan)).performClick();
        idle();
        assertTrue(shown(a) instanceof BarcodeScannerFragment);
    }

    /** The camera the scanner view opened (Robolectric's Camera, with a ShadowCamera). */
    private static Camera camera(MainActivity a) {
        ZBarScannerView scanner = (ZBarScannerView) ((ViewGroup) a.findViewById(R.id.surfaceScanner)).getChildAt(0);
        // Reads the private field by reflection, so renaming mCamera in ZBarScannerView breaks
        // these tests.
        return ReflectionHelpers.getField(scanner, "mCamera");
    }

    /** Shows the barcode to the camera: an NV21 preview frame with the EAN-13 drawn in its luminance plane. */
    private static void scan(MainActivity a, String ean13) throws Exception {
        // Encodes the 13 digits into a 320 x 120 matrix, the frame size less 40 pixels on every
        // side.
        BitMatrix bars = new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, W - 80, H - 80);
        // NV21 holds width times height luminance bytes plus half as many chroma bytes, e.g. 400 x
        // 200 x 3 / 2 = 120,000.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128); // chroma
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Pixels inside the 40-pixel border take the matrix bit at the shifted position;
                // the border stays white, giving the reader a quiet zone.
                boolean black = x >= 40 && y >= 40 && x < W - 40 && y < H - 40 && bars.get(x - 40, y - 40);
                nv21[y * W + x] = black ? 0 : (byte) 255;
            }
        }
        Camera camera = camera(a);
        Camera.Parameters p = camera.getParameters();
        // onPreviewFrame reads the preview size from the parameters, so it must match the buffer's
        // dimensions before the callback runs.
        p.setPreviewSize(W, H);
        camera.setParameters(p);
        // Calls the preview callback that startCamera registered, as a real camera would with a
        // new frame.
        shadowOf(camera).invokePreviewCallback(nv21);
        idle();
    }

    private static AlertDialog notFoundDialog(AlertDialog previous) {
        // Compares against the previous dialog so one left from an earlier scan is not mistaken
        // for the new one.
        waitFor("not-found dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Barcode not found", String.valueOf(shadowOf(dialog).getTitle()));
        return dialog;
    }

    private static void waitForItem(MainActivity a, String title) {
        waitFor(title, () -> shown(a) instanceof ItemFragment1 && text(a, R.id.etFoodNameItem).equals(title));
    }

    @Test
    public void knownBarcodeOpensItsItemScreenFlashTogglesCloseGoesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MainActivity a = TestApp.start(null);
        openAddFood(a);
        openScanner(a);

        a.findViewById(R.id.btnFlash).performClick();
        idle(); // ButterKnife takes one click per frame
        // The torch mode is read back from the camera's parameters, which setFlash writes only
        // because the flash feature was enabled above.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(a).getParameters().getFlashMode());
        a.findViewById(R.id.btnFlash).performClick();
        idle();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(a).getParameters().getFlashMode());
        a.findViewById(R.id.btnClose).performClick();
        idle();
        assertTrue(shown(a) instanceof AddFoodFragment);

        openScanner(a);
        scan(a, "2000000100012");
        waitForItem(a, "Soft drink, cola flavoured");
        assertEquals(asList("250 ml", "375 ml", "600 ml", "100 ml"), serveSizes(a));

        // not shown in HC, so the search leaves it out, but the scanner finds it
        a.onBackPressed();
        idle();
        // Going back shows the scanner again, so a second scan works without reopening it.
        scan(a, "2000000800011");
        waitForItem(a, "Custard, vanilla");
    }

    @Test
    public void unknownOrFilteredBarcodeOffersSearchOrNewScan() throws Exception {
        MainActivity a = TestApp.start(null);
        openAddFood(a);
        openScanner(a);

        // Fruit cake (state 1), Sports drink (nip type 2), Water (food group 16), then not in the data at all
        AlertDialog dialog = null;
        // Each refused code needs a new dialog; Cancel stays on the scanner, which must still
        // decode the next frame.
        for (String code : asList("2000000600017", "2000000700014", "2000000900018")) {
            scan(a, code);
            dialog = notFoundDialog(dialog);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Cancel: scan again
            idle();
            assertTrue(shown(a) instanceof BarcodeScannerFragment);
        }
        scan(a, "5901234123457");
        // Search leaves the scanner for the add-food screen with search results in its nested
        // container.
        notFoundDialog(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Search
        idle();

        AddFoodFragment addFood = (AddFoodFragment) shown(a);
        assertTrue(addFood.getChildFragmentManager().findFragmentById(R.id.containerNestedFragment)
                instanceof SearchResultsFragment);
    }
}
