/*
 * Adapts a lambda to ItemBinder, passing each bind call's holder and data straight to it.
 */
package app.discover.topic

import com.brasalor.adapter.holder.ItemBinder
import com.brasalor.adapter.holder.ViewHolder

	class CallbackWrapper(private val callback: (holder: ViewHolder, data: Any?) -> Unit) : ItemBinder<Any?> {

		override fun bind(vh: ViewHolder, data: Any?) {
			callback.invoke(vh, data)
		}
	}
