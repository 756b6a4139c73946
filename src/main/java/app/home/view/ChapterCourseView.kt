/*
 * Screen callbacks for course and chapter-type lists.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.ChapterTypeBean
import com.solmerex.duxue.home.bean.CourseBean

interface ChapterCourseView : BaseView {
    fun showCourses(courses: List<CourseBean>)
    fun showChapterTypes(chapterTypeBeans: List<ChapterTypeBean>)
    /**
     * Default body does nothing, so implementers may ignore the empty case.
     */
    fun showEmpty() {}
}
