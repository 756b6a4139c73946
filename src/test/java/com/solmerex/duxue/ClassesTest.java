/*
 * Robolectric tests that log in as the teacher, build the class, student-list and class-move
 * activities, and wait on their adapters until the server's answers arrive before checking rows,
 * popups, dialogs and started intents. Each test builds the next screen from the intent the
 * previous one started, so data flows from the class list into the member list and from a member
 * row into the details page. The `server` field and the login are shared through the base class.
 * One test stops and restarts the server, then logs in again, so that a failed page can be
 * retried.
 */
package com.solmerex.duxue;

import static com.solmerex.duxue.VisitTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solmerex.duxue.home.activity.StudentDetailsActivity;
import com.solmerex.duxue.home.bean.ClassUserListBean;
import com.solmerex.duxue.main.activity.InoutClassActivity;
import com.solmerex.duxue.main.activity.SearchActivity;
import com.solmerex.duxue.main.bean.MyClassListBean;
import com.solmerex.duxue.mine.activity.MeClassAndGradeActivity;
import com.solmerex.duxue.mine.activity.StudentListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.DuxueApi;
import app.network.api.RetrofitClient;
import duxue.server.StubServer;

/** J10 my classes and their students, "my students"; J16 class moves. */
public class ClassesTest extends AppTest {

    /** The sort popup's list, once it holds the three counted labels (the counts come by their own request). */
    private static RecyclerView sortPopup() {
        // Takes the newest popup window the application has shown, so it must be called after the
        // tap that opens the sort popup. It is called again for every lookup, so each use reads
        // the popup currently on screen.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvList);
        // The popup appears before its labels are counted, so the list is only usable once all
        // three labeled entries are in the adapter.
        waitUntil("the counts", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3);
        return list;
    }

    @Test
    public void aClassOpensItsMembersWhoCanBeSortedCalledAndOpened() {
        loginAs(TEACHER);
        // `setup()` runs the activity through create, start and resume, which starts its first
        // class request; the list is still empty when it returns.
        MeClassAndGradeActivity classes = Robolectric.buildActivity(MeClassAndGradeActivity.class).setup().get();
        RecyclerView list0 = classes.findViewById(R.id.mRvList);
        // Waits for any rows rather than a count, since only the first class is checked.
        waitUntil("the classes", () -> ((BaseQuickAdapter<?, ?>) list0.getAdapter()).getData().size() > 0);
        View first = row(list0, 0);
        assertEquals("临床执医2027春季1班", text(first, R.id.tvClassName));
        first.performClick();
        // The red dot is hidden at once on the tap, before any answer from the server.
        assertEquals(View.GONE, first.findViewById(R.id.redView).getVisibility());
        // Checks the server side of the same tap. It repeats the class request directly through
        // Retrofit, with page 1, 10 per page, role 2 and campus 1, and blocks on the first answer.
        // It waits until the first class reports `isShowNew` 0, so the tap must also have sent the
        // request that clears the flag.
        waitUntil("the new flag to be cleared", () -> RetrofitClient.getInstance().createService(DuxueApi.class)
                .getMyClass(params("page", 1, "limit", 10, "roleId", 2, "campusId", 1)).blockingFirst().getData().getList().get(0).isShowNew() == 0);
        Intent members = nextStarted(classes);
        // The members screen receives the whole class bean under "param_data"; here its id is 201.
        assertEquals(201, ((MyClassListBean) members.getSerializableExtra("param_data")).getId());

        // Building the list with that intent puts it in class mode for class 201, unlike the
        // intent-less build in the next test.
        StudentListActivity list = Robolectric.buildActivity(StudentListActivity.class, members).setup().get();
        RecyclerView rows = list.findViewById(R.id.mRvList);
        // All 8 members come in one page, and the header count "全部学员(8)" matches them.
        waitUntil("the members", () -> rows.getAdapter().getItemCount() == 8);
        assertEquals("全部学员(8)", text(list.getWindow().getDecorView(), R.id.topMemberNumTv));
        list.findViewById(R.id.topMemberNumTv).performClick();
        // Entry 1 of the sort popup is the trustee filter with its count of 2. Clicking it on the
        // next line narrows the list to those 2 members.
        assertEquals("托管(2)", text(row(sortPopup(), 1), R.id.tvItem));
        row(sortPopup(), 1).performClick();
        waitUntil("the trustee members", () -> rows.getAdapter().getItemCount() == 2);
        View trustee = row(rows, 0);
        // Trustee rows show the call icon. Its tap asks for confirmation first, with a message
        // that mentions the login phone number.
        assertEquals(View.VISIBLE, trustee.findViewById(R.id.ivCall).getVisibility());
        trustee.findViewById(R.id.ivCall).performClick();
        assertTrue(text(dialogWith(R.id.tv_ui_confirm_message).getWindow().getDecorView(), R.id.tv_ui_confirm_message)
                .contains("登录手机号码"));
        trustee.performClick();
        Intent details = nextStarted(list);
        assertEquals(StudentDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the class id as the string "201", although the class bean
        // holds it as a number.
        assertEquals("201", details.getStringExtra("class_id"));
    }

    @Test
    public void myStudentsAreCountedAndListedWithoutAClass() {
        loginAs(TEACHER);
        // Without an intent the same activity lists the teacher's own students, titled "我的学生".
        StudentListActivity list = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        assertEquals("我的学生", text(list.getWindow().getDecorView(), R.id.tv_title));
        // Only the first page of 10 is loaded, while the header and the popup's first entry both
        // show the total of 15.
        waitUntil("the students", () -> ((RecyclerView) list.findViewById(R.id.mRvList)).getAdapter().getItemCount() == 10);
        assertEquals("全部学员(15)", text(list.getWindow().getDecorView(), R.id.topMemberNumTv));
        list.findViewById(R.id.topMemberNumTv).performClick();
        assertEquals("全部学员(15)", text(row(sortPopup(), 0), R.id.tvItem));
    }

    /** Pulls the list up past its end, as a user does to load the next page. */
    private static void pullUp(RecyclerView rows) {
        // Scrolling to the top first means the downward scroll always moves, even if the list
        // already sits at its end. That movement is what lets the list notice it reached the
        // bottom and ask for the next page.
        rows.scrollBy(0, -100_000);
        rows.scrollBy(0, 100_000);
    }

    @Test
    public void myStudentsAskAgainForAFailedPageAndReloadFromTheFirstAfterAnEditOrAFilter() throws Exception {
        loginAs(TEACHER);
        StudentListActivity list = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.mRvList);
        waitUntil("page 1", () -> data(rows).size() == 10);
        // With the server stopped, the page 2 request fails, and the list shows a toast instead of
        // rows.
        server.stop();
        pullUp(rows);
        waitUntil("the failure", () -> ShadowToast.shownToastCount() > 0);
        // A restarted server no longer accepts the earlier token (compare the forced-logout test),
        // so the teacher logs in again before retrying.
        server = StubServer.start(StubServer.PORT);
        loginAs(TEACHER);
        // The retry must ask for page 2 again, not page 3: 10 plus the remaining 5 gives 15.
        pullUp(rows);
        waitUntil("page 2", () -> data(rows).size() == 15);

        // the details page, opened from a row, has the list reloaded
        row(rows, 0).performClick();
        // Only the details page is built here. Its start makes the list drop back to its first 10
        // rows.
        Robolectric.buildActivity(StudentDetailsActivity.class, nextStarted(list)).setup();
        waitUntil("page 1 again", () -> data(rows).size() == 10);
        pullUp(rows);
        waitUntil("page 2", () -> data(rows).size() == 15);
        // The new-students toggle reloads from page 1, and every returned row must have
        // `isShowNew` 1. The list is also required to be non-empty, so an empty result cannot pass
        // the `allMatch` check.
        list.findViewById(R.id.isNewStudentLL).performClick();
        waitUntil("the new students only", () -> !data(rows).isEmpty()
                && data(rows).stream().allMatch(s -> ((ClassUserListBean) s).isShowNew() == 1));
    }

    @Test
    public void classMovesShowTheirCountsAndPagedListsPerTab() {
        loginAs(TEACHER);
        // The pager holds an entering tab and a leaving tab, whose titles get their counts from a
        // separate answer.
        InoutClassActivity inout = Robolectric.buildActivity(InoutClassActivity.class).setup().get();
        ViewPager pager = inout.findViewById(R.id.viewPager);
        // Waits on the second tab's title because the adapter exists before the counts arrive;
        // once it reads 3, the first tab's title already shows 6.
        waitUntil("the tabs", () -> pager.getAdapter() != null && "退班记录(3)".equals(pager.getAdapter().getPageTitle(1)));
        assertEquals("进班记录(6)", pager.getAdapter().getPageTitle(0));
        // A tab's fragment has a view only after the pager has attached it, so `requireView` below
        // would throw earlier.
        waitUntil("the first tab", () -> inout.getFragments().get(0).getView() != null);
        RecyclerView enters = inout.getFragments().get(0).requireView().findViewById(R.id.mRvList);
        waitUntil("the class moves", () -> ((BaseQuickAdapter<?, ?>) enters.getAdapter()).getData().size() == 6);
        View first = row(enters, 0);
        assertEquals("郑欣怡", text(first, R.id.tvName));
        assertEquals(6, enters.getAdapter().getItemCount());
        // The student name inside the row, not the row itself, opens the details page for user
        // 10008.
        first.findViewById(R.id.tvStudentName).performClick();
        Intent details = nextStarted(inout);
        assertEquals(StudentDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("10008", details.getStringExtra("user_id"));

        // The title bar's right icon opens search with `in_type` 3.
        inout.getRightImageView().performClick();
        Intent search = nextStarted(inout);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(3, search.getIntExtra("in_type", 0));
    }
}
