/*
 * Shows a member's profile as a list of topic entries, with the same two call buttons as the
 * student screen. initData reads the id, name and mobile number from the intent extras, defaulting
 * each to empty, and wires the buttons. initViews builds the list and its empty view first, then
 * gives the presenter the member id and this activity, then starts the query. Results arrive in
 * showTopicMembers and replace the adapter's data. Calls use the mobile number from the extras
 * rather than a loaded record.
 */
package com.solmerex.duxue.home.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.home.adapter.StudentPortraitAdapter
import com.solmerex.duxue.home.bean.TopicMembers
import com.solmerex.duxue.presenters.home.StudentPortraitPresenter
import com.solmerex.duxue.utils.CallHelper
import kotlinx.android.synthetic.main.activity_student_portrait.*
import app.home.view.TopicView
import app.argument.lastClickTime

/**
 *
 *  用户画像界面
 */
class StudentPortraitActivity : BaseMvpActivity<StudentPortraitPresenter>(), TopicView {

    override fun createPresenter(): StudentPortraitPresenter = StudentPortraitPresenter(activityContext, this)

    override fun getLayoutId(): Int = R.layout.activity_student_portrait

    private var adapter: StudentPortraitAdapter? = null
    /**
     * Each of these three fields is fixed once in initData and never reassigned afterwards.
     */
    private var userId: String = ""
    private var userName: String = ""
    private var userMobile: String = ""

    override fun initData() {

        setStatusBar()
        bindBackButton()
        setTitleText("用户画像")
        hideLines()

        userId = intent?.extras?.getString("user_id") ?: ""
        userName = intent?.extras?.getString("user_name") ?: ""
        userMobile = intent?.extras?.getString("user_mobile") ?: ""

        bindCallButtons()
    }

    override fun initViews() {
        // Must come before the query, because showTopicMembers writes through adapter?.; with no
        // adapter yet, its data would be dropped.
        initRecyclerView()
        presenter?.setMemberId(userId)
        presenter?.setActivity(this)
        presenter.queryTopicMembers(presenter.buildMemberParams(userId))
    }

    override fun showTopicMembers(topicMembers: List<TopicMembers>?) {
        // Replaces the list's contents; with null or empty data, the adapter shows the empty view
        // set in initEmptyView.
        adapter?.setNewData(topicMembers)
    }

    private fun initRecyclerView() {
        mRvList.layoutManager = LinearLayoutManager(activityContext)
        // The adapter gets the presenter as well as the row layout.
        adapter = StudentPortraitAdapter(presenter, R.layout.list_portrait_item)
        mRvList?.adapter = adapter
        // Must follow the adapter's creation, because initEmptyView assigns adapter?.emptyView and
        // would set nothing on a null adapter.
        initEmptyView()
    }

    private fun bindCallButtons() {

        // Clicks within 600 ms of the last handled one are ignored, except on checkable views
        val localCallButton: View = btnLocalCall
        localCallButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - localCallButton.lastClickTime > 600L || localCallButton is Checkable) {
                localCallButton.lastClickTime = currentTimeMillis
                CallHelper.showLocalCallDialog(activityContext, userMobile)
            }
        }

        val fictitiousCallButton: View = btnFictitiousCall
        fictitiousCallButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - fictitiousCallButton.lastClickTime > 600L || fictitiousCallButton is Checkable) {
                fictitiousCallButton.lastClickTime = currentTimeMillis
                CallHelper.showCallConfirm(activityContext, userId, userMobile)
            }
        }

    }

    private fun initEmptyView() {
        val view = LayoutInflater.from(activityContext)
            .inflate(R.layout.layout_default_empty, mRvList, false) // 获取空布局
        val ivImg = view.findViewById<ImageView>(R.id.ivDefEmpty)
        val tvEmpty = view.findViewById<TextView>(R.id.tvDefEmpty)
        tvEmpty.text = "暂无用户画像"
        adapter?.emptyView = view
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, using the id and mobile number taken from the
        // extras.
        CallHelper.tryCall(activityContext, userId, userMobile)
    }

    /**
     * Left empty, so this screen takes no action when asked to hide loading.
     */
    override fun hideLoading() {}

}
