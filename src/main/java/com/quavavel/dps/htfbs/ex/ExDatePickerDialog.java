package com.quavavel.dps.htfbs.ex;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 标题按给定格式显示所选日期的日期对话框
 */
public class ExDatePickerDialog extends DatePickerDialog {
	private SimpleDateFormat format;

	public ExDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, String dateFormat) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		format = new SimpleDateFormat(dateFormat, Locale.getDefault());
		updateTitle(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		super.onDateChanged(view, year, month, dayOfMonth);
		updateTitle(year, month, dayOfMonth);
	}

	private void updateTitle(int year, int month, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, dayOfMonth);
		setTitle(format.format(calendar.getTime()));
	}
}
