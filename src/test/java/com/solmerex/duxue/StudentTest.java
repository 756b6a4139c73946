package com.solmerex.duxue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.solmerex.duxue.home.activity.StudentDetailsActivity;
import com.solmerex.duxue.home.activity.StudentInfoActivity;
import com.solmerex.duxue.home.activity.StudentPortraitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import duxue.server.StubServer;

/** J18 student details hub, J20 portrait. */
public class StudentTest extends AppTest {

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Types into the input dialog on screen and confirms it. */
    static void confirmInput(String text) {
        Dialog dialog = dialogWith(R.id.et_ui_input_message);
        ((EditText) dialog.findViewById(R.id.et_ui_input_message)).setText(text);
        dialog.findViewById(R.id.tv_message_confirm).performClick();
    }

    /** The text view under this view that shows this text, or null. */
    static TextView shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            TextView found = shown(((ViewGroup) view).getChildAt(k), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text view on the page that shows this text, once it is there. */
    static TextView shown(Activity page, String text) {
        waitUntil(text, () -> shown(page.getWindow().getDecorView(), text) != null);
        return shown(page.getWindow().getDecorView(), text);
    }

    /** The row (parent view) of the text view on the page that shows this text, once it is there. */
    static View rowOf(Activity page, String text) {
        return (View) shown(page, text).getParent();
    }

    /** The list item (a RecyclerView's row) that shows this text, once it is there. */
    static View itemOf(Activity page, String text) {
        View item = shown(page, text);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** What the server holds in a field of the student, "" for none. */
    static String stored(StubServer server, String memberId, String field) {
        JsonElement value = server.student(memberId).get(field);
        return value == null ? "" : value.getAsString();
    }

    /** Builds the activity that the page started, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The details page as the student lists open it. */
    static StudentDetailsActivity openDetails(String memberId, String classId, int isShowNew) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentDetailsActivity.class)
                .putExtra("user_id", memberId).putExtra("class_id", classId).putExtra("is_show_new", isShowNew);
        return Robolectric.buildActivity(StudentDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void theDetailsPageShowsTheStudentClearsItsNewFlagAndSavesTheRemark() {
        loginAs(TEACHER);
        StudentDetailsActivity page = openDetails("10002", "201", 1);
        waitUntil("the details", () -> "王芳".equals(text(page, R.id.tvName)));
        assertEquals("13927110002", text(page, R.id.tvPhone));
        waitUntil("the new flag to be cleared", () -> server.student("10002").get("isShowNew").getAsInt() == 0);

        page.findViewById(R.id.rlRemarks).performClick();
        confirmInput("周末方便联系");
        waitUntil("the remark to be stored", () -> "周末方便联系".equals(stored(server, "10002", "description")));
        assertEquals("学员备注：周末方便联系", text(page, R.id.tvRemarks));

        page.findViewById(R.id.infoRl).performClick();
        Intent next = nextStarted(page);
        assertEquals(StudentInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("user_id"));
    }

    @Test
    public void aPortraitAnswerIsSavedAndShownAgainAfterReopening() {
        loginAs(TEACHER);
        StudentDetailsActivity student = openDetails("10001", "201", 0);
        shown(student, "李娜");
        student.findViewById(R.id.rlUserProfile).performClick();
        Intent intent = nextStarted(student);
        StudentPortraitActivity page = Robolectric.buildActivity(StudentPortraitActivity.class, intent).setup().get();
        assertEquals("周末集中", text(rowOf(page, "主要学习时段"), R.id.tv_answer));

        rowOf(page, "备考最大困难").findViewById(R.id.tv_answer).performClick();
        confirmInput("时间不够");
        waitUntil("the answer to be stored", () -> server.student("10001").getAsJsonObject("topicAnswers").has("313"));
        assertEquals("时间不够", server.student("10001").getAsJsonObject("topicAnswers").get("313").getAsString());

        StudentPortraitActivity again = Robolectric.buildActivity(StudentPortraitActivity.class, intent).setup().get();
        assertEquals("时间不够", text(rowOf(again, "备考最大困难"), R.id.tv_answer));
    }
}
