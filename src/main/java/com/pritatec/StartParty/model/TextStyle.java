/*
 * Mutable record with public fields and no methods; callers read and write the view and the three
 * padding numbers directly.
 */
package com.pritatec.StartParty.model;

import android.widget.TextView;

/**
 * One barrage item: its view and the numbers BarrageView keeps in the padding fields.
 */
public class TextStyle {
    public TextView textView;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
}
