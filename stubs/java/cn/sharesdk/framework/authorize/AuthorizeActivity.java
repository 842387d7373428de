// Stand-in for ShareSDK's authorize page: the user types an account and confirms it, which signs the
// platform in and completes the sign-in or share; Back cancels. It runs the adapter named in its
// manifest meta-data "AuthorizeAdapter".
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.TitleLayout;

public class AuthorizeActivity extends Activity {
	// the request this page answers
	private static Platform platform;
	private static int action;
	private static HashMap<String, Object> fields;

	private AuthorizeAdapter adapter;

	public static void open(Context context, Platform platform, int action, HashMap<String, Object> fields) {
		AuthorizeActivity.platform = platform;
		AuthorizeActivity.action = action;
		AuthorizeActivity.fields = fields;
		context.startActivity(new Intent(context, AuthorizeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		TitleLayout title = new TitleLayout(this);
		title.getTvTitle().setText(platform.getName());
		title.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		page.addView(title);
		ImageView logo = new ImageView(this);
		logo.setImageResource(android.R.drawable.sym_def_app_icon);
		page.addView(logo);
		TextView shared = new TextView(this);
		shared.setText(fields == null ? "" : fields.toString());
		page.addView(shared);
		final EditText account = new EditText(this);
		account.setHint("account");
		page.addView(account);
		Button confirm = new Button(this);
		confirm.setText("授权");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is checked with a platform here: any account typed, once trimmed and not
				// empty, becomes the signed-in user, whereas ShareSDK's real page signs the user
				// in through the platform's own authorization web page.
				platform.signIn(account.getText().toString().trim(), action, fields);
				finish();
			}
		});
		page.addView(confirm);
		setContentView(page);

		try {
			String name = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData
					.getString("AuthorizeAdapter");
			adapter = (AuthorizeAdapter) Class.forName(name).newInstance();
		} catch (Exception e) {
			adapter = new AuthorizeAdapter();
		}
		adapter.attach(this, title, logo);
		adapter.onCreate();
	}

	@Override
	public void onBackPressed() {
		platform.cancel(action);
		finish();
	}

	@Override
	protected void onDestroy() {
		adapter.onDestroy();
		super.onDestroy();
	}
}
