/*
 * Bottom sheet with one wheel column and sure/cancel buttons, used as the base of the single-list
 * pickers. Subclasses hand their list to setDataList before calling setPosition. Confirming
 * reports the wheel's current position to the OnWheelSetListener, and any click closes the sheet.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.view.WheelColumn;
import com.pritatec.StartParty.view.WheelView;

import java.util.List;

public class WheelDialog extends BottomDialog implements WheelColumn.OnWheelChangeListener {

    protected TextView sureView, cancelView;
    protected WheelView wheelView;
    protected List<String> items;
    private OnWheelSetListener wheelSetListener;

    public WheelDialog(Context context) {
        super(context, R.layout.dialog_wheel);
        sureView = findView(R.id.sure);
        cancelView = findView(R.id.cancel);
        wheelView = findView(R.id.wheel);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    public void setDataList(List<String> dataList) {
        this.items = dataList;
        wheelView.setData(dataList);
        wheelView.setOnWheelChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel only closes, while sure reports the wheel position. Every click handled here
        // dismisses the dialog.
        if (v == cancelView) {

        } else if (v == sureView) {
            if (wheelSetListener != null)
                wheelSetListener.onWheelSet(this, wheelView.getPosition());
        }
        dismiss();
    }

    public void setPosition(int index)
    {
        // Before setDataList this does nothing. Afterwards, a negative or too-large index, such as
        // -1 from a failed lookup, selects position 0.
        if(items!=null){
            if(index > 0 && index < items.size()){
                wheelView.setPosition(index);
            }else{
                wheelView.setPosition(0);
            }
        }
    }

    public void setOnDialogClickListener(OnWheelSetListener onWheelSetListener) {
        this.wheelSetListener = onWheelSetListener;
    }

    @Override
    public void onWheelChanged(View view, int position) {

    }

    public interface OnWheelSetListener {
        void onWheelSet(WheelDialog dialog, int position);
    }
}
