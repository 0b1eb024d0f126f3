/*
 * Drives the baby-memory screens end to end under Robolectric, against a local HTTP server that
 * starts once for the class. Each test first puts data on the server through the SDK's service
 * calls. It then taps through the home screen and the album, add, edit, show, growth and slideshow
 * screens, and checks what they render and what the server then holds. The setup makes a fresh
 * account, resets static state that would carry over between tests, and walks the splash to the
 * main tab screen. Private helpers pass started intents from one controller to the next, answer
 * camera, picker and crop requests, fire dialogs and touch gestures, and poll the main looper
 * through waitFor until loads finish.
 */
package com.fentalia.emilk.churnmilkmachine;

import static com.fentalia.emilk.churnmilkmachine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.TestSupport.Reply;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryAddActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryEditActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryEnjoyActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryInitEnjoyActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryListActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryShowActivity;
import com.fentalia.emilk.churnmilkmachine.ui.ImageSelectorActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoadingActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseApplication;
import com.fentalia.emilk.churnmilkmachine.ui.base.BasePhotosActivity;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.widget.MemoryLineChart;
import com.fentalia.emilk.churnmilkmachine.ui.widget.crop.CropImageActivity;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.listener.ResponseObject;
import com.tool.app.Util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The memory jobs of a new user, from the main screen that the start opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoryJobsTest {
    /**
     * The application under test; its SDK field and every activity reach the server through it.
     */
    private Application app;
    /**
     * SDK taken from the application; upload and call use it to put data on the server directly,
     * without any screen.
     */
    private FentaLiaSDK sdk;
    /**
     * Main tab screen reached from the splash in start; every test begins its taps from it.
     */
    private MainTabActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test; the SDK calls, the screens and the served helper all talk to
        // it on TestSupport.PORT.
        TestSupport.startServer();
    }

    /** A new account with a baby born 100 days ago, logged in by the splash, on the main screen. */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sdk = ((BaseApplication) app).sdk;
        // The memory helper dates a memory of day d at today minus (100 − d) days, which matches
        // the 100 days the home screen reports once it has loaded.
        TestSupport.savedAccountWithBaby(app, sdk, 99);
        // Camera and image permissions are granted up front, because the photo flows below expect
        // started intents right after a tap.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // a new process: the home screen loads the baby again, no photos are chosen, the file provider reads this run's folders
        HomeEMilkFragment.feedingRecord = null;
        // Static photo selection shared across activities; cleared so choices from a previous test
        // don't carry into this one's grids.
        BasePhotosActivity.selectedImage.clear();
        // FileProvider keeps its path roots in a private static cache; clearing it through
        // reflection makes the roots be built again from this run's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Reset to 0 so the wait below passes only once the home screen has loaded the new baby
        // and computed 100 days.
        HomeEMilkFragment.babyDays = 0;
        // setup() runs create, start, resume and visible; the splash logs in and starts the next
        // screen asynchronously, hence the wait for its started intent.
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        // Built with the splash's own intent, so the main screen gets whatever extras the splash
        // passed.
        main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        waitFor(() -> HomeEMilkFragment.babyDays == 100);
    }

    @Test
    public void albumShowsItsHeadsAndPagesThroughTheMemoriesWithTheirPhotos() throws Exception {
        // Tapping the home screen's photos area starts the album; open builds that started
        // activity.
        main.findViewById(R.id.home_emilk_photos_layout).performClick();
        BabyMemoryListActivity album = open(main, BabyMemoryListActivity.class);
        // On an account with no memories the empty-state view shows once loading ends.
        waitFor(() -> album.findViewById(R.id.memory_details_non_ll).getVisibility() == View.VISIBLE);
        // the heads of the father and the baby: the photo dialog's album choice, the system picker, the crop
        head(album, R.id.iv_father, Color.BLUE);
        // The father's head is kept in shared preferences under the album's fatherHead key, as a
        // path to the cropped PNG.
        assertTrue(((String) SharePreferenceUtil.get(album, album.fatherHead, "")).endsWith(".png"));
        head(album, R.id.iv_baby, Color.MAGENTA);
        // The baby's head goes through the home screen's shared bean; waitFor polls until that
        // bean reports a head portrait.
        waitFor(() -> HomeEMilkFragment.bean.getHeadPortrait());

        // One uploaded photo path is reused for every memory; day 65 gets it five times, so its
        // row reports five photos.
        String photo = upload(Color.RED);
        // Twenty-one memories, days 45 to 65, fill three pages of 10, 10 and 1.
        for (int day = 45; day <= 65; day++) {
            memory(day, "day " + day, day == 65 ? new String[] { photo, photo, photo, photo, photo } : new String[] { photo });
        }
        // Finishing and reopening makes the album load again with the memories now on the server.
        album.finish();
        main.findViewById(R.id.home_emilk_photos_layout).performClick();
        BabyMemoryListActivity again = open(main, BabyMemoryListActivity.class);
        ListView list = (ListView) again.findViewById(R.id.memory_details_list_view);
        // First page: ten memories, newest first.
        rows(list, 10);
        assertEquals(View.GONE, again.findViewById(R.id.memory_details_non_ll).getVisibility());
        assertEquals(Color.BLUE, color((ImageView) again.findViewById(R.id.iv_father)));
        waitFor(() -> color((ImageView) again.findViewById(R.id.iv_baby)) == Color.MAGENTA);
        View newest = row(list, 1);
        // The newest memory is day 65, dated today minus (100 − 65) = 35 days, the same as
        // minusDays(99 − 64), printed as year.month.day with dots.
        assertEquals(LocalDate.now().minusDays(99 - 64).toString().replace("-", "."), text(newest, R.id.tv_all));
        // 65 days are shown as 2 months and 5 days, which fits months of 30 days: 65 = 2 × 30 + 5.
        assertEquals("2" + app.getString(R.string.month_text), text(newest, R.id.tv_month));
        assertEquals("5" + app.getString(R.string.day), text(newest, R.id.tv_day));
        // The count reports all five photos of day 65.
        assertEquals("5", text(newest, R.id.tv_image_num));
        ImageView first = (ImageView) newest.findViewById(R.id.photo_icon_four_iv);
        waitFor(() -> first.getDrawable() != null);

        // The second page adds days 55 down to 46, so row 20 is day 46.
        loadMore(list);
        rows(list, 20);
        assertEquals("day 46", text(row(list, 20), R.id.tv_title));
        // Pulling down refreshes to the first page only, back to ten rows; the next two loads
        // bring the list to 20 and then 21, ending with day 45.
        pullDown(list);
        rows(list, 10);
        loadMore(list);
        rows(list, 20);
        loadMore(list);
        rows(list, 21);
        // A load past the last memory adds nothing and shows the library's finish toast instead.
        loadMore(list);
        assertEquals(app.getString(com.tool.R.string.data_load_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAMemoryTakesPhotosFromTheCameraAndTheDaysOfTheDeviceAndTheAlbumShowsIt() throws Exception {
        // Media-store pictures: eight taken in the last eight seconds, two a day earlier, and a
        // download dated only by its file, also a day back, so the picker groups them into two
        // days.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 8; i++) {
            picture("today" + i + ".png", Color.GREEN, now - i * 1000);
        }
        picture("yesterday1.png", Color.YELLOW, now - 86400000L);
        picture("yesterday2.png", Color.YELLOW, now - 86401000L);
        // a download: no taken date, its file's time stands in
        try (Cursor data = app.getContentResolver().query(picture("download.png", Color.CYAN, null),
                new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            // The DATA column holds the inserted picture's file path; its modified time is set to
            // a day ago so it sorts with yesterday's pictures.
            data.moveToFirst();
            new File(data.getString(0)).setLastModified(now - 86402000L);
        }
        main.findViewById(R.id.home_emilk_photos_layout).performClick();
        ActivityController<BabyMemoryListActivity> album = screen(main, BabyMemoryListActivity.class);
        ListView list = (ListView) album.get().findViewById(R.id.memory_details_list_view);
        // A new account has no memories yet.
        rows(list, 0);
        // The title bar's right icon opens the photo dialog; its camera choice makes the capture
        // request that camera answers.
        right(album.get());
        choose(R.id.dia_take_photo_ll);
        camera(album, Color.BLUE);
        // The camera result starts the add screen with the captured photo; the album is paused and
        // stopped, as it would be behind the add screen.
        ActivityController<BabyMemoryAddActivity> add = screen(album.get(), BabyMemoryAddActivity.class);
        album.pause().stop();
        GridView grid = (GridView) add.get().findViewById(R.id.memory_add_gridview);
        // One photo plus the "+" tile.
        assertEquals(2, grid.getAdapter().getCount());

        // the "+" tile, the album choice: the device's pictures by day, nine in all
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_imageview).performClick();
        choose(R.id.dia_take_photo_grapha_ll);
        // The album choice starts the image selector; the add screen is stopped behind it.
        ActivityController<ImageSelectorActivity> picker = screen(add.get(), ImageSelectorActivity.class);
        add.pause().stop();
        ListView days = (ListView) picker.get().findViewById(R.id.image_selector_listview);
        // Two day rows: today's and yesterday's.
        waitFor(() -> days.getAdapter() != null && days.getChildCount() == 2);
        assertEquals(LocalDate.now().toString(), text(days.getChildAt(0), R.id.tv_all));
        // All eight of today's pictures.
        assertEquals(8, ((GridView) days.getChildAt(0).findViewById(R.id.image_selector_item_gv)).getChildCount());
        // a day chosen whole, shown again, then let go whole
        days.getChildAt(0).findViewById(R.id.image_selector_item_cb).performClick();
        ((BaseAdapter) days.getAdapter()).notifyDataSetChanged();
        // After the notify, idling lets the list rebind its day rows before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap on the same day's box clears the whole day; the last of its eight tiles
        // being unchecked shows it.
        days.getChildAt(0).findViewById(R.id.image_selector_item_cb).performClick();
        GridView today = (GridView) days.getChildAt(0).findViewById(R.id.image_selector_item_gv);
        assertFalse(((CheckBox) today.getChildAt(7).findViewById(R.id.image_checkbox)).isChecked());
        // A third tap chooses today's eight again, which is the selector's limit, so a picture
        // from yesterday is refused with the limit toast and stays unchecked.
        days.getChildAt(0).findViewById(R.id.image_selector_item_cb).performClick();
        GridView yesterday = (GridView) days.getChildAt(1).findViewById(R.id.image_selector_item_gv);
        yesterday.getChildAt(0).findViewById(R.id.image_checkbox).performClick();
        assertEquals("最多只能选择8张照片", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) yesterday.getChildAt(0).findViewById(R.id.image_checkbox)).isChecked());
        // The selector's right icon hands the choice back and finishes the selector.
        right(picker.get());
        assertTrue(picker.get().isFinishing());
        // Restarting the add screen picks up the chosen pictures: the camera photo and today's
        // eight make nine tiles.
        add.restart().resume();
        assertEquals(9, grid.getAdapter().getCount());

        // text, a date between the birthday and today, the weight and the head; no height
        ((EditText) add.get().findViewById(R.id.memory_add_des_et)).setText("first smile");
        add.get().findViewById(R.id.memory_add_update_ll).performClick();
        // Tomorrow is refused with the "after" hint and a date 100 days back with the "before"
        // hint; the date dialog is opened again for each try.
        date(LocalDate.now().plusDays(1));
        assertEquals(app.getString(R.string.edit_memory_time_after_hint), ShadowToast.getTextOfLatestToast());
        add.get().findViewById(R.id.memory_add_update_ll).performClick();
        date(LocalDate.now().minusDays(100));
        assertEquals(app.getString(R.string.edit_memory_time_before_hint), ShadowToast.getTextOfLatestToast());
        add.get().findViewById(R.id.memory_add_update_ll).performClick();
        // Day 30 of life, since 100 − 70 = 30; the server later records it as days="30".
        LocalDate day30 = LocalDate.now().minusDays(70);
        date(day30);
        assertEquals(day30.toString().replace("-", "."), text(add.get().getWindow().getDecorView(), R.id.memory_add_date_tv));
        add.get().findViewById(R.id.memory_add_weigth_ll).performClick();
        // Entry 55 of the weight dialog reads back as 5.5, and entry 38 of the head dialog is sent
        // as 38.
        measure(55);
        add.get().findViewById(R.id.memory_add_head_size_ll).performClick();
        measure(38);
        assertEquals("5.5", text(add.get().getWindow().getDecorView(), R.id.memory_add_weigth_tv));
        // Saving posts the memory; the add screen finishes only once the server answers, hence the
        // wait.
        right(add.get());
        BabyMemoryAddActivity adding = add.get();
        waitFor(() -> adding.isFinishing());
        // back restarts the album and waits until it has put in a new adapter.
        back(album);
        rows(list, 1);
        View row = row(list, 1);
        assertEquals("first smile", text(row, R.id.tv_title));
        assertEquals(day30.toString().replace("-", "."), text(row, R.id.tv_all));
        assertEquals("1" + app.getString(R.string.month_text), text(row, R.id.tv_month));
        // Nine photos: the camera's and today's eight.
        assertEquals("9", text(row, R.id.tv_image_num));
        ImageView photo = (ImageView) row.findViewById(R.id.photo_icon_one_iv);
        waitFor(() -> photo.getDrawable() != null);
        // The measurements also went to the baby's growth record, read straight from the server;
        // the reply text is the assertion's message if the check fails.
        String info = call("getBabyGrowthInfo", "babyId", Constants.BABY_ID);
        assertTrue(info, info.contains("days=\"30\"") && info.contains("weight=\"5.5\"") && info.contains("head=\"38"));
    }

    @Test
    public void editingAMemoryChangesItsTextDateAndPhotosAndDeletesIt() throws Exception {
        // Three uploads of different colours, so each server path can be checked on its own after
        // the edit.
        String a = upload(Color.RED), b = upload(Color.GREEN), c = upload(Color.YELLOW);
        memory(40, "bath", a, b, c);
        main.findViewById(R.id.home_emilk_photos_layout).performClick();
        ActivityController<BabyMemoryListActivity> album = screen(main, BabyMemoryListActivity.class);
        ListView list = (ListView) album.get().findViewById(R.id.memory_details_list_view);
        rows(list, 1);

        // new text and date, a photo from the camera, two of the three photos deleted
        ActivityController<BabyMemoryEditActivity> edit = edit(album, list);
        // The latest dialog before the delete tap; it stays the same only if the tap opened no
        // confirm dialog.
        Dialog none = ShadowDialog.getLatestDialog();
        edit.get().findViewById(R.id.memory_edit_delete_ll).performClick();
        assertSame(none, ShadowDialog.getLatestDialog()); // nothing chosen, nothing to delete
        ((EditText) edit.get().findViewById(R.id.memory_edit_title_et)).setText("first bath");
        edit.get().findViewById(R.id.memory_edit_update_ll).performClick();
        LocalDate day41 = LocalDate.now().minusDays(59);
        date(day41);
        // Four tiles: three photos and "+". After the camera photo and the two deletions, c, the
        // new photo and "+" remain.
        deleteTheFirstTwoBesideANewPhoto(edit, 4);
        grid(edit.get(), 3);
        // the server refuses the first save (another baby's id), takes the second: the new photo goes in once
        int baby = Constants.BABY_ID;
        // With a baby id of -1 the server refuses the save; the toast count shows when the failed
        // reply has arrived, and the real id is restored before the second save.
        Constants.BABY_ID = -1;
        ShadowToast.reset();
        right(edit.get());
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        Constants.BABY_ID = baby;
        // The edit screen is still open after the failure, so saved taps save again.
        saved(album, edit);
        rows(list, 1);
        View row = row(list, 1);
        assertEquals("first bath", text(row, R.id.tv_title));
        assertEquals(day41.toString().replace("-", "."), text(row, R.id.tv_all));
        assertEquals("1" + app.getString(R.string.month_text), text(row, R.id.tv_month));
        // Day 41 of life: 1 month and 11 days.
        assertEquals("11" + app.getString(R.string.day), text(row, R.id.tv_day));
        // Two photos remain, c and the camera's; no view for a third photo is in the row.
        assertNotNull(row.findViewById(R.id.photo_icon_two_iv));
        assertNull(row.findViewById(R.id.photo_icon_three_iv));
        // The two deleted photos are gone from the server, while the kept one is still served.
        assertEquals(404, served(a));
        assertEquals(404, served(b));
        assertEquals(200, served(c));

        // both photos from the server chosen beside a new one: the whole memory goes
        edit = edit(album, list);
        // Three tiles now: two server photos plus "+". Deleting both server photos beside the new
        // one makes the screen ask to delete the whole memory.
        deleteTheFirstTwoBesideANewPhoto(edit, 3);
        confirm(R.string.delete_memory_title);
        // Confirming the memory deletion finishes the edit screen by itself, so saved skips the
        // save tap.
        saved(album, edit);
        rows(list, 0);
        // The empty-state view shows again.
        assertEquals(View.VISIBLE, album.get().findViewById(R.id.memory_details_non_ll).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp") // a phone's shape, where the chart fits
    public void growthPhotosFromTheBookShowTheWeightWithMonthlyPhotosThatOpenTheAlbumAtTheirMonth() throws Exception {
        // Weights on days 20 and 45, and one memory in each of the first three months, on days 20,
        // 45 and 70.
        growth(20, "4.5");
        growth(45, "5.6");
        memory(20, "month one", upload(Color.RED));
        memory(45, "month two", upload(Color.GREEN));
        memory(70, "month three", upload(Color.BLUE));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.baby_book_photo_ll).performClick();
        ActivityController<BabyMemoryActivity> photos = screen(main, BabyMemoryActivity.class);
        LinearLayout chart = (LinearLayout) photos.get().findViewById(R.id.memory_line_chart_ll);
        // waitFor returns the chart once it is the container's first child.
        MemoryLineChart line = waitFor(() -> (MemoryLineChart) chart.getChildAt(0));
        // The chart works out its marker rectangles while drawing, so it is drawn on a bitmap
        // canvas of its measured size until three markers exist, one per month with a memory.
        Canvas canvas = new Canvas(Bitmap.createBitmap(line.getMeasuredWidth(), line.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            line.draw(canvas);
            return line.rectfs.size() == 3;
        });
        // Saves an image of the whole screen under the given name through TestSupport.
        TestSupport.save(photos.get().getWindow().getDecorView(), "memory-growth-photos");

        // the marker of the first month: the album from that month's memory back
        RectF first = line.rectfs.get(0);
        // A tap is a down and an up at the marker's centre, 50 ms apart, sharing one down time.
        long now = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.centerX(), first.centerY(), 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, first.centerX(), first.centerY(), 0));
        // The album opens from that month's memory back, so only month one is listed.
        ListView list = (ListView) open(photos.get(), BabyMemoryListActivity.class).findViewById(R.id.memory_details_list_view);
        rows(list, 1);
        assertEquals("month one", text(row(list, 1), R.id.tv_title));

        // the photograph button: a new memory with the camera's photo
        photos.get().findViewById(R.id.baby_memory_photograph_tv).performClick();
        choose(R.id.dia_take_photo_ll);
        camera(photos, Color.BLUE);
        GridView grid = (GridView) open(photos.get(), BabyMemoryAddActivity.class).findViewById(R.id.memory_add_gridview);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aRowsPhotoShowsTheMemorysPhotosFromTheTappedOneOn() throws Exception {
        memory(30, "three", upload(Color.RED), upload(Color.GREEN), upload(Color.BLUE));
        ListView list = album();
        // Tapping the row's second photo slot opens the show screen at that photo.
        row(list, 1).findViewById(R.id.photo_icon_two_iv).performClick();
        BabyMemoryShowActivity show = open((Activity) list.getContext(), BabyMemoryShowActivity.class);
        ViewPager pages = (ViewPager) show.findViewById(R.id.memory_show_vp);
        // Pages count from 0 and the title from 1, so page 1 is titled 2/3.
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/3", text(show.getActionBar().getCustomView(), R.id.title_text));
        ImageView photo = (ImageView) pages.getChildAt(1);
        waitFor(() -> photo.getDrawable());
        // Moving to the last page updates the title to match.
        pages.setCurrentItem(2);
        assertEquals("3/3", text(show.getActionBar().getCustomView(), R.id.title_text));
    }

    @Test
    public void aRowsSlideshowSlidesInAndPlaysThePhotosOneByOneWithTheChosenMusic() throws Exception {
        // Day 65 again, so the player's bar shows 2 months and 5 days.
        memory(65, "bath", upload(Color.RED), upload(Color.GREEN));
        // Every data source the media player is given, in order.
        List<DataSource> played = new ArrayList<DataSource>();
        // All asset descriptors point into one file, so each source is keyed by its offset, which
        // tells the tracks apart.
        DataSource.setFileDescriptorTransform((fd, offset) -> "assets@" + offset); // the assets lie in one file
        // Each track reports 20 seconds with no preparation delay, which is longer than the show
        // of two photos.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(20000, 0);
        });
        ListView list = album();
        // The row's slideshow button starts the intro screen.
        row(list, 1).findViewById(R.id.photo_show_ll).performClick();
        // the intro slides in as it is made, the player turns in
        ActivityController<BabyMemoryInitEnjoyActivity> intro = Robolectric.buildActivity(BabyMemoryInitEnjoyActivity.class,
                shadowOf((Activity) list.getContext()).getNextStartedActivity()).create();
        // Only create has run, so the entry animation set at creation is checked before start.
        assertTrue(intro.get().findViewById(android.R.id.content).getAnimation() instanceof TranslateAnimation);
        ((ViewGroup) intro.start().resume().visible().get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(intro.get().isFinishing());
        ActivityController<BabyMemoryEnjoyActivity> enjoy = Robolectric.buildActivity(BabyMemoryEnjoyActivity.class,
                shadowOf(intro.get()).getNextStartedActivity()).create();
        // Right after create, the player's content is turned 90 degrees about the Y axis; it turns
        // in as it starts.
        assertEquals(90f, enjoy.get().findViewById(android.R.id.content).getRotationY(), 0);
        Activity player = enjoy.start().resume().visible().get();
        View bar = player.getWindow().getDecorView();
        assertEquals("2" + app.getString(R.string.month_text), text(bar, R.id.tv_month));
        assertEquals("5" + app.getString(R.string.day), text(bar, R.id.tv_day));

        // the third track, then play: the photos one by one, each five seconds, to its music
        player.getActionBar().getCustomView().findViewById(R.id.right_text).performClick();
        ListView music = (ListView) player.findViewById(R.id.memory_enjoy_listview);
        assertEquals(5, music.getAdapter().getCount());
        music.performItemClick(null, 2, 2);
        player.findViewById(R.id.memory_enjoy_play).performClick();
        // Play shows the slideshow dialog; playing then reads the player the screen made.
        Dialog show = ShadowDialog.getLatestDialog();
        MediaPlayer song = playing(player);
        ImageView photo = (ImageView) show.findViewById(R.id.dialog_image);
        List<Integer> shown = new ArrayList<Integer>();
        // Records the centre colour each time the dialog's image is about to draw, adding it only
        // when it differs from the last, so the list gives the order of distinct photos.
        photo.getViewTreeObserver().addOnPreDrawListener(() -> {
            int color = color(photo);
            if (color != 0 && (shown.isEmpty() || shown.get(shown.size() - 1) != color)) {
                shown.add(color);
            }
            return true;
        });
        // Each poll lets half a second pass on the main looper, until the dialog closes after both
        // photos.
        waitFor(() -> later() && !show.isShowing());
        assertEquals(Arrays.asList(Color.RED, Color.GREEN), shown);
        AssetFileDescriptor third = app.getAssets().openFd("3.mp3");
        // The first source played is the third asset, compared in the offset-keyed form set up
        // above.
        assertEquals(DataSource.toDataSource(third.getFileDescriptor(), third.getStartOffset(), third.getLength()), played.get(0));
        // END is the player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());

        // a show that runs as the screen goes: it closes and its music is let go
        player.findViewById(R.id.memory_enjoy_play).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        song = playing(player);
        enjoy.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
    }

    /** The slideshow's player, once its dialog has shown. */
    private static MediaPlayer playing(Activity enjoy) throws Exception {
        // Idling lets the dialog show and the screen create its player.
        shadowOf(Looper.getMainLooper()).idle();
        // The player sits in a private field, read through reflection by its name mPlay.
        Field player = BabyMemoryEnjoyActivity.class.getDeclaredField("mPlay");
        player.setAccessible(true);
        return (MediaPlayer) player.get(enjoy);
    }

    @Test
    public void aRowShowsOnlyItsOwnTextAndAFailedPullEndsItsHeader() throws Exception {
        // Day 31's memory has empty text and is newer, so it is row 1 and "smile" is row 2.
        memory(30, "smile", upload(Color.RED));
        memory(31, "", upload(Color.GREEN));
        main.findViewById(R.id.home_emilk_photos_layout).performClick();
        ListView list = (ListView) open(main, BabyMemoryListActivity.class).findViewById(R.id.memory_details_list_view);
        rows(list, 2);
        View smile = row(list, 2);
        assertEquals("smile", text(smile, R.id.tv_title));
        // Rebinding the "smile" view for row 1 has to clear its title, because row 1 has no text.
        assertEquals("", text(list.getAdapter().getView(2, smile, list), R.id.tv_title)); // the row recycled
        int baby = Constants.BABY_ID;
        Constants.BABY_ID = -1;
        ShadowToast.reset();
        // With a refused baby id the refresh fails with one toast; the pull header's negative top
        // padding afterwards shows it has been pushed back out of sight.
        pullDown(list);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        Constants.BABY_ID = baby;
        assertTrue(list.getChildAt(0).getPaddingTop() < 0);
    }

    @Test
    public void aRowsShareHandsItsPictureToTheShareSheet() throws Exception {
        memory(30, "smile", upload(Color.RED));
        ListView list = album();
        View row = null;
        // Scans the list's children from the top for the first one that holds a share button; the
        // heads row comes first.
        for (int i = 0; row == null; i++) {
            row = list.getChildAt(i).findViewById(R.id.photo_share_ll) != null ? list.getChildAt(i) : null;
        }
        row.findViewById(R.id.photo_share_ll).performClick();
        // Sharing goes through a chooser that wraps a send intent carrying a PNG stream.
        Intent chooser = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(picture)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            // The shared picture is the row drawn at its laid-out size.
            assertEquals(row.getWidth(), shared.getWidth());
            assertEquals(row.getHeight(), shared.getHeight());
        }
    }

    /** Lets a half second pass on the main thread. */
    private static boolean later() {
        // Returns true so it can lead a waitFor condition, moving time on at each poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return true;
    }

    /** The album from home's photos, once it has loaded; its list. */
    private ListView album() throws Exception {
        main.findViewById(R.id.home_emilk_photos_layout).performClick();
        ListView list = (ListView) open(main, BabyMemoryListActivity.class).findViewById(R.id.memory_details_list_view);
        // Waits for one memory, then gives the looper 100 ms for the row's photo loads.
        rows(list, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /** The edit screen of the album's first memory. */
    private static ActivityController<BabyMemoryEditActivity> edit(ActivityController<BabyMemoryListActivity> album, ListView list) {
        // Row 1 is the first memory; its edit button starts the edit screen, and the album is
        // stopped behind it.
        row(list, 1).findViewById(R.id.photo_edit_ll).performClick();
        ActivityController<BabyMemoryEditActivity> edit = screen(album.get(), BabyMemoryEditActivity.class);
        album.pause().stop();
        return edit;
    }

    /** The edit screen's grid once it shows count tiles. */
    private static GridView grid(Activity edit, int count) {
        // 100 ms of looper time lets the grid lay out its tiles before its children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = (GridView) edit.findViewById(R.id.memory_edit_gridview);
        assertEquals(count, grid.getChildCount());
        return grid;
    }

    /** On the edit grid of the given tiles, adds a camera photo, then chooses the first two photos and deletes them. */
    private static void deleteTheFirstTwoBesideANewPhoto(ActivityController<BabyMemoryEditActivity> edit, int tiles)
            throws Exception {
        GridView grid = grid(edit.get(), tiles);
        // The last tile is "+", which opens the photo dialog.
        grid.getChildAt(tiles - 1).findViewById(R.id.item_imageview).performClick();
        choose(R.id.dia_take_photo_ll);
        camera(edit, Color.BLUE);
        grid = grid(edit.get(), tiles + 1);
        // Checking the first two boxes marks those photos for deletion.
        grid.getChildAt(0).findViewById(R.id.image_checkbox).performClick();
        grid.getChildAt(1).findViewById(R.id.image_checkbox).performClick();
        edit.get().findViewById(R.id.memory_edit_delete_ll).performClick();
        confirm(R.string.delete_image_title);
    }

    /** Confirms the alert with the given title. */
    private static void confirm(int title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is checked first, so a wrong dialog fails here and not at a later step.
        assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(dialog).getTitle().toString());
        // Idling after the positive button runs whatever the dialog's listener posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the edit (if it is not gone yet) and comes back to the album. */
    private static void saved(ActivityController<BabyMemoryListActivity> album, ActivityController<BabyMemoryEditActivity> edit)
            throws Exception {
        // A memory deletion finishes the edit screen without a save tap, so the tap is made only
        // while the screen is still open.
        if (!edit.get().isFinishing()) {
            right(edit.get());
        }
        waitFor(() -> edit.get().isFinishing());
        // A save and a whole-memory deletion both end with the same success toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());
        back(album);
    }

    /** Back on the album, once it has loaded again. */
    private static void back(ActivityController<BabyMemoryListActivity> album) throws Exception {
        ListView list = (ListView) album.get().findViewById(R.id.memory_details_list_view);
        // The album puts in a new adapter when it loads again on resume, so a changed adapter
        // instance marks the reload.
        ListAdapter before = list.getAdapter();
        album.restart().resume();
        waitFor(() -> list.getAdapter() != before);
    }

    /** The HTTP status of a server path. */
    private static int served(String path) throws Exception {
        // Only the status code is read; 404 marks a photo deleted from the server.
        return ((HttpURLConnection) new URL("http://127.0.0.1:" + TestSupport.PORT + path).openConnection()).getResponseCode();
    }

    /** A head chosen for the album's header: a picture of the device, cropped. */
    private void head(Activity album, int id, int color) throws Exception {
        // The head picture is put in the media store, so the picker result carries a content URI.
        Uri picked = picture("head.png", color, System.currentTimeMillis());
        album.findViewById(id).performClick();
        choose(R.id.dia_take_photo_grapha_ll);
        // The album choice sends a GET_CONTENT request for a result; the picked URI comes back as
        // the data of an OK result.
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // That result starts the crop screen for a result; it is built with the crop intent, and
        // the result its done button sets is passed back to the album.
        Intent crop = shadowOf(album).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_done_btn).performClick();
        shadowOf(album).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The colour in the middle of the picture an image view shows (0 for none). */
    private static int color(ImageView view) {
        Drawable drawn = view.getDrawable();
        // Takes the bitmap's centre pixel, which is enough because the pictures here are one flat
        // colour; any drawable that is not a bitmap gives 0.
        return drawn instanceof BitmapDrawable ? ((BitmapDrawable) drawn).getBitmap().getPixel(
                drawn.getIntrinsicWidth() / 2, drawn.getIntrinsicHeight() / 2) : 0;
    }

    /** The screen that the activity started last, built as Android builds it. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Returns the built activity; screen returns its controller when a test needs later
        // lifecycle steps.
        return screen(from, cls).get();
    }

    private static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> cls) {
        // Fails unless the last started intent targets cls; setup then runs create, start, resume
        // and visible.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The camera takes a picture for the request that the activity made, which gets it back as Android hands it. */
    private static void camera(ActivityController<? extends Activity> c, int color) throws Exception {
        // The request has to be an image capture with an output URI; the PNG is written there as a
        // camera app would write it.
        Intent capture = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = c.get().getContentResolver().openOutputStream(output)) {
            png(color).writeTo(out);
        }
        // The activity is stopped and restarted before the result and resumed after it, as it was
        // behind the camera, so onActivityResult runs before onResume as on Android.
        c.pause().stop().restart();
        shadowOf(c.get()).receiveResult(capture, Activity.RESULT_OK, null);
        c.resume();
    }

    /** Taps a choice of the photo dialog (camera or album) that the screen shows. */
    private static void choose(int id) {
        // Acts on whatever dialog showed last, so the caller has to have opened it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void right(Activity activity) {
        // The right icon of each screen's custom action bar: the save or done action.
        activity.getActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
    }

    /** Picks a date in the date dialog that shows. */
    private static void date(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate's from 1, hence the minus one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Idling runs the screen's date check, which may show a toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry of the measure dialog that shows, and finishes. */
    private static void measure(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Gallery gallery = (Gallery) dialog.findViewById(R.id.dialog_edit_whh_gallery);
        // 129600 divides by 80, 240 and 54 alike (1620, 540 and 2400 times), so 129600 + index
        // lands on entry index far from either end of any of the three galleries.
        gallery.setSelection(129600 + index); // the gallery repeats its entries (80, 240 or 54 of them)
        // 100 ms lets the selection settle before finish reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dialog.findViewById(R.id.dialog_edit_whh_finish).performClick();
    }

    /** Waits until the album lists count memories (below the row of the heads, between the pull header and the footer). */
    private static void rows(ListView list, int count) throws Exception {
        // Three rows more than the memories: heads, pull header and footer, so no memories means a
        // count of 3 and 21 memories a count of 24.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 3);
    }

    /** The view of an album row (0 is the row of the heads), as the list shows it. */
    private static View row(ListView list, int position) {
        // The adapter puts one view before the heads row, so position p is adapter position p + 1;
        // each call builds a fresh view rather than returning the one on screen.
        return list.getAdapter().getView(position + 1, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger draws the list up past its end, where it asks for more. */
    private static void loadMore(ListView list) {
        // Jumping to the last item brings the list's end on screen, so the upward drag goes past
        // it.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // From 300 up to 200: the finger moves up by 100.
        drag(list, 300, 200);
    }

    /** A slow finger from one height to another. */
    private static void drag(ListView list, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        // A down, ten moves of a tenth of the way each, 100 ms apart, then the up a second after
        // the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger draws the top of the list down. */
    private static void pullDown(ListView list) {
        // From the top, a 300-pixel downward drag pulls the header out.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(list, 100, 400);
    }

    /** A picture that the camera took at the given time, in the device's media store. */
    private Uri picture(String name, int color, Long taken) throws Exception {
        // A null taken time leaves DATE_TAKEN empty, as for the download.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        // The inserted row's URI is also where the PNG bytes are written.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            png(color).writeTo(out);
        }
        return uri;
    }

    private static ByteArrayOutputStream png(int color) {
        // 60 by 40 pixels of one colour, compressed as PNG.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out;
    }

    /** A picture uploaded to the server; its path there. */
    private String upload(int color) throws Exception {
        Reply<ResponseObject> reply = new Reply<ResponseObject>();
        // The image goes as the request body with its type in the query text, and with no
        // parameter map.
        sdk.commonSend("/private/service", "uploadImage", "imagesType=png", null, png(color).toByteArray(), reply);
        // The test requires await to give 0 before it reads the reply.
        assertEquals(0, reply.await());
        // The server path is taken from the images attribute of the reply text; the test fails if
        // that attribute is missing.
        Matcher path = Pattern.compile("images=\"([^\"]+)\"").matcher(new String(reply.value.retData));
        assertTrue(path.find());
        return path.group(1);
    }

    /** A weight measured on the baby's given day of life. */
    private void growth(int day, String weight) throws Exception {
        call("addBabyGrowthInfo", "babyId", Constants.BABY_ID, "days", day, "weight", weight);
    }

    /** A memory of the baby's given day of life, kept on the server. */
    private void memory(int day, String summary, String... photos) throws Exception {
        // Day d is dated today minus (100 − d) days, so day 65 is 35 days back; the photos go as
        // one comma-separated url value.
        call("addBabyMemory", "babyId", Constants.BABY_ID, "createDate", LocalDate.now().minusDays(100 - day).toString(),
                "summary", summary, "url", String.join(",", photos), "days", day);
    }

    /** A function of the server's /private/service with its parameters (name, value, ...); the text of its reply. */
    private String call(String fun, Object... params) throws Exception {
        HashMap<String, Object> data = new HashMap<String, Object>();
        // Parameters come as name, value pairs; an odd count throws on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            data.put((String) params[i], params[i + 1]);
        }
        Reply<ResponseObject> reply = new Reply<ResponseObject>();
        // Parameters travel in the map, with no body.
        sdk.commonSend("/private/service", fun, "", data, null, reply);
        assertEquals(0, reply.await());
        // Returns the raw reply text, for callers to search for attributes.
        return new String(reply.value.retData);
    }
}
