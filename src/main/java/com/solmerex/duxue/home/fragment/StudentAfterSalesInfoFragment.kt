/*
 * Shows and edits a student's after-sales info: one customer grade from four labels, and any set
 * of after-sales intention tags. initView seeds the grade label and the tag id and name lists from
 * the StudentInfoBean in the arguments, then builds two BaseQuickAdapter lists that read that
 * selection state in convert. Each tap changes the local state, hands it to its adapter for a full
 * rebind, and at once sends that one field through the presenter's updateStudentInfo with the host
 * activity's userId. lazyLoad fills the presenter's ids only after initView has stored the host
 * activity.
 */
package com.solmerex.duxue.home.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.home.activity.StudentInfoActivity
import com.solmerex.duxue.home.bean.StudentInfoBean
import app.home.view.StudentView
import com.solmerex.duxue.presenters.home.StudentInfoPresenter
import com.solmerex.duxue.views.AutoLineLayoutManager
import app.argument.bindArgument
import app.util.isNotBlank
import app.util.joinWithComma
import app.util.splitToList
import kotlinx.android.synthetic.main.fragment_student_after_sale_info.*

/**
 * 售后信息：客户等级（A/B/C/D）与售后意向多选
 */
class StudentAfterSalesInfoFragment :
    BaseMvpFragment<StudentInfoPresenter>(), StudentView {

    // Read from the "param_data" Serializable that newInstance stores; if the fragment was built
    // with a null bean, the grade stays unselected and both tag lists stay null.
    private val paramData: StudentInfoBean? by bindArgument("param_data")

    // Set in initView by casting the host, so the fragment must sit in a StudentInfoActivity; both
    // click handlers read userId from it.
    private var studentActivity: StudentInfoActivity? = null

    // 选中的等级（空串表示未选中）
    private var selectedGrade: String = ""

    // 选中的售后标签（ID 列表）
    private var afterSalesTagIds: ArrayList<String>? = null
    // 选中的售后标签（名称列表）
    private var afterSalesTagNames: ArrayList<String>? = null

    private var classificationAdapter: ClassificationAdapter? = null
    private var afterSaleTagAdapter: AfterSaleTagAdapter? = null

    // A label's index sets the grade number sent to the server: index i is sent as i+1, so "C级" at
    // index 2 is sent as "3".
    private val gradeLevels = listOf("A级", "B级", "C级", "D级")
    // Tag ids also come from position: "销售意愿" at index 1 has id "2". The adapter compares names,
    // not ids, to mark a tag selected.
    private val afterSaleTags = listOf("兼职意愿", "销售意愿", "品牌代理意愿")

    companion object {
        // Stores the bean under the same key that paramData reads, so the fragment can be rebuilt
        // from its arguments.
        fun newInstance(bean: StudentInfoBean?): StudentAfterSalesInfoFragment {
            val fragment = StudentAfterSalesInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable("param_data", bean)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Presenter fields are set only after initView has assigned studentActivity; before that this does
    // nothing.
    override fun lazyLoad() {
        // 只在 Activity 存在时才设置参数
        studentActivity?.let { act ->
            presenter.studentId = paramData!!.id
            presenter?.memberId = act.userId
            presenter?.activity = act
        }
    }

    override fun initData() {}

    override fun getLayoutId(): Int = R.layout.fragment_student_after_sale_info

    override fun createPresenter(): StudentInfoPresenter =
        StudentInfoPresenter(context, this)

    override fun initView() {
        studentActivity = activity as StudentInfoActivity

        // 使用传入的数据初始化状态
        paramData?.let { bean ->
            // grade: 0=未选中 1=A级 2=B级 3=C级 4=D级
            if (bean.grade != 0 && bean.grade < gradeLevels.size + 1) {
                // Only grades 1 to 4 pick a label, e.g. grade 2 gives gradeLevels[1], "B级"; 0 or 5
                // and above leave the empty string.
                selectedGrade = gradeLevels[bean.grade - 1]
            }

            afterSalesTagIds = bean.afterSalesTag.splitToList()
            // Ids and names are kept as two parallel lists from here on; only the names list
            // drives the highlight.
            afterSalesTagNames = bean.afterSalesTagString.splitToList()
        }

        // Must run after the state above is filled, because ClassificationAdapter copies
        // selectedGrade when it is built and AfterSaleTagAdapter is given the names list.
        initRecyclerViews()
        setItemClickListeners()
    }

    private fun initRecyclerViews() {
        // 客户分类 RecyclerView
        classificationRv.layoutManager = GridLayoutManager(context, 4)
        classificationAdapter = ClassificationAdapter(selectedGrade, R.layout.item_classification)
        classificationRv?.adapter = classificationAdapter
        classificationAdapter?.setNewData(gradeLevels)

        // 售后意向标签 RecyclerView（支持换行布局，禁用嵌套滚动）
        tagRv.layoutManager = AutoLineLayoutManager(context)
        tagRv?.isNestedScrollingEnabled = false
        afterSaleTagAdapter = AfterSaleTagAdapter(afterSalesTagNames, R.layout.item_tag)
        tagRv?.adapter = afterSaleTagAdapter
        afterSaleTagAdapter?.setNewData(afterSaleTags)
    }

    private fun setItemClickListeners() {
        // 客户等级点击
        classificationAdapter?.setOnItemClickListener { adapter, _, position ->
            // 再次点击则取消选中（置空）；否则更新为当前等级
            selectedGrade = if (selectedGrade == adapter.data[position] as String) {
                ""
            } else {
                adapter.data[position] as String
            }
            // The adapter keeps its own copy of the grade string, so it has to be told the new
            // value before it can rebind the cells.
            classificationAdapter?.setClassificationType(selectedGrade)

            // grade: 0=未选中 1=A级 2=B级 3=C级 4=D级
            val grade = if (selectedGrade.isNotBlank()) (position + 1).toString() else "0"
            // Tapping "D级" (position 3) sends "4"; tapping the selected grade again clears it and
            // sends "0".
            presenter.updateStudentInfo(
                presenter.buildSingleUpdateParams(studentActivity!!.userId, "grade", grade)
            )
        }

        // 售后意向标签点击（单击切换选中/取消）
        afterSaleTagAdapter?.setOnItemClickListener { adapter, _, position ->
            val tagName = adapter.data[position] as String

            // 根据意向名称同步维护对应的 id 列表
            if (afterSalesTagNames?.contains(tagName) == true) {
                // The id is removed by value (position+1), not by index, so the id list stays in
                // step with the names even when tags were tapped in a different order.
                afterSalesTagIds?.remove((position + 1).toString())
                afterSalesTagNames?.remove(tagName)
            } else {
                afterSalesTagIds?.add((position + 1).toString())
                afterSalesTagNames?.add(tagName)
            }

            // This is the same list object the adapter already holds, so the call mainly forces
            // the rebind.
            afterSaleTagAdapter?.setSelectedTagNames(afterSalesTagNames)

            // 即时提交（未选中时上传 "0"）
            val ids = if (afterSalesTagIds?.size == 0) "0" else afterSalesTagIds!!.joinWithComma() ?: ""
            // Ids go in tap order, e.g. tapping index 2 then index 0 gives "3" then "1", joined by
            // joinWithComma.
            presenter.updateStudentInfo(
                presenter.buildSingleUpdateParams(studentActivity!!.userId, "afterSalesTag", ids)
            )
        }
    }

    /**
     * 客户等级适配器
     */
    class ClassificationAdapter(
        private var classificationType: String,
        layoutId: Int
    ) : BaseQuickAdapter<String, BaseViewHolder>(layoutId) {

        override fun convert(helper: BaseViewHolder?, item: String) {
            val tvName = helper?.getView<TextView>(R.id.tvTitle)
            tvName?.text = item

            // Matches by label text; the empty string matches no label, so no cell is highlighted
            // when nothing is selected.
            if (item == classificationType) {
                // A selected cell shows R.id.view with blue text on a light-blue background; other
                // cells hide it and use gray.
                helper?.setGone(R.id.view, true)
                tvName?.setTextColor(ContextCompat.getColor(mContext, R.color.color_2E7AFF))
                tvName?.setBackgroundResource(R.drawable.shape_rect_bg_e8f0fd_br4)
            } else {
                helper?.setGone(R.id.view, false)
                tvName?.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tvName?.setBackgroundResource(R.drawable.shape_rect_bg_f0f0f0_br4)
            }
        }

        /**
         * notifyDataSetChanged rebinds all four cells, so the old highlight clears along with the
         * new one being drawn.
         */
        fun setClassificationType(type: String) {
            classificationType = type
            notifyDataSetChanged()
        }
    }

    /**
     * 售后意向标签适配器
     */
    class AfterSaleTagAdapter(
        private var selectedTagNames: ArrayList<String>?,
        layoutId: Int
    ) : BaseQuickAdapter<String, BaseViewHolder>(layoutId) {

        override fun convert(helper: BaseViewHolder?, item: String) {
            val tvTag = helper?.getView<TextView>(R.id.tvTag)
            tvTag?.text = item

            // Any number of tags can match; a null list shows every tag as unselected.
            if (selectedTagNames?.contains(item) == true) {
                helper?.setGone(R.id.view, true)
                tvTag?.setTextColor(ContextCompat.getColor(mContext, R.color.color_2E7AFF))
                tvTag?.setBackgroundResource(R.drawable.shape_rect_bg_e8f0fd_br4)
            } else {
                helper?.setGone(R.id.view, false)
                tvTag?.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tvTag?.setBackgroundResource(R.drawable.shape_rect_bg_f0f0f0_br4)
            }
        }

        fun setSelectedTagNames(names: ArrayList<String>?) {
            selectedTagNames = names
            notifyDataSetChanged()
        }
    }

}
