/*
 * Drives the Settings preference activity under Robolectric. Each test builds it with open(),
 * which runs its full setup and logs how many groups it shows and which preferences file it uses.
 * The tests then click entries through click() and check the intents that get started, the stored
 * opening count or the back key.
 */
package com.jallezo.livewallpaper.g2star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static Settings open() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		System.out.println("started Settings: " + settings.getPreferenceScreen().getPreferenceCount()
				+ " groups in the \"" + settings.getPreferenceManager().getSharedPreferencesName() + "\" file");
		return settings;
	}

	/**
	 * Calls the entry's listener directly rather than tapping a view, so an entry without a
	 * listener makes this throw a NullPointerException.
	 */
	static void click(Settings settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void opensThePreferencesAndCountsTheOpenings() {
		Settings settings = open();
		assertEquals("settings", settings.getPreferenceManager().getSharedPreferencesName());
		for (String key : new String[] { "fps", "movement", "quantity", "size", "speed", "scrolling", "smooth",
				"share_app", "facebook", "free_apps", "recommended" })
			assertNotNull(key, settings.findPreference(key));
		assertNotNull(settings.findViewById(R.id.adView));
		// ad_show counts the openings in the "settings" file; 0 is only the default for an absent
		// key, so one setup gives 1.
		assertEquals(1, settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("ad_show", 0));
		assertNotNull(settings.findPreference("free_apps").getOnPreferenceClickListener());

		settings = open();
		assertEquals(2, settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("ad_show", 0));
		// From the second opening on, free_apps gets no click listener, so clicking it through
		// click() would fail.
		assertNull(settings.findPreference("free_apps").getOnPreferenceClickListener());
	}

	@Test
	public void shareOffersTheStoreLink() {
		Settings settings = open();
		click(settings, "share_app");
		// The share entry starts a chooser that wraps the real ACTION_SEND intent, so the
		// plain-text share is read from the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("G2Star", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.jallezo.livewallpaper.g2star"));
	}

	@Test
	public void facebookOpensTheAppElseThePage() {
		// With activity checking on, Robolectric refuses to start an intent that no registered
		// activity resolves, so the order of the two registrations below decides what can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(page, browser);

		Settings settings = open();
		click(settings, "facebook");
		// Only the page's intent resolves so far, so the web page is what gets started.
		assertEquals(page.getData(), shadowOf(settings).getNextStartedActivity().getData());

		Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
		// Once the app's intent resolves too, the same click starts it instead of the page.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(app, browser);
		click(settings, "facebook");
		assertEquals(app.getData(), shadowOf(settings).getNextStartedActivity().getData());
	}

	@Test
	public void backFinishesWhenNoAdIsLoaded() {
		Settings settings = open();
		// No ad reports a load, so back goes straight to finishing the activity.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}
}
