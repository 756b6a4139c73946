/*
 * Screen callbacks for exam details, which may be null, an empty-exam state, and answer details.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.AnswerDetailsBean
import com.solmerex.duxue.home.bean.ExamDetailsBean

interface ExamView : BaseView{
    fun showExamDetails(examDetails: ExamDetailsBean?)
    fun showExamEmpty()
    fun showAnswerDetails(answerDetailsBean: AnswerDetailsBean)
}
