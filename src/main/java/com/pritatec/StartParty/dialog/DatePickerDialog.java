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

  OnDateSetListener listener3;

  public DatePickerDialog(Context context) {
    super(context, R.layout.dialog_date);

    sureView = findViewById2(R.id.sure);
    cancelView = findViewById2(R.id.cancel);
    yearWheel = findViewById2(R.id.year);
    monthWheel = findViewById2(R.id.month);
    dayWheel = findViewById2(R.id.day);

    years = new ArrayList<String>();
    for (int i = MIN_YEAR; i <= DateUtils.getYear(); i++) {
      years.add(i + "");
    }

    months = new ArrayList<String>();
    for (int i = 1; i <= 12; i++) {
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
      if (listener3 != null) {
        listener3.onDateSet(this, MIN_YEAR + yearWheel.getPosition(), 1 + monthWheel.getPosition(), 1 + dayWheel.getPosition());
      }
    }
    dismiss();
  }

  @Override public void onWheelChanged(View view, int position) {
    if (view == yearWheel) {
      if (monthWheel.getPosition() == 1) {
        updateFebDays();
      }
    } else if (view == monthWheel) {
      int monthView = monthWheel.getPosition() + 1;

      Logger.debug("onChange monthView " + position);

      if (monthView == 1 || monthView == 3 || monthView == 5 || monthView == 7 || monthView == 8 || monthView == 10 || monthView == 12) {
        dayWheel.updateData(days31);
      } else if (monthView == 2) {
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

    boolean isSpringYear = false;

    if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
      isSpringYear = true;
    } else {
      isSpringYear = false;
    }
    if (isSpringYear) {
      dayWheel.updateData(febLeapDays);
    } else {
      dayWheel.updateData(febDays);
    }
  }

  public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
    listener3 = onDateSetListener;
  }

  public interface OnDateSetListener {
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
  }

  public void setSelectedDate(int year, int month, int day) {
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
