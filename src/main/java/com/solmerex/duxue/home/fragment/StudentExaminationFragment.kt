/*
 * Shows and edits a student's intended major and exam city inside StudentInfoActivity, with a
 * StudentInfoPresenter sending the changes. The bean passed to newInstance fills the labels in
 * initData, and the city is matched against the host's region list to set the exam-base flag and
 * the region type. Picking a major goes through SelectMajorDialogActivity and comes back in
 * onActivityResult. Picking a city opens ChooseCityActivity and comes back as an AddressStateEvent
 * on the main thread, since isEventBusEnabled returns true. Each change is sent through
 * presenter.updateStudentInfo with the host's userId.
 */
package com.solmerex.duxue.home.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.Checkable
import app.argument.bindArgument
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.view.StudentView
import app.util.StringUtils
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.event.AddressStateEvent
import com.solmerex.duxue.home.activity.StudentInfoActivity
import com.solmerex.duxue.home.bean.StudentInfoBean
import com.solmerex.duxue.main.activity.SelectMajorDialogActivity
import com.solmerex.duxue.mine.activity.ChooseCityActivity
import com.solmerex.duxue.presenters.home.StudentInfoPresenter
import kotlinx.android.synthetic.main.dx_examination_layout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentExaminationFragment : BaseMvpFragment<StudentInfoPresenter>(), StudentView {
    /**
     * Read from the "param_data" argument that newInstance puts in the bundle; it is null when
     * newInstance was given null.
     */
    val pramData: StudentInfoBean? by bindArgument("param_data")
    /**
     * Host activity, set in initView; it supplies userId, the region list and the activity handed
     * to the presenter.
     */
    private var studentActivity: StudentInfoActivity? = null

    override fun lazyLoad() {
        val activity = studentActivity
        if (activity != null) {
            // A fragment built with a null bean keeps the presenter's student id as it is.
            pramData?.let { presenter.studentId = it.id }
            // The presenter gets the host's member id and activity here, before any update call.
            presenter?.memberId = activity.userId
            presenter?.setActivity(activity)
        }
    }

    override fun initView() {
        // The host must be StudentInfoActivity or this cast throws. lazyLoad, getAddress and the
        // update calls all read studentActivity set here.
        this.studentActivity = activity as StudentInfoActivity
        setupClickListeners()
    }

    private fun setupClickListeners() {
        val majorLayout = rl_study_major
        majorLayout.setOnClickListener {
            // Ignore repeated clicks within 600 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Passes when more than 600 ms have gone by since the stored click time, or when the
            // view is Checkable; e.g. clicks at 1000 ms and 1500 ms let only the first through.
            if (currentTimeMillis - majorLayout.getLastClickTime() > 600L || majorLayout is Checkable) {
                majorLayout.setLastClickTime(currentTimeMillis)
                val bundle = Bundle()
                // The current label goes to the dialog under "major_name", the same key that
                // onActivityResult reads back.
                bundle.putString("major_name", tv_study_major.text.toString())
                // Request code 2001 is the one onActivityResult checks for.
                launchActivityForResult(SelectMajorDialogActivity::class.java, bundle, 2001)
                studentActivity?.overridePendingTransition(com.solmerex.duxue.R.anim.anim_bottom_in, 0)
            }
        }
        val districtLayout = rl_examination_district
        districtLayout.setOnClickListener {
            // Ignore repeated clicks within 600 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - districtLayout.getLastClickTime() > 600L || districtLayout is Checkable) {
                districtLayout.setLastClickTime(currentTimeMillis)
                val bundle = Bundle()
                // The city picker gets flag 1, and getAddress only handles events whose type is 1.
                bundle.putInt("into_type_flag", 1)
                // Started without a result; the chosen address comes back as an event in
                // getAddress.
                launchActivity(ChooseCityActivity::class.java, bundle)
                studentActivity?.overridePendingTransition(com.solmerex.duxue.R.anim.anim_bottom_in, 0)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dx_examination_layout
    }

    override fun initData() {
        pramData?.let { data ->
            tv_study_major.text = data.major
            // An empty city, or any value containing "unde", is shown blank, but refreshRegionInfo
            // still gets the raw value.
            val examCity = if (StringUtils.isEmpty(data.examCity) || data.examCity.contains("unde")) "" else data.examCity
            tv_examination_district.text = examCity
            refreshRegionInfo(data.examCity)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAddress(addressStateEvent: AddressStateEvent?) {
        if (null != addressStateEvent && addressStateEvent.type == 1) {
            tv_examination_district.text = addressStateEvent.address
            // Cleared first so that when no region matches, an empty region type is both shown and
            // sent.
            tv_examination_district_type.text = ""

            val fieldsTwoRegionInfoList = studentActivity?.formList?.systemFieldsTwoRegionInfo

            fieldsTwoRegionInfoList?.let { regionList ->
                if (StringUtils.isNotEmpty(addressStateEvent.address)) {
                    for (regionInfo in regionList) {
                        // The first region whose city2 appears in the address wins; if two entries
                        // match, the earlier one in the list is used.
                        if (addressStateEvent.address.contains(regionInfo.city2)) {
                            if (regionInfo.skillsExaminationBase == 0) {
                                tv_examination_area.text = "无"
                            } else {
                                tv_examination_area.text = "有"
                            }
                            tv_examination_district_type.text = regionInfo.regionTypeName
                            break
                        }
                    }
                }
            }
            // 调用更新接口
            val userId = studentActivity!!.userId
            val addressText = addressStateEvent.address
            // Read back from the label, so it holds the matched regionTypeName, or is empty when
            // nothing matched.
            val regionTypeText = tv_examination_district_type.text.toString()
            presenter.updateStudentInfo(presenter.buildDoubleUpdateParams(userId, "examCity", addressText, "regionTypeName", regionTypeText))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 2 for request 2001 is handled; any other code leaves the label
        // unchanged.
        if (requestCode == 2001 && resultCode == 2) {
            // If the intent or the extra is missing, toString yields the text "null", which is
            // then shown and sent.
            val majorName = data?.getStringExtra("major_name").toString()
            tv_study_major.text = majorName
            // 调用更新接口
            val userId = studentActivity!!.userId
            presenter.updateStudentInfo(presenter.buildSingleUpdateParams(userId, "major", majorName))
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Same first-match lookup as getAddress, run from initData on the stored city. It sends a
     * regionTypeName update only for a match, and does nothing when the city is empty or the host
     * has no region list.
     */
    private fun refreshRegionInfo(cityName: String?) {
        val fieldsTwoRegionInfoList = studentActivity?.formList?.systemFieldsTwoRegionInfo

        fieldsTwoRegionInfoList?.let { regionList ->
            if (StringUtils.isNotEmpty(cityName)) {
                for (regionInfo in regionList) {
                    if (cityName!!.contains(regionInfo.city2)) {
                        if (regionInfo.skillsExaminationBase == 0) {
                            tv_examination_area.text = "无"
                        } else {
                            tv_examination_area.text = "有"
                        }
                        tv_examination_district_type.text = regionInfo.regionTypeName

                        // Compares the region type name with the city name and sends the update
                        // only when the two differ.
                        if (regionInfo.regionTypeName != cityName) {
                            presenter.updateStudentInfo(presenter.buildSingleUpdateParams(studentActivity!!.userId, "regionTypeName", regionInfo.regionTypeName))
                        }
                        break
                    }
                }
            }
        }
    }

    override fun createPresenter(): StudentInfoPresenter {
        return StudentInfoPresenter(context, this)
    }

    companion object {
        /**
         * Stores the bean, possibly null, under "param_data", the key pramData reads back.
         */
        fun newInstance(data: StudentInfoBean?): StudentExaminationFragment {
            val fragment = StudentExaminationFragment()
            val bundle = Bundle()
            bundle.putSerializable("param_data", data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
