/*
 * Base for dialogs that sit at the bottom of the screen at full display width, using the
 * action-sheet style. Subclasses pass in their own layout.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pritatec.StartParty.R;

public class BottomDialog extends BaseDialog{
    public BottomDialog(Context context, int layoutId) {
        super(context, layoutId, R.style.action_sheet_dialog);
    }

    @Override
    protected void setWindowStyle() {
        super.setWindowStyle();
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();
        // Records the current display width in the inherited screenWidth. It then sizes the
        // content view to that width with wrapped height, so the sheet spans the screen from edge
        // to edge.
        screenWidth = dis.getWidth();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                dis.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
    }
}
