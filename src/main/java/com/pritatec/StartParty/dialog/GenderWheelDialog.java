/*
 * Wheel picker with two gender labels, translating between wheel positions and label strings.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GenderWheelDialog extends WheelDialog {

    protected List<String> items = new ArrayList<>();

    public GenderWheelDialog(Context context) {
        super(context);
        items.add("男");
        items.add("女");
        setDataList(items);
    }

    public String getValue(int position) {
        // Any position other than 0 or 1 falls back to the first label.
        if (position >= 0 && position < items.size())
            return items.get(position);
        else
            return items.get(0);
    }

    /**
     * An unknown value gives index -1, which setPosition turns into position 0.
     */
    public void setValue(String value) {
        int position = items.indexOf(value);
        setPosition(position);
    }

    /**
     * The position is passed straight through, and setPosition shows anything other than 1 as
     * position 0.
     */
    public void setValue(int position) {
        setPosition(position);
    }

}
