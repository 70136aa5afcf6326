package com.telberia.contactsearchplus;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Activity for displaying help information.
 *
 */
public class Help extends TabActivity {

	static public final String TAB_HELP = "help";
	static public final String TAB_NEWS = "news";
	static public final String TAB_ABOUT = "about";

	public static final String SHOW_NEWS = "showNews";
	
	private TabHost _tabHost;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		_tabHost = getTabHost();
		// Tabs are added in this order so that help is index 0 and news is index 1, the indices
		// that setCurrentTab uses below.
		_tabHost.addTab(_tabHost.newTabSpec(TAB_HELP)
				.setIndicator(getString(R.string.help),
						getResources().getDrawable(R.drawable.help))
				.setContent(R.id.helpScroll));
		_tabHost.addTab(_tabHost.newTabSpec(TAB_NEWS)
				.setIndicator(getString(R.string.news),
						getResources().getDrawable(R.drawable.news))
				.setContent(R.id.newsScroll));
		_tabHost.addTab(_tabHost.newTabSpec(TAB_ABOUT)
				.setIndicator(getString(R.string.about),
						getResources().getDrawable(R.drawable.info))
				.setContent(R.id.aboutScroll));
		
		Intent i = getIntent();
		String helpText = i.getStringExtra(TAB_HELP);
		String newsText = i.getStringExtra(TAB_NEWS);
		String aboutText = i.getStringExtra(TAB_ABOUT);

		TextView tv = (TextView)findViewById(R.id.helpText);
		tv.setText(Html.fromHtml(helpText));
		
		tv = (TextView)findViewById(R.id.newsText);
		tv.setText(Html.fromHtml(newsText));
		
        tv = (TextView)findViewById(R.id.copyrightText);
        String version = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.e(Help.class.getName(), "package info", nnfe);
        }
        tv.setText(Html.fromHtml(getString(R.string.copyrightText, version)));
		
		tv = (TextView)findViewById(R.id.aboutText);
		tv.setText(Html.fromHtml(aboutText));
		
		int tab = 0;
		if (i.getBooleanExtra(SHOW_NEWS, false)) {
			tab = 1;
		}
		_tabHost.setCurrentTab(tab);
	}
}
