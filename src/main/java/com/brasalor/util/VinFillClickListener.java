/*
 * Positive-button listener that writes the 17 characters matched by the task's matcher into the
 * task's EditText.
 */
package com.brasalor.util;

import android.view.View;

class VinFillClickListener implements View.OnClickListener {
    final VinPasteTask outer;

    VinFillClickListener(VinPasteTask vinPasteTask) {
        this.outer = vinPasteTask;
    }

    @Override
    public void onClick(View v) {
        outer.editText.setText(outer.matcher.group(0));
    }
}
