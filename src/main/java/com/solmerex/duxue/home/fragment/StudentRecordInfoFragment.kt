/*
 * Lists a student's course order records from the StudentInfoBean passed to newInstance. lazyLoad
 * and initView do nothing. initData sets up mRecyclerView2 with a vertical LinearLayoutManager and
 * a StudentCourseRecordAdapter, then hands the adapter the bean's memberOrderList.
 */
package com.solmerex.duxue.home.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.argument.bindArgument
import app.home.view.StudentView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.home.adapter.StudentCourseRecordAdapter
import com.solmerex.duxue.home.bean.OrderList
import com.solmerex.duxue.home.bean.StudentInfoBean
import com.solmerex.duxue.presenters.home.StudentInfoPresenter
import kotlinx.android.synthetic.main.dx_record_layout.*

class StudentRecordInfoFragment : BaseMvpFragment<StudentInfoPresenter>(), StudentView {
    val pramData: StudentInfoBean? by bindArgument("param_data")

    override fun lazyLoad() {
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.dx_record_layout
    }

    override fun initData() {
        // With a null bean, the RecyclerView gets no layout manager or adapter and stays empty.
        pramData?.let {
            mRecyclerView2.layoutManager = LinearLayoutManager(context)
            val adapterBean: BaseQuickAdapter<OrderList, BaseViewHolder> = StudentCourseRecordAdapter(R.layout.item_student_course_record)
            mRecyclerView2.adapter = adapterBean
            // setNewData replaces the adapter's whole list with memberOrderList.
            adapterBean.setNewData(it.memberOrderList)
        }
    }

    override fun createPresenter(): StudentInfoPresenter {
        // Required by BaseMvpFragment; this class makes no presenter calls itself.
        return StudentInfoPresenter(context, this)
    }

    companion object {
        /**
         * Puts the bean under "param_data", the key that pramData reads back.
         */
        fun newInstance(data: StudentInfoBean?): StudentRecordInfoFragment {
            val fragment = StudentRecordInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable("param_data", data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
