/*
 * Click handler for praising a topic that only starts a login check. It hands itself and the
 * clicked view to PraiseToggleCallback, which reads the activity, count text and topic info held
 * here.
 */
package com.privetor.newcar.module.topic.detail

import android.view.View
import android.widget.TextView
import app.cache.UserSession
import com.brasalor.data.TopicDetailInfo

class PraiseClickListener( val activity: TopicDetailActivity,
                          val textView: TextView,
                          val info: TopicDetailInfo) : View.OnClickListener {
    override fun onClick(p0: View?) {
        UserSession.checkLogin(activity,PraiseToggleCallback(this,p0))
    }
}
