/*
 * Bottom dialog with three wheels that let the user pick a date from 1950 to the current year. The
 * wheel lists are built once, and the day wheel swaps between 31-day, 30-day and February lists
 * whenever the month or year changes. Each selected value is found from its wheel position by
 * adding an offset, and setSelectedDate does the reverse. The sure button reports the date to
 * OnDateSetListener, and any click closes the dialog.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.util.DateUtils;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.view.WheelColumn;
import com.pritatec.StartParty.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DatePickerDialog extends BottomDialog implements WheelColumn.OnWheelChangeListener {
  /**
   * Year offset: year position p stands for year 1950 + p.
   */
  public final static int MIN_YEAR = 1950;

  private WheelView yearWheel;
  private WheelView monthWheel;
  private WheelView dayWheel;

  private TextView sureView, cancelView;

  private List<String> years;
  private List<String> months;
  private List<String> days31;
  private List<String> days30;
  private List<String> febLeapDays;
  private List<String> febDays;

  OnDateSetListener dateSetListener;

  public DatePickerDialog(Context context) {
    super(context, R.layout.dialog_date);

    sureView = findView(R.id.sure);
    cancelView = findView(R.id.cancel);
    yearWheel = findView(R.id.year);
    monthWheel = findView(R.id.month);
    dayWheel = findView(R.id.day);

    years = new ArrayList<String>();
    // Upper bound is read once at construction, so the newest year shown is the year the dialog
    // was built.
    for (int i = MIN_YEAR; i <= DateUtils.getYear(); i++) {
      years.add(i + "");
    }

    months = new ArrayList<String>();
    for (int i = 1; i <= 12; i++) {
      // Values are made by StringUtils.formatNumber; the date sent back is computed from
      // positions, not parsed from these strings.
      months.add(StringUtils.formatNumber(i));
    }

    days31 = new ArrayList<String>();
    for (int i = 1; i <= 31; i++) {
      days31.add(StringUtils.formatNumber(i));
    }

    days30 = new ArrayList<String>();
    for (int i = 1; i <= 30; i++) {
      days30.add(StringUtils.formatNumber(i));
    }

    febLeapDays = new ArrayList<String>();
    for (int i = 1; i <= 29; i++) {
      febLeapDays.add(StringUtils.formatNumber(i));
    }

    febDays = new ArrayList<String>();
    for (int i = 1; i <= 28; i++) {
      febDays.add(StringUtils.formatNumber(i));
    }

    yearWheel.setData(years);
    monthWheel.setData(months);
    // Starts with the 31-day list, which suits the month wheel's first entry, January.
    dayWheel.setData(days31);

    cancelView.setOnClickListener(this);
    sureView.setOnClickListener(this);
    yearWheel.setOnWheelChangeListener(this);
    monthWheel.setOnWheelChangeListener(this);
    dayWheel.setOnWheelChangeListener(this);
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    if (v == cancelView) {

    } else if (v == sureView) {
      if (dateSetListener != null) {
        // Positions become values by adding offsets; for example positions 40, 4 and 19 give 1990,
        // 5 and 20.
        dateSetListener.onDateSet(this, MIN_YEAR + yearWheel.getPosition(), 1 + monthWheel.getPosition(), 1 + dayWheel.getPosition());
      }
    }
    dismiss();
  }

  @Override public void onWheelChanged(View view, int position) {
    if (view == yearWheel) {
      // Position 1 is February; changing the year matters only then, because a leap year adds day
      // 29.
      if (monthWheel.getPosition() == 1) {
        updateFebDays();
      }
    } else if (view == monthWheel) {
      int month = monthWheel.getPosition() + 1;

      Logger.debug("onChange monthView " + position);

      // Chooses the day list for the month: 31 for months 1, 3, 5, 7, 8, 10 and 12, a February
      // list for 2, and 30 days for the rest.
      if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
        dayWheel.updateData(days31);
      } else if (month == 2) {
        updateFebDays();
      } else {
        dayWheel.updateData(days30);
      }
    }
  }

  private void updateFebDays() {
    String yearStr = years.get(yearWheel.getPosition());

    Logger.debug("yearStr " + yearStr);

    int year = Integer.parseInt(yearStr);

    boolean isLeapYear = false;

    // Gregorian rule: 2000 and 2024 are leap years, but 1900 is not, because it is divisible by
    // 100 and not by 400.
    if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
      isLeapYear = true;
    } else {
      isLeapYear = false;
    }
    if (isLeapYear) {
      dayWheel.updateData(febLeapDays);
    } else {
      dayWheel.updateData(febDays);
    }
  }

  public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
    dateSetListener = onDateSetListener;
  }

  public interface OnDateSetListener {
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
  }

  public void setSelectedDate(int year, int month, int day) {
    // Reverse of the onClick offsets: 1990-05-20 gives positions 40, 4 and 19. Years below 1950
    // give a negative position.
    int yearP = year - MIN_YEAR;
    int monthP = month - 1;
    int dayP = day - 1;

    Logger.debug("yearD " + year + " monthD " + month + " dayD " + day);
    Logger.debug("yearP " + yearP + " monthP " + monthP + " dayP " + dayP);

    yearWheel.setPosition(yearP);
    monthWheel.setPosition(monthP);
    dayWheel.setPosition(dayP);
  }
}
