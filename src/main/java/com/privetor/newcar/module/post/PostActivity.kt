/*
 * Lets the user write a post made of a title, a chosen category tab and a body of text and image
 * entries kept in `inputs` and shown by PostInputAdapter below a header view. Images from the
 * album or camera are compressed into a private directory, inserted at the text cursor and
 * uploaded in the background, and each finished upload stores its domain and url on the matching
 * PostImage. publish builds HTML from every entry and sends it with the uploaded urls. If some
 * images are not uploaded yet, it re-uploads them and sets `publishing`, so the upload that
 * completes the set calls publish again. Leaving with content offers to save a JSON draft in
 * preferences, which the next onCreate restores.
 */
package com.privetor.newcar.module.post

import com.google.gson.JsonElement
import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.RequestCanceller
import app.cache.UploadCallback
import app.cache.UploadHelper
import app.extensions.getColorCompat
import app.extensions.getIntPreference
import app.extensions.getStringPreference
import app.extensions.isBlankOrNull
import app.extensions.isValidString
import app.extensions.putIntPreference
import app.extensions.putStringPreference
import app.extensions.removePreference
import app.extensions.toJson
import app.network.ApiClient
import app.net.Http
import app.ui.keyboard.showKeyboard
import com.branerio.permission.PermissionRequest.OnGranted
import com.branerio.permission.PermissionRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.adapter.ItemAdapter as RecyclerCityAdapter
import com.brasalor.component.SpaceItemDecoration
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.post.PostGetCategorysInfo
import com.brasalor.data.vin.UploadPicBean
import com.brasalor.util.CommonUtils
import com.brasalor.util.ImageLoader
import com.brasalor.util.MessageDialogBuilder
import com.xhe.photoalbum.PhotoAlbum
import com.xhe.photoalbum.data.ThemeData
import kotlinx.android.synthetic.main.activity_post.*
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.properties.Delegates

class PostActivity : BaseActivity(), OnPostItemListener {

    /**
     * Request codes that tell album results from camera results in onActivityResult.
     */
    private val requestAlbum = 240
    private val requestCamera = 241

    /**
     * File the camera app writes to. It is set just before capture starts and cleared once
     * onActivityResult has compressed and deleted it.
     */
    private var cameraFile: File? = null
    /**
     * True after publish found images that are not uploaded yet. Upload callbacks then either call
     * publish again when every image has succeeded, or report the failure and reset this flag;
     * finish also resets it.
     */
    private var publishing = false
    /**
     * Index into tabs of the chosen category, where -1 means none is chosen; publish refuses to
     * send while it is negative.
     */
    private var selectedTab = -1
    /**
     * Adapter position whose text entry should get focus and the keyboard once scrolling goes
     * idle; -1 means nothing is pending.
     */
    private var pendingScroll = -1
    /**
     * Set by scrollToPosition2 when the target lies below the attached children, so the next
     * scroll-state change runs a second, aligning scroll to scrollPosition.
     */
    private var needScroll = false
    private var scrollPosition = 0
    /**
     * Body entries in display order. Their adapter positions are list index plus the header count,
     * and publish, uploads and drafts all read this list.
     */
    private var inputs = arrayListOf<IPostInput>()

    /**
     * Horizontal tab list inside the header, assigned in onCreate; reading it before then throws.
     */
    private var rvTabs by Delegates.notNull<RecyclerView>()

    /**
     * Categories passed in the intent extra "categoryList"; the cast is unchecked.
     */
    private val tabs by lazy {
        intent.getSerializableExtra("categoryList") as List<PostGetCategorysInfo>
    }
    /**
     * Created on first use with the current `inputs`, the header view, and this activity as the
     * item listener, which receives onItemRemove.
     */
    private val inputAdapter by lazy {
        PostInputAdapter().apply {
            setItems(inputs)
            addHeaderView(headerView)
            setOnItemActionListener(this@PostActivity)
        }
    }
    /**
     * Inflated with rv_input only for layout params and not attached, since the adapter adds it as
     * a header.
     */
    private val headerView by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.view_post_header, rv_input, false)
    }
    /**
     * Private directory that holds the compressed copies; exitAndClearCache empties it.
     */
    private val outFileDir by lazy {
        File(filesDir, "post")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        setupTitleBarWithRight("编辑内容", R.drawable.ic_close, 0)

        icon1.setOnClickListener { finish() }

        tv_right.text = "发表"
        tv_right.setTextColor(this.getColorCompat(R.color.text_orange))
        tv_right.setOnClickListener { publish() }

        // The body starts with one empty text entry, so there is somewhere to type and
        // insertImages has a text entry to work from.
        inputs.add(PostText())
        rv_input.adapter = inputAdapter

        /*点击空白处显示键盘*/
        rv_input.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Set on every intercepted event and non-null only for an ACTION_UP that lands on an
            // item, so a tap on empty list space focuses the last entry instead.
            var childView: View? = null
            val gestureDetector = GestureDetector(
                this@PostActivity,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapUp(event: MotionEvent): Boolean {
                        if (childView == null) {
                            // Adapter position of the last body entry; for example, with 3 entries
                            // and a header count of 1 it is 2 + 1 = 3.
                            val position = inputs.lastIndex + inputAdapter.getHeaderCount()
                            showKeyboardByPosition(position)
                            return true
                        }
                        return false
                    }
                })

            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                // childView is computed before the detector sees the event, so onSingleTapUp,
                // which fires on ACTION_UP, reads the child under that same up point.
                childView = when (event.action) {
                    MotionEvent.ACTION_UP -> rv.findChildViewUnder(event.x, event.y)
                    else -> null
                }
                gestureDetector.onTouchEvent(event)
                // Returning false lets the list and its items keep handling every touch.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {}
        })

        rv_input.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A scroll flagged by scrollToPosition2 gets a second pass that aligns the target
                // now that it has been brought into view.
                if (needScroll) {
                    needScroll = false
                    scrollToPosition2(scrollPosition)
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling goes idle, try to focus the pending position. If its holder
                    // is not a bound text item yet, scroll toward it again and retry on the next
                    // idle state.
                    if (pendingScroll < 0) return
                    if (showKeyboardByPosition(pendingScroll)) {
                        pendingScroll = -1
                    } else {
                        scrollToPosition2(pendingScroll)
                    }
                }
            }
        })

        // Colours for the album picker, applied globally through ThemeData.init.
        val photoPickerConfigBuilder = ThemeData.Builder()
        /*自定义相册的界面*/
        photoPickerConfigBuilder.setTitleBarColor(this.getColorCompat(R.color.white)) //标题背景色
        photoPickerConfigBuilder.setTitleTextColor(this.getColorCompat(R.color.black)) //标题字体色
        photoPickerConfigBuilder.setCountTextColor(this.getColorCompat(R.color.orange)) //通过计数的字体
        ThemeData.init(photoPickerConfigBuilder.build())

        // Recounted on each call, because entries are added and removed while the screen is open.
        val imagesCount = {
            inputs.count { it.inputType == 3 }
        }

        iv_pic.setOnClickListener {
            val count = imagesCount()
            // At most 20 images in total, and the picker only allows the remainder; for example,
            // with 17 images present, 3 more can be picked.
            if (count >= 20) {
                showLongToast("您最多可上传20张照片")
                return@setOnClickListener
            }
            val request = PermissionRequest.of(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            request.start(object : OnGranted {
                override fun onGranted() {
                    PhotoAlbum(this@PostActivity).run {
                        this.setShowCamera(false)
                        this.setLimitCount(20 - count) //张数
                        this.setShowOriginal(false)
                        startActivityForResult(this.getAlbumIntent(), requestAlbum)
                    }
                }
            })
        }

        // Tab row in the header: horizontal with 15dp spacing and one CheckBox per category. A tap
        // stores the position and rebinds every item, so only the selected tab shows as checked.
        headerView.findViewById<RecyclerView>(R.id.rv_tabs).run {
            rvTabs = this
            val space = this@PostActivity.dip(15)
            addItemDecoration(SpaceItemDecoration(space))
            (layoutManager!! as LinearLayoutManager).orientation = RecyclerView.HORIZONTAL
            adapter = RecyclerCityAdapter(this@PostActivity, tabs).apply {
                layoutRes = R.layout.view_post_tab
                setPositionBinder { holder, info, position ->
                    val cb = holder.getView(butterknife.R.id.text) as CheckBox
                    cb.isChecked = position == selectedTab
                    cb.text = info.name
                    holder.convertView.setOnClickListener {
                        selectedTab = position
                        rvTabs.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        /*拍照*/
        iv_camera.setOnClickListener {
            if (imagesCount() >= 20) {
                showLongToast("您最多可上传20张照片")
                return@setOnClickListener
            }
            val request = PermissionRequest.of(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            request.start(object : OnGranted {
                override fun onGranted() {
                    // Capture writes to a millisecond-timestamp .jpg in the public DCIM folder,
                    // shared through FileProvider with this authority. The file is remembered in
                    // cameraFile for the result.
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    val fileName = "${System.currentTimeMillis()}.jpg" //以时间戳命名
                    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName)
                    cameraFile = file
                    val uri = FileProvider.getUriForFile(
                        this@PostActivity,
                        "com.brasalor.activity.fileprovider",
                        file
                    )
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    try {
                        // If no app can handle capture, the exception is caught and nothing else
                        // happens.
                        startActivityForResult(intent, requestCamera)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            })
        }

        /*切换tab*/
        val id = intent.getStringExtra("column_id") ?: ""
        // Preselects the first tab whose column_id equals the "column_id" extra (empty when the
        // extra is missing), rebinds the row and scrolls it into view.
        for (i in 0 until tabs.size) {
            if (tabs[i].column_id != id) continue
            if (selectedTab != i) {
                selectedTab = i
                rvTabs.adapter?.notifyDataSetChanged()
                rvTabs.scrollToPosition(selectedTab)
            }
            break
        }

        val titleView = headerView.findViewById<EditText>(R.id.input_title)
        // Posted so that focus and the keyboard are requested after the header has been laid out.
        titleView.post { focusTitle(titleView) }

        // Draft restore: the JSON preference is read off the UI thread, and nothing happens if
        // there is none. On the UI thread, the title and entries are replaced and every image not
        // marked as uploaded is uploaded again.
        doAsync {
            val json = getStringPreference("car_friend_input_content") ?: return@doAsync
            val content = json.toInputContent()
            uiThread {
                titleView.setText(content.title)
                // `inputs` is replaced by the restored list, so the adapter is handed the new list
                // through updateList.
                inputs = content.inputs
                inputAdapter.updateList(inputs)
                val imageTasks = inputs.mapNotNull {
                    if (it.inputType != 3) return@mapNotNull null
                    val input = it as PostImage
                    if (input.uploadSuccess) return@mapNotNull null
                    File(input.filePath)
                }
                imageTasks.forEach {
                    uploadImage(it)
                }
            }
        }
    }

    /**
     * If the title is blank and every entry is empty, the screen closes and clears the draft and
     * copies at once. Otherwise a dialog asks whether to save: "save" runs SaveDraftTask, which
     * stores the draft and then closes; the other button runs exitAndClearCache.
     */
    override fun finish() {
        val empty = inputs.all { it.isEmpty() }
        val title = headerView.findViewById<TextView>(R.id.input_title).text.toString()
        if (title.isBlankOrNull() && empty) {
            exitAndClearCache()
            return
        }
        // Cleared so that uploads finishing while the dialog is open do not start publish.
        publishing = false
        val saveTask = SaveDraftTask(this, title)
        val dialogBuilder = MessageDialogBuilder(this)
        dialogBuilder.setMessage("是否保存，下次继续编辑？")
        dialogBuilder.setPositiveText("保存")
        dialogBuilder.setNegativeText("不保存")
        dialogBuilder.setNegativeListener(View.OnClickListener { exitAndClearCache() })
        dialogBuilder.setPositiveListener(SaveDialogClickListener(saveTask))
        dialogBuilder.create().show()
    }

    /**
     * Cancels the pending request of every image not marked as uploaded, keyed by its file path,
     * and shows a failure toast if there was any.
     */
    override fun onDestroy() {
        var failed = false
        for (input in inputs) {
            if (input.inputType != 3) continue
            val image = input as PostImage
            if (!image.uploadSuccess) {
                failed = true
                RequestCanceller.cancel(image.filePath)
            }
        }
        if (failed) {
            showLongToast("发表失败")
        }
        super.onDestroy()
    }

    /**
     * Calls the base finish, skipping this class's override and its dialog, so the nested task
     * classes can close the screen.
     */
    private fun superFinish() {
        super.finish()
    }

    /**
     * Drops the saved draft, deletes the compressed copies and closes with a fade-out.
     */
    private fun exitAndClearCache() {
        removePreference("car_friend_input_content")
        deleteImageFiles()
        super.finish()
        overridePendingTransition(0, R.anim.activity_fade_out)
    }

    private fun deleteImageFiles() {
        // Only plain files directly in outFileDir are deleted, on a background thread.
        doAsync {
            outFileDir.listFiles().forEach { file ->
                if (file.isFile) file.delete()
            }
            Log.i("PostActivity", "deleteImageFile: ")
        }
    }

    /**
     * One pass over the entries counts images, collects uploaded urls and the paths of images not
     * yet uploaded, counts text characters and joins every entry's html. For example, [text "ab",
     * uploaded image, text ""] gives text 2, images 1 and one url.
     */
    private fun publish() {
        val success = mutableListOf<String>()
        val fail = mutableListOf<String>()
        var images = 0
        var text = 0
        var html = ""
        inputs.forEach { input ->
            if (input.inputType == 3) {
                images++
                (input as PostImage).apply {
                    if (!uploadSuccess) {
                        fail.add(filePath)
                        // An image that is not uploaded adds no html; that pass's html is never
                        // sent, because publish returns below when fail is non-empty.
                        return@forEach
                    }
                    success.add(url!!)
                }
            }
            if (input.inputType == 1) {
                text += (input as PostText).text.length
            }
            html += input.html
        }
        // Checks run in this order: a tab is chosen, the body has text or images, and the text
        // totals at most 5000 characters.
        if (selectedTab < 0 || selectedTab > tabs.size) {
            showLongToast("请选择一个标签")
            return
        }
        if (text == 0 && images == 0) {
            showLongToast("请输入正文")
            return
        }
        if (text > 5000) {
            showLongToast("您最多可输入5000个文字")
            return
        }

        showNetHint()

        // Re-uploads the missing images and sets publishing, so the upload callback that completes
        // the set calls publish again and the html is rebuilt with every url.
        if (fail.isNotEmpty()) {
            fail.forEach { uploadImage(File(it)) }
            publishing = true
            return
        }

        val titleView = headerView.findViewById<TextView>(R.id.input_title)
        // The request carries the common params, the selected tab's id, the title, the joined
        // html, and the urls as images[0], images[1] and so on, in body order.
        Http.builder(this).apply {
            url("topic_authorized/save_topic")
            addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
            addParam("category_id", tabs[selectedTab].id)
            addParam("title", titleView.text.toString())
            addParam("content", html)
            success.forEachIndexed { i, url ->
                addParam("images[$i]", url)
            }
        }.execute(object : Http.ResultCallback<JsonObjectInfo<JsonElement>>() {
            override fun onFailed(message: String?) {
                hideNetHint()
                showLongToast(message)
            }

            override fun onSuccess(info: JsonObjectInfo<JsonElement>?) {
                hideNetHint()
                if (!Http.isSuccess(info)) {
                    showLongToast(info!!.msg)
                    return
                }
                // The first successful post for each app version code shows the longer toast and
                // records that code; later posts show the short one.
                val versionCode = CommonUtils.getVersionCode(this@PostActivity)
                val lastCode = getIntPreference("car_friend_post_version")
                if (lastCode != versionCode) {
                    Toast.makeText(this@PostActivity, "发表成功，可在【我的-发布的帖子】中查看", Toast.LENGTH_SHORT)
                        .show()
                    putIntPreference("car_friend_post_version", versionCode)
                } else {
                    Toast.makeText(this@PostActivity, "发表成功", Toast.LENGTH_SHORT).show()
                }
                exitAndClearCache()
            }
        })
    }

    /**
     * Starts a background upload of a compressed copy. Success writes the parsed domain and url
     * onto every PostImage with the same path; failure only matters while publishing.
     */
    private fun uploadImage(file: File) {
        Log.i("PostActivity", "upload: " + file.absolutePath)
        UploadHelper.upload(file, object : UploadCallback {
            override fun onSuccess(json: String) {
                Log.i("PostActivity", "onDone: " + file.absolutePath)
                var success = 0
                var images = 0
                /*把上传成功后返回的域名和url存储在和此文件路径相同的图片上*/
                inputs.forEach {
                    if (it.inputType != 3) return@forEach
                    (it as PostImage).let {
                        images++
                        if (it.filePath == file.absolutePath) {
                            // The response is parsed with Gson through UploadPicBeanType, once for
                            // each matching entry.
                            val data = Gson().fromJson<UploadPicBean>(json, UploadPicBeanType().type)
                            it.uploadSuccess = true
                            it.domain = data.domain
                            it.url = data.pic
                            Log.i("PostActivity", "onDone: " + it.domain + it.url)
                        } else if (!it.uploadSuccess) return@forEach
                        success++
                    }
                }
                if (!publishing || success != images) return
                publish()
            }

            override fun onProgress(progress: Float) {

            }

            override fun onError(e: IOException) {
                Log.i("PostActivity", "onFail: " + file.absolutePath)
                e.printStackTrace()
                // When not publishing, the entry stays marked as not uploaded, and publish or the
                // next draft restore uploads it again.
                if (!publishing) return
                hideNetHint()
                showLongToast("发表失败")
                publishing = false
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            // Copying and compressing run off the UI thread. insertImages then hides the progress
            // hint.
            requestAlbum -> {
                // Album flow: CopyImagesTask compresses each picked file on a background thread,
                // then ApplyImagesCallback inserts and uploads them on the UI thread. If
                // compression throws, the error handler hides the hint.
                val result = PhotoAlbum.parseResult(data)
                if (result.isEmpty()) return
                showNetHint()
                doAsync({ e ->
                    e.printStackTrace()
                    runOnUiThread { hideNetHint() }
                }, CopyImagesTask(this, result))
            }
            requestCamera -> {
                // Camera flow: the captured file is compressed and its upload started on the
                // background thread, the copy is inserted on the UI thread, and then the DCIM
                // original is deleted and cameraFile cleared.
                doAsync {
                    cameraFile?.let {
                        val newFile = compressImage(it)
                        uploadImage(newFile)
                        uiThread {
                            insertText(newFile.absolutePath)
                        }
                        try {
                            cameraFile?.delete()
                        } catch (e: IOException) {
                        } finally {
                            cameraFile = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts a single image path through insertImages.
     */
    private fun insertText(file: String) {
        insertImages(arrayListOf(file))
    }

    /**
     * GIF files are copied byte for byte under a new name. Other images are decoded, scaled down
     * toward screen width, and saved as JPEG at quality 50. The result always lands in outFileDir
     * under a fresh name.
     */
    @WorkerThread
    @Throws(IOException::class, SecurityException::class)
    private fun compressImage(file: File): File {
        if (file.name.contains(".gif", ignoreCase = true)) {
            if (!outFileDir.exists()) outFileDir.mkdirs()
            val outFile = File(outFileDir, buildFileName(file))
            copyFile(file, outFile)
            return outFile
        }
        val options = BitmapFactory.Options()
        // The first decode only reads the size, without allocating pixels.
        options.inJustDecodeBounds = true
        options.inPreferredConfig = Bitmap.Config.RGB_565
        BitmapFactory.decodeFile(file.absolutePath, options)
        val width = options.outWidth
        val screenWidth = resources.displayMetrics.widthPixels
        if (width > screenWidth) {
            // The width ratio is rounded to the nearest integer. For example, 3000 px on a 1080 px
            // screen gives 2.78 + 0.5 → 3, and 1600 px gives 1.48 + 0.5 → 1; the decoder may round
            // this down to a power of two.
            var scale = width * 1.0f / screenWidth
            scale += 0.5f
            options.inSampleSize = scale.toInt()
        } else {
            options.inSampleSize = 1
        }
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
        if (!outFileDir.exists()) outFileDir.mkdirs()
        val outFile = File(outFileDir, buildFileName(file))
        if (outFile.exists()) outFile.delete()
        ImageLoader.saveAsJpeg(outFile, bitmap, 50)
        return outFile
    }

    /**
     * The name is the current milliseconds, an underscore, a random number from 0 to 999999, and
     * everything from the first dot of the source name. For example, "a.b.jpg" keeps ".b.jpg".
     */
    private fun buildFileName(file: File): String {
        val name = file.name
        val start = name.indexOf(".")
        val ext = if (start == -1) "" else name.substring(start)
        return "${System.currentTimeMillis()}_${(Math.random() * 1000000).toInt()}${ext}"
    }

    @WorkerThread
    @Throws(IOException::class, SecurityException::class)
    private fun copyFile(src: File, target: File) {
        if (target.exists()) target.delete()
        FileInputStream(src).use { inStream ->
            val inChannel = inStream.channel
            FileOutputStream(target).use { outStream ->
                val outChannel = outStream.channel
                outChannel.transferFrom(inChannel, 0, inChannel.size())
            }
        }
    }

    /**
     * Inserts images at the cursor of the focused text entry, or of the last entry when no entry
     * has focus. Consecutive images get an empty text entry between them. Where the new block goes
     * depends on whether the cursor is at the start, at the end or in the middle of the text.
     */
    private fun insertImages(files: List<String>) {
        var focusedPosition = inputAdapter.getFocusedPosition()
        val last = inputs.lastIndex
        if (focusedPosition < 0 || focusedPosition > last) focusedPosition = last
        // The cast expects the focused or last entry to be a text entry.
        val focusView = inputs[focusedPosition] as PostText
        val text = focusView.text
        val cursorPosition = inputAdapter.getCursorPosition(text.length)

        val count = files.size
        val newData = arrayListOf<IPostInput>()
        var scrollAdjust = 0
        // For example, files [a, b] become [image a, text, image b].
        files.forEachIndexed { index, file ->
            val image = PostImage(file)
            newData.add(image)
            if (index < count - 1) {
                newData.add(PostText())
            }
        }
        val newText = PostText()
        // Cursor at the start: the block goes before the focused text. An empty text entry leads
        // it unless the focused entry is the first one.
        if (cursorPosition == 0) {
            if (focusedPosition > 0) newData.add(0, newText)
        } else if (cursorPosition == text.length) {
            newData.add(newText)
            focusedPosition += 1
            scrollAdjust = -1
        } else {
            /*在光标处拆分文本，光标前的部分放到图片之前*/
            val start = cursorPosition
            val end = text.length
            // Cursor in the middle: the text before the cursor moves into a new entry in front of
            // the images. The focused entry keeps the rest, without leading newlines.
            val breakLine = text.substring(start, end).trimStart('\n')
            newText.text = text.substring(0, start)
            focusView.text = breakLine
            newData.add(0, newText)
        }
        inputs.addAll(focusedPosition, newData)
        inputAdapter.notifyDataSetChanged()
        // Adapter position of the text right after the block. For example, with focus 0 and the
        // cursor at the end, one image and header count 1: 1 - 1 + 2 + 1 = 3, the trailing empty
        // text.
        val position = focusedPosition + scrollAdjust + newData.size + inputAdapter.getHeaderCount()
        scrollToPosition2(position)

        hideNetHint()

        // The 100 ms delay gives the list time to lay out the new items. If the target is not
        // bound yet, the scroll-idle listener retries through pendingScroll.
        rv_input.postDelayed({
            if (!showKeyboardByPosition(position)) {
                pendingScroll = position
            }
        }, 100)
    }

    /**
     * `position` is an index into inputs. After the image is removed, the text before it is joined
     * into the text that followed, with a newline between them unless the following text is blank,
     * and the earlier entry is removed. For example, ["ab", image, "cd"] becomes ["ab\ncd"].
     */
    override fun onItemRemove(position: Int) {
        val removed = inputs.removeAt(position) as PostImage
        var before = position - 1
        if (before >= 0) {
            /*把前一个文本框的内容合并到后一个文本框*/
            val beforeView = inputs[before] as PostText
            if (beforeView.text.isValidString()) {
                val now = inputs[position] as PostText
                if (now.text.isBlankOrNull()) {
                    now.text = beforeView.text
                } else {
                    now.text = beforeView.text + "\n" + now.text
                }
            }
            inputs.removeAt(before)
        }
        inputAdapter.notifyDataSetChanged()
        // The adapter position used for scrolling and focus is position itself when it is
        // positive, otherwise the header count.
        before = if (position > 0) position else
            position + inputAdapter.getHeaderCount()
        rv_input.smoothScrollToPosition(before)
        rv_input.postDelayed({
            if (!showKeyboardByPosition(before)) {
                pendingScroll = before
            }
        }, 100)

        /*异步删除文件*/
        doAsync(task = DeleteImageTask(removed))

        RequestCanceller.cancel(removed.filePath)
    }

    /**
     * Succeeds only when the holder at that adapter position is bound and is a TextItemViewHolder.
     * On false, callers fall back to pendingScroll.
     */
    private fun showKeyboardByPosition(position: Int): Boolean {
        Log.i("PostActivity", "showKeyboardByPosition: $position")
        (rv_input.findViewHolderForAdapterPosition(position) as? TextItemViewHolder)?.run {
            focusTitle(inputView)
            Log.i("PostActivity", "showKeyboardByPosition: showSuccess")
            return true
        }
        return false
    }

    /**
     * Compares the target with the layout positions of the first and last attached children. Above
     * them, it smooth-scrolls to the target. Among them, it scrolls by the child's top so the item
     * lines up with the top edge. Below them, it smooth-scrolls and flags a second aligning pass
     * for when the scroll state changes.
     */
    private fun scrollToPosition2(position: Int) {
        val first =
            rv_input.getChildLayoutPosition(rv_input.getChildAt(0))
        val last = rv_input.getChildLayoutPosition(rv_input.getChildAt(rv_input.childCount - 1))
        if (position < first) {
            rv_input.smoothScrollToPosition(position)
        } else if (position <= last) {
            val i = position - first
            if (i >= 0 && i < rv_input.childCount) {
                val child = rv_input.getChildAt(i)
                val jump = child.top
                rv_input.smoothScrollBy(0, jump)
            }
        } else {
            rv_input.smoothScrollToPosition(position)
            needScroll = true
            scrollPosition = position
        }
    }

    /**
     * Focuses any EditText, puts the caret at the end of its text and opens the keyboard.
     */
    private fun focusTitle(input_title: EditText) {
        input_title.requestFocus()
        val length = input_title.text.length
        if (length > 0) input_title.setSelection(length)
        showKeyboard(input_title)
    }

    /**
     * Deletes an image's file on the background thread.
     */
    class DeleteImageTask(private val image: PostImage) : (AnkoAsyncContext<PostActivity>) -> Unit {
        override fun invoke(p1: AnkoAsyncContext<PostActivity>) {
            File(image.filePath).delete()
        }

    }

    /**
     * Runs on the UI thread after CopyImagesTask, when the paths already point to the compressed
     * copies.
     */
    class ApplyImagesCallback(private val task: CopyImagesTask) : (PostActivity) -> Unit {
        override fun invoke(p1: PostActivity) {
            p1.insertImages(task.paths)
            task.paths.forEach { p1.uploadImage(File(it)) }
        }

    }

    /**
     * Replaces each path in place with its compressed copy's path, then hands the same list to
     * ApplyImagesCallback. An exception stops the loop and goes to the doAsync error handler.
     */
    class CopyImagesTask(
        val activity: PostActivity,
        val paths: MutableList<String>
    ) : (AnkoAsyncContext<PostActivity>) -> Unit {

        override fun invoke(p1: AnkoAsyncContext<PostActivity>) {
            for (i in 0 until paths.size) {
                val file = File(paths[i])
                val compress = activity.compressImage(file)
                paths[i] = compress.absolutePath
            }

            p1.uiThread(ApplyImagesCallback(this))
        }
    }

    /**
     * Starts the draft save when the dialog's save button is clicked.
     */
    class SaveDialogClickListener(private val task: SaveDraftTask) : View.OnClickListener {
        override fun onClick(v: View?) {
            task.saveDraft()
        }

    }

    /**
     * Holds the title read when finish ran and saves it with the current entries list.
     */
    class SaveDraftTask(
        private val activity: PostActivity,
        private val title: String
    ) : () -> Unit {
        override operator fun invoke() {
            saveDraft()
        }

        fun saveDraft() {
            val tweakTitle = InputContent(title, activity.inputs)
            activity.doAsync(
                SaveDraftErrorHandler(activity),
                SaveDraftContentTask(activity, tweakTitle)
            )
        }
    }

    /**
     * If saving throws, the screen still closes with the same fade as a successful save.
     */
    class SaveDraftErrorHandler(private val activity: PostActivity) :
        (Throwable) -> Unit {

        override fun invoke(p1: Throwable) {
            p1.printStackTrace()
            activity.superFinish()
            activity.overridePendingTransition(0, R.anim.activity_fade_in)
        }

    }

    /**
     * Stores the draft JSON under the key that onCreate restores from, skipping the store when
     * toJson gives null, then closes without showing the dialog again.
     */
    class SaveDraftContentTask(
        private val activity: PostActivity,
        private val content: InputContent
    ) :
        (AnkoAsyncContext<PostActivity>) -> Unit {

        override fun invoke(p1: AnkoAsyncContext<PostActivity>) {
            val json = content.toJson()
            json?.apply {
                activity.putStringPreference("car_friend_input_content", this)
            }
            activity.superFinish()
            activity.overridePendingTransition(0, R.anim.activity_fade_in)
        }

    }

    /**
     * Supplies the full UploadPicBean type to Gson.fromJson in uploadImage.
     */
    class UploadPicBeanType : TypeToken<UploadPicBean>()
}
