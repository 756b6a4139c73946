/*
 * Screen callbacks for a topic member list, which may be null, and ending loading.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.TopicMembers

interface TopicView : BaseView {
    fun showTopicMembers(datas: List<TopicMembers>?)
    fun hideLoading()
}
