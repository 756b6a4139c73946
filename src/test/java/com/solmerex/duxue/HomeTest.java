/*
 * Robolectric tests for the home tab inside the main activity and for the campus switch that
 * reopens it. `openHome` builds the main activity, keeps it and its "home" fragment in fields, and
 * waits for the first page. `students`, `names` and `view` read those fields, so they only work
 * after `openHome`, or after a test sets both fields itself. The tests tap the tab's controls and
 * check what the server then lists.
 */
package com.solmerex.duxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvonor.common_lib.common.UserInfoInstance;
import com.solmerex.duxue.home.activity.StudentDetailsActivity;
import com.solmerex.duxue.home.adapter.HomeListAdapter;
import com.solmerex.duxue.home.bean.ClassUserListBean;
import com.solmerex.duxue.main.activity.MainActivity;
import com.solmerex.duxue.main.activity.SearchActivity;
import com.solmerex.duxue.main.activity.SelectMajorActivity;
import com.solmerex.duxue.main.fragment.HomeFragment;
import com.solmerex.duxue.mine.activity.MyCampusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Year;
import java.util.List;
import java.util.stream.Collectors;

import app.session.UserSession;

/** J7 the home tab's student list and its controls, J11 the campus switch. */
public class HomeTest extends AppTest {

    /**
     * Set by `openHome`, or directly by the campus test when it relaunches the main screen.
     */
    private MainActivity main;
    private HomeFragment home;

    /**
     * The fragment is found by its "home" tag. The method returns only once the first page of
     * students has arrived.
     */
    private HomeFragment openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        waitUntil("the students", () -> !students().isEmpty());
        return home;
    }

    private List<ClassUserListBean> students() {
        // Reads the adapter's data on every call, so polling lambdas see each reload.
        return ((HomeListAdapter) view(R.id.mRecyclerView).getAdapter()).getData();
    }

    private List<String> names() {
        return students().stream().map(ClassUserListBean::getRealName).collect(Collectors.toList());
    }

    /**
     * Looks inside the fragment's view; `requireView` throws if the fragment has no view yet.
     */
    private RecyclerView view(int id) {
        return home.requireView().findViewById(id);
    }

    @Test
    public void theHomeTabPagesTheCampusStudentsAndItsRowsOpenTheStudent() {
        loginAs(TEACHER);
        openHome();
        // The header shows the campus total of 15 while only the first 10 rows are loaded.
        assertEquals("全部班级(15人)", text(home.requireView(), R.id.tvClass));
        assertEquals(10, students().size());
        // One large scroll reaches the end and loads page 2: 10 plus 5 gives 15.
        view(R.id.mRecyclerView).scrollBy(0, 100_000);
        waitUntil("page 2", () -> students().size() == 15);
        View first = row(view(R.id.mRecyclerView), 0);
        assertEquals("蒋文静", text(first, R.id.tv_item_real_name));
        // each row keeps its own tags once the rows after it are bound
        List<?> tags = ((BaseQuickAdapter<?, ?>) ((RecyclerView) first.findViewById(R.id.list_tag_items)).getAdapter()).getData();
        assertTrue(tags.contains(students().get(0).getEducation()));
        assertNotEquals(tags, ((BaseQuickAdapter<?, ?>) ((RecyclerView) row(view(R.id.mRecyclerView), 1)
                .findViewById(R.id.list_tag_items)).getAdapter()).getData());

        first.findViewById(R.id.tv_student_call_phone).performClick();
        assertTrue(text(dialogWith(R.id.tv_ui_confirm_message).getWindow().getDecorView(), R.id.tv_ui_confirm_message)
                .contains("登录手机号码"));
        first.performClick();
        Intent details = nextStarted(main);
        assertEquals(StudentDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Opening a row passes the student's id and that student's new flag, here 1, to the
        // details page.
        assertEquals("10013", details.getStringExtra("user_id"));
        assertEquals(1, details.getIntExtra("is_show_new", 0));
        // The details page clears the new flag and posts PostHomeListEvent: the list reloads page 1.
        Robolectric.buildActivity(StudentDetailsActivity.class, details).setup();
        waitUntil("the reload", () -> students().size() == 10 && students().get(0).isShowNew() == 0);

        home.requireView().findViewById(R.id.llSearch).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        home.requireView().findViewById(R.id.llCampus).performClick();
        assertEquals(MyCampusActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theGradeDialogTheTogglesAndTheSortChangeWhatTheServerLists() {
        loginAs(TEACHER);
        openHome();
        // The top strip starts with the product name.
        assertEquals("2027临床执业医师全程班", text(row(view(R.id.mTopRecyclerView), 0), R.id.tv_name));
        home.requireView().findViewById(R.id.icDownMore).performClick();
        // The grade dialog is found by its list. Its entry 2 is class 2 with 7 students, and
        // tapping it reloads the tab with those 7.
        Dialog grades = dialogWith(R.id.mRecyclerView2);
        View second = row(grades.findViewById(R.id.mRecyclerView2), 2);
        assertEquals("临床执医2027春季2班(7人)", text(second, R.id.tv_chapter_name));
        second.performClick();
        waitUntil("class 2", () -> students().size() == 7);

        home.requireView().findViewById(R.id.newStudentLl).performClick();
        // The new-students toggle keeps class 2, leaving its three new students in server order.
        waitUntil("its new students", () -> names().equals(List.of("蒋文静", "褚佳怡", "冯晨")));
        // The whole-major mode drops the class: the new students of both classes.
        home.requireView().findViewById(R.id.isWholeLl).performClick();
        waitUntil("all new students", () -> students().size() == 7);
        // Whole-major mode hides the class row and labels the major "全部专业".
        assertEquals(View.GONE, home.requireView().findViewById(R.id.rl1).getVisibility());
        assertEquals("全部专业", text(home.requireView(), R.id.tvMajor));

        home.requireView().findViewById(R.id.sortLl).performClick();
        // Entry 2 of the sort popup is information completeness; the sort label changes at once.
        row(home.getPopupWindow().getContentView().findViewById(R.id.rvList), 2).performClick();
        assertEquals("信息完整度", text(home.requireView(), R.id.tvSort));
        // Passes only when no rate rises from one row to the next and all 7 rows are back. For
        // example, rates 90, 80, 80 pass, but 80, 90 fail.
        waitUntil("the most complete first", () -> {
            List<ClassUserListBean> rows = students();
            for (int i = 1; i < rows.size(); i++) {
                if (rows.get(i - 1).getCompleteRate() < rows.get(i).getCompleteRate()) {
                    return false;
                }
            }
            return rows.size() == 7;
        });
    }

    @Test
    public void theFilterPopupSendsItsFieldsAndResetDropsThem() throws Exception {
        loginAs(TEACHER);
        openHome();
        // The filter popup is built from the main screen's form data, so it is opened only once
        // that has arrived.
        waitUntil("the base forms", () -> main.getFormInfo() != null);
        home.requireView().findViewById(R.id.screenLl).performClick();
        View popup = home.getPopupWindow().getContentView();
        RecyclerView sections = popup.findViewById(R.id.rvRight);
        ((EditText) row(sections, 0).findViewById(R.id.etMinAge)).setText("18");
        ((EditText) row(sections, 0).findViewById(R.id.etMaxAge)).setText("60");
        // With ages 18 to 60 typed in section 0, this switch turns paid-off on and shows "是".
        row(sections, 2).findViewById(R.id.is_pay_off).performClick();
        assertEquals("是", text(row(sections, 2), R.id.tvIsPayOff));
        RecyclerView educations = row(sections, 3).findViewById(R.id.rvScreenContent);
        // Entry 2 of the education section is 本科. Confirming sends ages, paid-off and education,
        // which leaves four students.
        assertEquals("本科", text(row(educations, 2), R.id.tvScreenContent));
        row(educations, 2).performClick();
        popup.findViewById(R.id.tvConfirm).performClick();
        waitUntil("the first-time 本科 students", () -> names().equals(List.of("李娜", "陈思远", "韩梅", "孙浩")));

        Thread.sleep(650); // the filter entry ignores a second tap within 600 ms
        home.requireView().findViewById(R.id.screenLl).performClick();
        popup = home.getPopupWindow().getContentView();
        sections = popup.findViewById(R.id.rvRight);
        // The reopened popup still shows the earlier paid-off choice.
        assertEquals("是", text(row(sections, 2), R.id.tvIsPayOff));
        row(sections, 2).findViewById(R.id.has_examinee).performClick();
        // The examinee switch opens a year picker. Finishing it without a change sets the current
        // year.
        dialogWith(R.id.bt_finish).findViewById(R.id.bt_finish).performClick();
        assertEquals(String.valueOf(Year.now().getValue()), text(row(sections, 2), R.id.tvHasExaminee));
        // Reset drops every field and reloads the unfiltered first page of 10.
        popup.findViewById(R.id.tvReset).performClick();
        waitUntil("all students", () -> students().size() == 10);
    }

    @Test
    public void aChosenMajorIsShownAndKept() {
        loginAs(TEACHER);
        openHome();
        home.requireView().findViewById(R.id.llSelectMajor).performClick();
        Intent pick = nextStarted(main);
        SelectMajorActivity select = Robolectric.buildActivity(SelectMajorActivity.class, pick).setup().get();
        ExpandableListView majors = select.findViewById(R.id.mExpandableListView);
        // The major list shows two entries, and entry 1 is the child major.
        waitUntil("the majors", () -> majors.getChildCount() == 2);
        assertEquals("临床执业医师", text(majors.getChildAt(1), R.id.childTv));
        majors.getChildAt(1).performClick();
        // Choosing a major finishes the picker with result code 2.
        assertEquals(2, shadowOf(select).getResultCode());

        // The result is handed to the main screen by hand, since the picker was built apart from
        // it. The tab then shows the major, and the session stores its name and id 11.
        shadowOf(main).receiveResult(pick, 2, shadowOf(select).getResultIntent());
        assertEquals("临床执业医师", text(home.requireView(), R.id.tvMajor));
        assertEquals("临床执业医师", UserSession.getCategoryName());
        assertEquals(11, UserSession.getCategoryId());
    }

    @Test
    public void choosingAnotherCampusReopensTheMainScreenOnItsStudents() {
        loginAs(TEACHER);
        MyCampusActivity campus = Robolectric.buildActivity(MyCampusActivity.class).setup().get();
        RecyclerView list = campus.findViewById(R.id.mRvList);
        // Row 0 is marked as the current campus; row 1 is the other campus.
        assertEquals("当前", text(row(list, 0), R.id.tvStatus));
        assertEquals("武汉分校", text(row(list, 1), R.id.tvCampusName));
        row(list, 1).performClick();

        Intent next = nextStarted(campus);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Choosing it stores campus id 2 in the user info and starts the main screen again.
        assertEquals(2, UserInfoInstance.instance.getUserInfo().getCampusId());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        // The relaunched home tab lists that campus's four students and shows its name.
        waitUntil("the campus's students", () -> names().equals(List.of("孔令辉", "吕明", "张子涵", "施敏")));
        assertEquals("武汉分校", text(home.requireView(), R.id.tvCampus));
    }
}
