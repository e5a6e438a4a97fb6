/*
 * Binds one preset cell in the price popup grid and highlights the preset whose value equals the
 * current selection.
 */
package app.cache

import android.content.Context
import android.widget.PopupWindow
import android.widget.TextView
import com.brasalor.adapter.holder.ItemBinder
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.data.newcar.NewCarConfig

class ConfigItemBinder (
        private val selected: NewCarConfig?,
        private val context: Context,
        private val onSelected: (NewCarConfig) -> Unit,
        private val popup: PopupWindow
) : ItemBinder<NewCarConfig> {

    override fun bind(holder: ViewHolder, item: NewCarConfig) {
        val tv = holder.getView(R.id.config_item_tv) as TextView
        tv.text = item.name
        // A custom "-1" selection never highlights a preset, even when its range text equals a
        // preset's value.
        if (selected != null && selected.value == item.value && selected.name != "-1") {
            tv.setTextColor(context.resources.getColor(R.color.home_car_item_min_price_color))
            tv.setBackgroundResource(R.drawable.price_seletec_shape)
        } else {
            tv.setTextColor(context.resources.getColor(R.color.main_title_color))
            tv.setBackgroundResource(R.drawable.price_no_select_shape)
        }
        // onSelected runs before dismiss, so the selection is handled before the popup's dismiss
        // callback fires.
        tv.setOnClickListener {
            onSelected.invoke(item)
            popup.dismiss()
        }
    }
}
