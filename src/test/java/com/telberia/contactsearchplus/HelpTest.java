/*
 * Checks the Help activity as the first app start opens it. Help should show three titled tabs
 * with icons, open on News when the intent carries SHOW_NEWS, render its news markup as styled
 * text, and show the version. Without that extra it should open on the Help tab.
 */
package com.telberia.contactsearchplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Launching the app for the first time makes it start Help. The intent that start queued is
	 * returned so tests can start or alter it.
	 */
	private Intent helpOnFirstStart() throws Exception {
		Phone.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return Phone.started();
	}

	private static String text(Help help, int id) {
		return ((TextView) help.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThreeTabsWithTheirTextsAndTheVersion() throws Exception {
		Help help = Phone.start(helpOnFirstStart());
		TabWidget tabs = help.getTabWidget();
		String[] titles = { "Help", "News", "About" };
		assertEquals(3, tabs.getTabCount());
		for (int i = 0; i < 3; i++) {
			View tab = tabs.getChildTabViewAt(i);
			assertEquals(titles[i], ((TextView) tab.findViewById(android.R.id.title)).getText().toString());
			assertNotNull(((ImageView) tab.findViewById(android.R.id.icon)).getDrawable());
		}
		// Tab 1 is News, chosen because the first-start intent sets SHOW_NEWS.
		assertEquals(1, help.getTabHost().getCurrentTab());

		CharSequence news = ((TextView) help.findViewById(R.id.newsText)).getText();
		// The news is markup rendered to spans: no raw tag is left, yet at least one bold or
		// italic StyleSpan is present.
		assertTrue(news.toString(), !news.toString().contains("<")
				&& ((Spanned) news).getSpans(0, news.length(), StyleSpan.class).length > 0);
		assertTrue(text(help, R.id.helpText).contains("search"));
		assertTrue(text(help, R.id.aboutText).contains("postal addresses"));
		assertTrue(text(help, R.id.copyrightText).contains("Version 1.0"));
	}

	@Test
	public void startsOnHelpWithoutShowNews() throws Exception {
		Intent intent = helpOnFirstStart();
		// Without the extra, Help falls back to tab 0, the Help tab.
		intent.removeExtra(Help.SHOW_NEWS);
		Help help = Phone.start(intent);
		assertEquals(0, help.getTabHost().getCurrentTab());
	}
}
