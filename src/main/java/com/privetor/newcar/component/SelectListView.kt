/*
 * Shows a titled grid of TwoInfo options in three columns with single or multiple choice, built
 * from an inflated layout and an ItemAdapter. allItems holds every option, displayItems the rows
 * bound to the grid (all of them, or the first maxVisibleCount when collapsed), and selectedItems
 * the current choice. An empty selection is drawn as the noLimit entry being selected. Taps change
 * the selection by mode and notify the listener with true; the selectedName and selectedValue
 * setters rebuild it from comma-separated text through ensureSelected, which notifies with false.
 * Call setItems first, because both setters match only against allItems.
 */
package com.privetor.newcar.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.gone
import app.extensions.isValidString
import app.extensions.show
import com.brasalor.adapter.ItemAdapter
import com.brasalor.component.DrawableTextView
import com.brasalor.data.TwoInfo

class SelectListView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        // The layout must be inflated before the view lookups; the four view fields are assigned
        // only here.
        LayoutInflater.from(context).inflate(2131427684, this, true)
        titleView = findViewById(2131232401)
        modeTextView = findViewById(2131232278)
        moreButton = findViewById(2131232382)
        recyclerView = findViewById(2131231787)

        // Vertical scrolling is switched off, so the grid itself never scrolls.
        recyclerView.layoutManager = object : GridLayoutManager(context, 3) {

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // The adapter is given displayItems; expand, collapse and setItems refill that list and
        // then call notifyDataSetChanged.
        val adapter = ItemAdapter<TwoInfo>(context, displayItems, 2131427618)
        adapter.setBinder { holder, item ->
            val textView = holder.findView<TextView>(2131232181)
            val icon = holder.findView<View>(2131231255)
            textView.text = item.main
            // With items [noLimit, A] and nothing selected, the noLimit row is drawn as selected
            // and A is not.
            val selected = selectedItems.contains(item) || (selectedItems.isEmpty() && noLimit == item.main)
            if (selected) {
                icon.show()
                textView.setTextColor(ContextCompat.getColor(context, 2131034260))
                textView.setBackgroundResource(2131165763)
            } else {
                icon.gone()
                textView.setTextColor(ContextCompat.getColor(context, 2131034288))
                textView.setBackgroundResource(2131165764)
            }
            // The handler uses the selected value captured at bind time, so each change must be
            // followed by the rebind at the end of the handler.
            holder.convertView.setOnClickListener {
                when (mode) {
                    // Single choice: a tap on the selected row does nothing, and any other tap
                    // replaces the selection. Tapping noLimit stores it, and selectedName then
                    // reports "".
                    1 -> {
                        if (selected) return@setOnClickListener

                        selectedItems.clear()
                        selectedItems.add(item)
                    }

                    2 -> {
                        // Multiple choice: tapping noLimit clears the selection, which the empty
                        // rule draws as noLimit being selected.
                        if (noLimit == item.main) {
                            if (selected) return@setOnClickListener
                            selectedItems.clear()
                        } else {
                            // Other rows toggle; removing the last one leaves an empty selection,
                            // so noLimit shows as selected.
                            if (selected) {
                                selectedItems.remove(item)
                            } else {
                                selectedItems.add(item)
                                // With [noLimit, A, B] and A selected, tapping B leaves copy =
                                // [noLimit], so the selection is cleared back to no restriction.
                                val copy: MutableList<TwoInfo> = ArrayList(allItems)
                                copy.removeAll(selectedItems)
                                if (copy.isEmpty()) {
                                    selectedItems.clear()
                                } else if (copy.size == 1) {
                                    if (copy[0].main == noLimit) {
                                        selectedItems.clear()
                                    }
                                }
                            }
                        }
                    }
                }

                // true marks a change made by a tap; the setters report false through
                // ensureSelected.
                onSelectedChangeListener?.onSelectionChanged(true)
                // Rebinding refreshes the highlights and the selected values captured by the
                // handlers.
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
        recyclerView.adapter = adapter
        moreButton.setOnClickListener {
            if (expanded) {
                collapse()
            } else {
                expand()
            }
        }
    }

    var onSelectedChangeListener: SelectionListener? = null

    interface SelectionListener {
        fun onSelectionChanged(single: Boolean)
    }

    /**
     * Every option, in the order setItems received.
     */
    private val allItems: ArrayList<TwoInfo> = arrayListOf()
    private val displayItems: ArrayList<TwoInfo> = arrayListOf()
    /**
     * Holds items from allItems; the setters add only items found there.
     */
    private val selectedItems: ArrayList<TwoInfo> = arrayListOf()
    /**
     * Limit on the number of rows shown while collapsed.
     */
    private val maxVisibleCount = Int.MAX_VALUE

    /**
     * Joins the main text of each selected item with commas, skipping invalid names. A, B gives
     * "A,B"; a result equal to noLimit becomes "".
     */
    var selectedName: String?
        get() {
            val names = StringBuilder()
            selectedItems.forEach { item ->
                item.main.takeIf { it.isValidString() }?.let {
                    names.append(it)
                    names.append(",")
                }
            }
            if (names.isNotEmpty()) {
                names.delete(names.length - 1, names.length)
            }

            return names.toString().takeIf { it != noLimit } ?: ""
        }
        set(value) {
            selectedItems.clear()
            value?.takeIf { noLimit != it }?.let {
                val wrappedNames = it.split(",")
                selectedItems.clear()
                allItems.forEach { item ->
                    if (wrappedNames.contains(item.main))
                        selectedItems.add(item)
                }
            }

            ensureSelected()
        }

    /**
     * Joins the attach values the same way, with no noLimit check; an empty selection gives "".
     */
    var selectedValue: String?
        get() {
            val values = StringBuilder()
            selectedItems.forEach { item ->
                item.attach.takeIf { it.isValidString() }?.let {
                    values.append(it)
                    values.append(",")
                }
            }
            if (values.isNotEmpty()) {
                values.delete(values.length - 1, values.length)
            }

            return values.toString()
        }
        set(value) {
            // A null value leaves the selection empty. "" splits to [""], which is not empty, so
            // items whose attach is "" match.
            val wrappedValues = value?.split(",")
            selectedItems.clear()
            if (!wrappedValues.isNullOrEmpty()) {
                allItems.forEach { item ->
                    if (wrappedValues.contains(item.attach))
                        selectedItems.add(item)
                }
            }

            ensureSelected()
        }

    /**
     * Normalizes the selection, makes every selected item visible, then tells the listener about
     * the change with false.
     */
    private fun ensureSelected() {
        // Selecting everything except the "no limit" entry counts as no restriction
        val copy: MutableList<TwoInfo> = ArrayList(allItems)
        copy.removeAll(selectedItems)
        if (copy.isEmpty()) {
            selectedItems.clear()
        } else if (copy.size == 1) {
            if (copy[0].main == noLimit) {
                selectedItems.clear()
            }
        }

        selectedItems.forEach {
            // A selected item at index maxVisibleCount or beyond would be missing from the
            // collapsed grid, so the grid expands instead; the method returns without the refresh
            // below.
            if (allItems.indexOf(it) >= maxVisibleCount) {
                expand()
                onSelectedChangeListener?.onSelectionChanged(false)
                return
            }
        }

        recyclerView.adapter?.notifyDataSetChanged()
        onSelectedChangeListener?.onSelectionChanged(false)
    }

    /**
     * True while displayItems holds all of allItems; setItems sets it back to false.
     */
    private var expanded = false

    // 1: single choice, 2: multiple choice
    private var mode: Int = 1
    private val titleView: TextView
    private val modeTextView: TextView
    private val moreButton: DrawableTextView
    private val recyclerView: RecyclerView

    /**
     * Does nothing if every item already fits or the grid is expanded. Otherwise it shows all
     * items and switches the button text and icon.
     */
    fun expand() {
        if (allItems.size <= maxVisibleCount) {
            return
        }
        if (!expanded) {
            displayItems.clear()
            displayItems.addAll(allItems)

            moreButton.text = "收起"
            moreButton.setRightDrawable(ContextCompat.getDrawable(context, 2131165706))
            expanded = true
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Mirrors expand: it keeps only the first maxVisibleCount items and restores the button text
     * and icon.
     */
    fun collapse() {
        if (allItems.size <= maxVisibleCount) {
            return
        }
        if (expanded) {
            displayItems.clear()
            displayItems.addAll(allItems.subList(0, maxVisibleCount))

            moreButton.text = "更多"
            moreButton.setRightDrawable(ContextCompat.getDrawable(context, 2131165667))
            expanded = false
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Replaces the options and starts collapsed, showing moreButton only when there are more than
     * maxVisibleCount items. selectedItems is left as it was; returns this for chaining.
     */
    fun setItems(datas: List<TwoInfo>): SelectListView {
        allItems.clear()
        allItems.addAll(datas)

        displayItems.clear()
        if (allItems.size > maxVisibleCount) {
            moreButton.show()
            displayItems.addAll(allItems.subList(0, maxVisibleCount))
        } else {
            moreButton.gone()
            displayItems.addAll(allItems)
        }
        moreButton.text = "更多"
        moreButton.setRightDrawable(ContextCompat.getDrawable(context, 2131165667))
        expanded = false
        recyclerView.adapter?.notifyDataSetChanged()

        return this
    }

    fun setTitle(title: CharSequence): SelectListView {
        titleView.text = title

        return this
    }

    /**
     * Accepts only 1 (single) or 2 (multiple); mode 2 also shows modeTextView, and any other value
     * throws IllegalArgumentException.
     */
    fun setMode(value: Int): SelectListView {
        mode = value

        when (mode) {
            1 -> {
                modeTextView.gone()
            }

            2 -> {
                modeTextView.show()
            }

            else -> throw IllegalArgumentException("error mode")
        }

        return this
    }

    companion object {
        /**
         * Compared with item.main to find the entry that stands for no restriction.
         */
        private const val noLimit = "不限"
    }
}
