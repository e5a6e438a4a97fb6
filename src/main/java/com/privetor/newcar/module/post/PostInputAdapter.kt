/*
 * Feeds a RecyclerView with fixed header views followed by post items: text items as EditText
 * rows, and image items as thumbnails with a delete button and GIF marker. Each row's tag holds
 * its index in the item list, headers excluded, and focus, typing, delete taps and backspace all
 * find their item through it. Typing reaches the model only through the focused EditText, which
 * gets this adapter as its TextWatcher. Removal is only requested from OnPostItemListener; the
 * owner changes the list and calls updateList.
 */
package com.privetor.newcar.module.post

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.gone
import app.extensions.loadImage
import app.extensions.show
import com.privetor.newcar.R
import org.jetbrains.anko.dip
import kotlin.properties.Delegates

class PostInputAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    private val paddingDp = 8f
    /**
     * Must be set by setItems or updateList before the RecyclerView asks for counts; reading it
     * earlier throws IllegalStateException.
     */
    private var list by Delegates.notNull<ArrayList<IPostInput>>()
    private val headerViews = ArrayList<View>()
    /**
     * The EditText now being edited, or null; only this field has the adapter as its TextWatcher.
     */
    private var focusedInput: EditText? = null
    private var itemListener: OnPostItemListener? = null

    fun setItems(list: ArrayList<IPostInput>): PostInputAdapter {
        this.list = list
        return this
    }

    /**
     * Copies the focused field's whole text into its item; ignored when nothing is focused or the
     * item there is not a PostText.
     */
    override fun afterTextChanged(s: Editable?) {
        val position = getFocusedPosition()
        if (position < 0) {
            return
        }
        (list[position] as? PostText)?.text = s.toString()
    }

    fun addHeaderView(view: View): PostInputAdapter {
        headerViews.add(view)
        return this
    }

    fun getHeaderCount() = headerViews.size

    /**
     * The tag is the list index set while binding, so -1 means no field is focused.
     */
    fun getFocusedPosition(): Int = focusedInput?.tag as? Int ?: -1

    override fun getItemCount(): Int {
        return list.size + headerViews.size
    }

    /**
     * Headers map to 0, -1, -2 and so on. With two headers, position 1 is type -1, and position 2
     * is list[0], typed 1 for text or 2 for an image. Any other input type throws.
     */
    override fun getItemViewType(position: Int): Int {
        val headerCount = headerViews.size
        // header views use non-positive view types
        if (position < headerCount) {
            return -position
        }
        val realPosition = position - headerCount
        return when (list[realPosition].inputType) {
            1 -> 1
            3 -> 2
            else -> throw IllegalArgumentException("unknow InputType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        val realPosition = position - headerViews.size
        if (realPosition < 0) {
            return
        }
        val input = list[realPosition] as IPostInput
        when (type) {
            1 -> {
                input as PostText
                val vh = holder as TextItemViewHolder
                vh.inputView.setText(input.text)
                applyPadding(vh.inputView, input.text.isNotEmpty())
                if (list.size == 1) {
                    vh.inputView.hint = "请输入正文..."
                } else {
                    vh.inputView.hint = ""
                }
                // Rebinding rewrites the tag, which is how indexes follow items after updateList
                // redraws.
                vh.inputView.tag = realPosition
                vh.inputView.onFocusChangeListener = this
                vh.inputView.setOnKeyListener(this)
            }
            2 -> {
                input as PostImage
                val vh = holder as ImageItemViewHolder
                vh.picView.loadImage("file://" + input.filePath)
                if (input.filePath.endsWith(".gif")) {
                    vh.gifView.show()
                } else {
                    vh.gifView.gone()
                }
                vh.deleteView.setOnClickListener(this)
                vh.deleteView.tag = realPosition
                vh.picView.setOnClickListener(ImagePreviewClickListener(input))
            }
        }
    }

    /**
     * Only the delete button reaches here, because the picture view gets its own listener.
     */
    override fun onClick(v: View?) {
        if (v !is ImageView) {
            return
        }
        val position = v.tag as? Int ?: return
        itemListener?.onItemRemove(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_post_input, parent, false)
                return TextItemViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_post_image, parent, false)
                return ImageItemViewHolder(view)
            }
            else -> {
                // Dividing by -1 undoes the negated header index, so type -2 is header 2; positive
                // types other than 1 and 2 give a negative index and throw.
                val index = viewType / -1
                if (index < 0 || index >= headerViews.size) {
                    throw IllegalArgumentException("unknow itemViewType")
                }
                val view = headerViews[index]
                return object : RecyclerView.ViewHolder(view) {}
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null || v !is EditText) {
            return
        }
        // Padding stays while the field is focused or holds text.
        var empty = (v as TextView).text.isNotEmpty()
        if (hasFocus) {
            empty = true
        }
        applyPadding(v as TextView, empty)
        if (!hasFocus) {
            // Only the tracked field drops the watcher, so a late blur of an older field cannot
            // detach the current one.
            if (v == focusedInput) {
                v.removeTextChangedListener(this)
                focusedInput = null
            }
            return
        }
        // Removing first keeps the watcher from being added twice when focus returns to the same
        // field.
        v.removeTextChangedListener(this)
        v.addTextChangedListener(this)
        focusedInput = v

        // Syncs the item with what the field shows at the moment it gains focus.
        val position = getFocusedPosition()
        (list[position] as PostText).text = focusedInput!!.text.toString()
    }

    private fun applyPadding(view: TextView?, apply: Boolean) {
        if (view == null) {
            return
        }
        if (apply) {
            // dip converts dp to pixels for the screen density; for example, 8 dp is 16 px at
            // density 2.
            val titlePadding = view.context.dip(paddingDp)
            view.setPadding(0, titlePadding, 0, titlePadding)
        } else {
            view.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * The cursor seen on backspace key down, checked again on key up.
     */
    private var pendingDeletePosition = -1

    // backspace at the start of a text item asks the listener to remove the item before it
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            return false
        }
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            pendingDeletePosition = getCursorPosition()
            return false
        }
        if (event == null || event.action != KeyEvent.ACTION_UP) {
            return false
        }
        val position = getFocusedPosition()
        if (position <= 0) {
            return false
        }
        // Removes only if the cursor sat at 0 both before and after the key. With text "a" and the
        // cursor at 1, key down records 1, the field deletes the letter, and key up sees 0, so
        // nothing is removed; the next backspace removes the item before.
        val cursor = getCursorPosition()
        if (cursor != 0 || pendingDeletePosition != cursor) {
            return false
        }
        pendingDeletePosition = -1
        Log.i("PostInputAdapter", "onKey: $v$cursor")
        itemListener?.onItemRemove(position - 1)
        return true
    }

    fun setOnItemActionListener(callback: OnPostItemListener): PostInputAdapter {
        this.itemListener = callback
        return this
    }

    fun updateList(list: ArrayList<IPostInput>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Returns default when no field is focused or the focused item is the first.
     */
    fun getCursorPosition(default: Int = -1): Int {
        val position = getFocusedPosition()
        if (position <= 0) {
            return default
        }

        return focusedInput?.selectionStart ?: default
    }

    /**
     * Opens the full screen preview, passing the path under the file_path key that
     * PostImagePreviewActivity reads.
     */
    private class ImagePreviewClickListener(private val image: PostImage) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v == null) {
                return
            }
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(v.context, PostImagePreviewActivity::class.java, arrayOf("file_path" to image.filePath))
        }
    }
}
