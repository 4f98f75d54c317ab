/*
 * Wheel picker of heights 100 through 220, converting between wheel positions and integer heights.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HeightWheelDialog extends WheelDialog {
    public static final int START = 100;
    protected List<String> items = new ArrayList<>();

    public HeightWheelDialog(Context context) {
        super(context);

        for (int i = START; i <= 220; i++)
            items.add("" + i);
        setDataList(items);
    }

    /**
     * Position p gives START + p, so position 70 gives 170. Out-of-range positions return 100.
     */
    public int getIntAt(int position) {
        if (position >= 0 && position < items.size())
            return Integer.valueOf(items.get(position));
        else
            return Integer.valueOf(items.get(0));
    }

    public void setValue(int value) {
        // A height outside 100–220 gives index -1, so the wheel shows 100.
        int index = items.indexOf("" + (value));
        setPosition(index);
    }
}
