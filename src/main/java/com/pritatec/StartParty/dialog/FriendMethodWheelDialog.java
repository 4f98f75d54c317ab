/*
 * Wheel picker for the four friend-making modes, translating between wheel positions and the mode
 * labels.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FriendMethodWheelDialog extends WheelDialog {

    protected List<String> items = new ArrayList<>();

    public FriendMethodWheelDialog(Context context) {
        super(context);

        items.add("直接结交");
        items.add("兴趣结交");
        items.add("验证结交");
        items.add("拒绝结交");
        setDataList(items);
    }

    public String getValue(int position) {
        // Out-of-range positions return the first label, so getValue(-1) gives "直接结交".
        if (position >= 0 && position < items.size())
            return items.get(position);
        else
            return items.get(0);
    }

    /**
     * An unknown value gives index -1, which setPosition turns into position 0.
     */
    public void setValue(String value) {
        int index = items.indexOf(value);
        setPosition(index);
    }

    /**
     * Positions outside 0–3 are shown as position 0 by setPosition.
     */
    public void setValue(int position) {
        setPosition(position);
    }
}
