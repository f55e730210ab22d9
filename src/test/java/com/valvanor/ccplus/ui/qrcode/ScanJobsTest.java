/*
 * Drives the QR scan flow under Robolectric against the test backend. openScanner taps the home
 * page's scan button and builds the scan screen from the intent it started. picture and pick
 * supply a picked image file, and the camera test feeds a hand-built preview frame to the shadow
 * camera. Each decoding test waits for the scan screen to finish and checks the text returned
 * under "result". The last test drives the result screen directly, checking that plain text is
 * shown and that a link is handed on to WebActivity.
 */
package com.valvanor.ccplus.ui.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.MainShellJobsTest;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.qrcode.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR scan screen, reached from the home page's scan button, and the scan result screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.connect();
        // enableClicks runs both before and after each test, so no click state carried by
        // MainShellJobsTest leaks between tests.
        MainShellJobsTest.enableClicks();
    }

    @After
    public void tearDown() {
        MainShellJobsTest.enableClicks();
    }

    static void idle() {
        // Runs every task already queued on the main looper, so posted UI work happens before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void grant(String... permissions) {
        // Grants the permissions on the shadow application, so permission checks made by the scan
        // screen pass without a system prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The scan screen as the home page's scan button starts it. */
    static CaptureActivity openScanner() {
        MainActivity main = MainShellJobsTest.openMain();
        main.serviceFragment.getView().findViewById(R.id.toolbar_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The scan screen must be started for a result with this request code; the screen is then
        // built from that same intent, so any extras it carries reach it.
        assertEquals(182, scan.requestCode);
        return Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
    }

    /** A picture file holding the text as a QR code, or a blank picture for null. */
    static Uri picture(String text) throws Exception {
        // The 300x300 canvas matches the size passed to the encoder below, so each module bit maps
        // to exactly one pixel.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // A null text leaves the bitmap all white, giving a picture that holds no code.
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // System.nanoTime in the name gives each call its own file, so pictures from earlier tests
        // are never reused.
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/qr" + System.nanoTime() + ".png");
        // Creates the Pictures folder under external storage if it is not there yet; without it
        // the stream below could not open the file.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    static void pick(CaptureActivity capture, Uri picture) {
        // Storage permission is granted before the tap, so it is already held when the picture
        // button's handler runs.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        capture.pictureButton.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        // Returns the picture's Uri as the chooser's data, as a gallery would, with RESULT_OK.
        shadowOf(capture).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void pickedPictureIsDecodedAndReturned() throws Exception {
        final CaptureActivity capture = openScanner();
        pick(capture, picture("https://park.example/visit?id=9"));
        // Decoding can finish off the main thread, so the test polls until the screen is finishing
        // rather than asserting straight away.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return capture.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("https://park.example/visit?id=9", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void pictureWithoutCodeSaysDecodingFailed() throws Exception {
        final CaptureActivity capture = openScanner();
        pick(capture, picture(null));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // A picture with no code must raise this toast and leave the scan screen open.
                return "解码失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!capture.isFinishing());
    }

    @Test
    public void cameraFrameWithCodeIsDecodedAndReturned() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera with the shadow, so the scan screen finds a camera to
        // open.
        ShadowCamera.addCameraInfo(0, back);
        grant(Manifest.permission.CAMERA);
        final CaptureActivity capture = openScanner();
        SurfaceHolder holder = capture.previewView.getHolder();
        // The surface callbacks are called by hand because Robolectric creates no real surface;
        // after them preview should be running on this holder.
        capture.surfaceCreated(holder);
        capture.surfaceChanged(holder, 0, 480, 800);
        // Reads the private "camera" field of CameraManager by reflection to reach the shadow
        // camera, so this test depends on that field name.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(capture.getCameraManager()));
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());

        // One NV21 preview frame (landscape, turned upright by the scanner) with the QR code in the
        // scan box: its grey (Y) plane, neutral colour after it.
        Point size = capture.getCameraManager().getCameraResolution();
        Rect box = capture.getCropRect();
        BitMatrix matrix = new QRCodeWriter().encode("https://park.example/desk?id=A-12", BarcodeFormat.QR_CODE, box.width(), box.height());
        // NV21 holds width*height grey bytes followed by half as many colour bytes; a 640x480
        // preview would give 307200 + 153600 = 576000 bytes. Filling with 128 leaves the colour
        // part neutral.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                // Turns the landscape frame upright by a quarter turn: frame pixel (x, y) becomes
                // upright column size.y-1-y and row x, and the crop box offset is then subtracted.
                // With box.left = box.top = 0, frame pixel (0, size.y-1) lands on column 0, row 0,
                // the code's top-left corner.
                int col = size.y - 1 - y - box.left;
                int row = x - box.top;
                // Pixels outside the crop box stay white, so only the box holds the code.
                boolean dark = col >= 0 && row >= 0 && col < box.width() && row < box.height() && matrix.get(col, row);
                frame[y * size.x + x] = (byte) (dark ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the scan screen registered, as the camera would
        // deliver it.
        camera.invokePreviewCallback(frame);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return capture.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("https://park.example/desk?id=A-12", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void withoutCameraTheScannerSaysSo() {
        // No camera info is added, so opening the camera fails; the screen must show the error
        // dialog and the error mask.
        grant(Manifest.permission.CAMERA);
        CaptureActivity capture = openScanner();
        capture.surfaceCreated(capture.previewView.getHolder());
        capture.surfaceChanged(capture.previewView.getHolder(), 0, 480, 800);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(capture.getString(R.string.unable_to_start_the_camera), shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, capture.errorMask.getVisibility());
    }

    @Test
    public void resultScreenShowsTextOrOpensLink() {
        Intent text = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class).putExtra("result", "工位 A-12");
        // Plain text is shown in resultTv and the screen stays open.
        ScanResultActivity shown = Robolectric.buildActivity(ScanResultActivity.class, text).setup().get();
        assertEquals("工位 A-12", ((TextView) shown.findViewById(R.id.resultTv)).getText().toString());
        assertTrue(!shown.isFinishing());

        // Copies the first intent and replaces only the result, so the two cases differ only in
        // the scanned text.
        Intent link = new Intent(text).putExtra("result", "https://park.example/visit?id=9");
        ScanResultActivity opened = Robolectric.buildActivity(ScanResultActivity.class, link).setup().get();
        Intent web = shadowOf(opened).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://park.example/visit?id=9", web.getStringExtra("url_url"));
        // A link is passed to WebActivity under "url_url" and the result screen closes itself.
        assertTrue(opened.isFinishing());
    }
}
