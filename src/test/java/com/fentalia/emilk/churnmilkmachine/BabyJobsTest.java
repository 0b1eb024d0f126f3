package com.fentalia.emilk.churnmilkmachine;

import static com.fentalia.emilk.churnmilkmachine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.TestSupport.Reply;
import com.fentalia.emilk.churnmilkmachine.ui.BabyBookDetailsActivity;
import com.fentalia.emilk.churnmilkmachine.ui.CreateProileActivity;
import com.fentalia.emilk.churnmilkmachine.ui.DevelopmentTestActivity;
import com.fentalia.emilk.churnmilkmachine.ui.EditDevelopmentTestActivity;
import com.fentalia.emilk.churnmilkmachine.ui.FeedingRecordsActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.VaccineAssistantActivity;
import com.fentalia.emilk.churnmilkmachine.ui.VaccineAssistantSettingActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseApplication;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.factory.XmlParser;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.BabyBookFragment;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.widget.RefreshListView;
import com.fentalia.emilk.churnmilkmachine.ui.widget.crop.CropImageActivity;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.listener.ResponseObject;
import com.ixralin.task.Task;
import com.ixralin.task.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The baby jobs (issue 11) as a new user runs them, against the stand-in server: the baby profile, the baby
 * file, the growth chart, the feeding records, the vaccines and the baby book.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyJobsTest {
    private Application app;
    private FentaLiaSDK sdk;
    /** Replies that a test holds back (holdReplies) come when it counts this down, or when it ends. */
    private CountDownLatch held = new CountDownLatch(0);

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    /** As in a new process: the screens' shared state is empty, the pictures may be read and taken. */
    @Before
    public void freshStart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sdk = ((BaseApplication) app).sdk;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        HomeEMilkFragment.feedingRecord = null;
        HomeEMilkFragment.bean = null;
        HomeEMilkFragment.milkBean = null;
        HomeEMilkFragment.list = null;
        HomeEMilkFragment.ingIndex = -1;
        setStatic(BabyBookFragment.class, "babybooks", new ArrayList<Object>());
        setStatic(BabyBookFragment.class, "adapter", null);
        setStatic(BabyBookFragment.class, "pageStart", 0);
        setStatic(FileProvider.class, "sCache", new HashMap<Object, Object>());
        Constants.BABY_ID = 0;
    }

    @After
    public void releaseReplies() {
        held.countDown();
    }

    @Test
    public void createProfileRefusesWhatIsMissingThenCreatesTheBabyAndLeadsThroughTheGuide() throws Exception {
        TestSupport.newAccount(sdk, "secret1");
        CreateProileActivity create = Robolectric.buildActivity(CreateProileActivity.class).setup().get();
        confirmCreation(create);
        assertEquals(app.getString(R.string.head_icon_null), ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.create_proile_icon_iv).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1); // the album
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pictureFile(Color.BLUE))));
        crop(create);
        confirmCreation(create);
        assertEquals(app.getString(R.string.sex_hint), ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.create_proile_woman_cb).performClick();
        ((EditText) create.findViewById(R.id.create_proile_nickname_et)).setText("Bao");
        ((EditText) create.findViewById(R.id.create_proile_weight_et)).setText(".");
        confirmCreation(create);
        assertEquals(app.getString(R.string.weight_empty_text), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.create_proile_weight_et)).setText("7");
        confirmCreation(create);
        assertEquals(app.getString(R.string.birth_hint), ShadowToast.getTextOfLatestToast());

        Button birthday = create.findViewById(R.id.create_proile_birthday_btn);
        pickDate(birthday, daysFromToday(2));
        assertEquals(app.getString(R.string.birth_hint), birthday.getText().toString());
        confirmCreation(create);
        assertEquals(0, babyList().size()); // nothing was sent
        pickDate(birthday, daysFromToday(-10));
        assertEquals(daysFromToday(-10).replace('-', '.'), birthday.getText().toString());
        confirmCreation(create);

        Dialog guide = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.view_pager) != null ? d : null;
        });
        BabyBean baby = babyArchives();
        assertEquals(baby.getId(), Constants.BABY_ID);
        assertEquals(daysFromToday(-10), baby.getBirthday());
        assertEquals(3.5f, baby.getBirthWeight(), 0.001f);
        assertTrue(baby.getHeadPortrait().startsWith("http://"));

        // the last guide page: its right button leads to the main screen
        ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        float scale = Constants.DEVICE_SCREEN_WIDTH / 640f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < pages.getChildCount() && !create.isFinishing(); i++) {
            View page = pages.getChildAt(i);
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 449 * scale, 486 * scale, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 449 * scale, 486 * scale, 0));
        }
        MainTabActivity main = startMain(shadowOf(create).getNextStartedActivity());
        tab(main, "FILE");
        assertEquals("Bao" + app.getString(R.string.di) + 11 + app.getString(R.string.day), text(main, R.id.baby_file_title_tv));
        assertEquals("7.0" + app.getString(R.string.jin), text(main, R.id.baby_file_weight_tv));
        assertEquals(daysFromToday(-10), text(main, R.id.baby_file_birthday_tv));
    }

    @Test
    public void babyFileShowsTheBabyAndSavesANewNicknameWeightAndAvatar() throws Exception {
        newBaby(1, daysFromToday(-10));
        MainTabActivity main = startMain(new Intent(app, MainTabActivity.class));
        tab(main, "FILE");
        assertEquals("Bao" + app.getString(R.string.di) + 11 + app.getString(R.string.day), text(main, R.id.baby_file_title_tv));
        assertEquals("6.4" + app.getString(R.string.jin), text(main, R.id.baby_file_weight_tv));
        assertEquals(View.GONE, main.findViewById(R.id.baby_file_woman_tv).getVisibility());

        edit(main, R.id.baby_file_nickname_tv, " ");
        assertEquals(app.getString(R.string.nickname_empty_text), ShadowToast.getTextOfLatestToast());
        edit(main, R.id.baby_file_nickname_tv, "Mimi");
        waitFor(() -> "Mimi".equals(text(main, R.id.baby_file_nickname_tv)));
        edit(main, R.id.baby_file_weight_tv, ".");
        assertEquals(app.getString(R.string.weight_empty_text), ShadowToast.getTextOfLatestToast());
        edit(main, R.id.baby_file_weight_tv, "7");
        waitFor(() -> ("7.0" + app.getString(R.string.jin)).equals(text(main, R.id.baby_file_weight_tv)));
        BabyBean saved = babyArchives();
        assertEquals("Mimi", saved.getName());
        assertEquals(3.5f, saved.getBirthWeight(), 0.001f);

        // a new avatar: the camera app writes the picture where the app tells it, then the crop screen
        main.findViewById(R.id.baby_file_icon_iv).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            picture(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(main);
        // the avatar saved, the archives are asked again: till they come, the nickname and weight open nothing
        holdReplies();
        waitFor(() -> HomeEMilkFragment.bean.getId() == 0);
        Dialog last = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.baby_file_nickname_tv).performClick();
        main.findViewById(R.id.baby_file_weight_tv).performClick();
        assertEquals(last, ShadowDialog.getLatestDialog());
        held.countDown();
        String avatar = waitFor(() -> HomeEMilkFragment.bean.getHeadPortrait());
        assertEquals(avatar, babyArchives().getHeadPortrait());
        ImageView icon = main.findViewById(R.id.baby_file_icon_iv);
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(100, 100));
    }

    @Test
    public void growthChartShowsTheNormalRangeRefusesADateOutOfLifeStoresANewValueAndShares() throws Exception {
        newBaby(1, daysFromToday(-100));
        MainTabActivity main = startMain(new Intent(app, MainTabActivity.class));
        tab(main, "FILE");
        main.findViewById(R.id.baby_file_development_test).performClick();
        // the wait is closed with back and the chart's area touched before the growth info has come
        holdReplies();
        DevelopmentTestActivity chart = Robolectric.buildActivity(DevelopmentTestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        chart.findViewById(R.id.development_test_line_chart_hs)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        held.countDown();
        LinearLayout lines = chart.findViewById(R.id.development_test_line_chart_ll);
        waitFor(() -> lines.getChildCount() > 0);
        // day 101 is in month 3, whose normal height for a boy is 57.3 to 65.5 cm
        assertEquals(app.getString(R.string.normal_range) + "57.3" + app.getString(R.string.gang) + "65.5"
                + app.getString(R.string.cm), text(chart, R.id.development_test_grouth_line));

        chart.findViewById(R.id.development_test_add_bg_iv).performClick();
        ShadowActivity.IntentForResult add = shadowOf(chart).getNextStartedActivityForResult();
        EditDevelopmentTestActivity edit = Robolectric.buildActivity(EditDevelopmentTestActivity.class, add.intent)
                .setup().get();
        ((Gallery) edit.findViewById(R.id.edit_development_test_selector_gallery)).setSelection(80 * 100 + 35); // 75 cm
        shadowOf(Looper.getMainLooper()).idle();
        DatePicker date = edit.findViewById(R.id.edit_development_test_dp);
        setDate(date, daysFromToday(-101));
        edit.findViewById(R.id.edit_development_test_add_finish_btn).performClick();
        assertEquals(app.getString(R.string.birth_before), ShadowToast.getTextOfLatestToast());
        setDate(date, daysFromToday(1));
        edit.findViewById(R.id.edit_development_test_add_finish_btn).performClick();
        assertEquals(app.getString(R.string.birth_after), ShadowToast.getTextOfLatestToast());
        setDate(date, daysFromToday(0));
        edit.findViewById(R.id.edit_development_test_add_finish_btn).performClick();
        waitFor(() -> edit.isFinishing());
        shadowOf(chart).receiveResult(add.intent, shadowOf(edit).getResultCode(), null);
        waitFor(() -> "75.0".equals(text(chart, R.id.development_test_tv)));

        share(chart, chart.findViewById(R.id.development_test_layout));
    }

    @Test
    public void feedingRecordsShowEachOfThreeDaysWithItsTotalsAndLastSixFeedsAndShare() throws Exception {
        newBaby(2, daysFromToday(-30));
        String[] times = {"01:10", "04:20", "07:30", "10:40", "13:50", "19:30", "22:15"};
        for (int i = 0; i < times.length; i++) {
            feed(daysFromToday(0) + " " + times[i] + ":00", 60 + 10 * i);
        }
        feed(daysFromToday(-1) + " 08:00:00", 120);
        feed(daysFromToday(-1) + " 20:00:00", 90);
        MainTabActivity main = startMain(new Intent(app, MainTabActivity.class));
        tab(main, "FILE");
        main.findViewById(R.id.baby_file_feeding_records).performClick();
        FeedingRecordsActivity records = Robolectric.buildActivity(FeedingRecordsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> text(records, R.id.feeding_records_sum_tv).length() > 0);
        assertEquals("总计630ml，7次(夜间2次)", text(records, R.id.feeding_records_sum_tv));
        ViewGroup chart = records.findViewById(R.id.feeding_records_chart_rl);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < chart.getChildCount(); i++) {
            if (chart.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((TextView) chart.getChildAt(i).findViewById(R.id.feeding_records_item_time)).getText().toString());
            }
        }
        assertEquals(Arrays.asList(times).subList(1, 7), shown);

        records.findViewById(R.id.feeding_records_top_center).performClick();
        assertEquals("总计210ml，2次(夜间1次)", text(records, R.id.feeding_records_sum_tv));
        records.findViewById(R.id.feeding_records_top_left).performClick();
        assertEquals("总计0ml，0次(夜间0次)", text(records, R.id.feeding_records_sum_tv));

        share(records, records.findViewById(R.id.feeding_records_layout));
    }

    @Test
    public void vaccinesFollowTheBirthdayAndSaveADoneMarkAndADateInsideItsWindowOnly() throws Exception {
        LocalDate birthday = LocalDate.now().minusMonths(1).minusDays(3);
        newBaby(1, birthday.toString());
        MainTabActivity main = startMain(new Intent(app, MainTabActivity.class));
        main.findViewById(R.id.home_emilk_needle_layout).performClick();
        ActivityController<VaccineAssistantActivity> screen = Robolectric.buildActivity(VaccineAssistantActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        VaccineAssistantActivity vaccines = screen.get();
        ListView rows = vaccines.findViewById(R.id.vaccine_assistant_lv);
        // the vaccines of months 0 and 1 are past, the one of month 2 comes next
        assertEquals(app.getString(R.string.vaccine_assistant_text_head)
                + ChronoUnit.DAYS.between(LocalDate.now(), birthday.plusMonths(2)) + app.getString(R.string.day)
                + app.getString(R.string.vaccine_assistant_text), text(vaccines, R.id.vaccine_assistant_tv));
        assertEquals("脊灰疫苗(第1针)", text(vaccines, R.id.vaccine_assistant_hint_tv));
        assertEquals(birthday + app.getString(R.string.birthday_des), rowTitle(rows, 0).getText().toString());
        assertEquals(app.getColor(R.color.vaccine_assistant_time_out), rowTitle(rows, 2).getCurrentTextColor());
        assertEquals(app.getColor(R.color.text_pink), rowTitle(rows, 3).getCurrentTextColor());
        assertEquals(app.getColor(R.color.black), rowTitle(rows, 4).getCurrentTextColor());

        row(rows, 3).findViewById(R.id.vaccine_assistant_item_action_iv).performClick();
        waitFor(() -> "脊灰疫苗(第2针)".equals(text(vaccines, R.id.vaccine_assistant_hint_tv)));
        assertEquals(app.getColor(R.color.text_hint), rowTitle(rows, 3).getCurrentTextColor());

        // the vaccine of month 3 may be set within months 2 to 4
        rows.performItemClick(row(rows, 4), 4, 0);
        screen.pause().stop();
        VaccineAssistantSettingActivity setting = Robolectric.buildActivity(VaccineAssistantSettingActivity.class,
                shadowOf(vaccines).getNextStartedActivity()).setup().get();
        DatePicker date = setting.findViewById(R.id.va_setting_date_dp);
        setDate(date, birthday.plusMonths(5).toString());
        setting.getActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        assertEquals(app.getString(R.string.vaccine_assistant_setting_date), ShadowToast.getTextOfLatestToast());
        LocalDate day = birthday.plusMonths(3).plusDays(2);
        setDate(date, day.toString());
        setting.getActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        waitFor(() -> setting.isFinishing());
        screen.restart().resume();
        String set = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
        waitFor(() -> rowTitle(rows, 4).getText().toString().startsWith(set + "("));
    }

    @Test
    public void babyBookShowsArticlesByDayLoadsMoreOpensOneAndReportsAFailedLoadOnce() throws Exception {
        newBaby(1, daysFromToday(-400));
        MainTabActivity main = startMain(new Intent(app, MainTabActivity.class));
        // a load that the server refuses: one error prompt each, and the screen comes to rest
        int baby = Constants.BABY_ID;
        Constants.BABY_ID = baby + 1000;
        int toasts = ShadowToast.shownToastCount();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("BOOK");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 3000 && ShadowToast.shownToastCount() < toasts + 2; i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[1009]"));
        looper.idle();

        Constants.BABY_ID = baby;
        tab(main, "HOME");
        tab(main, "BOOK");
        RefreshListView list = main.findViewById(R.id.baby_book_lv);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2 + 10);
        assertEquals("第365天", groupTitle(list, 1));
        // a load-more that the server refuses: its footer hides, and the next one asks again
        Constants.BABY_ID = baby + 1000;
        int shown = ShadowToast.shownToastCount();
        list.setSelection(list.getCount() - 1);
        looper.idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertTrue(list.getAdapter().getView(list.getCount() - 1, null, list).getPaddingTop() < 0);
        Constants.BABY_ID = baby;
        list.setSelection(list.getCount() - 1);
        looper.idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() == 2 + 14);
        assertEquals("第1天", groupTitle(list, 14));
        // day 30's two articles were split by the end of the first page: one group
        assertEquals("第30天", groupTitle(list, 10));
        ListView day30 = list.getAdapter().getView(10, null, list).findViewById(R.id.baby_book_item_lv);
        assertEquals(2, day30.getAdapter().getCount());
        list.setSelection(list.getCount() - 1);
        looper.idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(app.getString(com.tool.R.string.data_load_finish), ShadowToast.getTextOfLatestToast());

        ListView articles = list.getAdapter().getView(1, null, list).findViewById(R.id.baby_book_item_lv);
        articles.performItemClick(null, 0, 0);
        BabyBookDetailsActivity details = Robolectric.buildActivity(BabyBookDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("一周岁", text(details, R.id.baby_book_details_title_tv));
        assertTrue(text(details, R.id.baby_book_details_summary_tv).startsWith("一周岁的宝宝可能开始迈步"));
        String link = shadowOf((WebView) details.findViewById(R.id.baby_book_details_wv)).getLastLoadedUrl();
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>一周岁</h1>"));
        }
    }

    // ---- the screens' steps

    /** Taps "finish" and confirms the birthday. */
    private static void confirmCreation(Activity create) {
        create.findViewById(R.id.create_proile_finish_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date ("yyyy-MM-dd") in the date dialog that the view opens. */
    private static void pickDate(View opener, String date) {
        opener.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The crop screen that the activity started: its "confirm", and its answer back to the activity. */
    private static void crop(Activity from) {
        ShadowActivity.IntentForResult crop = shadowOf(from).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        screen.findViewById(R.id.crop_done_btn).performClick();
        shadowOf(from).receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The main screen once its home tab has loaded the baby. */
    private static MainTabActivity startMain(Intent intent) throws Exception {
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return HomeEMilkFragment.milkBean != null;
        });
        return main;
    }

    /** Holds the SDK's one worker, so that replies come late, until held is counted down. */
    private void holdReplies() {
        CountDownLatch latch = held = new CountDownLatch(1);
        TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
            @Override
            protected void doTask() {
                try {
                    latch.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        });
    }

    private static void tab(MainTabActivity main, String tag) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a field of the baby file and saves the value in its dialog. */
    private static void edit(Activity main, int field, String value) {
        main.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setDate(DatePicker picker, String date) {
        String[] ymd = date.split("-");
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
    }

    /** The share button hands a picture of the layout to Android's share sheet. */
    private void share(BaseActivity screen, View layout) throws Exception {
        screen.getActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        try (InputStream in = app.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            assertEquals(layout.getWidth(), shared.getWidth());
            assertEquals(layout.getHeight(), shared.getHeight());
        }
    }

    /** A row of the list as its adapter shows it now. */
    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    private static TextView rowTitle(ListView rows, int position) {
        return (TextView) row(rows, position).findViewById(R.id.vaccine_assistant_item_title);
    }

    private static String groupTitle(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.baby_book_item_tv)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- data

    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private File pictureFile(int color) throws Exception {
        File file = new File(app.getCacheDir(), "picture.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String daysFromToday(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    /** A new account with its baby Bao; Constants.BABY_ID as the splash sets it. */
    private void newBaby(int sex, String birthday) throws Exception {
        TestSupport.newAccount(sdk, "secret1");
        HashMap<String, Object> baby = new HashMap<String, Object>();
        baby.put("name", "Bao");
        baby.put("sex", sex);
        baby.put("birthday", birthday);
        baby.put("birthWeight", 3.2f);
        call("addBabyArchives", baby);
        Constants.BABY_ID = babyList().get(0).getId();
    }

    /** A feed as the milk machine's screen records it. */
    private void feed(String time, int ml) throws Exception {
        HashMap<String, Object> feed = new HashMap<String, Object>();
        feed.put("babyId", Constants.BABY_ID);
        feed.put("milkId", 1);
        feed.put("waterAmount", ml);
        feed.put("milkPowder", ml);
        feed.put("feedTime", time);
        feed.put("MilkRatio", 1);
        feed.put("feedType", 1);
        call("addFeedingRecord", feed);
    }

    /** A reply of the server to a call of the app's back end. */
    private byte[] call(String funName, HashMap<String, Object> data) throws Exception {
        Reply<ResponseObject> reply = new Reply<ResponseObject>();
        sdk.commonSend("/private/service", funName, "", data, null, reply);
        assertEquals(0, reply.await());
        return reply.value.retData;
    }

    private List<BabyBean> babyList() throws Exception {
        List<BabyBean> babies = new ArrayList<BabyBean>();
        XmlParser.parseBabyList(call("getBabyList", new HashMap<String, Object>()), babies);
        return babies;
    }

    private BabyBean babyArchives() throws Exception {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("babyId", Constants.BABY_ID);
        BabyBean baby = new BabyBean();
        XmlParser.parseBabyInfo(call("getBabyArchives", data), baby);
        return baby;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
