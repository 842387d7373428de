/*
 * Base FragmentActivity that matches BaseActivity for screens that host support fragments. It
 * gives a window with no title, the shared HangApplication in app, and typed view lookups. f wraps
 * findViewById, and each typed helper casts the result, so a missing id gives null and a view of
 * another type throws ClassCastException. String and getStringArray read string resources for
 * ResourceService.
 */
package com.quavavel.dps.htfbs.control.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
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

import com.quavavel.dps.htfbs.app.HangApplication;
import com.quavavel.dps.htfbs.service.FindViewService;
import com.quavavel.dps.htfbs.service.ResourceService;

public class BaseFragmentActivity 
	extends FragmentActivity
	implements FindViewService, ResourceService {

	public HangApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the feature is requested before any subclass sets its
		// content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before they touch app.
		app = HangApplication.getInstance(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View f(int rid) {
		// Searches this activity's views, so it returns null until setContentView has run or when
		// the id is not present.
		return findViewById(rid);
	}

	@Override
	public ImageView fI(int rid) {
		return (ImageView)f(rid);
	}

	@Override
	public TextView fT(int rid) {
		return (TextView)f(rid);
	}

	@Override
	public LinearLayout fL(int rid) {
		return (LinearLayout)f(rid);
	}
	
	@Override
	public RelativeLayout fR(int rid) {	
		return (RelativeLayout)f(rid);
	}
	
	@Override
	public ViewPager fV(int rid) {		
		return (ViewPager)f(rid);
	}
	
	@Override
	public EditText fE(int rid) {		
		return (EditText)f(rid);
	}
	
	/**
	 * 自动完成文本框
	 */
	@Override
	public AutoCompleteTextView fA(int rid) {		
		return (AutoCompleteTextView)f(rid);
	}
	
	@Override
	public Spinner fS(int rid) {
		return (Spinner)f(rid);
	}
	
	@Override
	public ListView fList(int rid) {		
		return (ListView)f(rid);
	}
	
	@Override
	public Button fB(int rid) {
		return (Button)f(rid);
	}
	
	@Override
	public CheckBox fC(int rid) {		
		return (CheckBox)f(rid);
	}
	
	@Override
	public RadioButton fRadio(int rid) {
		return (RadioButton)f(rid);
	}
	
	@Override
	public RadioGroup fRadioGroup(int rid) {
		return (RadioGroup)f(rid);
	}
	
	@Override
	public ViewFlipper fViewFlipper(int rid) {		
		return (ViewFlipper)f(rid);
	}

	/**
	 * 实现ResourceService接口
	 */
	@Override
	public String String(int rid) {
		// Returns the string resource for rid, through a method named after the String type.
		return getString(rid);
	}
	
	@Override
	public String[] getStringArray(int rid) {
		return getResources().getStringArray(rid);
	}
}
