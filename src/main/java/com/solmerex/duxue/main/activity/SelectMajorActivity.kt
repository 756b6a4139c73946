/*
 * Shows the category tree in an expandable list with every group open, and marks the major passed
 * in under the "major_name" extra. initViews asks the presenter for categories built from
 * buildRoleParams. The presenter answers through showCategories or showEmpty, since it is created
 * with this activity as its CategoryView. Picking a child hands its id and name to saveCategory,
 * returns both with result code 2, and closes the screen.
 */
package com.solmerex.duxue.main.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.presenter.CategoryPresenter
import app.home.view.CategoryView
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.home.adapter.MajorSelectAdapter
import com.solmerex.duxue.home.bean.CategoryListBean
import com.solmerex.duxue.home.bean.Children
import com.solmerex.duxue.mine.activity.MyCampusActivity
import kotlinx.android.synthetic.main.activity_select_major.*

class SelectMajorActivity : BaseMvpActivity<CategoryPresenter>(), CategoryView {

    // Null until initAdapter runs; the safe calls in showCategories do nothing before then.
    private var adapter: MajorSelectAdapter? = null
    private var majorName: String = ""

    companion object {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_major
    }

    override fun initData() {
        setStatusBar()
        loadIntentData()
        // loadIntentData must run before initAdapter, because the adapter is given the current
        // major right after it is built.
        initAdapter()
        initListener()
    }

    override fun initViews() {
        presenter?.apply { loadCategoriesByParams(buildRoleParams()) }
    }

    private fun initAdapter() {
        with(mExpandableListView) {
            // A fully transparent selector, so pressed rows draw no highlight.
            selector = ColorDrawable(0)
        }
        adapter = MajorSelectAdapter(context)
        mExpandableListView.setAdapter(adapter)
        adapter?.setSelectedMajor(majorName)
        adapter?.setOnSelectItemClickListener(object : MajorSelectAdapter.OnSelectItemClickListener {
            override fun onSelectItemClick(children: Children) {
                with(presenter){
                    saveCategory(buildNamedParams(children.id,children.name))
                }
                val intent = Intent()
                intent.putExtra("major_name", children.name)
                intent.putExtra("major_id", children.id)
                setResult(2, intent)
                finish()
            }

        })

    }

    private fun loadIntentData() {
        // A missing extra leaves the text "null" here, since toString on a null String returns
        // that text.
        majorName = intent?.extras?.getString("major_name").toString()
    }

    private fun initListener() {
        val closeView = iv_close
        closeView.setOnClickListener {
            // Checkable views skip the time check. Otherwise a click at 1000 ms after one accepted
            // at 500 ms is dropped (500 ≤ 600), and only accepted clicks update the stored time.
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 600 ms
            if (currentTimeMillis - getLastClickTime(closeView) > 600L || closeView is Checkable) {
                setLastClickTime(closeView, currentTimeMillis)
                finish()
            }
        }
        val campusView = tvCampus
        campusView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 600 ms
            if (currentTimeMillis - getLastClickTime(campusView) > 600L || campusView is Checkable) {
                setLastClickTime(campusView, currentTimeMillis)
                openActivity(MyCampusActivity::class.java)
            }
        }
        // Returning true consumes group taps, so groups stay as showCategories expanded them.
        mExpandableListView.setOnGroupClickListener { _, v, _, _ ->
            v.isClickable = true
            true
        }
    }


    override fun createPresenter(): CategoryPresenter {
        return CategoryPresenter(context, this)
    }

    override fun showCategories(data: CategoryListBean) {
        // Expands groups 0 to size − 1, e.g. 0, 1 and 2 for three groups; an empty list gives the
        // range 0..-1 and expands nothing.
        adapter?.setData(data)
        (0..data.size - 1).forEach { i -> mExpandableListView.expandGroup(i) }
    }

    override fun showEmpty() {
    }
}
