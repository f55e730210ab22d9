/*
 * Robolectric tests for image picking and viewing: the single picker with its camera cell, the
 * multi picker in both modes, the full-screen image, and the swipe gallery. setUp clears the
 * pickers' static lists and mounts external storage. It then puts two identical PNGs in
 * DCIM/Camera and exposes them through MediaRows, the provider registered for the media store
 * authority. Pickers therefore always show three cells: the camera cell, then a.png and b.png.
 * Grids and pagers have no children until layout measures them, so cell and layout force that
 * first. Saves are checked on disk under Pictures/ccplus and through the shadow media scanner.
 */
package com.valvanor.ccplus.ui.image;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.service.DownloadJobsTest;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.WebJobsTest;
import com.valvanor.ccplus.ui.feedback.FeedbackActivity;
import com.valvanor.ccplus.ui.fragment.MeTabJobsTest;
import com.valvanor.ccplus.ui.mine.MySmartiActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.widget.TitleBar;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Images: multi picker, single picker, full-screen image with save, swipe gallery with save and copy link. */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    private StubServer server;
    /**
     * Paths of the two photos in the order they were written. photos.get(0) is a.png and appears
     * in grid cell 1.
     */
    private List<String> photos;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        // The pickers keep their lists in statics; each test starts from an empty gallery.
        ImagesHelper.getInstance().reset();
        CCApplicationDelegate.mImageMap.clear();
        CCApplicationDelegate.count = 0;
        ImagePickActivity.currentImages.clear();
        ImagePickActivity.imageBuckets.clear();
        ImageMutiPickActivity.selectedImages.clear();
        ImageMutiPickActivity.selectedIds.clear();
        ImageMutiPickActivity.buckets.clear();
        // Saving and listing need external storage mounted; in Robolectric it is unmounted unless
        // set.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadJobsTest.shareAppStorage();
        // Runs after storage is mounted, because mediaStore writes its files under the external
        // storage directory.
        photos = mediaStore("a.png", "b.png");
        // Granting these permissions up front lets the pickers and the save actions go ahead
        // without a runtime permission prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Drains the main looper so posted work from this test cannot run during the next one.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts image files on the device and lists them in the media store, newest first. */
    static List<String> mediaStore(String... names) throws Exception {
        // Writes each file in the same order as names. MediaRows returns rows in that order,
        // because it ignores the sort order it is asked for.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Every photo gets the same bytes, those the stub server serves for fresh1.png, so each
        // file holds real image data.
        byte[] png = TestBackend.served("files/topic/fresh1.png");
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            Files.write(file.toPath(), png);
            paths.add(file.getPath());
        }
        MediaRows.paths = paths;
        // Registering again on each call replaces the provider for the authority, and
        // MediaRows.paths is overwritten first so the new provider lists only these files.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        return paths;
    }

    /** Lays a list or pager out so that its cells exist. */
    static void layout(final ViewGroup view) {
        // The exact 480×4000 spec makes the view lay out as if on a tall screen, so every cell of
        // the small grids and the first pager page get child views.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /**
     * Returns the grid child at a position once the grid holds exactly count items and as many
     * children. With the camera cell plus two photos, count is 3 and position 1 is a.png.
     */
    static View cell(final GridView grid, final int count, int position) {
        try {
            TestBackend.await(new TestBackend.Condition() {
                @Override
                public boolean holds() {
                    layout(grid);
                    return grid.getAdapter().getCount() == count && grid.getChildCount() == count;
                }
            });
        } catch (AssertionError e) {
            // A failed wait is rethrown with the actual counts, for example "cells 3/1" when only
            // one child was laid out, which helps tell a layout failure from a data failure.
            throw new AssertionError("cells " + grid.getAdapter().getCount() + "/" + grid.getChildCount(), e);
        }
        return grid.getChildAt(position);
    }

    @Test
    public void singlePickerReturnsChosenPhotoToAvatarCrop() {
        MySmartiActivity settings = MeTabJobsTest.open(MeTabJobsTest.openMineTab(), R.id.me_settings, MySmartiActivity.class);
        ImagePickActivity picker = MeTabJobsTest.open(settings, R.id.icon_wrapper, ImagePickActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.imagepicker_select_gridview);
        View first = cell(grid, 3, 1);

        TitleBar titleBar = (TitleBar) picker.findViewById(R.id.titlebar);
        titleBar.getRightTv().performClick();
        // With nothing selected, confirming shows a toast and returns no result.
        assertEquals(picker.getString(R.string.you_must_select_one_pic), ShadowToast.getTextOfLatestToast());

        // Cell 1 is the first photo, because cell 0 is the camera cell.
        first.performClick();
        titleBar.getRightTv().performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(photos.get(0), result.getStringExtra("serializable_key"));
        // The path is returned twice: as the serializable_key extra and as a file Uri in the
        // intent data.
        assertEquals(Uri.fromFile(new File(photos.get(0))), result.getData());

        // Feeding the picker's result back to the settings screen must start the crop activity for
        // the chosen avatar.
        shadowOf(settings).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result);
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
    }

    @Test
    public void singlePickerCameraCellStartsCapture() {
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class).setup().get();
        cell((GridView) picker.findViewById(R.id.imagepicker_select_gridview), 3, 0).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void multiPickerAddsPhotosToFeedbackGrid() {
        MySmartiActivity settings = MeTabJobsTest.open(MeTabJobsTest.openMineTab(), R.id.me_settings, MySmartiActivity.class);
        FeedbackActivity feedback = MeTabJobsTest.open(settings, R.id.setting_advice_cc, FeedbackActivity.class);
        ShareGridView images = (ShareGridView) feedback.findViewById(R.id.icon);
        // The feedback grid starts with a single cell; clicking it through the grid's item
        // listener opens the multi picker.
        images.performItemClick(cell(images, 1, 0), 0, 0);
        idle();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(ImageMutiPickActivity.class.getName(), pick.getComponent().getClassName());
        ImageMutiPickActivity picker = Robolectric.buildActivity(ImageMutiPickActivity.class, pick).setup().get();

        GridView grid = (GridView) picker.findViewById(R.id.imagepicker_select_gridview);
        // The click goes to each cell's image view, not the cell itself; this selects a.png and
        // b.png.
        cell(grid, 3, 1).findViewById(R.id.imagepicker_grid_item_iv).performClick();
        cell(grid, 3, 2).findViewById(R.id.imagepicker_grid_item_iv).performClick();
        ((TitleBar) picker.findViewById(R.id.titlebar)).getRightTv().performClick();
        assertTrue(picker.isFinishing());

        shadowOf(feedback).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two real images, plus one more adapter cell, give a count of 3.
        assertEquals(2, images.getRealImageList().size());
        assertEquals(3, images.getAdapter().getCount());
    }

    @Test
    public void multiPickerInSelectModeStopsAtMaxAndReturnsPaths() {
        // count caps the selection at 1, and select makes the picker return plain paths instead of
        // adding images elsewhere.
        Intent intent = new Intent().putExtra("count", 1).putExtra("select", true);
        ImageMutiPickActivity picker = Robolectric.buildActivity(ImageMutiPickActivity.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.imagepicker_select_gridview);
        cell(grid, 3, 1).findViewById(R.id.imagepicker_grid_item_iv).performClick();
        // This second click goes over the cap of 1, so it is refused with the can_not_more toast
        // formatted with "1".
        cell(grid, 3, 2).findViewById(R.id.imagepicker_grid_item_iv).performClick();
        assertEquals(String.format(picker.getString(R.string.can_not_more), "1"), ShadowToast.getTextOfLatestToast());

        ((TitleBar) picker.findViewById(R.id.titlebar)).getRightTv().performClick();
        // Only the photo picked before the cap was hit comes back in the "paths" list.
        assertEquals(Arrays.asList(photos.get(0)), shadowOf(picker).getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void bigImageFromSettingsAvatarSavesToPictures() {
        MySmartiActivity settings = MeTabJobsTest.open(MeTabJobsTest.openMineTab(), R.id.me_settings, MySmartiActivity.class);
        final android.widget.TextView smartiId = (android.widget.TextView) settings.findViewById(R.id.smartiId);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The profile has loaded once the id text reads CC10001; the avatar tap opens the
                // image only after that.
                return "CC10001".equals(smartiId.getText().toString());
            }
        });
        idle();
        BigImageActivity big = MeTabJobsTest.open(settings, R.id.icon, BigImageActivity.class);
        // The full-screen view receives the avatar's URL on the stub server as its intent data.
        assertEquals(server.url() + "/files/friends/face1.png", big.getIntent().getData().toString());

        big.findViewById(R.id.iv_detail_photo).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first item of the long-press menu saves the picture; the result is reported by a
        // toast.
        shadowOf(menu).clickOnItem(0);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存成功");
            }
        });
        // The (?s) flag lets .* cross line breaks, so everything up to and including "路径：" is
        // removed and only the saved file path is left.
        String saved = ShadowToast.getTextOfLatestToast().toString().replaceAll("(?s).*路径：", "");
        assertTrue(saved, saved.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ccplus/"));
        assertTrue(new File(saved).length() > 0);

        // Tapping the area around the photo closes the screen.
        big.findViewById(R.id.iv_detail_photo_parent).performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void galleryFromFreshImagesSavesAndCopiesLink() {
        FreshDetailActivity detail = Robolectric.buildActivity(FreshDetailActivity.class,
                new Intent().putExtra("serializable_data", "t1")).setup().get();
        final ViewPager[] pager = new ViewPager[1];
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The pager is looked up again on each poll because it may exist, or get its
                // adapter, only after the detail data loads.
                pager[0] = (ViewPager) detail.findViewById(R.id.fresh_detail_vp);
                if (pager[0] == null || pager[0].getAdapter() == null) return false;
                layout(pager[0]);
                return pager[0].getChildCount() > 0;
            }
        });
        pager[0].getChildAt(0).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), intent.getComponent().getClassName());
        final String first = server.url() + "/files/topic/fresh1.png";
        assertArrayEquals(new String[]{first, server.url() + "/files/topic/fresh2.png"},
                (String[]) intent.getSerializableExtra("serializable_data"));
        assertEquals(0, intent.getIntExtra("index", -1));

        final ImagesActivity gallery = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        layout((ViewGroup) gallery.findViewById(R.id.cc_images_vp));
        // The title reads index+1 over the number of images: "1/2" for index 0 of two.
        assertEquals("1/2", gallery.getSupportActionBar().getTitle().toString());
        // The saved name is IMG_ followed by the MD5 of the image URL and .png, so the test can
        // predict the file from the URL alone.
        final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "ccplus/IMG_" + StringUtil.md5(first) + ".png");
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The save menu item is clicked again on every poll until the file holds bytes.
                shadowOf(gallery).clickMenuItem(R.id.savePicture);
                return saved.length() > 0;
            }
        });
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // After writing, the gallery must hand the file to the media scanner; the shadow
                // records every path it was given.
                return ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath());
            }
        });

        shadowOf(gallery).clickMenuItem(R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) gallery.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the current image's URL, not a file path, on the clipboard.
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void galleryOnGifShowsItInThePageWhoseTapCloses() throws Exception {
        File gif = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/moving.gif");
        // A 40×30 blank image written as GIF; the gallery shows GIFs in a WebView page instead of
        // an image view.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", gif);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putExtra("serializable_data", new String[]{"file://" + gif.getPath()}).putExtra("index", 0);
        final ImagesActivity gallery = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        layout((ViewGroup) gallery.findViewById(R.id.cc_images_vp));
        final ShadowWebView[] page = new ShadowWebView[1];
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The WebView is searched for under the decor view on each poll, because the
                // gallery page holding it is built after layout.
                WebView view = WebJobsTest.findWebView(gallery.getWindow().getDecorView());
                page[0] = view == null ? null : shadowOf(view);
                return page[0] != null && page[0].getLastLoadedUrl() != null;
            }
        });
        assertEquals("file:///android_asset/loadImage.html", page[0].getLastLoadedUrl());
        // The \A delimiter matches only at the start of input, so next returns the whole asset as
        // one string.
        String html = new Scanner(gallery.getAssets().open("loadImage.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("picjs.getImageUrl()") && html.contains("picjs.onClick()"));

        // What the page calls: the picture's address, then, on a tap, onClick.
        Object picjs = page[0].getJavascriptInterface("picjs");
        // getMethod finds only public methods. setAccessible still lets invoke work when the
        // interface's class itself is not public.
        Method getImageUrl = picjs.getClass().getMethod("getImageUrl");
        getImageUrl.setAccessible(true);
        assertEquals("file://" + gif.getPath(), getImageUrl.invoke(picjs));
        Method onClick = picjs.getClass().getMethod("onClick");
        onClick.setAccessible(true);
        // Calling onClick as the page would on a tap must close the gallery.
        onClick.invoke(picjs);
        assertTrue(gallery.isFinishing());
    }

    /** The media store as the image helper reads it: one row per photo put on the device. */
    public static class MediaRows extends ContentProvider {
        /**
         * Shared static list that query reads; mediaStore replaces it before registering the
         * provider.
         */
        static List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers every query the same way, whatever the uri, selection or sort order. The
            // projection must be non-null because the row size comes from it.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    // Each requested column gets a fixed or file-based value: ids img0 and img1,
                    // one Camera bucket, size as a decimal string, and the file name for both name
                    // columns. Any column not listed gets "0".
                    row[c] = MediaStore.Images.Media._ID.equals(column) ? "img" + i
                            : MediaStore.Images.Media.DATA.equals(column) ? file.getPath()
                            : MediaStore.Images.Media.BUCKET_ID.equals(column) ? "camera"
                            : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column) ? "Camera"
                            : MediaStore.Images.Media.SIZE.equals(column) ? String.valueOf(file.length())
                            : MediaStore.Images.Media.DISPLAY_NAME.equals(column) || MediaStore.Images.Media.TITLE.equals(column) ? file.getName()
                            : "0";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
