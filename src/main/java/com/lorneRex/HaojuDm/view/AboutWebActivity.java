/*
 * Shows the About page in a WebView, loading the remote page when a network is available and a
 * bundled asset page otherwise. Links stay inside the WebView, except tel: links, which open a
 * confirmation dialog before the call is placed. Both the Back key and the title-bar back button
 * step back through the WebView history first. They leave the screen only when there is no page
 * left to go back to.
 */
package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

public class AboutWebActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout mLinearFinsh;
	private TextView  mTitleInfo;
	private WebView   mWebAbout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutweb);
		ExitAppUtils.getInstance().addActivity(this);
		SysUtils.userActionAdd("024501",this);
		mLinearFinsh = (LinearLayout)findViewById(R.id.linear_finsh);
		mLinearFinsh.setOnClickListener(this);
		mTitleInfo = (TextView)findViewById(R.id.title_info);
		mTitleInfo.setText("关于我们");
		mWebAbout = (WebView) findViewById(R.id.web_about);
		netInitWebview();
	}

	private void netInitWebview() {
		if (SysUtils.isNetAvailable(this)) {
			mWebAbout.loadUrl(Global.abouturl);
		} else {
			mWebAbout.loadUrl("file:///android_asset/about.html");
		}
		mWebAbout.getSettings().setJavaScriptEnabled(true);
		mWebAbout.getSettings().setSupportZoom(true);
		mWebAbout.setWebViewClient(new WebViewClient() {  
			  @Override
			  public void onReceivedError(WebView view, int errorCode,
			          String description, String failingUrl) {
			      super.onReceivedError(view, errorCode, description, failingUrl);
			  }
			  @Override  
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			      Uri uri = Uri.parse(url);
			      // The scheme check ignores case, so a link written as TEL: is caught too.
			      if ("tel".equalsIgnoreCase(uri.getScheme())) {
			    	  confirmCall(uri);
					}else{
						view.loadUrl(url);
					}
			    // Returning true in both branches means the WebView never handles a link by
			    // itself; ordinary links are reloaded through view.loadUrl.
			    return true;  
			  }  
		}); 
	}

	private void confirmCall(final Uri uri) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The CALL action places the call directly instead of opening the dialer, so this
				// dialog is the only step before the call.
				startActivity(new Intent("android.intent.action.CALL", uri));
			}
		};
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		// getSchemeSpecificPart drops the "tel:" prefix, so the dialog shows only the number.
		String valueString = "你要拨打电话：" + uri.getSchemeSpecificPart();
		SysUtils.alertDialog(listener, listenerNegative, AboutWebActivity.this, "提示", valueString, "拨打", "取消");
	}
	
    /**
     * event respose
     * */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res= false;
        // Only the Back key is caught, and only while the page has history; every other key goes
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebAbout.canGoBack()) {
        	mWebAbout.goBack();
        	
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_finsh:
			if (mWebAbout.canGoBack()) {
				mWebAbout.goBack();
			}else{
				back();
			}
			break;
		default:
			break;
		}
	}
}
