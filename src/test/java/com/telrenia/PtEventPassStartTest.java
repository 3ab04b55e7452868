package com.telrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.jobs.Lineup;
import com.allevan.android.goevent.modules.base.audio.AudioTests;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.start.Host;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telrenia.module.eventpass.EventPassDrawables;
import com.telrenia.module.eventpass.pass.PTPassFragment;
import com.telrenia.module.eventpass.pass.PTPassView;
import com.telrenia.module.eventpass.scanner.PTScannerFragment;
import com.telrenia.module.ptcheckin.PTCheckInFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The event pass from the start: the attendee's wristband pass on the stand-in's template, its code the attendee's token. */
@RunWith(RobolectricTestRunner.class)
public class PtEventPassStartTest {

    @BeforeClass
    public static void servers() {
        // Runs once for the class, before any test opens a screen whose calls need the servers.
        Host.startServers();
    }

    @Test
    public void passShowsTheAttendeesCodeOnTheTemplate() throws Exception {
        MainMobileActivity activity = PtTests.register();
        FragmentActivity screen = PtTests.openFromPassPage(activity, "internal://feature/ptthuzieventpass");
        PTPassView pass = Lineup.find(screen.getWindow().getDecorView(), PTPassView.class);
        // The bitmap sits in a private field read by reflection. A rename in PTPassView fails here
        // at run time with NoSuchFieldException, not at compile time.
        Field barcode = PTPassView.class.getDeclaredField("barcodeBitmap");
        barcode.setAccessible(true);
        // The code bitmap is set only after the pass has loaded. Read earlier, the field is null
        // and the cast below gives nothing to decode.
        PtTests.await(() -> {
            try {
                return barcode.get(pass) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        // the code drawn in the frame's window reads as the attendee's token (read as the pure code it is: the finder
        // misses a few random codes' corners), under the template's scanner button
        Bitmap code = (Bitmap) barcode.get(pass);
        // getPixels fills one ARGB int per pixel, row after row, with a stride of the width. A 300
        // by 300 code gives 90,000 ints.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        assertEquals(PtTests.qrCode(), read);
        assertTrue(PtTests.texts(pass.getRootView()).toString(), PtTests.texts(pass.getRootView()).contains("Scan a code"));

        // the button opens the code scanner in the pass's place; back shows the pass with its code where it was
        Field drawn = PTPassView.class.getDeclaredField("scaledRect");
        drawn.setAccessible(true);
        // This is a copy. If the view keeps and changes the same Rect, comparing the field with
        // itself would always pass.
        Rect where = new Rect((Rect) drawn.get(pass));
        AudioTests.find(pass.getRootView(), "Scan a code").performClick();
        PtTests.await(() -> PtTests.ptFragment(screen) instanceof PTScannerFragment);
        screen.onBackPressed();
        PtTests.await(() -> PtTests.ptFragment(screen) instanceof PTPassFragment);
        // The view is looked up again because the pass screen shown after back can be a new view,
        // not the one held in pass.
        assertEquals(where, drawn.get(Lineup.find(screen.getWindow().getDecorView(), PTPassView.class)));

        // a code scanned from there opens its screen in the scanner's place; closed, then back: the same pass again
        AudioTests.find(pass.getRootView(), "Scan a code").performClick();
        PtTests.await(() -> PtTests.ptFragment(screen) instanceof PTScannerFragment);
        // "20" is the deep-link code for the gate check-in, so the scan opens PTCheckInFragment.
        Host.scanCode((PTScannerFragment) PtTests.ptFragment(screen), "20");
        PtTests.await(() -> PtTests.ptFragment(screen) instanceof PTCheckInFragment);
        // A tap anywhere on the check-in closes it and returns to the scanner.
        PtTests.ptFragment(screen).requireView().performClick();
        PtTests.await(() -> PtTests.ptFragment(screen) instanceof PTScannerFragment);
        screen.onBackPressed();
        PtTests.await(() -> PtTests.ptFragment(screen) instanceof PTPassFragment);
        assertEquals(where, drawn.get(Lineup.find(screen.getWindow().getDecorView(), PTPassView.class)));
        // This toast would mean the template's frame failed and the pass fell back to the bundled
        // one.
        assertFalse(ShadowToast.showedToast("Failed to load the pass frame"));
        // the bundled frame, the fallback when the template's frame can't be loaded, is a picture
        assertNotNull(BitmapFactory.decodeResource(screen.getResources(), EventPassDrawables.badgeqr_frame));
    }
}
