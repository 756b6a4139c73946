/*
 * A search screen that serves one of three lists (visit records, class moves or students), chosen
 * once from the "in_type" launch extra. initData reads that type, then builds only the matching
 * adapter, empty view and listeners. The search button and the Enter key both go to doSearch,
 * which sends the keyword to the presenter's loader for that type. The presenter answers through
 * the ClassView callbacks, which fill the adapter for that type. The field keyword is set in
 * doSearch and read back in showClassUser when results arrive.
 */
package com.solmerex.duxue.main.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.home.activity.StudentDetailsActivity
import com.solmerex.duxue.home.activity.VisitDetailsActivity
import com.solmerex.duxue.home.adapter.VisitRecordAdapter
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.home.bean.ClassUserListBean
import com.solmerex.duxue.main.adapter.InoutClassAdapter
import com.solmerex.duxue.main.adapter.SearchAdapter
import com.solmerex.duxue.mine.bean.InoutClassBean
import com.solmerex.duxue.mine.bean.VisitRecordBean
import com.solmerex.duxue.mine.bean.VisitRecordListBean
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.presenter.ClassUserPresenter
import app.home.view.ClassView
import app.search.SearchType
import app.ui.CalendarUtils
import app.util.DateUtils
import app.util.DoubleClickUtils
import app.util.AppUtils
import app.util.StringUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseMvpActivity<ClassUserPresenter>(), ClassView {

    companion object

    // Starts at 1 and is replaced in initData; when the intent has extras but no "in_type", it
    // becomes the student code. Every later branch in this class keys on this value.
    private var searchType = 1
    // Holds the text of the last search that passed the blank check, or the blank text that failed
    // it.
    private var keyword = ""

    // Only the adapter matching searchType is created, so the other two stay null and every safe
    // call on them does nothing.
    private var searchAdapter: SearchAdapter? = null
    private var visitAdapter: VisitRecordAdapter? = null
    private var inoutAdapter: InoutClassAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initViews() {
    }

    override fun createPresenter(): ClassUserPresenter {
        return ClassUserPresenter(activityContext, this)
    }

    override fun showLoading() {
        // Only the student adapter is cleared here, so in visit or class-move mode this callback
        // has no effect.
        searchAdapter?.setNewData(null)
    }

    override fun hideLoading() {

        // Only the class-move adapter is cleared, so in the other two modes nothing changes.
        inoutAdapter?.setNewData(null)
    }

    override fun initData() {
        // The type must be read before initRecyclerView, because the adapter, hint and empty view
        // are all picked from it.
        if (intent.extras != null) {
            searchType = intent.extras!!.getInt("in_type", SearchType.SEARCH_TYPE_STUDENT.code)
        }
        setStatusBar()
        showKeyboard()
        initRecyclerView()
        // This must run after initRecyclerView: listeners are attached through safe calls, so an
        // adapter created later would get no listeners.
        setListeners()
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(activityContext)
        when (searchType) {
            SearchType.SEARCH_TYPE_VISIT.code -> {
                et_search_keyword.hint = "搜索学生姓名"
                visitAdapter = VisitRecordAdapter("", R.layout.item_search_visit)
                mRecyclerView.adapter = visitAdapter
            }
            SearchType.SEARCH_TYPE_INOUT.code -> {
                et_search_keyword.hint = "搜索姓名/手机号"
                inoutAdapter = InoutClassAdapter(R.layout.item_search_inout)
                mRecyclerView.adapter = inoutAdapter
            }
            else -> {
                et_search_keyword.hint = "搜索姓名/手机号/ID"
                searchAdapter = SearchAdapter(R.layout.item_search_student)
                mRecyclerView.adapter = searchAdapter
            }
        }

        // Runs after the adapter exists, because the empty view is assigned to whichever adapter
        // was just created.
        setEmptyView()
    }

    override fun showClassUser(data: ClassUserBean) {
        // The keyword from the query that produced these rows is passed to the adapter before the
        // rows are set.
        searchAdapter?.setSearchKey(keyword)
        searchAdapter?.setNewData(data.list)
    }

    private fun setListeners() {
        ivBack.setOnClickListener(BackClickListener(ivBack, 600L, this))
        searchAdapter?.setOnItemClickListener { adapter, view, position ->
            view.findViewById<View>(R.id.tvIsShowNew).visibility = View.GONE
            // The cast assumes the student adapter holds ClassUserListBean rows. The ids are sent
            // as strings and the flag as an Int.
            val data = adapter?.data?.get(position) as ClassUserListBean
            val bundle = Bundle()
            bundle.putString("user_id", data.memberId.toString())
            bundle.putString("class_id", data.classId.toString())
            bundle.putInt("is_show_new", data.isShowNew)
            openActivityWithBundle(StudentDetailsActivity::class.java, bundle)
        }

        searchAdapter?.setOnItemLongClickListener { adapter, view, position ->
            val data = adapter?.data?.get(position) as ClassUserListBean
            AppUtils.copyToClipboard(data.mobile, activityContext)
            showToast("学员手机号复制成功")
            // Returning true consumes the long press, so the normal click handler does not also
            // fire.
            true
        }

        visitAdapter?.setOnItemClickListener { _, _, position ->
            val data = visitAdapter?.data?.get(position)
            val bundle = Bundle()
            bundle.putSerializable("visit_data", data)
            openActivityWithBundle(VisitDetailsActivity::class.java, bundle)
        }

        visitAdapter?.setOnItemChildClickListener { _, view, position ->
            if (!DoubleClickUtils.isFastClick()) {
                val data = visitAdapter?.data?.get(position)
                when (view?.id) {
                    R.id.tvAddCalendar -> {
                        // A calendar event is only attempted when nextTime has text. Otherwise a
                        // failure toast is shown.
                        if (StringUtils.isNotBlank(data?.nextTime)) {
                            addVisitToCalendar(data)
                        } else {
                            showToast("同步失败")
                        }
                    }
                }
            }
        }

        tvSearch.setOnClickListener(SearchClickListener(tvSearch, 600L, this))
        et_search_keyword.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP) {
                    doSearch()
                }
            }
            // Returning false leaves the key event unconsumed, so the field still handles Enter
            // itself.
            false
        }
    }

    private fun showKeyboard() {
        // Focus is made possible and requested before showSoftInput, because the keyboard is shown
        // for the focused view.
        et_search_keyword.isFocusable = true
        et_search_keyword.isFocusableInTouchMode = true
        et_search_keyword.requestFocus()
        val inputManager = et_search_keyword.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(et_search_keyword, 0)
    }

    private fun doSearch() {
        keyword = et_search_keyword.text.toString()
        if (StringUtils.isBlank(keyword)) {
            showToast("输入搜索学生姓名或手机号")
            // A blank query shows a toast and clears only the student list. Visit and class-move
            // results stay on screen.
            searchAdapter?.setNewData(null)
        } else {
            // Each type calls a different presenter loader with its own parameter builder. The
            // results arrive through the matching show callback.
            when (searchType) {
                SearchType.SEARCH_TYPE_VISIT.code -> {
                    presenter?.loadVisitRecords(presenter.buildSearchVisitParams(keyword))
                }
                SearchType.SEARCH_TYPE_INOUT.code -> {
                    presenter?.loadInoutClasses(presenter.buildSearchUserParams(keyword))
                }
                else -> {
                    presenter?.loadClassUsers(presenter.buildSearchMessageParams(keyword))
                }
            }
        }
    }

    private fun setEmptyView() {
        // Inflating with the RecyclerView as parent but attachToRoot false keeps the layout
        // params. The adapter places the view itself.
        val view = LayoutInflater.from(activityContext).inflate(
            R.layout.item_mine_empty_view, mRecyclerView, false
        )
        val emptyIv = view.findViewById<ImageView>(R.id.emptyIv)
        val emptyTv = view.findViewById<TextView>(R.id.emptyTv)
        when (searchType) {
            SearchType.SEARCH_TYPE_VISIT.code -> {
                emptyTv.text = "暂无回访"
                visitAdapter?.emptyView = view
            }
            SearchType.SEARCH_TYPE_INOUT.code -> {
                emptyTv.text = "暂无进退班记录"
                inoutAdapter?.emptyView = view
            }
            else -> {
                emptyTv.text = "暂无学生"
                searchAdapter?.emptyView = view
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun addVisitToCalendar(bean: VisitRecordListBean?) {
        // Below API level M this method does nothing, so no calendar event is added and no message
        // is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions(this)
                .requestEachCombined(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .subscribe { permissionResult ->
                    if (permissionResult.granted) {
                        // Kotlin string templates print a null userName or mobile as the text
                        // "null".
                        val description = "${bean?.userName} ${bean?.mobile}"
                        CalendarUtils.addEvent(
                            activityContext, "督学回访提醒", description,
                            DateUtils.parseTimeMillis(bean?.nextTime, "yyyy-MM-dd HH:mm"),
                            10
                        )
                    } else {
                        showToast("请在设置里打开星桥课堂的访问日历权限")
                    }
                }
        }
    }

    override fun showInoutClass(data: InoutClassBean) {
        inoutAdapter?.setNewData(data.list)
    }

    override fun showVisitRecord(data: VisitRecordBean) {
        visitAdapter?.setNewData(data.list)
    }

    override fun showEmpty() {
        // Only the visit adapter is cleared, so in the other modes an empty result leaves the list
        // as it was.
        visitAdapter?.setNewData(null)
    }

    /** Closes the screen, ignoring repeated clicks within [interval] milliseconds. */
    class BackClickListener(
        private val targetView: View,
        private val interval: Long,
        private val activity: SearchActivity
    ) : View.OnClickListener {
        /**
         * The last-click time is stored per view through the extension functions. Example with
         * interval 600: after a click at 1000 ms, a click at 1500 (500 elapsed) is ignored, and
         * one at 1700 (700 elapsed) closes the screen. Checkable views skip the check.
         */
        override fun onClick(v: View?) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - targetView.getLastClickTime() > interval || targetView is Checkable) {
                targetView.setLastClickTime(currentClickTime)
                activity.finish()
            }
        }
    }

    /** Starts a search, ignoring repeated clicks within [interval] milliseconds. */
    class SearchClickListener(
        private val targetView: View,
        private val interval: Long,
        private val activity: SearchActivity
    ) : View.OnClickListener {
        /**
         * Uses the same per-view throttle as BackClickListener. As a nested class it can still
         * call the outer class's private doSearch.
         */
        override fun onClick(v: View?) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - targetView.getLastClickTime() > interval || targetView is Checkable) {
                targetView.setLastClickTime(currentClickTime)
                activity.doSearch()
            }
        }
    }
}
