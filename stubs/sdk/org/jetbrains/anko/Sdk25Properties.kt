// Stand-in for Anko's TextView colour properties (org.jetbrains.anko:anko-sdk25 0.10.8, served by no registry);
// only the members the app calls (it only sets them).
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource has no getter")
    set(colorId) = setTextColor(context.getColor(colorId))
