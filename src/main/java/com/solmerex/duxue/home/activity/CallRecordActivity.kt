/*
 * Shows a paged list of call records and lets the user start calls from it or from a bottom bar.
 * initData reads user_id, user_mobile and user_name from the intent extras, sets the bottom bar's
 * visibility, builds the list and attaches listeners; initViews asks the presenter for the current
 * page, passing true where the pull handlers pass false. Refresh and load-more change pageNum
 * before each request. showCallRecords replaces the list when pageNum is 1 and appends otherwise,
 * and showLoading rolls pageNum back. Calls go through CallHelper, which onStart also invokes with
 * this screen's user.
 */
package com.solmerex.duxue.home.activity

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.StringUtils
import com.shehuan.nicedialog.ViewHolder
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.presenter.CallRecordPresenter
import app.home.view.CallRecordView
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.solmerex.duxue.R
import com.solmerex.duxue.home.adapter.CallRecordAdapter
import com.solmerex.duxue.home.bean.CallRecordListBean
import com.solmerex.duxue.mine.bean.CallRecordBean
import com.solmerex.duxue.utils.CallHelper
import kotlinx.android.synthetic.main.duxue_home_activity_call_record.*

/**
 * 拨打电话记录
 */
class CallRecordActivity : BaseMvpActivity<CallRecordPresenter>(), CallRecordView,
        OnRefreshListener, OnLoadMoreListener {

    // Created in initRecyclerView and nullable, so the empty view and item click listener only
    // attach if that method has run first.
    private var adapter: CallRecordAdapter? = null

    // 1-based page index sent with every request; showCallRecords compares it to 1 to choose
    // between replacing and appending, so after two load-mores it is 3 and results are appended.
    private var pageNum = 1

    private var pageSize = 10

    // Empty when the extra is missing; it then hides the bottom bar, and it is still sent with
    // each page request and to CallHelper.
    private var userId = ""

    private var userName = ""

    // Number used by the bottom bar's buttons and by the call attempt in onStart.
    private var userMobile = ""

    override fun getLayoutId(): Int {
        return R.layout.duxue_home_activity_call_record
    }

    override fun initData() {
        setStatusBar()
        bindBackButton()
        setTitleText("呼叫记录")
        hideLines()

        //用户编号，若有传值则显示2个拨打按钮
        userId = intent?.extras?.getString("user_id") ?: ""
        //手机号
        userMobile = intent?.extras?.getString("user_mobile") ?: ""
        //用户姓名
        userName = intent?.extras?.getString("user_name") ?: ""

        // Must follow the extras reads, since the visibility check depends on userId.
        updateBottomVisibility()

        initRecyclerView()

        // Runs after initRecyclerView so the adapter exists when its item click listener is set.
        initListeners()
    }

    override fun initViews() {
        val params = presenter.buildPageParams(pageNum, pageSize, userId)
        presenter.loadCallRecords(params, true)
    }

    /**
     * 弹出
     */
    private fun showCallDialog(userId: String, mobile: String) {
        // 弹出
        NiceDialog.init()
                .setLayoutId(R.layout.duxue_common_popup_call)
                .setConvertListener(object : ViewConvertListener() {
                    @SuppressLint("CheckResult")
                    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
                        // The holder is nullable, so either view can be null and its click handler
                        // is then never set.
                        val tvLoacalCall = holder?.getConvertView()?.findViewById<TextView>(R.id.btnLoacalCall)//手机拨号
                        val tvRealCall = holder?.getConvertView()?.findViewById<TextView>(R.id.btnRealCall)//呼叫拨号
                        //手机拨号
                        tvLoacalCall?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val currentClickTime = System.currentTimeMillis()
                                // Debounce: a click acts only if over 600 ms have passed since the
                                // last accepted click on this view, or if the view is Checkable.
                                // With clicks at 1000, 1400 and 1700 ms, the second is dropped
                                // (400 ms) and the third passes (700 ms from 1000, since only
                                // accepted clicks update the stored time).
                                if (currentClickTime - tvLoacalCall.getLastClickTime() > 600L || tvLoacalCall is Checkable) {
                                    tvLoacalCall.setLastClickTime(currentClickTime)
                                    // Closes the bottom sheet before CallHelper opens its own
                                    // dialog.
                                    dialog?.dismiss()
                                    CallHelper.showLocalCallDialog(activityContext, mobile)
                                }
                            }
                        })
                        //呼叫拨号
                        tvRealCall?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val currentClickTime = System.currentTimeMillis()
                                if (currentClickTime - tvRealCall.getLastClickTime() > 600L || tvRealCall is Checkable) {
                                    tvRealCall.setLastClickTime(currentClickTime)
                                    dialog?.dismiss()
                                    // userId here is the tapped record's id from the parameter,
                                    // not the activity's field of the same name.
                                    CallHelper.showCallConfirm(activityContext, userId, mobile)
                                }
                            }
                        })
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .setOutCancel(true)
                .setAnimStyle(R.style.ActionSheetDialogAnimation)
                .show(supportFragmentManager)
    }

    private fun initRecyclerView() {
        mRvList.layoutManager = LinearLayoutManager(activityContext)
        adapter = CallRecordAdapter(R.layout.duxue_home_adapter_call_record)
        mRvList?.setAdapter(adapter)

        // Must come after the adapter is created, or setEmptyView is skipped through the null-safe
        // call.
        addEmptyView()
    }

    private fun updateBottomVisibility() {
        // The bottom bar appears only when a user_id extra was passed; its buttons dial userMobile
        // for that user.
        if (StringUtils.isNotEmpty(userId)) {
            rlBottom.visibility = View.VISIBLE
        } else {
            rlBottom.visibility = View.GONE
        }
    }

    private fun initListeners() {
        //刷新组件
        mRefreshLayout?.apply {
            //是否开启下拉刷新功能
            setEnableRefresh(true)
            //是否开启上拉加载功能
            setEnableLoadMore(true)
            //刷新监听器
            setOnRefreshListener(this@CallRecordActivity)
            //加载更多监听器
            setOnLoadMoreListener(this@CallRecordActivity)
            //内容不满一页不开启上拉加载功能
            setEnableLoadMoreWhenContentNotFull(false)
        }

        //本机拨号
        btnLocalCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentClickTime = System.currentTimeMillis()
                // Same 600 ms debounce as the dialog buttons, tracked per view.
                if (currentClickTime - btnLocalCall.getLastClickTime() > 600L || btnLocalCall is Checkable) {
                    btnLocalCall.setLastClickTime(currentClickTime)
                    //调起手机拨号面板
                    CallHelper.showLocalCallDialog(activityContext, userMobile)
                }
            }
        })
        //呼叫拨号
        btnFictitiousCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentClickTime = System.currentTimeMillis()
                if (currentClickTime - btnFictitiousCall.getLastClickTime() > 600L || btnFictitiousCall is Checkable) {
                    btnFictitiousCall.setLastClickTime(currentClickTime)
                    CallHelper.showCallConfirm(activityContext, userId, userMobile)
                }
            }
        })

        adapter?.apply {
            this.setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as CallRecordListBean
                // Records without memberMobile show a toast instead of the call dialog.
                if (StringUtils.isNotEmpty(item.memberMobile)) {
                    showCallDialog(item.userId, item.memberMobile)
                } else {
                    showToast("该条记录暂时无法直接拨号")
                }
            }
        }
    }

    override fun createPresenter(): CallRecordPresenter? {
        // Passing this activity as the view lets the presenter return results through
        // showCallRecords.
        return CallRecordPresenter(activityContext, this)
    }

    //空布局
    private fun addEmptyView() {
        // Inflated against mRvList without attaching, so it gets the list's layout params but is
        // added by the adapter.
        val loadingview = LayoutInflater.from(activityContext).inflate(R.layout.duxue_layout_load_failure, mRvList, false)
        val imageview = loadingview.findViewById<ImageView>(R.id.placeholder_img)
        val tipTv = loadingview.findViewById<TextView>(R.id.placeholder_tip_tv)
        tipTv.text = "暂无呼叫记录"
        adapter?.setEmptyView(loadingview)
    }

    // Both finish calls run whatever pull triggered the load, stopping either animation.
    override fun showCallRecords(data: CallRecordBean) {
        mRefreshLayout?.apply {
            finishRefresh()
            finishLoadMore()
        }
        // 第一页的时候直接赋值数据
        if (pageNum == 1) {
            // Clears an earlier no-more-data state so load-more works again after a refresh.
            mRefreshLayout.setNoMoreData(false)
            adapter?.setNewData(data.list)
        } else {
            adapter?.addData(data.list)
        }
        // Stops further load-more until a later page-1 result clears the flag.
        if (data.isLastPage) {
            mRefreshLayout?.finishLoadMoreWithNoMoreData();
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request; if it fails, showLoading gives the page back.
        pageNum++
        val params = presenter.buildPageParams(pageNum, pageSize, userId)
        presenter.loadCallRecords(params, false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Back to 1 so the result replaces the list instead of appending.
        pageNum = 1
        val params = presenter.buildPageParams(pageNum, pageSize, userId)
        presenter.loadCallRecords(params, false)
    }

    /**
     * 页面切回到前台刷新界面的时候尝试拨号（app内调用）
     */
    override fun onStart() {
        super.onStart()
        // Runs on every onStart, including the first, with the extras' userId and userMobile.
        CallHelper.tryCall(activityContext,userId, userMobile)
    }

    companion object {}

    // The guard keeps pageNum at 1 or more: a failed pull of page 3 leaves 2, so the next
    // load-more asks for 3 again, while a failed refresh leaves pageNum at 1.
    override fun showLoading() {
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (pageNum > 1) pageNum--
        //结束刷新和加载
        mRefreshLayout?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }
}
