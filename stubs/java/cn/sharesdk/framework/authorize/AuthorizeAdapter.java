// Stand-in for ShareSDK: lets the app change the authorize page, which the manifest names it for.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.view.View;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
	private Activity page;
	private TitleLayout title;
	private View logo;

	void attach(Activity page, TitleLayout title, View logo) {
		this.page = page;
		this.title = title;
		this.logo = logo;
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public void disablePopUpAnimation() {
		page.getWindow().setWindowAnimations(0);
	}

	public void hideShareSDKLogo() {
		logo.setVisibility(View.GONE);
	}

	public TitleLayout getTitleLayout() {
		return title;
	}
}
