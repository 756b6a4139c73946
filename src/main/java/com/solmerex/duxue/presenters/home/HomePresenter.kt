/*
 * Builds the request parameters for the home screen's product and class queries, sends those
 * requests, and shows a bottom dialog for picking a year. Each build method fills a map, adds the
 * current user's campusId and/or roleId from UserInfoInstance, encrypts the map and wraps the
 * result as the single "params" entry. The load methods take such a map, call the matching
 * DuxueApi service through RequestHelper and pass the result or failure to the ProductView. The
 * year picker is separate from these requests: it writes the chosen year back to a TextView and,
 * if given, to a ScreenListBean.
 */
package com.solmerex.duxue.presenters.home

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.api.DuxueApi
import com.shehuan.nicedialog.ViewHolder
import app.home.view.ProductView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.weigan.loopview.OnItemSelectedListener
import app.util.StringUtils
import com.jalvonor.common_lib.common.UserInfoInstance
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.weigan.loopview.LoopView
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.home.bean.ProductBean
import com.solmerex.duxue.home.bean.ProductClassBean
import com.solmerex.duxue.home.bean.ScreenListBean
import java.util.Calendar

class HomePresenter(context: Context, view: ProductView?) : BasePresenter<ProductView>(context, view) {

    /**
     * 加载科目
     */
    fun loadProductClasses(map: HashMap<String, Any>) {
        // On success the list goes to showProductClasses. On failure the view switches to its
        // empty state, so a failed request looks the same as having no subjects.
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance()
                .createService(DuxueApi::class.java)
                .selectDivideClassList(map),
                object : BaseObserver<MutableList<ProductClassBean>>(context, false, true) {
                    override fun onFailure(e: ApiError) {
                        view?.showEmpty()
                    }

                    override fun onSuccess(data: MutableList<ProductClassBean>) {
                        view?.showProductClasses(data)
                    }

                })
    }

    /**
     * 组装分班规则接口入参
     */
    fun buildDivideRuleParams(divideClassRuleId: Int): HashMap<String, Any> {
        // A fresh map is built here, so nothing passed in by the caller is changed.
        val initParams: MutableMap<String, Any> = HashMap()
        initParams.put("divideClassRuleId", divideClassRuleId)
        initParams.put("campusId", UserInfoInstance.instance.getUserInfo().campusId)
        initParams.put("roleId", UserInfoInstance.instance.getUserInfo().roleId)
        // The encrypted string is trimmed and its line breaks are removed, so the only value sent
        // is a single line under the key "params".
        return ParamsEncryptor.encryptParams(initParams).trim().replace("\n".toRegex(), "").let {
            hashMapOf<String, Any>("params" to it)
        }
    }

    fun loadProducts(map: HashMap<String, Any>) {
        // Unlike loadProductClasses, a failure here only calls hideLoading. The view keeps
        // whatever products it was already showing.
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance()
                .createService(DuxueApi::class.java)
                .selectDivideClass(map),
                object : BaseObserver<MutableList<ProductBean>>(context, false, true) {
                    override fun onSuccess(data: MutableList<ProductBean>) {
                        view?.showProducts(data)
                    }

                    override fun onFailure(e: ApiError) {
                        view?.hideLoading()
                    }

                })
    }

    /**
     * 组装分页查询接口入参
     */
    fun buildClassParams(page: Int, limit: Int, classId: Int, classIds: String, orderType: String,
                         isShowNew:Int,resultParams: HashMap<String, Any>?): HashMap<String, Any> {
        // When resultParams is given, that same map is filled and changed in place. The caller's
        // map keeps these keys afterwards, and any earlier values for the same keys are
        // overwritten.
        val initParams = resultParams ?: HashMap()
        initParams.put("page", page)
        initParams.put("limit", limit)
        initParams.put("classId", classId)
        initParams.put("classIds", classIds)
        initParams.put("orderType", orderType)
        initParams.put("isShowNew",isShowNew)
        initParams.put("campusId", UserInfoInstance.instance.getUserInfo().campusId)
        initParams.put("roleId", UserInfoInstance.instance.getUserInfo().roleId)
        return ParamsEncryptor.encryptParams(initParams).trim().replace("\n".toRegex(), "").let {
            hashMapOf<String, Any>("params" to it)
        }
    }

    /**
     * 获得班级教师
     */
    fun loadClassUsers(map: HashMap<String, Any>, showLoading: Boolean) {
        // showLoading is passed straight into the observer's constructor, so the caller chooses
        // its value for each call.
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance()
                .createService(DuxueApi::class.java)
                .getClassTeacherUser(map),
                object : BaseObserver<ClassUserBean>(context, showLoading, true) {
                    override fun onSuccess(data: ClassUserBean) {
                        view?.showClassUser(data)
                    }

                    override fun onFailure(e: ApiError) {
                        view?.showLoading()
                    }
                })
    }

    /**
     * 组装分页查询接口入参
     */
    fun buildPageParams(page: Int, limit: Int, orderType: String,
                        isShowNew: Int,
                        resultParams: HashMap<String, Any>?): HashMap<String, Any> {
        // Matches buildClassParams but leaves out classId and classIds. A reused resultParams map
        // that already holds those keys will still send them.
        val initParams = resultParams ?: HashMap()
        initParams.put("page", page)
        initParams.put("limit", limit)
        initParams.put("orderType", orderType)
        initParams.put("isShowNew", isShowNew)
        initParams.put("campusId", UserInfoInstance.instance.getUserInfo().campusId)
        initParams.put("roleId", UserInfoInstance.instance.getUserInfo().roleId)
        return ParamsEncryptor.encryptParams(initParams).trim().replace("\n".toRegex(), "").let {
            hashMapOf<String, Any>("params" to it)
        }
    }

    /**
     * 组装专业接口入参
     */
    fun buildMajorParams(majorId: Int, campusId: Int): HashMap<String, Any> {
        // campusId comes from the argument, not from the logged-in user, while roleId still comes
        // from the user.
        val initParams: MutableMap<String, Any> = HashMap()
        initParams.put("majorId", majorId)
        initParams.put("campusId", campusId)
        initParams.put("roleId", UserInfoInstance.instance.getUserInfo().roleId)
        return ParamsEncryptor.encryptParams(initParams).trim().replace("\n".toRegex(), "").let {
            hashMapOf<String, Any>("params" to it)
        }
    }

    /**
     * 当前年份前40年至后5年
     */
    fun buildYearList(): List<String> {
        // Returns 46 strings in ascending order: 40 years before the current year, the current
        // year itself, then the next 5 years. The current year is therefore at index 40.
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        val result = arrayListOf<String>()
        // downTo counts from 40 to 1, so the earliest year is added first and the list stays in
        // ascending order.
        for (index in 40 downTo 1) result.add("${currentYear - index}".trim())
        for (index in 0..5) result.add("${currentYear + index}".trim())
        return result
    }

    /**
     * 通用条件筛选
     */
    fun showLoopViewOptionPicker(mActivity: FragmentActivity, view: TextView?, title: String,
                                 bean: ScreenListBean?) {
        val options = buildYearList()
        // If the TextView is null, the safe call produces null and toString() turns it into the
        // text "null". That is not blank, but it matches no option, so the picker starts at index
        // 0, the earliest year.
        val showText: String = if (StringUtils.isBlank(view?.text.toString())) {
            "${Calendar.getInstance()[Calendar.YEAR]}"
        } else {
            view?.text.toString()
        }
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_picker_loopview)
                .setConvertListener(object : ViewConvertListener() {
                    // position starts at the shown value's index. Pressing finish without
                    // scrolling therefore commits the value that was already displayed; the
                    // listener below updates position whenever the wheel stops on a new item.
                    var position: Int = indexOfOption(options, showText)

                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        holder.convertView.findViewById<TextView>(R.id.tv_title)
                                .let {
                                    it.text = title
                                }
                        holder.convertView.findViewById<LoopView>(R.id.loopView).let {
                            it.setNotLoop()
                            it.setTextSize(16f)
                            it.setItemsVisibleCount(9)
                            it.setLineSpacingMultiplier(1.0f)
                            it.outerTextColor = context.let {
                                ContextCompat.getColor(it, R.color.gray_300)
                            }
                            it.centerTextColor = context.let {
                                ContextCompat.getColor(it, R.color.gray_200)
                            }
                            it.setItems(options)
                            // The wheel opens at the same index as position, so the highlighted
                            // item and the value committed on finish match from the start.
                            it.setInitPosition(indexOfOption(options, showText))
                            it.setCurrentPosition(indexOfOption(options, showText))
                            it.setListener(object : OnItemSelectedListener {
                                override fun onItemSelected(index: Int) {
                                    position = index
                                }
                            })
                        }
                        holder.setOnClickListener(R.id.tv_cancel) {
                            dialog.dismiss()
                        }
                        holder.setOnClickListener(R.id.bt_finish) {
                            if (bean != null) {
                                // This requires bean.items to hold at least three entries. The
                                // chosen year is written into the third entry's infoContent.
                                bean.items[2].infoContent = options[position]
                            }
                            // The TextView is updated after the bean, and both receive the same
                            // option string.
                            view?.text = options[position]
                            dialog.dismiss()
                        }
                    }

                }).setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .setOutCancel(true)
                .setAnimStyle(R.style.DialogBottomAnimation)
                .show(mActivity.supportFragmentManager)
    }

    /**
     * 未匹配时返回0
     */
    private fun indexOfOption(options: List<String>, match: String?): Int {
        for (index in options.indices) {
            if (match == options[index]) {
                return index
            }
        }
        return 0
    }
}
