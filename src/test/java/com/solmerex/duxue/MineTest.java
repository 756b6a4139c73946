/*
 * Tests the Mine tab of the main screen. mineTab builds MainActivity, selects the tab and waits
 * until the class count is no longer "0", because the counts arrive from the server after the tab
 * appears. The first test checks the teacher's name, phone, counts and class badge. It then clears
 * the class flag directly through the API and checks that leaving the tab and coming back reloads
 * the badge. The second test logs in with another account and checks its count and hidden entries.
 */
package com.solmerex.duxue;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.solmerex.duxue.main.activity.MainActivity;
import com.solmerex.duxue.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.DuxueApi;
import app.network.api.RetrofitClient;

/** J9: the Mine tab shows the teacher, their class and student counts with badges, and opens its entries. */
public class MineTest extends AppTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbMine).performClick();
        // The null check covers the moment before the tab's layout is inflated; treating "0" as
        // not yet loaded means an account with no classes would time out here.
        waitUntil("the counts", () -> main.findViewById(R.id.tvGradeNum) != null && !"0".equals(text(main, R.id.tvGradeNum)));
        return main;
    }

    @Test
    public void theMineTabShowsTheTeacherAndReloadsTheCountsWhenShownAgain() {
        loginAs(TEACHER);
        MainActivity main = mineTab();
        assertEquals("陈静", text(main, R.id.tvName));
        assertEquals(TEACHER, text(main, R.id.tvPhone));
        assertEquals("2", text(main, R.id.tvGradeNum));
        assertEquals("15", text(main, R.id.tvStudentNum));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvIsClassShowNew).getVisibility());

        // The flag is changed on the server without going through the UI, so the badge can only
        // disappear if the tab asks the server again.
        RetrofitClient.getInstance().createService(DuxueApi.class).updateClassIsShowNew(params("classId", 201)).blockingFirst();
        main.findViewById(R.id.rbHome).performClick();
        // Selecting Home and then Mine again is what triggers the reload.
        main.findViewById(R.id.rbMine).performClick();
        waitUntil("the class badge to go", () -> main.findViewById(R.id.tvIsClassShowNew).getVisibility() == View.GONE);

        main.findViewById(R.id.rlSetting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void roleOneSeesNoVisitCallOrClassMoveEntries() {
        // A second stub account whose class count is 3 and whose visit, call and class-move rows
        // are hidden.
        loginAs("13800138002");
        MainActivity main = mineTab();
        assertEquals("3", text(main, R.id.tvGradeNum));
        assertEquals(View.GONE, main.findViewById(R.id.rlVisit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlCall).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlInout).getVisibility());
    }
}
