/*
 * Lets the adapter ask its owner to remove an item by list index, headers excluded.
 */
package com.privetor.newcar.module.post

interface OnPostItemListener {
    fun onItemRemove(position: Int)
}
