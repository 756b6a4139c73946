/*
 * Dialog-styled picker that stretches its window to full screen and lists the categories from the
 * presenter's loadCategories in an expandable list with every group open. It highlights the major
 * passed in under "major_name". Picking a child returns its name and id with result code 2 without
 * saving anything. Every close goes through the overridden finish, so the screen leaves with the
 * bottom_out animation.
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
import kotlinx.android.synthetic.main.dialog_select_major.*

class SelectMajorDialogActivity : BaseMvpActivity<CategoryPresenter>(), CategoryView {

    private var adapter: MajorSelectAdapter? = null
    private var majorName: String = ""

    companion object {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_major
    }

    override fun initData() {
        setStatusBar()
        //设置布局覆盖全屏
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
        // Reads the current major before initAdapter hands it to the adapter.
        loadIntentData()
        initAdapter()
        initListener()
    }

    override fun initViews() {
        presenter?.apply {
            loadCategories()
        }
    }

    private fun initAdapter() {
        with(mExpandableListView) {
            selector = ColorDrawable(0)
        }
        adapter = MajorSelectAdapter(context)
        mExpandableListView.setAdapter(adapter)
        adapter?.setSelectedMajor(majorName)
        adapter?.setOnSelectItemClickListener(object : MajorSelectAdapter.OnSelectItemClickListener {
            override fun onSelectItemClick(children: Children) {
                val intent = Intent()
                intent.putExtra("major_name", children.name)
                intent.putExtra("major_id", children.id)
                // The caller reads "major_name" and "major_id" from this intent; setResult runs
                // before finish so the result is delivered.
                setResult(2, intent)
                finish()
            }

        })

    }

    private fun loadIntentData() {
        majorName = intent?.extras?.getString("major_name").toString()
    }

    private fun initListener() {
        val closeView = iv_close
        closeView.setOnClickListener {
            // Checkable views always pass the 600 ms check, and only an accepted click records its
            // time.
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 600 ms
            if (currentTimeMillis - getLastClickTime(closeView) > 600L || closeView is Checkable) {
                setLastClickTime(closeView, currentTimeMillis)
                finish()
            }
        }
        // Consuming group taps keeps the expanded groups from collapsing.
        mExpandableListView.setOnGroupClickListener { _, v, _, _ ->
            v.isClickable = true
            true
        }
    }


    override fun createPresenter(): CategoryPresenter {
        return CategoryPresenter(context, this)
    }

    override fun showCategories(data: CategoryListBean) {
        // Expands every group index from 0 to size − 1; zero groups expand nothing.
        adapter?.setData(data)
        (0..data.size - 1).forEach { i -> mExpandableListView.expandGroup(i) }
    }

    override fun showEmpty() {
    }

    override fun finish() {
        // Reached from both the close button and a selection. 0 gives no enter animation for the
        // screen shown next, and bottom_out animates this one out.
        super.finish()
        overridePendingTransition(0, R.anim.bottom_out)
    }
}
