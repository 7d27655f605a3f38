/*
 * Shows a modal date picker in a dialog and reports the chosen year, month and day to a listener.
 * newInstance stores the listener and the mode ("DAY" by default, or "MONTH" to hide the day
 * column) in static fields shared by every instance. onViewCreated then runs createUI, which wires
 * the two buttons, seeds the picker with today's date and registers this class for date changes.
 * onDateChanged keeps three fields current, and the confirm button reads them.
 */
package com.elvelin.framework.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import androidx.annotation.Nullable;

import app.databinding.DatePickerDialogBinding;

import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.Calendar;

public class DatePickerDialog extends SuperDialogFragment implements DatePicker.OnDateChangedListener {
    private DatePickerDialogBinding binding;

    /**
     * Month is stored 1-based (January is 1), unlike Calendar and DatePicker; zero means nothing
     * has been chosen yet.
     */
    private int chooseYear = 0;
    private int chooseMonth = 0;
    private int chooseDay = 0;

    public interface DatePickerListener {
        void datePickerCallBack(int year, int month, int day);
    }

    private static DatePickerListener onListener;
    /**
     * Only the exact string "MONTH" switches to month mode; any other value behaves like "DAY".
     */
    private static String DateType = "DAY";

    public static DatePickerDialog newInstance(DatePickerListener listener) {
        onListener = listener;
        DateType = "DAY";
        Bundle args = new Bundle();
        DatePickerDialog fragment = new DatePickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static DatePickerDialog newInstance(DatePickerListener listener, String DateType) {
        onListener = listener;
        DatePickerDialog.DateType = DateType;
        Bundle args = new Bundle();
        DatePickerDialog fragment = new DatePickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not cancelable, so back presses and outside touches do not close the dialog; the close
        // and confirm buttons below call dismiss themselves.
        setCancelable(false);
        // The window feature is requested before the layout is inflated and returned, because a
        // title feature cannot be changed once content is attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        binding = DatePickerDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    private void createUI() {

        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the static listener here means nothing is reported for a dialog closed
                // this way.
                onListener = null;
                dismiss();
            }
        });

        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (DateType.equals("MONTH")) {
                    if (chooseYear == 0 || chooseMonth == 0) {
                        ToastUtil.showMessage("请选择月份");
                        return;
                    }
                } else {
                    if (chooseYear == 0 || chooseMonth == 0 || chooseDay == 0) {
                        ToastUtil.showMessage("请选择日期");
                        return;
                    }
                }

                // The listener is copied to a local and the static field cleared before the
                // callback runs, so a callback that opens another picker keeps its new listener
                // instead of having it cleared afterwards.
                DatePickerListener listener = onListener;
                onListener = null;
                if (listener != null) {
                    listener.datePickerCallBack(chooseYear, chooseMonth, chooseDay);
                }
                dismiss();
            }
        });


        if (DateType.equals("MONTH")) {
            binding.titleText.setText("请选择月份");
            // 隐藏系统DatePicker中的日选择器,只选年和月
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (dayId != 0) {
                View dayView = binding.datePicker.findViewById(dayId);
                if (dayView != null) {
                    dayView.setVisibility(View.GONE);
                }
            }
        } else {
            binding.titleText.setText("请选择日期");
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        binding.datePicker.init(year, month, day, this);
        // Calendar months are 0-based, so for March month is 2 and chooseMonth becomes 3; seeding
        // here means confirming without touching the picker returns today.
        chooseYear = year;
        chooseMonth = month + 1;
        chooseDay = day;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        chooseYear = year;
        chooseMonth = monthOfYear + 1;
        chooseDay = dayOfMonth;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding once the view is destroyed keeps no views referenced; createUI and
        // the button listeners only use it while the view exists.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createUI needs the binding made in onCreateView, so it runs here and not earlier.
        createUI();

    }
}
