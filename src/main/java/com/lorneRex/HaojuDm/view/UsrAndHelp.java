/*
 * Shows the help page from Global.usrAndHelp in a WebView with JavaScript and zoom enabled, but
 * only when SysUtils.isNetAvailable reports a connection. Links open inside the same WebView, and
 * the rotating loading dialog is cancelled when a page finishes. The header's right action is
 * hidden and the finish area goes back.
 */
package com.lorneRex.HaojuDm.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.utils.SysUtils;

public class UsrAndHelp extends BaseActivity implements View.OnClickListener {
	private WebView webUserAndHelp;

	private TextView titleInfo;
	private LinearLayout linearRight;
	private LinearLayout linearFinsh;
    // 加载dialog
    private RotateLoadingDialog rotateLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_and_help);
		initView();

	}

	private void initView() {
        // 旋转dialog的初始化
        rotateLoadingDialog = SysUtils.initRotateDialog(UsrAndHelp.this);
		linearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
		titleInfo = (TextView) findViewById(R.id.title_info);
		linearRight = (LinearLayout) findViewById(R.id.linear_right);
		linearRight.setVisibility(View.INVISIBLE);
		titleInfo.setText("使用帮助");
		linearFinsh.setOnClickListener(this);
		// With no network the WebView is never loaded or given a client, so the page stays empty.
		if(SysUtils.isNetAvailable(UsrAndHelp.this)){
		    webUserAndHelp = (WebView) findViewById(R.id.user_and_help_webview);
		        
	        WebSettings webSettings  = webUserAndHelp.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setSupportZoom(true);
	        webUserAndHelp.loadUrl(Global.usrAndHelp);
	        // 防止网页用手机自带的浏览器
	        webUserAndHelp.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url){
	                view.loadUrl(url);
	                // 返回true
	                return true;
	            }
	            
	            @Override
                 public void onPageFinished(WebView view, String url) {
		             // Runs after every finished page load, including links followed inside the
		             // view.
		             rotateLoadingDialog.cancel();
                     super.onPageFinished(view, url);
                 }
	            @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
	            }
	        });
	        
		}
	}
	
	
	@Override
	public void back() {

		super.back();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			back();
			break;
		default:
			break;
		}
	}

}
