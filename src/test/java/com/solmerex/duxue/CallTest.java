/*
 * Robolectric tests that log in as the seeded teacher against the stub server and drive the call
 * features through real activities. They open call records, tap through the chain of call dialogs
 * to an ACTION_CALL intent, and cycle the activity lifecycle to mimic leaving for the dialer and
 * coming back. Row contents and counts are those the stub server's seed data yields.
 */
package com.solmerex.duxue;

import static com.solmerex.duxue.VisitTest.open;
import static com.solmerex.duxue.VisitTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solmerex.duxue.home.activity.CallRecordActivity;
import com.solmerex.duxue.home.activity.VisitRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.api.DuxueApi;
import app.network.api.RetrofitClient;

/** J15: calls through the company line or the phone's own dialer, the call log, the call records. */
public class CallTest extends AppTest {

    @Before
    public void grantCalls() {
        // Runs before each test so the app sees CALL_PHONE as granted when it places calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    /** 王芳's visit records, as her details page opens them, with the call buttons at the bottom. */
    private static ActivityController<VisitRecordActivity> studentsRecords() {
        // Student 10002 in class 201; the mobile is the number the local-call test expects to see
        // in the dial dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitRecordActivity.class).putExtra("user_id", "10002")
                .putExtra("class_id", "201").putExtra("user_name", "王芳").putExtra("user_mobile", "13927110002");
        // setup() takes the activity through create, start and resume, so it is on screen when the
        // test begins.
        return Robolectric.buildActivity(VisitRecordActivity.class, intent).setup();
    }

    @Test
    public void aRowOfMyCallRecordsCallsAgainThroughTheCompanyLine() {
        loginAs(TEACHER);
        // as the Mine tab's "呼叫记录" opens it
        CallRecordActivity mine = open(CallRecordActivity.class);
        // Row 0 of the teacher's own call list, opened without a student.
        View row = row(rows(mine.findViewById(R.id.mRvList)), 0);
        assertEquals("冯晨", text(row, R.id.tv_name));
        assertEquals("6min", text(row, R.id.tv_good));
        assertEquals("呼出 ", text(row, R.id.tv_enter_str));
        assertEquals("本机", text(row, R.id.tv_virtual_mode_name));
        // With no student given, the bottom call buttons stay hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.rlBottom).getVisibility());

        // The tap opens a dialog. btnRealCall then opens a confirmation, and the confirmation
        // opens the dial dialog. Each dialogWith waits for the next dialog, because dialog
        // fragments show only once the looper runs.
        row.performClick();
        dialogWith(R.id.btnRealCall).findViewById(R.id.btnRealCall).performClick();
        dialogWith(R.id.tv_message_confirm).findViewById(R.id.tv_message_confirm).performClick();
        Dialog dial = dialogWith(R.id.tv_phone);
        String relay = text(dial.getWindow().getDecorView(), R.id.tv_phone);
        // Only the prefix of the shown relay number is checked; the intent must then dial exactly
        // that shown number.
        assertTrue(relay, relay.startsWith("0279501"));
        dial.findViewById(R.id.tv_phone).performClick();
        Intent call = nextStarted(mine);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + relay, call.getDataString());

        // the student's own records, as the details page opens them
        CallRecordActivity student = open(CallRecordActivity.class, "user_id", "10009", "user_mobile", "13927110009",
                "user_name", "冯晨");
        RecyclerView list = rows(student.findViewById(R.id.mRvList));
        // This student's first record uses the virtual-number mode, and there are two records.
        assertEquals("虚拟号", text(row(list, 0), R.id.tv_virtual_mode_name));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aCallFromThePhonesDialerIsLoggedOnceWhenTheCallerReturnsAfterFiveSeconds() throws Exception {
        loginAs(TEACHER);
        ActivityController<VisitRecordActivity> page = studentsRecords();

        // a return within five seconds logs nothing
        page.get().findViewById(R.id.btnLocalCall).performClick();
        Dialog dial = dialogWith(R.id.tv_phone);
        assertEquals("13927110002", text(dial.getWindow().getDecorView(), R.id.tv_phone));
        dial.findViewById(R.id.tv_phone).performClick();
        assertEquals("tel:13927110002", nextStarted(page.get()).getDataString());
        // A stop and resume at once stands for coming back from the dialer within five seconds,
        // which must log nothing.
        page.pause().stop().restart().start().resume();

        Thread.sleep(700); // the button ignores a second tap within 600 ms
        page.get().findViewById(R.id.btnLocalCall).performClick();
        dialogWith(R.id.tv_phone).findViewById(R.id.tv_phone).performClick();
        assertEquals(Intent.ACTION_CALL, nextStarted(page.get()).getAction());
        // Stopping, sleeping past five seconds of real time and then resuming stands for coming
        // back after a longer call.
        page.pause().stop();
        Thread.sleep(5100);
        page.restart().start().resume();
        DuxueApi api = RetrofitClient.getInstance().createService(DuxueApi.class);
        // The log is written in the background, so the test polls the server's call list for this
        // student until it reports two entries.
        waitUntil("the call log", () -> api.getMyCallList(params("page", 1, "limit", 10, "userId", "10002"))
                .blockingFirst().getData().getTotal() == 2);
        // One more quick return; the list below still expects two entries, so the call is logged
        // only once.
        page.pause().stop().restart().start().resume();

        CallRecordActivity records = open(CallRecordActivity.class, "user_id", "10002", "user_mobile", "13927110002",
                "user_name", "王芳");
        RecyclerView list = rows(records.findViewById(R.id.mRvList));
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("王芳", text(row, R.id.tv_name));
        assertEquals("本机", text(row, R.id.tv_virtual_mode_name));
        // The logged call is shown as 1min.
        assertEquals("1min", text(row, R.id.tv_good));
    }

    @Test
    public void theDialDialogClosesAfterThirtySecondsAlsoWhileThePageIsInTheBackground() {
        loginAs(TEACHER);
        ActivityController<VisitRecordActivity> page = studentsRecords();
        page.get().findViewById(R.id.btnLocalCall).performClick();
        Dialog dial = dialogWith(R.id.tv_phone);
        page.pause().stop();
        // idleFor advances the paused main looper by 30 seconds while the page is stopped and runs
        // the delayed messages that fall due, after which the dial dialog must be closed.
        shadowOf(page.get().getMainLooper()).idleFor(Duration.ofSeconds(30));
        page.restart().start().resume();
        assertFalse(dial.isShowing());
    }
}
