package com.quavavel.dps.htfbs.control.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavavel.dps.htfbs.R;
import com.quavavel.dps.htfbs.app.Constant;

/**
 * 显示由Constant.FRAGMENT_CLASSNAME指定的Fragment，intent的extras作为其参数
 */
public class MainFragmentActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.currentFragment = this;

		Intent intent = getIntent();
		if (intent.getBooleanExtra(Constant.FRAGMENT_SCREEN_ORIENTATION, false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.activity_fragment);

		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, intent.getStringExtra(Constant.FRAGMENT_CLASSNAME),
					intent.getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}
}
