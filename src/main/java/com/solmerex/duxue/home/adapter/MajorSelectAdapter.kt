/*
 * Backs a two-level expandable list of majors. Each group is one item of the category list, and
 * its children are that item's childrenList. setData replaces the whole tree. setSelectedMajor
 * stores a name, and every child whose name equals it is drawn in the highlight colour. A tap on a
 * child row goes straight to the registered listener with that child's bean, through a click
 * listener on the row view itself.
 */
package com.solmerex.duxue.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.CategoryListBean
import com.solmerex.duxue.home.bean.CategoryListBeanItem
import com.solmerex.duxue.home.bean.Children

/**
 * 选择专业：分类为组，专业为子项
 */
class MajorSelectAdapter(private val context: Context) : BaseExpandableListAdapter() {

    /**
     * Starts empty, so the group count is zero until setData is called. Every position the list
     * view passes in indexes into the list from the latest setData.
     */
    private var data = CategoryListBean()

    /**
     * Matched by name, so the major passed in by the caller is highlighted.
     */
    private var selectedMajor = ""

    /**
     * Stays null until setOnSelectItemClickListener is called, so taps before then do nothing.
     */
    private var listener: OnSelectItemClickListener? = null

    interface OnSelectItemClickListener {
        fun onSelectItemClick(children: Children)
    }

    /**
     * Swaps in the caller's list and redraws, with no merge with the old groups.
     */
    fun setData(data: CategoryListBean) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Redraws so that the colours of the visible rows follow the new name at once.
     */
    fun setSelectedMajor(name: String) {
        selectedMajor = name
        notifyDataSetChanged()
    }

    fun setOnSelectItemClickListener(listener: OnSelectItemClickListener) {
        this.listener = listener
    }

    override fun getGroupCount() = data.size

    /**
     * Reads the size of that group's childrenList, so a group with no children shows no rows.
     */
    override fun getChildrenCount(groupPosition: Int) = data[groupPosition].childrenList.size

    override fun getGroup(groupPosition: Int): CategoryListBeanItem = data[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Children =
        data[groupPosition].childrenList[childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    /**
     * The id is the child's position only, so groups repeat the same ids. hasStableIds returns
     * false, so the list view does not rely on them.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled row when one is given and inflates a new one otherwise.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_major_group, parent, false)
        view.findViewById<TextView>(R.id.group_item_name).text = getGroup(groupPosition).name
        return view
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
    ): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_major_child, parent, false)
        val children = getChild(groupPosition, childPosition)
        val tv = view.findViewById<TextView>(R.id.childTv)
        tv.text = children.name
        // Exact string match, so children with the same name in different groups are all
        // highlighted. Both branches set a colour because a recycled row keeps the colour of the
        // child it showed before.
        if (children.name == selectedMajor) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.colorMale))
        } else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.colorTextThree))
        }
        // Rebinding replaces the row's click listener, so a recycled row always reports the child
        // it now shows.
        view.setOnClickListener { listener?.onSelectItemClick(children) }
        return view
    }
}
