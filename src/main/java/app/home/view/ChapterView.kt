/*
 * Screen callbacks for chapters, an exam record, one course and chapter types, plus ending
 * loading; all five are abstract.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.ChapterTypeBean
import com.solmerex.duxue.home.bean.CourseBean
import com.solmerex.duxue.home.bean.ExamRecordBean

interface ChapterView : BaseView {
    fun showChapters(chapters: List<ChapterTypeBean>)
    fun showExamRecord(examRecord: ExamRecordBean)
    /**
     * The course may be null, so implementers must handle its absence.
     */
    fun showCourse(bean: CourseBean?)
    fun showChapterTypes(types: List<ChapterTypeBean>)
    fun hideLoading()
}
