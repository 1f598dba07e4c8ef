/*
 * The start menu. Each tile opens its screen with a left-slide animation, and the hotline tile
 * opens the dialer. The case and user-centre tiles send users who are not logged in to
 * LoginActivity, with an action naming where to go afterwards. When an intent with the user-info
 * action arrives, at creation or through onNewIntent, and the user is now logged in, the menu
 * forwards to UserInfoActivity.
 */
package com.qualelin.truemappcm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualelin.Util.AndroidUtil;
import com.qualelin.Util.GlobeVriable;

/**
 * @Description 主菜单（启动页面）
 * @ClassName MainActivity.java
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private static final String ACTION_CASEINFO = "com.qualelin.truemappcm.caseinfo";
	private static final String ACTION_USERINFO = "com.qualelin.truemappcm.userinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((TextView) findViewById(R.id.titlemsg)).setText("市民城管通");
		findViewById(R.id.main_case).setOnClickListener(this);
		findViewById(R.id.main_userinfo).setOnClickListener(this);
		findViewById(R.id.main_rccx).setOnClickListener(this);
		findViewById(R.id.main_bmjk).setOnClickListener(this);
		findViewById(R.id.main_rdwt).setOnClickListener(this);
		findViewById(R.id.main_wlzz).setOnClickListener(this);
		findViewById(R.id.main_wjdc).setOnClickListener(this);
		findViewById(R.id.main_flfg).setOnClickListener(this);
		findViewById(R.id.main_rxdh).setOnClickListener(this);
		// This runs only on a fresh start; after recreation the saved state is non-null, and
		// reusing the original intent would otherwise open the user centre again.
		if (savedInstanceState == null) {
			toUserInfo(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this intent from now on; the user-info check then runs
		// against it.
		setIntent(intent);
		toUserInfo(intent);
	}

	/**
	 * 从用户中心入口登录成功后（LoginActivity带userinfo动作返回），转到用户中心
	 */
	private void toUserInfo(Intent intent) {
		if (ACTION_USERINFO.equals(intent.getAction()) && AndroidUtil.isLogin) {
			startActivity(new Intent(this, UserInfoActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main_case:
			//案件办理，未登录先登录
			if (AndroidUtil.isLogin) {
				intent = new Intent(this, CaseMainActivity.class);
			} else {
				intent = new Intent(this, LoginActivity.class);
				// The action records which screen to open after login; of the two actions, only
				// the user-info one is acted on in this class.
				intent.setAction(ACTION_CASEINFO);
			}
			break;
		case R.id.main_userinfo:
			//用户中心，未登录先登录
			if (AndroidUtil.isLogin) {
				intent = new Intent(this, UserInfoActivity.class);
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.setAction(ACTION_USERINFO);
			}
			break;
		case R.id.main_rccx:
			intent = new Intent(this, RccxActivity.class);
			break;
		case R.id.main_bmjk:
			intent = new Intent(this, RccxBmjkActivity.class);
			break;
		case R.id.main_rdwt:
			intent = new Intent(this, RdwtActivity.class);
			break;
		case R.id.main_wlzz:
			intent = new Intent(this, WlzzActivity.class);
			break;
		case R.id.main_wjdc:
			intent = new Intent(this, WjdcActivity.class);
			break;
		case R.id.main_flfg:
			intent = new Intent(this, FlfgActivity.class);
			break;
		case R.id.main_rxdh:
			//热线电话
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + GlobeVriable.RXDH)));
			return;
		default:
			// Unlisted views do nothing; returning here skips startActivity with a null intent.
			return;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
