/*
 * Full-screen activity that opens the URL passed in the "landing_url" extra in a
 * JavaScript-enabled WebView, with a close button that finishes it. While it is shown, the screen
 * is kept on. When it is destroyed, it reports LANDING_PAGE_DISMISSED to AlnoliaVideoAds along
 * with the "video_result_data" extra it received.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

public class LandingVideoActivity extends Activity
{
	WebView webView;
	ImageButton closeBtn;
	String landingUrl, videoResultData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(org.cocos2dx.libAlnoliaVideoAds.R.layout.landing_video);
		
		// Outside the try below: if the intent has no extras or no "landing_url", this throws and
		// onCreate fails.
		landingUrl = getIntent().getExtras().get("landing_url").toString();
		
		init();
		
		// If the extras cannot be read, the exception is swallowed and videoResultData stays null,
		// so null is what onDestroy passes to setResult.
		try
		{
			getIntent().getExtras().getString("webview_data");
			videoResultData = getIntent().getExtras().getString("video_result_data");
		}
		catch(Exception ex)
		{}
	}
	
	private void init()
	{
		webView = findViewById(org.cocos2dx.libAlnoliaVideoAds.R.id.landing_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.loadUrl(landingUrl);
		
		closeBtn = findViewById(org.cocos2dx.libAlnoliaVideoAds.R.id.button1);
		closeBtn.setImageResource(org.cocos2dx.libAlnoliaVideoAds.R.drawable.cross);
		// Clearing the background leaves only the cross image visible on the button.
		closeBtn.setBackgroundDrawable(null);		
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void showWebView(String htmlSource)
	{
		webView.loadData(htmlSource, "text/html", "charset=UTF-8");
	}
	
	@Override
	protected void onDestroy()
	{
		// LANDING_PAGE_DISMISSED is sent on every destroy, whether from the close button or any
		// other finish.
		AlnoliaVideoAds.setResult(VideoAdData.LANDING_PAGE_DISMISSED, videoResultData);
		super.onDestroy();
	}
}
