/*
 * Wheel picker of ages 10 through 100, converting between wheel positions and integer ages.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AgeWheelDialog extends WheelDialog {
    public static final int START = 10;
    protected List<String> items = new ArrayList<>();

    public AgeWheelDialog(Context context) {
        super(context);

        for (int i = START; i <= 100; i++)
            items.add("" + i);
        setDataList(items);
    }

    /**
     * Position p maps to START + p, so position 5 gives 15. Any out-of-range position returns the
     * first age, 10.
     */
    public int getIntAt(int position) {
        if (position >= 0 && position < items.size())
            return Integer.valueOf(items.get(position));
        else
            return Integer.valueOf(items.get(0));
    }

    public void setValue(int age) {
        // An age outside 10–100 gives index -1, which setPosition shows as 10.
        int index = items.indexOf("" + (age));
        setPosition(index);
    }
}
