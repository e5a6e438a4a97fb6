/*
 * Runs a swipeable first-launch guide: a ViewPager shows three guide-image pages followed by a
 * welcome page, with a row of dot views tracking the current page. The fragment list is built
 * once, and both the adapter and the page listener index into it, so its order fixes the page
 * order. Leaving happens from the welcome page's button, which may run one-time SDK setup and then
 * finishes the activity with RESULT_OK.
 */
package com.privetor.newcar.module.index

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.extensions.getBooleanPreference
import app.extensions.getColorCompat
import app.extensions.hide
import app.extensions.putBooleanPreference
import app.extensions.select
import app.extensions.show
import app.cache.SdkInitializer
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.activity.webview.SimpleWebViewActivity
import com.brasalor.application.Car300Application
import com.brasalor.data.DataLoader
import com.brasalor.fragment.BaseFragment2
import com.brasalor.util.ImageLoader
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class IndexActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index)
        val guideResources = intArrayOf(R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three)
        // Guide pages come first and WelcomeFragment is appended last; the page listener treats
        // fragments.lastIndex as the welcome page, so anything added after it would change which
        // page hides the dots.
        val fragments = guideResources.map { GuideImageFragment.newInstance(it) }.toMutableList<Fragment>()
        fragments.add(WelcomeFragment())

        val viewPager = this.findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Returns the prebuilt instance held in fragments for each position rather than
            // creating a new one.
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

        }

        this.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // With four pages, position 3 is the welcome page: the dot row gets hide() and the
            // loop is skipped; on pages 0 to 2 the row gets show() and each dot i gets its
            // drawable from select() on whether i equals the page.
            override fun onPageSelected(position: Int) {
                if (position == fragments.lastIndex) {
                    findViewById<LinearLayout>(R.id.ll_indicator).hide()
                    return
                }
                findViewById<LinearLayout>(R.id.ll_indicator).show()
                for (i in 0 until findViewById<LinearLayout>(R.id.ll_indicator).childCount) {
                    findViewById<LinearLayout>(R.id.ll_indicator).getChildAt(i)?.setBackgroundResource(select(position == i, R.drawable.lunbo_true, R.drawable.lunbo_false))
                }
            }
        })

        // Adds one dot per fragment, four in all, including one for the welcome page, which never
        // shows as current because the row is hidden there; dot 0 starts with the choice the
        // listener makes for page 0.
        fragments.forEachIndexed { index, fragment ->
            val imageView = ImageView(this)
            imageView.setBackgroundResource(select(index == 0, R.drawable.lunbo_true, R.drawable.lunbo_false))
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Margins are raw pixels, not dp, so adjacent dots sit 16 px apart whatever the screen
            // density.
            lp.rightMargin = 8
            lp.leftMargin = 8
            findViewById<LinearLayout>(R.id.ll_indicator).addView(imageView, lp)
        }

    }

    class WelcomeFragment : BaseFragment2() {

        override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater!!.inflate(R.layout.fragment_welcome, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // On the first tap ever, "app_first_in" still reads its default true, so SDKs are
            // initialised once and the flag is stored as false; on later launches only the OK
            // result and finish run.
            requireView().findViewById<TextView>(R.id.tv_go_main).setOnClickListener {
                if (activity?.getBooleanPreference("app_first_in", true) == true) {
                    SdkInitializer.initSdks(Car300Application.getInstance())
                    activity?.putBooleanPreference("app_first_in", false)
                }
                activity?.setResult(Activity.RESULT_OK, Intent())
                activity?.finish()
            }
            // The span offsets below are character indices into this exact string: 15..27 covers
            // 《示例应用用户使用协议》 (indices 15 to 26, end exclusive) and 28..34 covers 《隐私政策》, so any
            // wording change must recount them.
            val welTextSb = SpannableString("使用此应用，即表示您同意接受：《示例应用用户使用协议》、《隐私政策》。")
            // 用户协议
            welTextSb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the agreement page in SimpleWebViewActivity with a title; the privacy
                    // link below passes only a url.
                    requireActivity().startActivity<SimpleWebViewActivity>(
                        "url" to DataLoader.getInsuranceURL() + "activity/capp_agreement.html",
                        "title" to "用户协议"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Drops the default link underline and colours the text with link_text;
                    // context!! needs the fragment attached when the text is drawn.
                    ds.isUnderlineText = false
                    ds.color = context!!.getColorCompat(R.color.link_text)
                }
            }, 15, 27, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // 隐私政策
            welTextSb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    requireActivity().startActivity<SimpleWebViewActivity>(
                        "url" to DataLoader.getServerURL() + "/h5pages/H5pages/newCarPrivacyPolicy"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = context!!.getColorCompat(R.color.link_text)
                }
            }, 28, 34, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            requireView().findViewById<TextView>(R.id.tv_wel_text).text = welTextSb
            // LinkMovementMethod routes taps to the ClickableSpans; without it the spans would
            // only change the colour.
            requireView().findViewById<TextView>(R.id.tv_wel_text).movementMethod = LinkMovementMethod.getInstance()
        }
    }

    class GuideImageFragment : BaseFragment2() {

        override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val imageView = ImageView(context)
            // Missing arguments and a missing key both fall back to -1, which leaves the ImageView
            // empty instead of decoding.
            val resId = arguments?.getInt("image_res", -1) ?: -1
            if (resId != -1) {
                // Decoding runs in doAsync and the result is set back on the main thread through
                // uiThread; RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and the
                // decoded bitmap is then passed to ImageLoader.scaleBitmap with 0.5f.
                doAsync {
                    val opts = BitmapFactory.Options()
                    opts.inPreferredConfig = Bitmap.Config.RGB_565
                    val originBitmap = BitmapFactory.decodeResource(resources, resId, opts)
                    val scaledBitmap = ImageLoader.scaleBitmap(originBitmap, 0.5f)

                    uiThread {
                        imageView.setImageBitmap(scaledBitmap)
                    }
                }
            }
            return imageView
        }

        companion object {
            /**
             * Stores the drawable id under "image_res", the key onCreateContentView reads, so a
             * page keeps its image when the fragment is recreated from its arguments.
             */
            fun newInstance(@DrawableRes resId: Int): GuideImageFragment {
                val fragment = GuideImageFragment()
                val bundle = Bundle()
                bundle.putInt("image_res", resId)
                fragment.arguments = bundle
                return fragment
            }
        }

    }
}
