/*
 * Tests SearchActivity in three modes, chosen by the in_type extra: 0 leaves the extra out for
 * student search, 2 searches visit records and 3 searches class moves. open stores the activity in
 * the search field, which find then uses: find types a keyword, sends Enter down and up, and waits
 * until the first row shows the expected name or empty-list text. Student search checks
 * highlighting, opening details, copying a number and the empty result. Visit search inserts one
 * calendar event through a faked calendar cursor.
 */
package com.solmerex.duxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmerex.duxue.home.activity.StudentDetailsActivity;
import com.solmerex.duxue.home.activity.VisitDetailsActivity;
import com.solmerex.duxue.home.adapter.VisitRecordAdapter;
import com.solmerex.duxue.main.activity.SearchActivity;
import com.solmerex.duxue.mine.bean.VisitRecordListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import app.api.DuxueApi;
import app.network.api.RetrofitClient;

/** J8: search students, visit records and class moves by keyword. */
public class SearchTest extends AppTest {

    /**
     * Set by open and read by find, so open must run before find.
     */
    private SearchActivity search;

    private SearchActivity open(int inType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // With no extra the activity falls back to its default mode, which these tests use as
        // student search.
        if (inType > 0) {
            intent.putExtra("in_type", inType);
        }
        return search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Types the keyword and presses Enter; returns the first row once the answer is shown. */
    private View find(String keyword, String firstName) {
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText(keyword);
        // Both the key-down and the key-up Enter events are sent, so the search runs whichever of
        // them the field listens for.
        search.findViewById(R.id.et_search_keyword).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.findViewById(R.id.et_search_keyword).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = search.findViewById(R.id.mRecyclerView);
        // Results that start with "暂无" are empty placeholders shown in emptyTv. Visit rows show
        // the name in tv_name_d and other rows use tvName. For example, find("李娜", "李娜") on a
        // visit list checks tv_name_d.
        int nameId = firstName.startsWith("暂无") ? R.id.emptyTv : list.getAdapter() instanceof VisitRecordAdapter ? R.id.tv_name_d : R.id.tvName;
        // Matching the exact text keeps the rows of an earlier search from ending the wait too
        // soon.
        waitUntil(firstName, () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(nameId) != null
                && firstName.equals(text(list.getChildAt(0), nameId)));
        return row(list, 0);
    }

    @Test
    public void studentsAreFoundByNameOrMobileAndOpenOrCopyFromTheirRow() {
        loginAs(TEACHER);
        open(0);
        // Searching with an empty keyword shows a prompt toast instead of running a query.
        search.findViewById(R.id.tvSearch).performClick();
        assertEquals("输入搜索学生姓名或手机号", ShadowToast.getTextOfLatestToast());

        View row = find("张", "张伟");
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.tvName)).getText();
        // The one-character keyword is highlighted with exactly one ForegroundColorSpan over the
        // first character.
        assertEquals(1, name.getSpans(0, 1, ForegroundColorSpan.class).length);
        // The click hides the row's new badge but still passes the old is_show_new value of 1 to
        // the details screen.
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.tvIsShowNew).getVisibility());
        Intent details = nextStarted(search);
        assertEquals(StudentDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("10003", details.getStringExtra("user_id"));
        assertEquals("201", details.getStringExtra("class_id"));
        assertEquals(1, details.getIntExtra("is_show_new", 0));
        // A long click copies the student's mobile number to the clipboard and shows a toast.
        row.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13927110003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("学员手机号复制成功", ShadowToast.getTextOfLatestToast());

        // A mobile number also works as a keyword, and an unknown keyword shows the empty text.
        find("13927110015", "韩梅");
        find("不在班里", "暂无学生");
    }

    @Test
    public void aKeywordWithRegexCharactersIsHighlightedAsText() {
        loginAs(TEACHER);
        // Student 10001 is renamed on the server to a name containing parentheses and left with no
        // mobile number.
        RetrofitClient.getInstance().createService(DuxueApi.class)
                .updateMemberInfo(params("memberId", "10001", "realName", "李娜(小)", "mobile", "")).blockingFirst();
        open(0);
        // This first search fills the first row with a student who has a mobile number, so the row
        // that is reused later must have that number cleared.
        find("张", "张伟");
        // "(" is a regex group opener; the span check below covers all five characters of the name
        // and still expects exactly one highlight, so the keyword is matched as text.
        View row = find("(", "李娜(小)");
        assertEquals(1, ((Spanned) ((TextView) row.findViewById(R.id.tvName)).getText()).getSpans(0, 5, ForegroundColorSpan.class).length);
        // the row that showed 张伟 shows no number for a student without one
        assertEquals("", text(row, R.id.tvMobile));
    }

    @Test
    public void visitRecordsAreFoundByNameAndOneIsAddedToTheCalendar() {
        loginAs(TEACHER);
        // Calendar permissions are granted in advance so that adding an event does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The calendars query returns this cursor: its first row exists, every long column reads
        // 1, and close does nothing.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true; // the phone's calendar, id 1
            }

            @Override
            public long getLong(int columnIndex) {
                return 1;
            }

            @Override
            public void close() {
            }
        });
        open(2);
        View row = find("李娜", "李娜");
        // Two visit records match the name.
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        row.findViewById(R.id.tvAddCalendar).performClick();
        // The insert happens asynchronously, so the test polls the recorded inserts for the events
        // URI.
        waitUntil("the event", () -> shadowOf(search.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)));
        // Exactly one event is inserted for a single tap.
        assertEquals(1, shadowOf(search.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).count());

        row.performClick();
        Intent details = nextStarted(search);
        assertEquals(VisitDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The row passes its whole record as a Serializable extra, here record 3001.
        assertEquals(3001, ((VisitRecordListBean) details.getSerializableExtra("visit_data")).getId());
        find("不在班里", "暂无回访");
    }

    @Test
    public void classMovesAreFoundByName() {
        loginAs(TEACHER);
        // Mode 3 searches class moves; two records match the name.
        open(3);
        find("褚", "褚佳怡");
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        find("不在班里", "暂无进退班记录");
    }
}
