/*
 * Binds one ClassUserListBean per row of a student list: name, phone, last visit date, age with
 * sex-dependent styling, a completeness percentage with a colour-banded progress bar, and a
 * wrapping row of tag chips. convert rebuilds the shared tags list from a fixed sequence of
 * optional fields. It then hands a copy to a fresh nested HomeListTagAdapter, which styles each
 * chip by its text. Phone and avatar taps are raised as child clicks for the host to handle.
 */
package com.solmerex.duxue.home.adapter

import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import app.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ClassUserListBean
import com.solmerex.duxue.views.AutoLineLayoutManager

class HomeListAdapter(layoutResId: Int) :
    BaseQuickAdapter<ClassUserListBean, BaseViewHolder>(layoutResId) {

    /**
     * One list reused for every row. It is cleared at the start of each tag pass and rebuilt from
     * the item being bound; each row's tag adapter gets its own copy.
     */
    private var tags = ArrayList<String>()



    override fun convert(holder: BaseViewHolder?, item: ClassUserListBean) {
        // A blank realName shows a fixed placeholder instead of an empty name.
        holder?.setText(R.id.tv_item_real_name, if(StringUtils.isBlank(item.realName)) "姓名未填写" else item.realName)
        // setGone with true makes the view visible and false hides it, so the new label appears
        // only when isShowNew is exactly 1. Both branches set it because recycled rows keep the
        // previous item's visibility.
        if (item.isShowNew == 1) {
            holder?.setGone(R.id.tv_item_is_new, true)
        } else {
            holder?.setGone(R.id.tv_item_is_new, false)
        }
        // The label shows only when memberCampusId is not 1 and teacherCampusId is 1; every other
        // combination hides it.
        if (item.memberCampusId != 1 && item.teacherCampusId == 1) {
            holder?.setGone(R.id.tv_item_crm, true)
        } else {
            holder?.setGone(R.id.tv_item_crm, false)
        }
        //手机号
        holder?.setText(R.id.tv_item_phone, item.mobile)
        //最后学习时间
        holder?.setText(R.id.tv_item_last_study_date, DateUtils.convertDateTimeFormat(item.lastVisitTime,"yyyy.MM.dd"))
        //显示性别
        holder?.setGone(R.id.tv_item_age_gender_item, true)
        //显示性别图片
        holder?.setGone(R.id.iv_item_show_age_gender, true)
        holder?.setText(R.id.tv_item_age, "${DateUtils.getAge(item.birthDate)}岁")
        // sex is matched against two literal strings; any other value, null included, falls to the
        // neutral style and hides the icon.
        if (item.sex == "男") {
            holder?.setBackgroundRes(R.id.tv_item_age_gender_item, R.drawable.bg_male_shape)
            holder?.setTextColor(R.id.tv_item_age, ContextCompat.getColor(mContext, R.color.colorMale))
            holder?.setImageResource(R.id.iv_item_show_age_gender, R.mipmap.male_ic)

        } else if (item.sex == "女") {
            holder?.setBackgroundRes(R.id.tv_item_age_gender_item, R.drawable.bg_female_shape)
            holder?.setTextColor(R.id.tv_item_age, ContextCompat.getColor(mContext, R.color.colorFemale))
            holder?.setImageResource(R.id.iv_item_show_age_gender, R.mipmap.female_ic)
        } else {
            holder?.setBackgroundRes(R.id.tv_item_age_gender_item, R.drawable.bg_not_set_shape)
            holder?.setTextColor(R.id.tv_item_age, ContextCompat.getColor(mContext, R.color.colorTextOne))
            holder?.setGone(R.id.iv_item_show_age_gender, false)
        }
        //信息完整度
        if ((item.completeRate * 100) > 100) {
            holder?.setText(R.id.tv_item_info_progress, "信息完整：100%")
        } else {
            holder?.setText(R.id.tv_item_info_progress, "信息完整：${(item.completeRate * 100).toInt()}%")
        }
        val progressBar = holder?.getView<ProgressBar>(R.id.course_pb)
        progressBar?.progress = (item.completeRate * 100).toInt()
        // There are three drawable bands by the truncated percent: 30 or less, 31 to 70, and above
        // 70. For example, 45 takes the middle band and 85 the last.
        if ((item.completeRate * 100).toInt() <= 30) {
            progressBar?.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.web_load_small)
        } else {
            val current = (item.completeRate * 100).toInt()
            if (31 > current || 70 < current) {
                progressBar?.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.web_load_small_over)
            } else {
                //在31~70之间
                progressBar?.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.web_load_small_white)
            }
        }

        // Tag order here is the display order. Each field is added only when non-blank, and the
        // two fixed labels depend on a contained character or an exact "1".
        tags.clear()
        if (StringUtils.isNotBlank(item.regionTypeName)) {
            //有考试类型
            if(item.regionTypeName.contains("二")){
                tags.add("二试")
            }

        }
        if (StringUtils.isNotBlank(item.skillsTest)) {
            //有考技能信息
            if(item.skillsTest == "1"){
                tags.add("考技能")
            }
        }
        // City text containing the substring "unde" is skipped even when non-blank.
        if (StringUtils.isNotBlank(item.examCity) && !item.examCity.contains("unde")) {
            //有考试城市信息
            tags.add(item.examCity)
        }
        if (StringUtils.isNotBlank(item.education)) {
            //有学历信息
            tags.add(item.education)
        }
        if (StringUtils.isNotBlank(item.gradeString)) {
            //有等级信息
            tags.add(item.gradeString)
        }
        if (StringUtils.isNotBlank(item.department)) {
            //有科室信息
            tags.add(item.department)
        }
        if (StringUtils.isNotBlank(item.major)) {
            //有专业信息
            tags.add(item.major)
        }
        if (StringUtils.isNotBlank(item.graduationYear)) {
            //有毕业年限信息
            tags.add("${item.graduationYear}年毕业")
        }
        if (StringUtils.isNotBlank(item.hospitalName)) {
            //有医院信息
            tags.add(item.hospitalName)
        }
        if (StringUtils.isNotBlank(item.workUnit)) {
            //有工作单位信息
            tags.add(item.workUnit)
        }
        // A new layout manager and tag adapter are created on every bind, so a recycled row never
        // keeps chips from its previous item.
        var listRecyclerView = holder?.getView<RecyclerView>(R.id.list_tag_items)
        listRecyclerView?.layoutManager = AutoLineLayoutManager(mContext)
        listRecyclerView?.isNestedScrollingEnabled = false
        var listRecyclerViewAdapter = HomeListTagAdapter(R.layout.home_student_list_tag_item)
        listRecyclerView?.adapter = listRecyclerViewAdapter
        // The copy is needed because the next bind clears and refills tags; passing the list
        // itself would change chips of rows already bound.
        listRecyclerViewAdapter?.setNewData(ArrayList(tags))
        // These register child clicks, which are delivered to the OnItemChildClickListener that
        // the host sets on this adapter.
        holder?.addOnClickListener(R.id.tv_student_call_phone) //拨电话
        holder?.addOnClickListener(R.id.iv_student_wxchatHead)

    }

    /**
     * Styles each chip by its exact text. 二试 and 考技能 get their own colours and backgrounds; every
     * other tag gets the neutral style, including a field value that happens to equal one of them.
     */
    class HomeListTagAdapter(layoutResId: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder?, item: String?) {
            holder?.setText(R.id.tv_item_tag, item)
            when (item) {
                "二试" -> {
                    holder?.setTextColor(R.id.tv_item_tag, ContextCompat.getColor(mContext, R.color.colorMale))
                    holder?.setBackgroundRes(R.id.tv_item_tag, R.drawable.bg_male_shape)
                }
                "考技能" -> {
                    holder?.setTextColor(R.id.tv_item_tag, ContextCompat.getColor(mContext, R.color.colorFemaleTag))
                    holder?.setBackgroundRes(R.id.tv_item_tag, R.drawable.bg_female_shape_radius)
                }
                else -> {
                    holder?.setTextColor(R.id.tv_item_tag, ContextCompat.getColor(mContext, R.color.colorNotSet))
                    holder?.setBackgroundRes(R.id.tv_item_tag, R.drawable.bg_not_set_shape)
                }
            }
        }
    }
}
