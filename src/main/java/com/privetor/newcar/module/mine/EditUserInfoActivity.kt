/*
 * Lets the user edit their nickname, gender and head image, and uploads the changes as a multipart
 * form. onCreate copies the incoming UserInfo into editedUserInfo and fills the fields.
 * initListener then keeps editedUserInfo in step with each field and colours the commit button by
 * editedUserInfo.isDiff(userInfo). A head image goes from the photo album to EditHeadActivity; the
 * bytes that come back are written to imageFile and shown rounded. submit sends the form and, on
 * success, posts a refresh event, returns the new UserInfo and closes through super.finish,
 * bypassing the unsaved-changes prompt in finish.
 */
package com.privetor.newcar.module.mine

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.extensions.getStringPreference
import app.extensions.applyLoadingDialog
import app.extensions.getColorCompat
import app.extensions.getStringResource
import app.extensions.gone
import app.extensions.isBlankOrNull
import app.extensions.isValidString
import app.extensions.loadImageWithError
import app.extensions.show
import app.extensions.showToastMedium
import app.cache.SimpleTextWatcher
import app.event.EventType
import app.network.ApiClient
import app.net.RequestFactory
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.component.LoadingDialog
import com.brasalor.data.UserInfo
import com.brasalor.util.MessageDialogBuilder
import com.brasalor.util.UiUtils
import com.xhe.photoalbum.PhotoAlbum
import kotlinx.android.synthetic.main.activity_edit_userinfo.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import rx.Observable
import java.io.File
import java.io.FileOutputStream

class EditUserInfoActivity : BaseActivity() {

    /**
     * Values as loaded from the intent; null when the activity was started without them, and used
     * as the baseline for every isDiff check.
     */
    private var userInfo: UserInfo? = null
    /**
     * Request codes that tell the album result apart from the EditHeadActivity result in
     * onActivityResult.
     */
    private val requestAlbum = 1000
    private val requestHead = 1001
    /**
     * Working copy changed by the listeners and read by submit; it starts as a copy of userInfo's
     * gender, nickname and head image.
     */
    private val editedUserInfo = UserInfo()
    /**
     * Supplied by TempHeadFileProvider on first access; submit attaches it only when it exists on
     * disk.
     */
    private val imageFile: File by lazy(TempHeadFileProvider())

    /**
     * Builds the form from the common params and sends it only when the nickname is valid; gender
     * is added only when set and not "0".
     */
    private fun submit() {
        val builder = RequestFactory.buildFormBody(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
        if (imageFile.exists())
            // The file name is URL-encoded before it goes into the part header.
            builder.addFormDataPart("head_img",
                    RequestFactory.encodeUrl(imageFile.name),
                    RequestFactory.buildImageBody(imageFile))
        val userName = editedUserInfo.nick_name
        if (isValidString(userName)) {
            builder.addFormDataPart("nick_name", userName)
            val userSex = editedUserInfo.gender
            if (userSex != null && "0" != userSex)
                builder.addFormDataPart("gender", userSex)
        } else {
            // The method returns here, so no request is built into an Observable.
            this.showToastMedium("昵称不能为空")
            return
        }
        // Nothing is sent until subscribe below runs the chain.
        val observable = Observable.create(UploadSubscribe(builder))
        // The raw response is parsed into a base model, dropped when trueStatus fails (so neither
        // callback runs), and converted into the updated UserInfo.
        observable.applyLoadingDialog(loadingDialog)
                .map(StringToBaseModelFunc())
                .filter { t -> t.trueStatus(this) }
                .map(BaseModelToUserInfoFunc())
                .subscribe({ userinfo ->
                    this.showToastMedium("")
                    // The event, result and close happen 800 ms after the toast.
                    window.decorView.postDelayed({
                        EventBus.getDefault().post(EventType.Event.REFRESH_USER_INFO)
                        setResult(Activity.RESULT_OK, Intent().putExtra("new_user_info", userinfo))
                        // super.finish skips this class's finish override, so no save prompt
                        // appears after a successful save.
                        super.finish()
                    }, 800)
                }, { err ->
                    this.showToastMedium(this.getStringResource(R.string.data_edit_fail))
                    err.printStackTrace()
                })
    }

    /**
     * Maps the displayed gender label to a code; any unmatched text gives "0", which submit leaves
     * out of the form.
     */
    private fun getSexCode(): String {
        return when (et_user_sex.text.toString()) {
            "" -> "1"
            "" -> "2"
            else -> "0"
        }
    }

    /**
     * Wires the nickname stream, the image picker, the gender picker and the commit button.
     */
    private fun initListener() {
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(et_user_nickname)
                .map { it.toString() }
                //含有首空格或换行时先修正文本，修正后的文本会再次触发
                .filter {
                    // trim also strips trailing spaces; the setText re-emits the corrected text,
                    // so this emission is filtered out.
                    val startsWithSpace = it.startsWith(" ")
                    if (startsWithSpace)
                        et_user_nickname.setText(it.trim())
                    val hasLineBreak = it.contains("\r") || it.contains("\n")
                    if (hasLineBreak)
                        // For example, "a\nb" is replaced by "ab", and only that second emission
                        // passes the filter.
                        et_user_nickname.setText(it.replace("\r", "").replace("\n", ""))
                    !startsWithSpace && !hasLineBreak
                }
                .doOnNext {
                    // textChanges also emits the current text on subscribe, so this runs once with
                    // the loaded nickname.
                    editedUserInfo.nick_name = it
                    // Red marks unsaved changes and grey marks none; the commit click uses the
                    // same isDiff check.
                    tv_commit.setBackgroundResource(if (editedUserInfo.isDiff(userInfo)) R.drawable.shape_rectangle_fill_red else R.drawable.shape_rectangle_fill_grey)
                }
                .map { it.isNotEmpty() }
                .subscribe {
                    // The clear icon is visible only while the nickname has text.
                    if (it) iv_del.show() else iv_del.gone()
                }
        iv_del.onClick { et_user_nickname.setText("") }
        // The album theme is set globally here, before any album intent is built.
        val albumConfig = com.xhe.photoalbum.data.ThemeData.builder()
        albumConfig.setTitleBarColor(this.getColorCompat(2131034171))
        albumConfig.setTitleTextColor(this.getColorCompat(2131034170))
        albumConfig.setCountTextColor(this.getColorCompat(2131034287))
        com.xhe.photoalbum.data.ThemeData.init(albumConfig.build())
        fl_select_image.onClick {
            // The album opens only from the onGranted callback, after the storage and camera
            // permissions are granted.
            com.branerio.permission.PermissionRequest.of(this@EditUserInfoActivity,
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA")
                    .start(object : com.branerio.permission.PermissionRequest.OnGranted {
                        override fun onGranted() {
                            // One image at most, with the camera offered and the original-size
                            // option hidden.
                            val intent = PhotoAlbum(this@EditUserInfoActivity)
                                    .setShowCamera(true)
                                    .setLimitCount(1)
                                    .setShowOriginal(false)
                                    .getAlbumIntent()
                            startActivityForResult(intent, requestAlbum)
                        }
                    })
        }

        // Registered after onCreate sets the gender label, so filling the field at start does not
        // run this watcher.
        et_user_sex.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(er: Editable?) {
                editedUserInfo.gender = getSexCode()
                tv_commit.setBackgroundResource(if (editedUserInfo.isDiff(userInfo)) R.drawable.shape_rectangle_fill_red else R.drawable.shape_rectangle_fill_grey)
            }
        })
        // The keyboard is hidden first so the popup is not covered by it.
        val showSexPopListener = View.OnClickListener { UiUtils.hideKeyboard(et_user_sex); showSexPop() }
        ll_sex.setOnClickListener(showSexPopListener)
        et_user_sex.setOnClickListener(showSexPopListener)

        ll_nick.onClick { et_user_nickname.requestFocus(); UiUtils.showKeyboard(et_user_nickname) }

        // A tap with no changes does nothing.
        tv_commit.onClick {
            if (editedUserInfo.isDiff(userInfo))
                submit()
        }
    }

    /**
     * Builds a bottom popup whose choices write a label into et_user_sex, which the watcher turns
     * into a gender code.
     */
    private fun showSexPop() {
        val popView = View.inflate(this, R.layout.layout_pop_select_gender, null)
        // A focusable popup, so outside touches and back dismiss it and the dismiss listener
        // restores the dim.
        val popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popView.findViewById<View>(R.id.tv_male).onClick {
            et_user_sex.setText("")
            popupWindow.dismiss()
        }
        popView.findViewById<View>(R.id.tv_female).onClick {
            et_user_sex.setText("")
            popupWindow.dismiss()
        }
        popView.findViewById<View>(R.id.tv_cancel).onClick {
            popupWindow.dismiss()
        }
        //弹出消失时，窗口恢复透明度
        popupWindow.setOnDismissListener({
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        })
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.popwindow_anim_style
        // The window is dimmed only after the popup is shown, and the dismiss listener sets alpha
        // back to 1.
        popupWindow.showAtLocation(et_user_sex, Gravity.BOTTOM, 0, 0)
        //弹出后，窗口透明度设为0.4
        val lp = window.attributes
        lp.alpha = 0.4f
        window.attributes = lp
    }


    /**
     * With unsaved changes, asks whether to save: the negative choice closes without saving, the
     * positive one calls submit, which closes only on a successful response.
     */
    override fun finish() {
        if (editedUserInfo.isDiff(userInfo)) {
            val diglog = MessageDialogBuilder(this)
            diglog.setMessage("是否保存资料？")
            diglog.setPositiveText("")
            diglog.setNegativeText("")
            diglog.setNegativeListener(View.OnClickListener { super.finish() })
            diglog.setPositiveListener(View.OnClickListener { submit() })
            diglog.create().show()
        } else
            super.finish()
    }

    /**
     * Chains two results: an album pick launches the head editor, and the editor's result becomes
     * the new head image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results change nothing.
        if (resultCode != Activity.RESULT_OK || data == null)
            return
        if (requestCode == requestAlbum) {
            val result: List<String> = PhotoAlbum.parseResult(data)
            if (result.isEmpty())
                return
            // Only the first path is used, matching the album limit of one image.
            val filePath = result[0]
            if (isBlankOrNull(filePath))
                return
            // EditHeadActivity gets the path as "imagePath" and returns the edited image bytes as
            // "bitmapArray".
            startActivityForResult<EditHeadActivity>(requestHead, "imagePath" to filePath)

        } else if (requestCode == requestHead) {
            editedUserInfo.head_img = "new"//选中图片后就默认就为有头像了
            // The button background is set directly here instead of through isDiff.
            tv_commit.setBackgroundResource(2131165348)
            val bytes = data.getByteArrayExtra("bitmapArray")
            // The file is written on a background thread while the same bytes are decoded here for
            // display.
            saveBitmapToFile(bytes)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.resources, bitmap)
            // dip converts 120 dp into pixels for the corner radius.
            roundedBitmapDrawable.cornerRadius = dip(120).toFloat()
            iv_head.setImageDrawable(roundedBitmapDrawable)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_userinfo)
        icon1.setImageResource(R.drawable.arrow_back_bg)
        icon1.onClick { finish() }
        ((findViewById<View>(butterknife.R.id.title)) as TextView).text = ""
        loadingDialog = LoadingDialog(this)
        loadingDialog.setMessage("")

        // The cast allows a missing extra, which leaves userInfo null.
        userInfo = intent.getSerializableExtra("userInfo") as UserInfo?
        val userName = if (userInfo == null) getStringPreference("username") else {
            editedUserInfo.gender = userInfo!!.gender
            editedUserInfo.nick_name = userInfo!!.nick_name
            editedUserInfo.head_img = userInfo!!.head_img
            if (isBlankOrNull(userInfo!!.nick_name)) userInfo!!.user_mobile else userInfo!!.nick_name
        }
        et_user_nickname.setText(userName)
        // Puts the cursor after the loaded name.
        if (userName != null && et_user_nickname.text.isNotEmpty())
            et_user_nickname.setSelection(et_user_nickname.text.length)
        et_user_sex.setText(when (userInfo?.gender) {
            "1" -> ""
            "2" -> ""
            else -> ""
        })
        // A remote head image is loaded only for a valid URL string, with head_icon shown on
        // error.
        if (isValidString(userInfo?.head_img)) {
            iv_head.loadImageWithError(userInfo?.head_img, R.drawable.head_icon)
        }
        // Runs after the fields are filled, so the initial nickname emission already sees the
        // loaded values.
        initListener()
    }

    /**
     * Writes the bytes on a background thread, replacing any earlier contents of imageFile.
     */
    private fun saveBitmapToFile(bytes: ByteArray) {
        doAsync {
            val fileOutputStream = FileOutputStream(imageFile)
            fileOutputStream.write(bytes, 0, bytes.size)
            fileOutputStream.close()
        }
    }
}
