/*
 * Exercises visit tasks, visit records and adding a visit through the app's pages under
 * Robolectric, against the stub server. The static helpers do the shared work: open starts a page
 * with string extras, rows waits until a list has been filled, calendar stands in for a device
 * calendar, and assertReminder checks what was written to it. Data reaches the screens
 * asynchronously, so each check polls with waitUntil before it reads a view. Tests that stop the
 * server start it again in a finally block on the fixed port, so later tests find it running.
 */
package com.solmerex.duxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvonor.common_lib.common.LoginBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solmerex.duxue.home.activity.AddVisitActivity;
import com.solmerex.duxue.home.activity.VisitDetailsActivity;
import com.solmerex.duxue.home.activity.VisitRecordActivity;
import com.solmerex.duxue.home.fragment.VisitRecordFragment;
import com.solmerex.duxue.main.activity.SearchActivity;
import com.solmerex.duxue.mine.activity.VisitTaskActivity;
import com.solmerex.duxue.mine.bean.VisitRecordListBean;
import com.solmerex.duxue.mine.bean.VisitTaskCountBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.api.DuxueApi;
import app.network.api.RetrofitClient;
import app.util.DateUtils;
import duxue.server.StubServer;

/** J12 visit tasks, J13 visit records and their details, J14 add a visit. */
public class VisitTest extends AppTest {

    /**
     * The extras come as key and value pairs. For example, open(X, "class_id", "201") puts one
     * extra, while an odd count fails with an ArrayIndexOutOfBoundsException on the last key.
     */
    static <T extends Activity> T open(Class<T> page, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup takes the activity through create, start and resume, so its views exist once this
        // returns.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The list once its adapter holds rows. */
    static RecyclerView rows(View list) {
        RecyclerView rows = (RecyclerView) list;
        // Lists are filled from the network after the page is set up, so reading them earlier
        // would find nothing.
        waitUntil("the rows", () -> !data(rows).isEmpty());
        return rows;
    }

    static List<?> data(RecyclerView list) {
        // Assumes the list's adapter is a BaseQuickAdapter; any other adapter causes a
        // ClassCastException.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** A calendar on the device (Robolectric has no calendar provider) and the calendar permissions. */
    static ShadowContentResolver calendar() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front, so no permission prompt stands between a click and
        // the calendar write.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(List.of(CalendarContract.Calendars._ID));
        // One calendar, with id 7, is registered for every query on the calendars URI;
        // assertReminder later expects events to carry that id.
        calendars.setResults(new Object[][]{{7L}});
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        return resolver;
    }

    static void assertReminder(ShadowContentResolver resolver, String description, long start) {
        // The event and its reminder are inserted in that order, so the first statement is checked
        // as the event and the second as the reminder.
        waitUntil("the reminder", () -> resolver.getInsertStatements().size() >= 2);
        ContentValues event = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("督学回访提醒", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(description, event.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        ContentValues reminder = resolver.getInsertStatements().get(1).getContentValues();
        // The reminder fires ten minutes before the event.
        assertEquals(10, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        // Running the main looper's pending tasks lets any extra write land first, so the count of
        // exactly two rules out a duplicate event.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("one event and its reminder", 2, resolver.getInsertStatements().size());
    }

    static long millis(String time) throws Exception {
        // Parses times such as "2030-01-02 09:30" in the default time zone into epoch
        // milliseconds, the form checked against the event's start; a bad string throws
        // ParseException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
    }

    /** The tabs of a SlidingTabLayout. */
    private static ViewGroup tabs(View tabLayout) {
        // Assumes the tab layout's first child is the strip holding one TextView per tab.
        return (ViewGroup) ((ViewGroup) tabLayout).getChildAt(0);
    }

    private static String tab(View tabLayout, int index) {
        return ((TextView) tabs(tabLayout).getChildAt(index)).getText().toString();
    }

    @Test
    public void theTasksOfAClassShowTheirCountsAndTheirRowsOpenTheVisitFormAndTheCalendar() throws Exception {
        loginAs(TEACHER);
        // The calendar is set up before the page opens, so it is in place when a row's reminder
        // button is clicked.
        ShadowContentResolver resolver = calendar();
        // as the class's "回访任务" on StudentListActivity opens it
        VisitTaskActivity tasks = open(VisitTaskActivity.class, "class_id", "201");
        View tabs = tasks.findViewById(R.id.tabLayout);
        // The counts are added to the tab titles only when their request returns, so the test
        // waits for both tabs and the counted first title.
        waitUntil("the counted tabs", () -> tabs(tabs).getChildCount() == 2 && tab(tabs, 0).equals("待回访(3)"));
        assertEquals("已过期(2)", tab(tabs, 1));

        ViewPager pager = tasks.findViewById(R.id.viewPager);
        View pending = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        View row = row(rows(pending.findViewById(R.id.mRvList)), 0);
        assertEquals("王芳", text(row, R.id.tvName));
        // The expected event start is taken from the time the row shows, not from a fixed value.
        String nextTime = text(row, R.id.tvTime1);

        row.findViewById(R.id.mTvAddTime).performClick();
        // The event description is the student's name and phone number, as the row shows them.
        assertReminder(resolver, "王芳 13927110002", millis(nextTime));

        row.findViewById(R.id.mTvMore).performClick();
        // The row's "more" button must open the visit form with the student's id, class and phone
        // number.
        Intent next = nextStarted(tasks);
        assertEquals(AddVisitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("user_id"));
        assertEquals("201", next.getStringExtra("class_id"));
        assertEquals("13927110002", next.getStringExtra("user_mobile"));

        // the expired tab counts the days since the task fell due (seed: 张伟, three days ago)
        View expired = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        View late = row(rows(expired.findViewById(R.id.mRvList)), 0);
        assertEquals("张伟", text(late, R.id.tvName));
        // The expired tab shows the number of days since the seeded task fell due.
        assertEquals("过期天数：3", text(late, R.id.tvHint));
    }

    @Test
    public void daysToAndFromATaskCountWholeDaysAcrossADaylightSavingChange() {
        TimeZone zone = TimeZone.getDefault();
        // New York observes daylight saving time, so some of these days are 23 or 25 hours long. A
        // count made by dividing elapsed milliseconds by 24 hours could be off by one across such
        // a day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            LocalDate today = LocalDate.now();
            // 733 offsets, a year each way, cover both clock changes. Each date goes in as
            // "yyyy-MM-dd" from LocalDate.toString and must come back as exactly its offset; for
            // example, today plus 1 must give 1.
            for (int days = -366; days <= 366; days++) {
                assertEquals(days, DateUtils.daysFromToday(today.plusDays(days).toString()));
            }
        } finally {
            // Restores the default zone even if an assertion fails, so other tests are not run in
            // New York time.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withoutTheCountsTheTaskTabsStillShow() throws Exception {
        loginAs(TEACHER);
        // With the server down, the count request fails and the tabs must still show their plain
        // titles.
        server.stop();
        try {
            VisitTaskActivity tasks = open(VisitTaskActivity.class, "class_id", "201");
            View tabs = tasks.findViewById(R.id.tabLayout);
            waitUntil("the tabs", () -> tabs(tabs).getChildCount() == 2);
            assertEquals("待回访", tab(tabs, 0));
            assertEquals("已过期", tab(tabs, 1));
        } finally {
            // Restarts the server and reassigns the field, so the rest of the suite has a running
            // server.
            server = StubServer.start(StubServer.PORT);
        }
    }

    @Test
    public void myRecordsFollowTheStatusTabAndTheirRowsShowDetailsAndAddReminders() throws Exception {
        loginAs(TEACHER);
        ShadowContentResolver resolver = calendar();
        DuxueApi api = RetrofitClient.getInstance().createService(DuxueApi.class);
        // Seeds two records through the API: one failed visit with a next time (visitStatus 0) and
        // one successful visit (visitStatus 1). blockingFirst waits until each is stored.
        api.addVisitRecord(params("userId", "10003", "classId", "201", "visitStatus", 0, "studyStatus", "电话占线",
                "requirement", "", "feedback", "明天再打", "studyStatusNum", "3", "nextTime", "2030-01-02 09:30")).blockingFirst();
        api.addVisitRecord(params("userId", "10002", "classId", "201", "visitStatus", 1, "studyStatus", "", "requirement", "",
                "feedback", "", "studyStatusNum", "1", "nextTime", "")).blockingFirst();

        // as the Mine tab's "回访记录" opens it
        VisitRecordActivity records = open(VisitRecordActivity.class);
        records.findViewById(R.id.mRightImg).performClick();
        Intent search = nextStarted(records);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search button opens SearchActivity with in_type 2.
        assertEquals(2, search.getIntExtra("in_type", 0));

        RecyclerView list = rows(records.findViewById(R.id.mRvList));
        // The size before filtering is kept so that the wait below can tell when the filtered load
        // has arrived.
        int all = data(list).size();
        tabs(records.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        // Both conditions are needed: a smaller list shows that a new load replaced the full one,
        // and allMatch shows that it holds only failed visits.
        waitUntil("the failed visits only", () -> data(list).size() < all
                && data(list).stream().allMatch(v -> ((VisitRecordListBean) v).getVisitStatus() == 0));
        View row = row(list, 0);
        assertEquals("张伟", text(row, R.id.tv_name_d));
        assertEquals("回访失败", text(row, R.id.tv_state_c));
        row.findViewById(R.id.tvCalendar).performClick();
        // The reminder's start is the record's stored next visit time.
        assertReminder(resolver, "张伟 13927110003", millis("2030-01-02 09:30"));

        row.performClick();
        Intent next = nextStarted(records);
        assertEquals(VisitDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Builds the details page from the intent the row started, so the page gets that row's
        // extras.
        View details = Robolectric.buildActivity(VisitDetailsActivity.class, next).setup().get().getWindow().getDecorView();
        assertEquals("电话占线", text(details, R.id.tvStudyStatus));
        // The empty requirement sent above is shown as a placeholder.
        assertEquals("暂无", text(details, R.id.tvRequirement));
        assertEquals("明天再打", text(details, R.id.tvFeedback));
        assertEquals("2030-01-02 09:30", text(details, R.id.tvNextVisitTime));
        assertEquals("回访失败", text(details, R.id.tvVisitStatus));
        // The numeric study status "3" sent above is shown as its label.
        assertEquals("最近厌学", text(details, R.id.tvStatus));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvAddRecord).getVisibility());
    }

    @Test
    public void aRecreatedRecordsPageKeepsOneList() {
        loginAs(TEACHER);
        // recreate destroys the activity and builds it again, with its fragments restored by the
        // fragment manager; the page must not then add a second VisitRecordFragment next to the
        // restored one.
        VisitRecordActivity records = Robolectric.buildActivity(VisitRecordActivity.class).setup().recreate().get();
        rows(records.findViewById(R.id.mRvList));
        assertEquals(1, records.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VisitRecordFragment).count());
    }

    @Test
    public void aFailedRefreshOfAStudentsRecordsEndsTheSpinnerSoTheNextPullLoads() throws Exception {
        loginAs(TEACHER);
        VisitRecordActivity records = open(VisitRecordActivity.class, "user_id", "10001", "class_id", "201",
                "user_name", "李娜", "user_mobile", "13927110001");
        RecyclerView list = rows(records.findViewById(R.id.mRvList));
        // The count before the failed refresh; the final wait expects exactly one more row.
        int shown = data(list).size();
        SmartRefreshLayout refresh = records.findViewById(R.id.mRefreshLayout);
        server.stop();
        refresh.autoRefresh();
        // A toast marks the failed load; the spinner must have ended by then, or the later
        // autoRefresh would not load.
        waitUntil("the failure", () -> ShadowToast.shownToastCount() > 0);

        server = StubServer.start(StubServer.PORT);
        loginAs(TEACHER);
        // Adds one record for this student directly, so a successful reload must show exactly one
        // more row.
        RetrofitClient.getInstance().createService(DuxueApi.class).addVisitRecord(params("userId", "10001", "classId", "201",
                "visitStatus", 1, "studyStatus", "", "requirement", "", "feedback", "", "studyStatusNum", "1", "nextTime", ""))
                .blockingFirst();
        refresh.autoRefresh();
        waitUntil("the reloaded records", () -> data(list).size() == shown + 1);
    }

    @Test
    public void aVisitAddedFromAStudentsRecordsIsStoredRemindedAndListed() throws Exception {
        LoginBean teacher = loginAs(TEACHER);
        ShadowContentResolver resolver = calendar();
        // as the details page's "回访记录" opens it
        VisitRecordActivity records = open(VisitRecordActivity.class, "user_id", "10001", "class_id", "201",
                "user_name", "李娜", "user_mobile", "13927110001");
        records.findViewById(R.id.ivAddRecord).performClick();
        // The add button starts AddVisitActivity; building it from that intent passes on the
        // student's extras.
        AddVisitActivity add = Robolectric.buildActivity(AddVisitActivity.class, nextStarted(records)).setup().get();

        // The fail box makes the stored visitStatus 0, and the first study status option makes
        // studyStatusNum "2", as checked below.
        add.findViewById(R.id.cbFail).performClick();
        add.findViewById(R.id.llLearningStatus1).performClick();
        ((EditText) add.findViewById(R.id.ed1)).setText("只看了一半直播");
        ((EditText) add.findViewById(R.id.ed2)).setText("要讲义");
        ((EditText) add.findViewById(R.id.ed3)).setText("已发讲义");
        // Opens the time picker and confirms its preset time; the test then reads that time back
        // from the form, so no fixed time is assumed.
        add.findViewById(R.id.rlVisitTime).performClick();
        add.findViewById(R.id.btnSubmit).performClick();
        String nextTime = text(add.getWindow().getDecorView(), R.id.tvNextVisitTime);
        add.findViewById(R.id.llSynchronization).performClick();
        // The box may be checked only after the permission check, hence the wait.
        waitUntil("the calendar box", () -> ((CheckBox) add.findViewById(R.id.cbSynchronization)).isChecked());
        add.findViewById(R.id.btn_commit).performClick();
        // Submitting opens a confirmation dialog; nothing is saved until its confirm view is
        // clicked.
        dialogWith(R.id.tv_message_confirm).findViewById(R.id.tv_message_confirm).performClick();

        waitUntil("the saved toast", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertReminder(resolver, "李娜 13927110001", millis(nextTime));
        // After saving, the form's pager moves to its second page, which lists the student's
        // records.
        assertEquals(1, ((ViewPager) add.findViewById(R.id.viewPager)).getCurrentItem());

        DuxueApi api = RetrofitClient.getInstance().createService(DuxueApi.class);
        // Records are queried by the current month in "yyyy-MM" form, as the app shows them.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int campusId = teacher.getCampusId(), roleId = teacher.getRoleId();
        List<VisitRecordListBean> student = api.getRecordList(params("userId", "10001", "newTime", month,
                "campusId", campusId, "roleId", roleId)).blockingFirst().getData();
        VisitRecordListBean saved = student.get(0);
        assertEquals(0, saved.getVisitStatus());
        assertEquals("只看了一半直播", saved.getStudyStatus());
        assertEquals("2", saved.getStudyStatusNum());
        assertEquals(nextTime, saved.getNextTime());
        // The newest entry in the teacher's own records must be the record just saved.
        assertEquals(saved.getId(), api.getMyVisitRecordList(params("page", 1, "limit", 10, "newTime", month,
                "campusId", campusId, "roleId", roleId)).blockingFirst().getData().getList().get(0).getId());
        VisitTaskCountBean count = api.getReturnVisitTaskCount(params("classId", "201", "campusId", campusId, "roleId", roleId))
                .blockingFirst().getData();
        // The class's pending count read back from the server after the save must be 2.
        assertEquals(2, count.getPendingFollowUpNum());

        RecyclerView list = rows(((FragmentPagerAdapter) ((ViewPager) add.findViewById(R.id.viewPager))
                .getAdapter()).getItem(1).getView().findViewById(R.id.mRvList));
        // The list on the form's records page must reach the server's count, with the saved record
        // first; the beans are compared with equals.
        waitUntil("the new record in the list", () -> data(list).size() == student.size());
        assertEquals(saved, data(list).get(0));
    }

    @Test
    public void aReminderWithoutANextVisitTimeIsRefused() {
        loginAs(TEACHER);
        calendar();
        AddVisitActivity add = open(AddVisitActivity.class, "user_id", "10001", "class_id", "201",
                "user_name", "李娜", "user_mobile", "13927110001");
        add.findViewById(R.id.llSynchronization).performClick();
        waitUntil("the calendar box", () -> ((CheckBox) add.findViewById(R.id.cbSynchronization)).isChecked());
        // With calendar sync checked but no next visit time chosen, submitting shows a toast. No
        // confirmation dialog opens, so nothing is saved.
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择下次回访提醒时间", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_message_confirm) != null));
    }
}
