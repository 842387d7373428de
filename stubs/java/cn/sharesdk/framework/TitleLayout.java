// Stand-in for ShareSDK: the authorize page's title bar (back button, divider, title).
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
	private ImageView btnBack;
	private TextView tvTitle;

	public TitleLayout(Context context) {
		super(context);
		btnBack = new ImageView(context);
		btnBack.setImageResource(android.R.drawable.ic_menu_revert);
		addView(btnBack);
		View divider = new View(context);
		divider.setBackgroundColor(Color.GRAY);
		addView(divider, 2, LayoutParams.MATCH_PARENT);
		tvTitle = new TextView(context);
		addView(tvTitle);
	}

	public ImageView getBtnBack() {
		return btnBack;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
