/*
 * Shows a full-screen, dialog-style list of the chapters in an exam record passed in the launching
 * intent. initData reads user_id, navigation_id and exam_data from the extras before building the
 * list, because the adapter is created with navigationId. Tapping a chapter opens
 * ExamDetailsActivity when navigationId is nonzero and otherwise shows a toast with the completed
 * question count. The close icon and the backdrop view both finish the activity through click
 * listeners that ignore rapid repeat taps.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import com.jalvonor.common_lib.base.activity.BaseActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.home.adapter.ExamRecordDialogAdapter
import com.solmerex.duxue.home.bean.ExamChaptersListBean
import com.solmerex.duxue.home.bean.ExamListBean
import kotlinx.android.synthetic.main.activity_exam_record_dialog.*

class ExamRecordDialogActivity : BaseActivity() {
    companion object
    private var navigationId = 0
    private var examData: ExamListBean? = null
    private var adapter: ExamRecordDialogAdapter? = null
    private var userId = ""
    override fun getLayoutId() = R.layout.activity_exam_record_dialog
    override fun initData() {
        setStatusBar()
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // When user_id is absent, toString on the null result gives the text "null", not an empty
        // string.
        userId = intent?.extras?.getString("user_id").toString()
        // The !! throws if there are no extras at all; with extras present but no key, getInt
        // returns 0, which selects the toast branch below.
        navigationId = intent?.extras?.getInt("navigation_id")!!
        // A missing extra gives null; an extra of another type throws ClassCastException at this
        // cast.
        examData = intent?.extras?.getSerializable("exam_data") as ExamListBean?
        initRecyclerView()
        initListener()
    }
    private fun initRecyclerView(){
        mRecyclerView.layoutManager = LinearLayoutManager(activityContext)
        adapter = ExamRecordDialogAdapter(navigationId, R.layout.adapter_exam_record_dialog_item)
        mRecyclerView?.adapter = adapter
        adapter?.setNewData(examData?.chapters)
        showEmptyView()
    }
    private fun initListener() {
        adapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ExamChaptersListBean
            // A navigationId of 0 means the record is only summarised: no details screen, just the
            // count of finished questions.
            if(navigationId != 0){
                val bundle = Bundle()
                bundle.putString("user_id",userId)
                bundle.putInt("chapter_id",item.id)
                bundle.putInt("chapter_record_id",item.chapterRecordId)
                openActivityWithBundle(ExamDetailsActivity::class.java,bundle)
            }else{
                showToast("当前章节已完成${item.myTotal}题")
            }
        }
        iv_close.setOnClickListener(CloseClickListener(iv_close, 600, this))
        view.setOnClickListener(DismissClickListener(view, 600, this))
    }
    // The last click time is stored on the view itself, so the debounce state belongs to that
    // view. With interval 600 and a last click at 1000 ms, a click at 1500 ms is ignored (500 is
    // not above 600), while one at 1700 ms finishes. Checkable views always pass.
    class DismissClickListener(private val view: View, private val interval: Long, private val activity: ExamRecordDialogActivity) : View.OnClickListener {
         override fun onClick(v: View) {
             val currentTime = System.currentTimeMillis()
             //判断是否是快速点击
             if (currentTime - view.getLastClickTime() > interval || view is Checkable) {
                 //不是快速点击，记录点击事件的时间
                 view.setLastClickTime(currentTime)
                 //实现正常的点击逻辑
                 activity.finish()
             }
         }
     }
    // Applies the same debounce rule as DismissClickListener, here for the close icon.
    class CloseClickListener(private val view: View, private val interval: Long, private val activity: ExamRecordDialogActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            //判断是否是快速点击
            if (currentTime - view.getLastClickTime() > interval || view is Checkable) {
                //不是快速点击，记录点击事件的时间
                view.setLastClickTime(currentTime)
                //实现正常的点击逻辑
                activity.finish()
            }
        }
    }
    // 空布局
    private fun showEmptyView() {
        // Passing mRecyclerView as parent with attachToRoot false gives the view layout params
        // from the list without adding it as a child.
        val view = LayoutInflater.from(activityContext).inflate(R.layout.adapter_empty_view_layout, mRecyclerView, false)
        val emptyImageView = view.findViewById<ImageView>(R.id.iv_null_icon)
        val emptyTextView = view.findViewById<TextView>(R.id.tv_null_title)
        emptyTextView.text = "暂无做题记录"
        adapter?.emptyView = view
    }
}
