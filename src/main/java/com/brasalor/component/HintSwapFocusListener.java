/*
 * Hides an EditText's hint while it has focus by saving it into the view's tag, and puts it back
 * from the tag when focus leaves.
 */
package com.brasalor.component;

import android.view.View;
import android.widget.EditText;

public class HintSwapFocusListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText input = (EditText) view;
        if (!hasFocus) {
            // Relies on an earlier focus gain having stored the hint in the tag.
            input.setHint(input.getTag().toString());
        } else {
            input.setTag(input.getHint().toString());
            input.setHint("");
        }
    }
}
