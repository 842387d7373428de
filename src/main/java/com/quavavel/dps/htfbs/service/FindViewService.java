package com.quavavel.dps.htfbs.service;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 按id查找控件的简写
 */
public interface FindViewService {
	View f(int rid);

	ImageView fI(int rid);

	TextView fT(int rid);

	LinearLayout fL(int rid);

	RelativeLayout fR(int rid);

	ViewPager fV(int rid);

	EditText fE(int rid);

	AutoCompleteTextView fA(int rid);

	Spinner fS(int rid);

	ListView fList(int rid);

	Button fB(int rid);

	CheckBox fC(int rid);

	RadioButton fRadio(int rid);

	RadioGroup fRadioGroup(int rid);

	ViewFlipper fViewFlipper(int rid);
}
