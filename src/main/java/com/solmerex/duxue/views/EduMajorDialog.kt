/*
 * Shows a bottom dialog that lists majors beside an alphabet bar and reports the chosen major. In
 * convertView the letter bar is stored first. Then initLetterBar sorts the majors by initial and
 * sizes the bar. Only after that is a MajorAdapter built over the sorted list, so list positions
 * and bar letters follow the same order. Touching a letter scrolls the list to the adapter's
 * position for that letter. Tapping a row comes back through onMajorClick, which passes the name
 * on and closes the dialog.
 */
package com.solmerex.duxue.views

import android.view.Gravity
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.ui.major.MajorAdapter
import app.ui.InitialLetter
import app.util.DisplayUtils
import app.util.StringUtils
import com.shehuan.nicedialog.BaseNiceDialog
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.EduMajorsBean
import com.shehuan.nicedialog.ViewHolder
import java.util.Collections
import java.util.Comparator
import java.util.Locale

//备考专业弹窗
class EduMajorDialog(private val majors: List<EduMajorsBean>): BaseNiceDialog(), MajorAdapter.OnMajorClickListener {

    /**
     * Stays null unless set; onMajorClick still dismisses the dialog then, so the selection goes
     * nowhere.
     */
    private var onMajorClickListener: OnMajorClickListener? = null
    /**
     * Returns this so it chains before showDialog, e.g.
     * EduMajorDialog(list).setOnMajorClickListener(listener).showDialog(manager).
     */
    fun setOnMajorClickListener(onClickBtnListener: OnMajorClickListener): EduMajorDialog {
        this.onMajorClickListener = onClickBtnListener
        return this
    }

    private var adapter: MajorAdapter? = null
    private var sideLetterBar:SideLetterBar? =null

    /**
     * Example: if the sorted majors give initials A, A, C, distinct keeps the first appearances, A
     * and C, and the bar height becomes 2 × 21dp in pixels. An empty majors list gives no letters
     * and a bar of height zero.
     */
    fun initLetterBar(){
        val letters = Array(majors.size){""}
        // Sorts the passed-in list in place, so the adapter built in convertView sees the same order as the
        // letter bar. The list must be mutable at runtime, or Collections.sort throws. The sort is
        // stable, so majors with the same initial keep their relative order.
        Collections.sort(majors, PinyinComparator())
        majors.indices.forEach {
            letters[it] = InitialLetter.getInitial(majors[it].pinyin)
        }
        val distinctLetters = letters.distinct().toTypedArray()  //去掉重复的首字母
        // The bar must already be assigned, as convertView does before calling this. A null bar makes the
        // cast to the non-null LayoutParams type throw.
        val params = sideLetterBar?.layoutParams as RelativeLayout.LayoutParams
        params.height = distinctLetters.size * DisplayUtils.dp2px(21F)
        sideLetterBar?.layoutParams = params
        sideLetterBar?.setLetters(distinctLetters)
    }

    /**
     * A tap outside the dialog does not close it because of setOutCancel(false); the close icon
     * and a row tap are what call dismiss.
     */
    fun showDialog(manager: FragmentManager?) {
        setHeight(500)
            .setDimAmount(0.3f)
            .setGravity(Gravity.BOTTOM)
            .setOutCancel(false)
            .setAnimStyle(R.style.EnterExitAnimation)
            .show(manager)
    }



    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val iv_close = holder.getView<ImageView>(R.id.iv_close)
        val mListViewAll = holder.getView<ListView>(R.id.lv_student)
        val txvDialog = holder.getView<TextView>(R.id.txvDialog)
        sideLetterBar = holder.getView<SideLetterBar>(R.id.sideLetterBar)

        initLetterBar()

        adapter =
            MajorAdapter(context, majors)
        adapter?.setOnMajorClickListener(this)
        mListViewAll.adapter = adapter


        sideLetterBar?.setOverlay(txvDialog)

        sideLetterBar?.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener{
            override fun onLetterChanged(s: String?) {
                // The position is null only while the adapter is unset, and then the list is not
                // moved.
                val position = adapter?.getPositionForLetter(s)
                if (position != null) {
                    mListViewAll.setSelection(position)
                }
            }
        })

        iv_close.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Only the name string is forwarded; the bean is dropped, and the dialog closes whether or not
     * a listener is registered.
     */
    override fun onMajorClick(major: String, bean: EduMajorsBean?) {
        onMajorClickListener?.let {
            it.onSelected(major)
        }
        dismiss()
    }

    override fun intLayoutId(): Int {
        return R.layout.w_dialog_edu_major
    }

    interface OnMajorClickListener {
        fun onSelected(major: String)
    }

    /**
     * Orders majors only by the upper-cased first letter of pinyin. Blank pinyin sorts first, and
     * two blanks compare equal. So "shuxue" against "Yuwen" compares "S" with "Y" and is negative.
     * "ba" against "Bz" gives 0, and the stable sort keeps their input order.
     */
    inner class PinyinComparator : Comparator<EduMajorsBean> {
        override fun compare(o1: EduMajorsBean, o2: EduMajorsBean): Int {
            var left = ""
            var right = ""
            var before = o1.pinyin
            var after = o2.pinyin
            if (StringUtils.isBlank(before) && StringUtils.isBlank(after))
                return 0
            else if (StringUtils.isBlank(before))
                return -1
            else if (StringUtils.isBlank(after))
                return 1

            //只取出首字母做对比(注意o1,o2的顺序)
            try {
                left = o1.pinyin.uppercase(Locale.getDefault()).substring(0, 1)
                right = o2.pinyin.uppercase(Locale.getDefault()).substring(0, 1)
            } catch (e: Exception) {
                println("某个str为\" \" 空")
            }

            return left.compareTo(right)
        }
    }
}
