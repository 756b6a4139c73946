/*
 * Robolectric tests for a student's course study data, the course picker and exam records, each
 * reached from the details page of a member of class 201. Helpers from StudentTest open the
 * details page, wait for a text to be shown, find items and follow a tap to the activity it
 * starts. The picker tests check that confirming a choice reloads the page that opened it. The
 * exam test also rebinds one answer row to another item, to check that the score text is reset.
 */
package com.solmerex.duxue;

import static com.solmerex.duxue.StudentTest.follow;
import static com.solmerex.duxue.StudentTest.itemOf;
import static com.solmerex.duxue.StudentTest.openDetails;
import static com.solmerex.duxue.StudentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmerex.duxue.home.activity.CourseDataActivity;
import com.solmerex.duxue.home.activity.CourseSelectActivity;
import com.solmerex.duxue.home.activity.ExamDetailsActivity;
import com.solmerex.duxue.home.activity.ExamRecordDataActivity;
import com.solmerex.duxue.home.activity.ExamRecordDialogActivity;
import com.solmerex.duxue.home.activity.StudentDetailsActivity;
import com.solmerex.duxue.home.bean.AnswerListBean;
import com.solmerex.duxue.home.fragment.CourseExamFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J21 course study data and the course picker, J22 exam records and answer details. */
public class CourseTest extends AppTest {

    /**
     * Logs in as the teacher and opens the member's details in class 201. It waits until the
     * member's name is shown, so every test starts on a loaded page.
     */
    private StudentDetailsActivity details(String memberId, String name) {
        loginAs(TEACHER);
        StudentDetailsActivity page = openDetails(memberId, "201", 0);
        shown(page, name);
        return page;
    }

    /**
     * Reads a text view by id from a whole activity, for pages where no row view is at hand.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void courseDataShowsTheProgressAndAnotherCourseChosenInThePickerReloadsIt() {
        StudentDetailsActivity student = details("10001", "李娜");
        student.findViewById(R.id.rlCourseData).performClick();
        // The intent is kept so the same course page can be built again later, fresh and
        // recreated.
        Intent opened = nextStarted(student);
        CourseDataActivity course = Robolectric.buildActivity(CourseDataActivity.class, opened).setup().get();
        waitUntil("the progress", () -> "73".equals(text(course, R.id.tvProgress)));
        assertEquals("基础精讲", text(course, R.id.tvCourseName));
        // A station's chapter list stays hidden until the station is tapped; after the tap, one of
        // its chapters is shown.
        View station = row(course.findViewById(R.id.mRecyclerView), 0);
        assertEquals(View.GONE, station.findViewById(R.id.rv_chapter).getVisibility());
        station.performClick();
        assertEquals(View.VISIBLE, station.findViewById(R.id.rv_chapter).getVisibility());
        shown(course, "细胞的基本功能");

        course.findViewById(R.id.tvSwitchCourse).performClick();
        // The picker is filled level by level: exam category, then product, then course. Each tap
        // must show the next level before it can be clicked.
        CourseSelectActivity picker = follow(course, CourseSelectActivity.class);
        shown(picker, "护士资格").performClick();
        shown(picker, "2027护士资格冲刺班").performClick();
        shown(picker, "核心考点").performClick();
        picker.findViewById(R.id.tvConfirm).performClick();
        // Confirming returns the choice to the open course page, which reloads with the new
        // course.
        waitUntil("the new course", () -> "核心考点".equals(text(course, R.id.tvCourseName)));
        // The product line joins the category and the product with a full-width bar.
        assertEquals("护士资格｜2027护士资格冲刺班", text(course, R.id.tvProductName));
        shown(course, "基础护理学");

        // A fresh page built from the original intent shows the student's own course again at 73,
        // so the picked course is not kept between instances.
        CourseDataActivity again = Robolectric.buildActivity(CourseDataActivity.class, opened).setup().get();
        waitUntil("the student's course", () -> "73".equals(text(again, R.id.tvProgress)));

        // recreated (a rotation): one station list, and it gets the data
        CourseDataActivity turned = Robolectric.buildActivity(CourseDataActivity.class, opened).setup().recreate().get();
        waitUntil("the stations", () -> ((RecyclerView) turned.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() > 0);
        // After recreation exactly one station fragment must exist, so a restored fragment is not
        // joined by a second one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CourseExamFragment).count());
    }

    @Test
    public void examRecordsOpenTheAnswerDetailsOfAPaperAndOfAChapter() {
        StudentDetailsActivity student = details("10003", "张伟");
        student.findViewById(R.id.rlExamRecordData).performClick();
        ExamRecordDataActivity records = follow(student, ExamRecordDataActivity.class);
        RecyclerView list = records.findViewById(R.id.mRvList);
        waitUntil("the paper", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        // The default tab has one paper, and tapping it opens its answer details.
        assertEquals("2027临床执医模拟卷（一）", text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        ExamDetailsActivity paper = follow(records, ExamDetailsActivity.class);
        waitUntil("the result", () -> "2027临床执医模拟卷（一）".equals(text(paper, R.id.tvExamName)));
        // The paper scores 8, and the ranking block is shown for a paper.
        assertEquals("8", text(paper, R.id.tvPoint));
        assertEquals(View.VISIBLE, paper.findViewById(R.id.rlRanking).getVisibility());
        RecyclerView answers = paper.findViewById(R.id.mRecyclerView);
        waitUntil("the answers", () -> answers.getAdapter().getItemCount() == 3);
        // The correct answer is listed with commas, while the student's answer is shown as typed.
        assertEquals("正确答案：A,B,C", text(row(answers, 2), R.id.tv_answer));
        assertEquals("学员答案：ABC", text(row(answers, 2), R.id.tv_user_answer));
        // a row that showed a right answer's points shows none once it is rebound to a wrong one
        List<?> items = ((BaseQuickAdapter<?, ?>) answers.getAdapter()).getData();
        // The loop keeps the last right and the last wrong index. If one kind were missing, its
        // index would stay 0.
        int right = 0, wrong = 0;
        for (int i = 0; i < items.size(); i++) {
            if (((AnswerListBean) items.get(i)).getIsright() == 1) {
                right = i;
            } else {
                wrong = i;
            }
        }
        // The row is fetched first so that it is laid out; only then can its holder be found by
        // adapter position.
        row(answers, right);
        RecyclerView.ViewHolder holder = answers.findViewHolderForAdapterPosition(right);
        assertTrue(text(holder.itemView, R.id.tv_score).startsWith("+"));
        // Rebinding the same holder to a wrong answer must clear the "+" score left from the right
        // one.
        answers.getAdapter().bindViewHolder(holder, wrong);
        assertEquals("", text(holder.itemView, R.id.tv_score));

        // Chapter practice records go through a subject and then a chapter picker before the
        // answer details open.
        itemOf(records, "章节练习").performClick();
        itemOf(records, "生理学").performClick();
        ExamRecordDialogActivity chapters = follow(records, ExamRecordDialogActivity.class);
        itemOf(chapters, "血液").performClick();
        ExamDetailsActivity chapter = follow(chapters, ExamDetailsActivity.class);
        waitUntil("the answers", () -> shown(chapter.getWindow().getDecorView(), "学员答案：C") != null);
    }

    @Test
    public void anotherProductChosenOnTheExamRecordsPageReloadsItsTabsAndRecords() {
        StudentDetailsActivity student = details("10003", "张伟");
        student.findViewById(R.id.rlExamRecordData).performClick();
        ExamRecordDataActivity records = follow(student, ExamRecordDataActivity.class);
        RecyclerView tabs = records.findViewById(R.id.tabRv), list = records.findViewById(R.id.mRvList);
        waitUntil("the paper", () -> tabs.getAdapter().getItemCount() == 3 && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);

        records.findViewById(R.id.tvSwitchCourse).performClick();
        CourseSelectActivity picker = follow(records, CourseSelectActivity.class);
        shown(picker, "护士资格").performClick();
        // The product is only waited for, not tapped: confirming with a category alone moves the
        // page to that category's product.
        shown(picker, "2027护士资格冲刺班");
        picker.findViewById(R.id.tvConfirm).performClick();
        waitUntil("the other product", () -> "2027护士资格冲刺班".equals(text(records, R.id.tvProductName)));
        waitUntil("its paper types", () -> tabs.getAdapter().getItemCount() == 2);
        waitUntil("its records (none)", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }
}
