/*
 * Checks the rules that the screens' base activity keeps, using a probe subclass under
 * Robolectric. It covers the order in which building an activity runs the template hooks, and how
 * a back-end reply posted from any thread reaches sdkCallBack on the main looper and closes the
 * progress dialog. It also checks how picture paths become loadable URIs, that the growth chart
 * ranges sit inside their axis labels, and how the date helpers count days. Each test builds its
 * own probe or data, and the date test puts back the default time zone it changes.
 */
package com.fentalia.emilk.churnmilkmachine.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The rules of the base layer that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    /** A screen that records what the base runs and which replies reach it, on which thread. */
    public static class Probe extends BaseActivity {
        /**
         * Hook names in the order the base called them; setContentView adds a suffix when the
         * action bar already exists at that point.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Set only by sdkCallBack, so it stays null until a posted reply is actually delivered;
         * the reply test uses this to tell posting apart from delivering.
         */
        Thread replyThread;
        int replyId, replyCode;

        @Override
        protected void setContentView() {
            calls.add("setContentView" + (actionBar != null ? "+actionBar" : ""));
        }

        @Override
        protected void initView() {
            calls.add("initView");
            setContentView(new TextView(this));
        }

        @Override
        protected void initLayoutParams() {
            calls.add("initLayoutParams");
        }

        @Override
        protected void loadData() {
            calls.add("loadData");
        }

        @Override
        protected void fillView() {
            calls.add("fillView");
        }

        @Override
        public void sdkCallBack(int funId, int errorCode) {
            replyThread = Thread.currentThread();
            replyId = funId;
            replyCode = errorCode;
        }
    }

    @Test
    public void screenIsBuiltInTemplateOrderWithTheActionBarFirst() {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // setContentView+actionBar coming first shows the action bar is made before the first hook
        // runs, and the list shows each hook ran exactly once per build.
        assertEquals("[setContentView+actionBar, initView, initLayoutParams, loadData, fillView]", probe.calls.toString());
        assertNotNull(probe.sdk);
        assertNotNull(probe.factoryFunction);
    }

    @Test
    public void replyFromAWorkerReachesSdkCallBackOnTheMainThread() throws Exception {
        final Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.showProgressDialog("…");
        Thread worker = new Thread(new Runnable() {
            public void run() {
                // Called off the main thread; the base is expected to hand the reply to the main
                // looper rather than call sdkCallBack here.
                probe.setHandlerCallBack(11002, 1005);
            }
        });
        worker.start();
        worker.join();
        // After join the worker has finished, yet nothing has arrived: the reply waits in the main
        // looper's queue until the idle below runs it.
        assertNull(probe.replyThread);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), probe.replyThread);
        assertEquals(11002, probe.replyId);
        assertEquals(1005, probe.replyCode);
        // With progressDialogDismiss at its default, delivering a reply also closes the dialog
        // opened before the request.
        assertFalse(probe.progressDialog.isShowing());

        // a screen that chains requests keeps its dialog up across replies
        probe.progressDialogDismiss = false;
        probe.showProgressDialog("…");
        probe.setHandlerCallBack(11023, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11023, probe.replyId);
        assertTrue(probe.progressDialog.isShowing());
    }

    @Test
    public void picturesLoadFromTheServerOrFromThisDevice() throws Exception {
        // A path starting with a slash is taken as a file on the server and gets the server's
        // address in front; a content URI comes back unchanged.
        assertEquals("http://127.0.0.1:18090/files/7/a.png", BaseActivity.getFilePath("/files/7/a.png"));
        assertEquals("content://media/external/images/media/5",
                BaseActivity.getFilePath("content://media/external/images/media/5"));
        File photo = File.createTempFile("photo", ".jpg");
        // A path to a file that exists on this device gets the file scheme in front.
        assertEquals("file://" + photo.getPath(), BaseActivity.getFilePath(photo.getPath()));
        photo.delete();
    }

    @Test
    public void growthRangesCoverEveryMonthWithinTheChartsLabels() {
        InitBabyGrowthData data = new InitBabyGrowthData();
        // Labels 0 to 36 give 37 points, one per month of the first three years.
        assertEquals(37, data.XLabels.length);
        assertEquals("36", data.XLabels[36]);
        // Chart types in the same order as the label arrays below (height, weight, head size); 110
        // and 111 are the two sexes, boy first as the later weight check names them.
        int[] types = {120, 121, 199};
        String[][] labels = {data.heightYLabels, data.weightYLabels, data.headSizeYLabels};
        for (int sex = 110; sex <= 111; sex++) {
            for (int t = 0; t < types.length; t++) {
                float[] mins = new float[37], maxs = new float[37];
                data.getBabyGrowthData(sex, types[t], mins, maxs);
                String[] y = labels[t];
                for (int month = 0; month < 37; month++) {
                    // Each month's band lies strictly above the lowest axis label and no higher
                    // than the highest, with min below max.
                    assertTrue(Integer.parseInt(y[0]) < mins[month] && mins[month] < maxs[month]
                            && maxs[month] <= Integer.parseInt(y[y.length - 1]));
                    // Neither edge of the band ever falls from one month to the next.
                    assertTrue(month == 0 || mins[month] >= mins[month - 1] && maxs[month] >= maxs[month - 1]);
                }
                // Every step from label 1 on must equal the first such step, so the axis is evenly
                // spaced from there; the gap between labels 0 and 1 is not checked, since the loop
                // starts at i = 2.
                for (int i = 2; i < y.length; i++) {
                    assertEquals(Integer.parseInt(y[2]) - Integer.parseInt(y[1]), Integer.parseInt(y[i]) - Integer.parseInt(y[i - 1]));
                }
            }
        }
        float[] boyMin = new float[37], boyMax = new float[37], girlMin = new float[37], girlMax = new float[37];
        data.getBabyGrowthData(110, 121, boyMin, boyMax);
        data.getBabyGrowthData(111, 121, girlMin, girlMax);
        // A birth weight of 3.3 falls inside the boys' month-0 range, and the boys' upper bound at
        // month 36 is above the girls'.
        assertTrue(boyMin[0] < 3.3f && 3.3f < boyMax[0]);
        assertTrue(boyMax[36] > girlMax[36]);
    }

    @Test
    public void dayCountsFollowTheCalendar() {
        // The later date comes first; across a leap year's end of February the gap is two days,
        // across a common year's end it is one.
        assertEquals(2, DateUtil.timeInterval("2016-03-01", "2016-02-28"));
        // Dots and dashes are both accepted as separators.
        assertEquals(1, DateUtil.timeInterval("2015.03.01", "2015-02-28"));
        // Month and day without a leading zero parse too, and a full common year gives 365.
        assertEquals(365, DateUtil.timeInterval("2015-1-5", "2014-01-05"));
        // Adding a month to the last day of January lands on the last day of February rather than
        // spilling into March; adding 36 months to a mid-month day keeps the day.
        assertEquals("2015-02-28", DateUtil.getDateToMonth(1, "2015-01-31"));
        assertEquals("2018-01-15", DateUtil.getDateToMonth(36, "2015.01.15"));
        // 545 minutes is 9 hours and 5 minutes, each part padded to two digits.
        assertEquals("09:05", DateUtil.timeFormat(545));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The one-argument form counts from the given moment to now; from one second before last
        // midnight only seconds or hours have passed, yet the answer is 1, so whole calendar days
        // are counted rather than elapsed 24-hour spans.
        assertEquals(1, DateUtil.timeInterval(String.format(Locale.US, "%tF 23:59:59", yesterday)));

        TimeZone zone = TimeZone.getDefault();
        // The default zone is set for the whole JVM, so the finally block must put it back or
        // later tests would count days in that zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // the night of 29 March 2015 has 23 hours there
            assertEquals(2, DateUtil.timeInterval("2015-03-30", "2015-03-28"));
            // A 25-hour night must still count as one day, so neither truncating elapsed hours
            // (which breaks the spring case above) nor rounding them up passes both.
            assertEquals(1, DateUtil.timeInterval("2015-10-26", "2015-10-25"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
