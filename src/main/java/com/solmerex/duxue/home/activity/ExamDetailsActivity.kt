/*
 * Shows the result of one submitted chapter exam. initData reads the user id, navigation name,
 * chapter id and record id from the extras, then sets up the answer list and the back button.
 * initViews sends two presenter requests built from those values. The first is for the exam
 * summary, which showExamDetails writes into the header views. The second is for the answer
 * details, which showAnswerDetails puts into the adapter.
 */
package com.solmerex.duxue.home.activity

import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.DateUtils
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.presenter.ExamPresenter
import app.home.view.ExamView
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.home.adapter.ExamDetailsAdapter
import com.solmerex.duxue.home.bean.AnswerDetailsBean
import com.solmerex.duxue.home.bean.ExamDetailsBean
import kotlinx.android.synthetic.main.activity_exam_details.*

class ExamDetailsActivity : BaseMvpActivity<ExamPresenter>(), ExamView {
    private var chapterId = 0
    private var chapterRecordId = 0
    private var adapter: ExamDetailsAdapter? = null
    private var userId: String = ""
    private var navigationName: String = ""
    override fun getLayoutId() = R.layout.activity_exam_details

    override fun initData() {
        setStatusBar()
        userId = intent?.extras?.getString("user_id").toString()
        navigationName = intent?.extras?.getString("navigation_name").toString()
        // getInt gives 0 for a missing key; `!!` throws only when the intent or its extras are
        // null.
        chapterId = intent?.extras?.getInt("chapter_id")!!
        chapterRecordId = intent?.extras?.getInt("chapter_record_id")!!

        //排名

        if (navigationName == "周末考试" || navigationName == "模拟考试") rlRanking.visibility = View.VISIBLE
        else rlRanking.visibility = View.GONE

        setupRecyclerView()
        bindBackClick()
    }

    override fun initViews() {
        presenter.loadExamDetails(
            presenter.buildChapterParams(
                userId,
                chapterId,
                chapterRecordId
            )
        )
        presenter.loadAnswerDetails(
            presenter.buildChapterRecordParams(
                userId,
                chapterRecordId
            ), true
        )
    }

    override fun createPresenter() = ExamPresenter(activityContext, this)

    override fun showExamDetails(bean: ExamDetailsBean?) {
        bean?.let {
            tvExamName.text = it.chapterName
            // Only the date part of the submit time is shown, in the yyyy-MM-dd pattern.
            tvTime.text = "交卷时间：" + DateUtils.convertDateTimeFormat(it.submitTime, "yyyy-MM-dd")
            tvPoint.text = it.point
            tvTiNum.text = "共" + it.tiNum + "题"
            tvRightNum.text = it.rightNum.toString()
            // The accuracy fraction becomes a truncated percent, e.g. 0.875 shows as "87".
            tvAccuracy.text = (it.accuracy * 100).toInt().toString()
            tvRanking.text = it.ranking.toString()
            // The rank and the total are split across two views, e.g. "3" and "/40".
            tvTotalRanking.text = "/" + it.totalRanking
        }
    }

    override fun showExamEmpty() {

    }

    private fun setupRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(activityContext)
        adapter = ExamDetailsAdapter(R.layout.item_answer)
        mRecyclerView?.adapter = adapter
    }

    override fun showAnswerDetails(data: AnswerDetailsBean) {
        // The new list replaces the adapter's current items rather than adding to them.
        adapter?.setNewData(data.list)
    }

    private fun bindBackClick() {
        // A click is ignored when it follows the previous one within 600 ms
        ivBack.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A second tap within 600 ms of the last accepted one does nothing, unless the view is
            // Checkable.
            if (currentTimeMillis - getLastClickTime(ivBack) > 600L || ivBack is Checkable) {
                setLastClickTime(ivBack, currentTimeMillis)
                finish()
            }
        }
    }

    companion object
}
