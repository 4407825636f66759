// Stand-in for MaterialDesignLibrary's ButtonRectangle (com.gc.materialdesign.views), written for
// this app: only what its callers use. A plain Button labelled by android:text that is dimmed
// while disabled.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context) {
        super(context);
    }

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
