/*
 * Shows the details of one visit record passed in through the "visit_data" extra and lets the user
 * add a follow-up record for the same student. initData sets up the title bar, reads the record,
 * fills the views, and then binds the add button, in that order. fillDetails and the click
 * listener both read the shared visitRecord field, so it must be assigned before either runs. A
 * tap sends the record's user and class fields to AddVisitActivity.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.presenter.VisitRecordPresenter
import app.home.view.VisitRecordView
import app.util.StringUtils
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.mine.bean.VisitRecordListBean
import kotlinx.android.synthetic.main.activity_visit_details.*

class VisitDetailsActivity : BaseMvpActivity<VisitRecordPresenter>(), VisitRecordView {

    companion object

    // Null until initData reads the extra. Every use below goes through safe calls, so a missing
    // record still renders.
    private var visitRecord: VisitRecordListBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_visit_details
    }

    override fun initViews() {

    }

    override fun initData() {
        setStatusBar()
        bindBackButton()
        setTitleText("回访详情")
        hideLines()
        // A missing bundle or extra gives null here. An extra of another serializable type would
        // make this cast throw.
        visitRecord = intent?.extras?.getSerializable("visit_data") as VisitRecordListBean?
        fillDetails()
        setAddRecordClick()
    }

    private fun setAddRecordClick() {
        val view: View = tvAddRecord
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated taps within 600 ms unless the view is checkable
            if (currentTimeMillis - getLastClickTime(view) > 600L || view is Checkable) {
                setLastClickTime(view, currentTimeMillis)
                val bundle = Bundle()
                // An absent record or field is passed as an empty string. The mobile number is
                // passed as it is and may be null.
                bundle.putString("user_id",  visitRecord?.userId?.toString() ?: "")
                bundle.putString("class_id", visitRecord?.classId?.toString() ?: "")
                bundle.putString("user_name", visitRecord?.userName ?: "")
                bundle.putString("user_mobile", visitRecord?.mobile)
                openActivityWithBundle(AddVisitActivity::class.java, bundle)
            }
        }
    }

    override fun createPresenter(): VisitRecordPresenter {
        return VisitRecordPresenter(activityContext, this)
    }

    private fun fillDetails() {
        // Only an explicit 0 hides the add button. A null record or null flag is not equal to 0,
        // so the button stays visible.
        if (visitRecord?.isReturnVisitRecord == 0) {
            tvAddRecord.visibility = View.GONE
        }
        // This field and the three below show the placeholder "暂无" (none yet) when the value is
        // null, empty or blank.
        tvStudyStatus.text = if (StringUtils.isNotBlank(visitRecord?.studyStatus)) {
            visitRecord?.studyStatus
        } else "暂无"

        tvRequirement.text = if (StringUtils.isNotBlank(visitRecord?.requirement)) {
            visitRecord?.requirement
        } else "暂无"

        tvFeedback.text = if (StringUtils.isNotBlank(visitRecord?.feedback)) {
            visitRecord?.feedback
        } else "暂无"

        tvNextVisitTime.text = if (StringUtils.isNotBlank(visitRecord?.nextTime)) {
            visitRecord?.nextTime
        } else "暂无"

        // Only 0 counts as failure. Any other value, including a null record, shows success in the
        // primary color.
        if (visitRecord?.visitStatus == 0) {
            tvVisitStatus.text = "回访失败"
            tvVisitStatus.setTextColor(ContextCompat.getColor(activityContext, R.color.colorAccent))

        } else {
            tvVisitStatus.text = "回访成功"
            tvVisitStatus.setTextColor(ContextCompat.getColor(activityContext, R.color.colorPrimary))
        }

        // Only "1" and "2" get their own labels. Any other value, null included, falls through to
        // the last label.
        when(visitRecord?.studyStatusNum){
            "1" -> tvStatus.text = "正常进度"
            "2" -> tvStatus.text = "进度滞后"
            else -> tvStatus.text = "最近厌学"
        }
    }

}
