/*
 * Tests StudentInfoActivity, with one test for each kind of field editor: a typed name, a
 * form-list option, the province-city-district picker, the major dialog's result, the school
 * search and an image upload. loginWithForms must run first so the form lists are already stored.
 * openInfo waits until the pager has its adapter, and tab selects a page and waits until its
 * fragment is resumed. Each test checks the value twice: stored on the stub server through
 * StudentTest.stored, and shown again on the tab.
 */
package com.solmerex.duxue;

import static com.solmerex.duxue.StudentTest.confirmInput;
import static com.solmerex.duxue.StudentTest.follow;
import static com.solmerex.duxue.StudentTest.rowOf;
import static com.solmerex.duxue.StudentTest.shown;
import static com.solmerex.duxue.StudentTest.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.hawk.Hawk;
import com.solmerex.duxue.home.activity.SchoolSearchDialogActivity;
import com.solmerex.duxue.home.activity.StudentInfoActivity;
import com.solmerex.duxue.main.activity.MainActivity;
import com.solmerex.duxue.main.activity.PhotoActivity;
import com.solmerex.duxue.main.activity.SelectMajorDialogActivity;
import com.solmerex.duxue.mine.activity.ChooseCityActivity;
import com.solmerex.duxue.views.SideLetterBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** J19: the student info editor, one test for each way a field is edited. */
public class StudentInfoTest extends AppTest {

    /** Logs in and lets the main screen store the form lists, as the app does before any student page. */
    private void loginWithForms() {
        loginAs(TEACHER);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The lists are stored only after the server answers, so the test polls for the key before
        // any student page needs it.
        waitUntil("the form lists", () -> Hawk.contains("sp_base_form_info"));
    }

    private static StudentInfoActivity openInfo(String memberId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentInfoActivity.class).putExtra("user_id", memberId);
        StudentInfoActivity info = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get();
        // The pager gets its adapter some time after setup, so tab could not find any pages before
        // this wait.
        waitUntil("the tabs", () -> ((ViewPager) info.findViewById(R.id.viewPager)).getAdapter() != null);
        return info;
    }

    /** Shows the tab and returns its page. */
    private static View tab(StudentInfoActivity info, int position) {
        ViewPager pager = info.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        // Relies on getFragments listing the pages in tab order, so position n is also fragment n.
        Fragment page = info.getSupportFragmentManager().getFragments().get(position);
        // requireView would fail before the fragment has a view, so the test waits until the page
        // is resumed.
        waitUntil("tab " + position, () -> page.isResumed());
        return page.requireView();
    }

    @Test
    public void everyTabShowsTheServersValuesAndATypedNameIsStored() {
        loginWithForms();
        StudentInfoActivity info = openInfo("10001");
        assertEquals("李娜", text(tab(info, 0), R.id.tv_name));
        assertEquals("本科", text(tab(info, 1), R.id.tv_edu_education));
        assertEquals("湘雅医院", text(tab(info, 2), R.id.tv_work_unit));
        assertEquals("临床医学", text(tab(info, 3), R.id.tv_study_major));
        assertEquals("湖南省 株洲市", text(tab(info, 4), R.id.tv_exam_area));
        tab(info, 5);
        // Tabs 5 and 6 are checked by finding their rows. The A级 row must also have its marker
        // view visible.
        assertEquals(View.VISIBLE, rowOf(info, "A级").findViewById(R.id.view).getVisibility());
        tab(info, 6);
        rowOf(info, "DX20260065013");

        tab(info, 0).findViewById(R.id.rl_name).performClick();
        confirmInput("李娜娜");
        waitUntil("the name to be stored", () -> "李娜娜".equals(stored(server, "10001", "realName")));
        // A fresh activity is opened so the name is read back from the server, not from the edited
        // screen.
        assertEquals("李娜娜", text(tab(openInfo("10001"), 0), R.id.tv_name));
    }

    @Test
    public void anOptionFromTheFormListsIsStored() {
        loginWithForms();
        StudentInfoActivity info = openInfo("10001");
        tab(info, 1).findViewById(R.id.rl_edu_education).performClick();
        // The options dialog is found by its radio group, and clicking the option is enough to
        // store it.
        shown(dialogWith(R.id.rdo_group).getWindow().getDecorView(), "硕士").performClick();
        waitUntil("the education to be stored", () -> "硕士".equals(stored(server, "10001", "education")));
        assertEquals("硕士", text(tab(info, 1), R.id.tv_edu_education));
    }

    @Test
    public void theAddressPickerGoesFromProvinceToDistrictAndStoresTheAddress() {
        loginWithForms();
        StudentInfoActivity info = openInfo("10001");
        tab(info, 0).findViewById(R.id.rl_address).performClick();
        ChooseCityActivity picker = follow(info, ChooseCityActivity.class);
        // the letter bar picks the letter drawn where it is touched (rows of 60 px)
        SideLetterBar bar = picker.findViewById(R.id.sideLetterBar);
        String[] letters = bar.getLetters();
        int touched = 0;
        // The loop picks the first row whose letter differs from the letter of a 40 px row at the
        // same point. For example, at touched 0 the y is 30, and 30/40 is 0, which is the same
        // row, so the loop goes on. At touched 1 the y is 90, and 90/40 is 2, so letters 1 and 2
        // differ and the touch is taken at y 90. The overlay check then tells the two row heights
        // apart.
        while (letters[touched].equals(letters[(60 * touched + 30) / 40])) {
            touched++;
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 60 * touched + 30, 0));
        assertEquals(letters[touched], text((View) bar.getParent(), R.id.mTvLetterOverlay));
        ((ListView) picker.findViewById(R.id.mListViewAllCity)).setSelection(0);
        shown(picker, "湖北省").performClick();
        shown(picker, "武汉市").performClick();
        // Each click opens the next level, and only the district click stores the address.
        shown(picker, "洪山区").performClick();
        waitUntil("the address to be stored", () -> "洪山区".equals(stored(server, "10001", "district")));
        // The province is read once the district is stored, so it is already stored as well.
        assertEquals("湖北省", stored(server, "10001", "province"));
        assertEquals("湖北省 武汉市 洪山区", text(tab(info, 0), R.id.tv_address));
    }

    @Test
    public void aMajorChosenInTheMajorDialogIsStored() {
        loginWithForms();
        StudentInfoActivity info = openInfo("10001");
        tab(info, 3).findViewById(R.id.rl_study_major).performClick();
        Intent request = nextStarted(info);
        // The major dialog is built from the started intent, because its result has to be
        // delivered back by hand.
        SelectMajorDialogActivity majors = Robolectric.buildActivity(SelectMajorDialogActivity.class, request).setup().get();
        shown(majors, "护士资格").performClick();
        assertEquals(2, shadowOf(majors).getResultCode());
        // The dialog's result code 2 and result intent are fed into the info page's result
        // handling, which stores the major.
        shadowOf(info).receiveResult(request, 2, shadowOf(majors).getResultIntent());
        waitUntil("the major to be stored", () -> "护士资格".equals(stored(server, "10001", "major")));
        assertEquals("护士资格", text(tab(info, 3), R.id.tv_study_major));
    }

    @Test
    public void aSchoolPickedByProvinceIsStored() {
        loginWithForms();
        StudentInfoActivity info = openInfo("10001");
        tab(info, 1).findViewById(R.id.rl_graduation_academy).performClick();
        SchoolSearchDialogActivity schools = follow(info, SchoolSearchDialogActivity.class);
        shown(schools, "湖北省").performClick();
        // Choosing a province moves the pager to page 1, where the schools are listed.
        waitUntil("the school page", () -> ((ViewPager) schools.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        shown(schools, "武汉大学").performClick();
        waitUntil("the school to be stored", () -> "武汉大学".equals(stored(server, "10001", "graduateSchool")));
        assertEquals("武汉大学", text(tab(info, 1), R.id.tv_graduation_academy));
    }

    @Test
    public void aPickedImageIsUploadedStoredAndOpensInThePhotoViewer() throws Exception {
        loginWithForms();
        StudentInfoActivity info = openInfo("10001");
        View twoExam = tab(info, 4);
        twoExam.findViewById(R.id.tvProductImg).performClick();
        // The image button starts the picture library's selector activity.
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", nextStarted(info).getComponent().getClassName());
        File picked = File.createTempFile("score", ".png");
        // A 4-byte file stands in for the picked image so the upload can be checked by its length.
        Files.write(picked.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picked.getPath());
        // The library's static result listener is called directly, as the selector would call it
        // after a pick.
        PictureSelectionConfig.listener.onResult(List.of(media));

        waitUntil("the image to be stored", () -> !stored(server, "10001", "image").isEmpty());
        String url = stored(server, "10001", "image");
        try (InputStream file = new URL(url).openStream()) {
            // Reading the stored URL back returns the same 4 bytes, so the file itself was
            // uploaded, not only a name.
            assertEquals(4, file.readAllBytes().length);
        }
        // The delete icon appears once the uploaded image is shown.
        waitUntil("the image to be shown", () -> twoExam.findViewById(R.id.ivDel).getVisibility() == View.VISIBLE);
        Thread.sleep(700); // a second tap within 600 ms is ignored
        twoExam.findViewById(R.id.tvProductImg).performClick();
        Intent photo = nextStarted(info);
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // A tap on a tab that holds an image opens PhotoActivity with the stored URL instead of
        // the selector.
        assertEquals(url, photo.getStringExtra("img_url"));
    }
}
