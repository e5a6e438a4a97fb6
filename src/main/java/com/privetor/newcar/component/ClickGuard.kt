/*
 * Top-level click timestamp in milliseconds, read and written by DebouncedClickListener.
 */
package com.privetor.newcar.component

var lastClickTime = 0L
