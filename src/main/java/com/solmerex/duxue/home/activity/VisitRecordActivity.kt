/*
 * Hosts a VisitRecordFragment list of visit records and, when a student is given, the buttons to
 * call or add a record for that student. initData reads the user extras into fields first, then
 * chooses the layout mode from whether userId is blank, then adds the fragment and binds the
 * clicks. Both the fragment and the listeners read those fields, so the extras must be read before
 * they run. With a blank userId, the title-bar add icon is shown and the add button and bottom
 * call bar are hidden. With a userId, the add button and the bottom bar are visible. Every onStart
 * hands the same user id and mobile to CallHelper.tryCall.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.search.SearchType
import app.util.StringUtils
import com.jalvonor.common_lib.base.activity.BaseActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.home.fragment.VisitRecordFragment
import com.solmerex.duxue.main.activity.SearchActivity
import com.solmerex.duxue.utils.CallHelper
import kotlinx.android.synthetic.main.activity_visit_record_list.*

class VisitRecordActivity : BaseActivity() {

    companion object

    // Cached here so a later initFragment call in the same instance reuses the same fragment
    // instead of building another.
    private var visitRecordFragment: VisitRecordFragment? = null
    private var userId: String = ""
    private var classId: String = ""
    private var userName: String = ""
    // Each of these four defaults to an empty string when the bundle or key is missing, so later
    // code never sees null in them.
    private var userMobile: String = ""

    override fun initData() {
        setStatusBar()
        bindBackButton()
        setTitleText("回访记录")
        hideLines()
        userId = intent?.extras?.getString("user_id") ?: ""
        classId = intent?.extras?.getString("class_id") ?: ""
        userName = intent?.extras?.getString("user_name") ?: ""
        userMobile = intent?.extras?.getString("user_mobile") ?: ""
        // A blank userId selects the list mode without a particular student. Here the title bar
        // gets the add icon, and the per-student controls are hidden.
        if (StringUtils.isBlank(userId)) {
            setRightImage(R.drawable.icon_add)
            ivAddRecord.visibility = View.GONE
            rlBottom.visibility = View.GONE
        } else {
            ivAddRecord.visibility = View.VISIBLE
            rlBottom.visibility = View.VISIBLE
        }
        initFragment()
        bindClicks()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_visit_record_list
    }

    private fun initFragment() {
        // The fragment is built only once per activity instance. A blank userId is passed through
        // unchanged. A recreated activity keeps the fragment restored in the container.
        if (supportFragmentManager.findFragmentById(R.id.rlVisitRecordContainer) != null) return
        if (visitRecordFragment == null)
            visitRecordFragment = userId.let { VisitRecordFragment.newInstance(it) }
        // commit is asynchronous, so the fragment is attached after the current main-thread work
        // finishes, not when this call returns.
        supportFragmentManager.beginTransaction()
            .add(R.id.rlVisitRecordContainer, visitRecordFragment!!)
            .commit()
    }


    // each listener ignores repeated taps within 600 ms unless the view is checkable
    private fun bindClicks() {
        // The listener is bound in both modes, but only the blank-userId branch above sets this
        // view's icon.
        val searchView: View = rightImageView
        searchView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(searchView) > 600L || searchView is Checkable) {
                setLastClickTime(searchView, currentTimeMillis)
                val bundle = Bundle()
                // SearchActivity receives the enum's code rather than the enum itself, under the
                // "in_type" key.
                bundle.putInt("in_type", SearchType.SEARCH_TYPE_VISIT.code)
                openActivityWithBundle(SearchActivity::class.java, bundle)
            }

        }

        val localCallView: View = btnLocalCall
        localCallView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(localCallView) > 600L || localCallView is Checkable) {
                setLastClickTime(localCallView, currentTimeMillis)
                // The mobile may be an empty string when the extra was absent. It is passed as it
                // is.
                CallHelper.showLocalCallDialog(activityContext, userMobile)
            }
        }
        val fictitiousCallView: View = btnFictitiousCall
        fictitiousCallView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(fictitiousCallView) > 600L || fictitiousCallView is Checkable) {
                setLastClickTime(fictitiousCallView, currentTimeMillis)
                // Unlike the local call above, this call also needs the user id.
                CallHelper.showCallConfirm(activityContext, userId, userMobile)
            }
        }

        val addRecordView: View = ivAddRecord
        addRecordView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(addRecordView) > 600L || addRecordView is Checkable) {
                setLastClickTime(addRecordView, currentTimeMillis)
                val bundle = Bundle()
                // These are the same four keys VisitDetailsActivity sends. Here an absent mobile
                // arrives as an empty string rather than null.
                bundle.putString("user_id", userId)
                bundle.putString("class_id", classId)
                bundle.putString("user_name", userName)
                bundle.putString("user_mobile", userMobile)
                openActivityWithBundle(AddVisitActivity::class.java, bundle)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, for example after AddVisitActivity or
        // the dialer closes. Each return calls tryCall again with the same values, even when they
        // are blank.
        CallHelper.tryCall(activityContext, userId, userMobile)
    }
}
