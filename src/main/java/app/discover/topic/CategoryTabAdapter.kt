/*
 * Adapter for a row of category tabs. setItems replaces the list and setSelectedPosition marks one
 * tab, and both redraw every row with notifyDataSetChanged. Each bind then recomputes the tab's
 * text, its selected state, its right margin and its click handler.
 */
package app.discover.topic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasalor.activity.R
import com.brasalor.data.information.CategoryInfo
import com.brasalor.util.UiUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.ArrayList

	class CategoryTabAdapter(private val context: Context) : RecyclerView.Adapter<CategoryTabAdapter.TabViewHolder>() {

		private val items = ArrayList<CategoryInfo>()
		private var itemClickListener: OnItemClickListener? = null
		/**
		 * Starts at 0, so the first tab is selected. The value is not bounds-checked, and a
		 * position past the end selects no tab.
		 */
		private var selectedPosition = 0

		fun setItems(data: ArrayList<CategoryInfo>) {
			items.clear()
			items.addAll(data)
			notifyDataSetChanged()
		}

		fun setOnItemClickListener(listener: OnItemClickListener) {
			itemClickListener = listener
		}

		fun setSelectedPosition(position: Int) {
			selectedPosition = position
			notifyDataSetChanged()
		}

		override fun getItemCount(): Int {
			return items.size
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
			// tab item layout
			val view = LayoutInflater.from(context).inflate(2131427812, parent, false)
			return TabViewHolder(view)
		}

		override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
			holder.textView.setText(items[position].name)
			holder.textView.setSelected(position == selectedPosition)
			// Only the last tab gets a 15dp right margin. Every other row is reset to 0 because
			// recycled holders keep the margin of the row they last showed.
			if (position == items.size - 1) {
				UiUtils.setRightMargin(holder.textView, context.dip(15))
			} else {
				UiUtils.setRightMargin(holder.textView, 0)
			}
			if (itemClickListener != null) {
				// The handler reads layoutPosition when clicked rather than capturing position, so
				// it reports where the tab is at that moment. Holders bound before a listener was
				// set get no click handler.
				holder.itemView.onClick { itemClickListener!!.onItemClick(holder.itemView, holder.layoutPosition) }
			}
		}

		class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
			val textView: TextView
			init {
				textView = itemView.findViewById<View>(R.id.item) as TextView
			}
		}

		interface OnItemClickListener {
			fun onItemClick(view: View, position: Int)
		}
	}
