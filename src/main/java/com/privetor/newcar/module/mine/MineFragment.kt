/*
 * Builds the personal-center screen: a login header, rows that open other screens, and a badge for
 * new comments. Header data comes from loadData, which calls refreshLoginState, then loadUserInfo,
 * then showUserInfo. The badge comes from onResume, which calls onRevisible, then loadUserCounts.
 * The userInfo field holds the last loaded profile. The edit flow reads it and patches it in
 * place. The EventBus subscription is added in onViewCreated and removed in onDestroyView, and
 * login events arriving in between rerun the header and badge refreshes.
 */
package com.privetor.newcar.module.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.cache.LoginCallback
import app.cache.UserSession
import app.event.EventType
import app.extensions.bindToActivity
import app.extensions.gone
import app.extensions.isValidString
import app.extensions.loadImageWithError
import app.extensions.parseIntOrZero
import app.extensions.setVisible
import app.extensions.show
import app.net.Http
import app.network.ApiClient
import com.privetor.newcar.module.favorite.MyFavoriteActivity
import com.privetor.newcar.module.post.MyPostActivity
import com.privetor.newcar.module.topic.comment.MyCommentActivity
import com.branerio.result.RxResultFactory
import com.brasalor.activity.AdviseActivity
import com.brasalor.activity.LoginActivity
import com.brasalor.activity.MoreActivity
import com.brasalor.activity.R
import com.brasalor.activity.webview.SimpleWebViewActivity
import com.brasalor.data.DataLoader
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.MineFragmentCountBean
import com.brasalor.data.UserInfo
import com.brasalor.fragment.BaseFragment2
import com.brasalor.util.CommonUtils
import com.brasalor.util.MessageDialogBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.text.MessageFormat

class MineFragment : BaseFragment2() {

	/**
	 * Null until loadUserInfo gets a successful response, and a failed response leaves it
	 * unchanged. The header tap needs it before it can open the editor.
	 */
	private var userInfo: UserInfo? = null
	override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater!!.inflate(2131427543, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<LinearLayout>(R.id.ll_login).onClick {
			if (!isLoggedIn()) {
				requireActivity().startActivity<LoginActivity>()
			} else {
				// If no profile is cached yet, this tap only starts loadUserInfo. The user has to
				// tap again after the profile arrives to reach the editor.
				val info = userInfo ?: run { loadUserInfo(); return@onClick }
				val currentContext = context!!
				// starts the activity and observes the intent it returns
				RxResultFactory.of(currentContext)
					.startWithExtras(Intent(currentContext, EditUserInfoActivity::class.java), "userInfo" to info)
					.subscribe({ res: Intent? -> res?.let {
						// Only head_img, nick_name and gender are copied into the cached object,
						// so fields such as user_mobile keep their loaded values. The header is
						// then redrawn from the patched object.
						val returnInfo = res.getSerializableExtra("new_user_info") as UserInfo?
						if (returnInfo != null) {
							userInfo?.head_img = returnInfo.head_img
							userInfo?.nick_name = returnInfo.nick_name
							userInfo?.gender = returnInfo.gender
							showUserInfo(userInfo!!)
						}
					}}, EditInfoErrorPrinter)
					.bindToActivity(activity!!)
			}
		}
		requireView().findViewById<LinearLayout>(R.id.ll_advise).onClick {
			requireActivity().startActivity<AdviseActivity>()
		}
		requireView().findViewById<LinearLayout>(R.id.ll_contact).onClick {
			var builder = MessageDialogBuilder(activity)
			// The number shown in the prompt and the number dialed below both come from
			// DataLoader.getTel().
			builder.setMessage(MessageFormat.format("确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", DataLoader.getTel()))
			builder.setTitle("联系我们")
			builder.setPositiveListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call. If no activity can handle the intent, the catch shows a toast
					// instead.
					var intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DataLoader.getTel()))
					try {
						activity!!.startActivity(intent)
					} catch (localActivityNotFoundException: Exception) {
						Toast.makeText(activity, "未找到系统拨号页面", Toast.LENGTH_SHORT).show()
					}
				}
			})
			var dialog = builder.create()
			dialog.show()
		}
		requireView().findViewById<LinearLayout>(R.id.ll_agreement).onClick {
			// The two parts are joined with no separator, and this path has no leading slash. The
			// base from getInsuranceURL must therefore end in one, unlike the privacy path below,
			// which starts with a slash.
			requireActivity().startActivity<SimpleWebViewActivity>(
				"url" to listOf(
					DataLoader.getInsuranceURL(),
					"activity/capp_agreement.html"
				).joinToString(separator = ""),
				"title" to "用户协议"
			)
		}

		requireView().findViewById<LinearLayout>(R.id.ll_privacy).onClick {
			requireActivity().startActivity<SimpleWebViewActivity>(
				"url" to listOf(
					DataLoader.getServerURL(),
					"/h5pages/H5pages/newCarPrivacyPolicy"
				).joinToString(separator = "")
			)
		}
		// The returned Intent is ignored. Any result emitted after MoreActivity closes triggers a
		// full loadData refresh of the login header.
		requireView().findViewById<LinearLayout>(R.id.ll_set).onClick {
			val currentContext = context!!
			RxResultFactory.of(currentContext)
				.startForResult(Intent(currentContext, MoreActivity::class.java))
				.subscribe({ res: Intent? -> loadData() }, MoreErrorPrinter)
				.bindToActivity(activity!!)
		}
		// The activity is started from the onLoggedIn callback of UserSession.checkLogin rather
		// than directly, so it is gated on login.
		requireView().findViewById<LinearLayout>(R.id.ll_my_post).onClick {
			UserSession.checkLogin(context, object : LoginCallback() {
				override fun onLoggedIn() {
					requireActivity().startActivity<MyPostActivity>()
				}
			})
		}
		requireView().findViewById<LinearLayout>(R.id.ll_favorite).onClick {
			UserSession.checkLogin(context, object : LoginCallback() {
				override fun onLoggedIn() {
					requireActivity().startActivity<MyFavoriteActivity>()
				}
			})
		}
		// After MyCommentActivity returns, the counts are reloaded so the new-comment badge
		// reflects what was viewed there.
		requireView().findViewById<LinearLayout>(R.id.ll_comment).onClick {
			UserSession.checkLogin(context, object : LoginCallback() {
				override fun onLoggedIn() {
					val currentContext = context!!
					RxResultFactory.of(currentContext)
						.startForResult(Intent(currentContext, MyCommentActivity::class.java))
						.subscribe({ res: Intent? -> loadUserCounts() }, CommentErrorPrinter)
						.bindToActivity(activity!!)
				}
			})
		}
		// The guard keeps the fragment from being registered twice when the view is recreated.
		// EventBus rejects a second registration of the same subscriber. This pairs with the
		// unregister in onDestroyView.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this)
		}
	}

	/**
	 * The label prefers nick_name, falls back to user_mobile, and otherwise keeps its current
	 * text, such as the stored username. The edit hint hides only when both nick_name and head_img
	 * are non-empty, so a nickname with an empty head_img still shows it.
	 */
	private fun showUserInfo(userInfo: UserInfo) {
		var iv = requireView().findViewById<ImageView>(R.id.mine_login)
		iv.loadImageWithError(userInfo.head_img, 2131165605)
		if (userInfo.nick_name.isValidString()) {
			requireView().findViewById<TextView>(R.id.tv_login).setText(userInfo.nick_name.toString())
		} else if (userInfo.user_mobile.isValidString()) {
			requireView().findViewById<TextView>(R.id.tv_login).setText(userInfo.user_mobile.toString())
		}

		val hasNickName = !(userInfo.nick_name.isNullOrEmpty())
		val hasHeadImg = !(userInfo.head_img.isNullOrEmpty())

		requireView().findViewById<TextView>(R.id.tv_edit).run {
			if (hasNickName && hasHeadImg) {
				gone()
			} else {
				show()
			}
		}
	}

	/**
	 * Requests personal_center with TYPE_C2C common params. The badge shows only when
	 * new_comment_count parses above zero, so "3" shows it and "0" hides it. A non-success
	 * response or a request failure also hides it.
	 */
	private fun loadUserCounts() {
		Http.builder(activity).run {
			addParams(ApiClient.buildCommonParams(ApiClient.TYPE_C2C))
			url("util/user_authorized/personal_center")
			execute(object : Http.ResultCallback<JsonObjectInfo<MineFragmentCountBean>>() {
				override fun onSuccess(data: JsonObjectInfo<MineFragmentCountBean>) {
					if (Http.isSuccess(data)) {
						val countData: MineFragmentCountBean = data.data
						requireView().findViewById<View>(R.id.rss_new).run {
							setVisible(parseIntOrZero(countData.new_comment_count) > 0)
						}
					} else {
						requireView().findViewById<View>(R.id.rss_new).gone()
					}
				}

				override fun onFailed(e: String?) {
					super.onFailed(e)
					requireView().findViewById<View>(R.id.rss_new).gone()
				}
			})
		}
	}

	/**
	 * When logged in, the locally stored username fills the label at once, so the header is not
	 * blank while the user_info request runs. That request then overwrites the label.
	 */
	private fun refreshLoginState() {
		if (isLoggedIn()) {
			var userName = DataLoader.getInstance(activity).load(activity, "username", null)
			if (!CommonUtils.isEmptyString(userName)) {
				requireView().findViewById<TextView>(R.id.tv_login).setText(userName)
			}
			loadUserInfo()
		} else {
			showLoggedOutState()
		}
	}

	/**
	 * Uses TYPE_NEWCAR params, unlike the counts request. A non-success response returns early and
	 * keeps the previous header and the cached userInfo.
	 */
	private fun loadUserInfo() {
		Http.builder(this).run {
			url("util/user_authorized/user_info")
			addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
			send(object : Http.ResultCallback<JsonObjectInfo<UserInfo>>() {
				override fun onSuccess(data: JsonObjectInfo<UserInfo>?) {
					if (!Http.isSuccess(data)) {
						return
					} else {
						userInfo = data!!.data
						showUserInfo(userInfo!!)
					}
				}
			})
		}
	}

	/**
	 * Resets the header to its login prompt and hides the badge.
	 */
	private fun showLoggedOutState() {
		requireView().findViewById<TextView>(R.id.tv_login).setText("立即登录")
		requireView().findViewById<View>(R.id.rss_new).gone()
		requireView().findViewById<ImageView>(R.id.mine_login).setImageResource(2131165605)
	}

	/**
	 * Also runs when MoreActivity returns through the settings row.
	 */
	override fun loadData() {
		refreshLoginState()
	}

	override fun onRevisible() {
		super.onRevisible()
		loadUserCounts()
	}

	/**
	 * Delivered on the main thread, so it can touch views. Both events refresh the header, only
	 * LOGIN_SUCCESSS also reloads the counts, and all other events are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public fun login(event: EventType.Event) {
		if (event == EventType.Event.REFRESH_USER_INFO) {
			refreshLoginState()
		} else if (event == EventType.Event.LOGIN_SUCCESSS) {
			refreshLoginState()
			loadUserCounts()
		}
	}

	/**
	 * Unregisters before super.onDestroyView, so no event handler reaches requireView once the
	 * view is gone.
	 */
	override fun onDestroyView() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		// Each resume reloads the new-comment counts through onRevisible.
		onRevisible()
	}
}
