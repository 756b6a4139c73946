/*
 * Lets the user move their account to a different campus. initViews asks the MemberPresenter for
 * the campus list, and showCampus hands it to MyCampusAdapter, which also gets the current
 * campusId. Tapping a row for another campus sends an update built from that row's fields. The
 * presenter then answers through showLogin, which replaces the stored session and restarts at
 * MainActivity.
 */
package com.solmerex.duxue.mine.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.mine.view.CampusView
import app.classes.model.MemberPresenter
import app.session.UserSession
import app.util.ActivityStack
import app.util.PrefsUtils
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.jalvonor.common_lib.common.LoginBean
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.MyApp
import com.solmerex.duxue.R
import com.solmerex.duxue.main.activity.MainActivity
import com.solmerex.duxue.main.bean.CampusBean
import com.solmerex.duxue.mine.adapter.MyCampusAdapter
import kotlinx.android.synthetic.main.activity_my_campus.*

class MyCampusActivity : BaseMvpActivity<MemberPresenter>(), CampusView {

    override fun getLayoutId(): Int = R.layout.activity_my_campus

    // Read once when the activity is created. It goes to the adapter and is the value each tapped
    // row is compared against; this class never reassigns it.
    private var campusId = UserInfoInstance.instance.userInfo.campusId
    private var adapter: MyCampusAdapter? = null

    override fun initData() {
        setStatusBar()
        bindBackButton()
        setTitleText("切换校区")
        hideLines()
        initRecyclerView()
        setItemClickListener()
    }

    override fun initViews() {
        presenter.loadCampusList()
    }

    private fun initRecyclerView() {
        // The whole list arrives from one loadCampusList call, so load-more is closed straight
        // away.
        mRefreshLayout?.finishLoadMoreWithNoMoreData()
        mRvList.layoutManager = LinearLayoutManager(context)
        adapter = MyCampusAdapter(campusId, R.layout.item_campus_list)
        mRvList?.adapter = adapter
    }

    private fun setItemClickListener() {
        adapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter?.data?.get(position) as CampusBean
            // Example: if the current campusId is 3, tapping a row with campusId 5 sends the
            // update, while tapping the row with 3 just closes the screen without a request.
            if (campusId != bean.campusId) {
                presenter.updateMember(presenter.buildUpdateParams(bean.id, bean.realName, bean.roleId, bean.mobile, bean.campusId, bean.campusName))
            } else {
                finish()
            }
        }
    }

    override fun createPresenter(): MemberPresenter = MemberPresenter(context, this)

    // Replaces whatever the adapter held with the full list from the presenter.
    override fun showCampus(data: List<CampusBean>) {
        adapter?.setNewData(data)
    }


    override fun showLogin(bean: LoginBean?) {
        // Other activities are finished and MyApp.clearUserData() runs before the new member id and token
        // are saved. Moving the reset after the save would apply it to the new session.
        ActivityStack.getInstance().finishOtherActivities(MyCampusActivity::class.java)
        MyApp.clearUserData()
        UserSession.saveLogin(bean?.memberId, bean?.token)
        PrefsUtils.put("isLogin", true)
        // User info is rebuilt from the new login bean after the clear, so later reads of campusId
        // see the new campus.
        UserInfoInstance.instance.updateUserInfo(bean)
        //进入主页面
        openActivity(MainActivity::class.java)
        // Other activities were already finished above, so once this one finishes, the
        // MainActivity just opened is the screen left.
        finish()
    }
}
