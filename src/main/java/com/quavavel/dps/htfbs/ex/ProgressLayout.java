package com.quavavel.dps.htfbs.ex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 在内容之上显示加载提示的布局
 */
public class ProgressLayout extends FrameLayout {
	private ProgressBar progressBar;

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 最后加入，盖在内容之上
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void showProgress() {
		progressBar.setVisibility(VISIBLE);
	}

	public void showContent() {
		progressBar.setVisibility(GONE);
	}
}
