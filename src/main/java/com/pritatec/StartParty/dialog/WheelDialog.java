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
    /**
     * The subclasses shown declare their own items field, shadowing this one; only setDataList
     * fills this one.
     */
    protected List<String> items;
    private OnWheelSetListener listener2;

    public WheelDialog(Context context) {
        super(context, R.layout.dialog_wheel);
        sureView = (TextView) findViewById2(R.id.sure);
        cancelView = (TextView) findViewById2(R.id.cancel);
        wheelView = (WheelView) findViewById2(R.id.wheel);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    public void setDataList(List<String> dataList) {
        this.items = dataList;
        wheelView.setData(dataList);
        wheelView.setOnWheelChangeListener(this);
    }

    /**
     * Only sure reports the wheel position; both buttons dismiss after the base onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelView) {

        } else if (v == sureView) {
            if (listener2 != null)
                listener2.onWheelSet(this, wheelView.getPosition());
        }
        dismiss();
    }

    public void setDate(int index)
    {
        if(items!=null){
            // Does nothing until setDataList is called; negative or too-large indexes fall back to
            // position 0.
            if(index > 0 && index < items.size()){
                wheelView.setPosition(index);
            }else{
                wheelView.setPosition(0);
            }
        }
    }

    public void setOnDialogClickListener(OnWheelSetListener onWheelSetListener) {
        this.listener2 = onWheelSetListener;
    }

    @Override
    public void onWheelChanged(View view, int position) {

    }

    /**
     * Receives the wheel position index; subclasses map it to a value with getValue or getIntAt.
     */
    public interface OnWheelSetListener {
        void onWheelSet(WheelDialog dialog, int position);
    }
}
