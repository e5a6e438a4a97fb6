/*
 * Shows a one-page privacy notice whose text, built with RichTextBuilder, mixes plain passages
 * with two LinkSpan links to the privacy policy and user agreement URLs, and binds it to tv_desc.
 * Its go button repeats the first-launch check of IndexActivity's welcome page: SDK setup runs
 * only while "app_first_in" reads true, then the flag is cleared and the activity finishes with
 * RESULT_OK.
 */
package com.privetor.newcar.module.index

import android.app.Activity
import android.widget.TextView
import app.cache.RichTextBuilder
import app.cache.SdkInitializer
import app.extensions.getBooleanPreference
import app.extensions.putBooleanPreference
import app.ui.link.LinkSpan
import com.brasalor.activity.BaseLayoutActivity
import com.brasalor.activity.R
import com.brasalor.application.Car300Application
import com.brasalor.data.DataLoader

class OnePageIndexActivity : BaseLayoutActivity() {

    override fun getLayoutId(): Int {
        return R.layout.act_one_index
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_go_main).setOnClickListener {
            if (getBooleanPreference("app_first_in", true)) {
                SdkInitializer.initSdks(Car300Application.getInstance())
                putBooleanPreference("app_first_in", false)
            }
            // Unlike the welcome page in IndexActivity, no Intent is attached to the result.
            setResult(Activity.RESULT_OK)
            finish()
        }
        // The label from the application info is spliced into the greeting, so the text follows
        // whatever name the app is built with.
        val appName = applicationInfo.loadLabel(packageManager)
        RichTextBuilder().apply {
            appendText("感谢您使用${appName}APP！为了更好的保护您的权益，同时遵守相关监管要求，我们更新了隐私政策，特向您说明如下。您也可查看完整版")
            appendSpans("《隐私政策》、", LinkSpan(this@OnePageIndexActivity, DataLoader.getServerURL() + "/h5pages/H5pages/newCarPrivacyPolicy"))
            appendSpans("《用户使用协议》", LinkSpan(this@OnePageIndexActivity, DataLoader.getInsuranceURL() + "activity/capp_agreement.html"))
            appendText("以便了解我们收集、使用、共享、存储信息情况及对信息的保护措施。\n\n" +
                    "1. 我们会基于您的授权来为您提供更好的服务，这些授权包括定位（为您推荐附近的车源信息）、设备信息（为保障账户、交易安全，获取包括IMEI, IMSI在内的设备标识符）、存储空间（减少重复加载，节省您的流量），您有权拒绝或取消这些授权；\n" +
                    "2. 位置信息、摄像头、相册权限只有经过明示授权才会在实现功能或服务时使用；\n" +
                    "3. 您可以查询、更正、删除您的个人信息，我们也提供账户注销的功能。")

        }.bindToView(findViewById<TextView>(R.id.tv_desc))

    }
}
