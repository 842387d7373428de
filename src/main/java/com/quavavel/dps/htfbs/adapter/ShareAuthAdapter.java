/*
 * Customizes the third-party authorization page of the sharing SDK. onCreate turns off the pop-up
 * animation and the SDK logo, then restyles the title bar with the app's login title, a custom
 * back icon, padding and a transparent background. onDestroy has nothing to release.
 */
package com.quavavel.dps.htfbs.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.quavavel.dps.htfbs.R;

// 界面管理
public class ShareAuthAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        // 禁用弹出动画
        disablePopUpAnimation();

        // 不显示LOGO
        hideShareSDKLogo();

        //设置自定义标题
        TitleLayout llTitle = getTitleLayout();
        TextView txtTitle = llTitle.getTvTitle();
        txtTitle.setText(R.string.login_app);
        ImageView imgBack = llTitle.getBtnBack();
        imgBack.setImageResource(R.drawable.back);
        // Hides the title bar's second child view, so only the back button and the title text stay
        // visible.
        llTitle.getChildAt(1).setVisibility(View.GONE);
        txtTitle.setPadding(0, 48, 48, 48);
        llTitle.setBackgroundColor(llTitle.getResources().getColor(R.color.transparent));//设置透明背景
    }

    @Override
    public void onDestroy() {

    }
}
