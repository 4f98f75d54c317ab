/*
 * Wheel dialog that offers the twelve zodiac signs in order, starting from Aries. It converts
 * between a position and the sign's text.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ZodiacDialog extends WheelDialog {
  protected List<String> zodiacList = new ArrayList<String>();

  public ZodiacDialog(Context context) {
    super(context);
    zodiacList.add("白羊座");
    zodiacList.add("金牛座");
    zodiacList.add("双子座");
    zodiacList.add("巨蟹座");
    zodiacList.add("狮子座");
    zodiacList.add("处女座");
    zodiacList.add("天枰座");
    zodiacList.add("天蝎座");
    zodiacList.add("射手座");
    zodiacList.add("摩羯座");
    zodiacList.add("水瓶座");
    zodiacList.add("双鱼座");
    setDataList(zodiacList);
  }

  public String getValue(int position) {
    // Out-of-range positions fall back to the first sign instead of throwing.
    if (position >= 0 && position < zodiacList.size()) {
      return zodiacList.get(position);
    } else {
      return zodiacList.get(0);
    }
  }

  public void setValue(String value) {
    // A value not in the list makes indexOf return -1, and that -1 is passed to setPosition.
    int position = zodiacList.indexOf(value);
    setPosition(position);
  }

  public void setValue(int position) {
    setPosition(position);
  }
}
