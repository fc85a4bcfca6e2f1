/*
 * Preference screen that keeps its values in a store named "settings", links a share entry and a
 * social-page entry to intents, and runs an ad rotation. setupAds reads a launch counter "ad_show"
 * and then increments it. Even counts load an AdMob interstitial and install a free-apps click
 * handler. Odd counts request a recommended-apps list that showRecommended turns into preference
 * entries. Back presses go through exitWithAd, which shows at most one interstitial per activity
 * instance. finishIfExit closes the screen once that ad is dismissed, or at once when no ad
 * applies.
 */
package com.jallezo.livewallpaper.g2star;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;

import com.jallezo.ads.AdManager;
import com.jallezo.ads.AdManager.AdItem;
import com.jallezo.ads.AdManager.OnAdListener;
import com.jallezo.ads.ImageLoader;
import com.jallezo.ads.ImageLoader.OnImageCacheListener;
import com.jallezo.ads.PreferenceMoreFreeApps;
import com.jallezo.ads.PreferenceNewApp;
import com.appbrain.AdOptions;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Settings extends PreferenceActivity implements OnSharedPreferenceChangeListener
{
	InterstitialAd interstitialAd;
	
	/**
	 * Records what finishIfExit should do when an ad closes; Stay keeps the screen open.
	 */
	enum ExitAction
	{
		Stay,
		Exit
	}
	
	ExitAction exitAction = ExitAction.Stay;
	/**
	 * adShown makes a later back press finish directly instead of trying another ad. adFailed is
	 * set only by certain interstitial load errors and enables the AppBrain fallback.
	 */
	boolean adShown = false;
	boolean adFailed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires window features to be requested before content is added, so this must
		// come before super.onCreate and setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// The store name is set before the XML preferences are inflated, so they read and write
		// the same "settings" file that setupAds opens directly.
		getPreferenceManager().setSharedPreferencesName("settings");
		addPreferencesFromResource(R.xml.settings);
		setContentView(R.layout.preference);
		// Registered here and removed in onDestroy; the callback itself does nothing.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		PreferenceScreen shareAppPreference = (PreferenceScreen) findPreference("share_app");
		shareAppPreference.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.jallezo.livewallpaper.g2star");
				// If no app can take the share intent, the failure is ignored and the click still
				// counts as handled.
				try
				{
					startActivity(Intent.createChooser(share, getString(R.string.share_app_title_label)));
				}
				catch (ActivityNotFoundException e)
				{
				}
				return true;
			}
		});
		
		PreferenceScreen facebookPreference = (PreferenceScreen) findPreference("facebook");
		facebookPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				// The app-specific URI is tried first. If starting it throws, the web URL is
				// tried; if that also fails, nothing happens.
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
					Settings.this.startActivity(intent);
				}
				catch (Exception e2)
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio"));
						Settings.this.startActivity(intent);
					}
					catch (Exception e)
					{
					}
				}
				return true;
			}
		});
		
		setupAds();
	}

	@Override
	protected void onDestroy()
	{
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		exitWithAd(ExitAction.Exit);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	}

	/**
	 * Example: on a first launch the counter is 0, which is even, so the interstitial loads and
	 * the free-apps handler is set, and 1 is stored. On the next launch 1 is odd, so only the app
	 * list loads; interstitialAd stays null and a back press finishes immediately.
	 */
	private void setupAds()
	{
		SharedPreferences sharedPreferences = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
		int adShow = sharedPreferences.getInt("ad_show", 0);

		// list
		AdManager.init(this);
		// The listener is set before loadAdList can run, so a loaded list always reaches
		// showRecommended.
		AdManager.setListener(new OnAdListener()
		{
			@Override
			public void adListloaded(ArrayList<AdItem> items)
			{
				showRecommended(items);
			}
		});

		// admob
		try
		{
			final AdView adView = findViewById(R.id.adView);
			// The banner stays hidden until onAdLoaded, so a failed load leaves no empty space.
			adView.setVisibility(View.GONE);
			adView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					if (adView != null)
						adView.setVisibility(View.VISIBLE);
				}
			});

			// The same request object is reused for the banner and the interstitial.
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("CF8C33CFC8F1EB56D621DF2FB538CDBE")
				.addTestDevice("FBB8F27237555C800685C44A46236E1A")
				.addTestDevice("EC1C16D41AB3C9F7EACF973858ECEB29")
				.addTestDevice("7C8CDD5AFB29DDD33B2CA73F6E34A8A2")
				.addTestDevice("63E948C30696BCC30780A98491702FB2")
				.addTestDevice("35CB4607E20E3365CB680AC098E4D370")
				.build();
			
			adView.loadAd(adRequest);
			
			if(adShow %2 == 0)
			{
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				interstitialAd.setAdListener(new AdListener()
				{
					@Override
					public void onAdClosed()
					{
						finishIfExit();
					}

					@Override
					public void onAdFailedToLoad(int errorCode)
					{
						// Only these three codes set adFailed. Any other code, such as a network
						// error, leaves it false, so a back press then finishes without the
						// AppBrain fallback.
						if(errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST || errorCode == AdRequest.ERROR_CODE_NO_FILL)
							adFailed = true;
					}
				});
				
				interstitialAd.loadAd(adRequest);
			}
			else
			{
				// On odd counts the list is loaded instead of an interstitial.
				AdManager.loadAdList();
			}
		}
		catch(Exception e)
		{}

		// AppBrain
		AppBrain.init(this);

		try
		{
			PreferenceMoreFreeApps appsPreference = (PreferenceMoreFreeApps) findPreference("free_apps");

			if(adShow %2 == 0)
			{
				// The handler is installed only on even counts; on odd counts clicking the entry
				// has no custom action.
				appsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					public boolean onPreferenceClick(Preference preference)
					{
						try
						{
							ArrayList<AdItem> adList = AdManager.getAdList();

							// The list screen opens only when at least four items are loaded.
							// Otherwise an AppBrain interstitial shows if a store is present, and
							// if not, nothing happens.
							if (adList != null && adList.size() >= 4)
								AdManager.showAdActivity(Settings.this);
							else if (AdManager.hasPlayStore())
								AppBrain.getAds().showInterstitial(Settings.this);
						}
						catch (Exception e)
						{
						}

						return true;
					}
				});
			}
		}
		catch (Exception e2)
		{
		}

		// The increment sits outside both try blocks, so it runs even when ad setup throws; the
		// counter's parity therefore alternates on every onCreate. commit writes synchronously.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		adShow++;
		editor.putInt("ad_show", adShow);
		editor.commit();
	}

	private void exitWithAd(final ExitAction action)
	{
		exitAction = action;

		// The first case applies when the interstitial loaded; the second when loading hit one of
		// the adFailed codes; the third in every other case.
		if (interstitialAd != null && interstitialAd.isLoaded())
		{
			// The first press shows the ad, and finish waits for onAdClosed; a later press
			// finishes at once.
			if (!adShown)
				interstitialAd.show();
			else
				finishIfExit();

			adShown = true;
		}
		else if (adFailed)
		{
			if (!adShown)
			{
				// Without a store nothing is shown and this press does not finish. Because adShown
				// is still set, the next press reaches finishIfExit.
				if (AdManager.hasPlayStore())
				{
					AdOptions appBrainOptions = new AdOptions();
					appBrainOptions.setListener(new InterstitialListener()
					{
						@Override
						public void onPresented()
						{
						}

						@Override
						public void onDismissed(boolean success)
						{
							finishIfExit();
						}

						@Override
						public void onClick()
						{
						}
					});

					AppBrain.getAds().showInterstitial(this, appBrainOptions);
				}
			}
			else
			{
				finishIfExit();
			}

			adShown = true;
		}
		else
		{
			finishIfExit();
		}
	}

	/**
	 * Called both directly and from ad-dismiss callbacks; only the Exit action closes the
	 * activity.
	 */
	private void finishIfExit()
	{
		switch (exitAction)
		{
			case Exit:
				finish();
				break;
			case Stay:
				break;
		}
	}

	private void showRecommended(final ArrayList<AdItem> items)
	{
		try
		{
			if (items == null)
				return;

			// The category is cleared first, so a repeated list load replaces the earlier entries
			// instead of adding to them.
			final PreferenceCategory category = (PreferenceCategory) findPreference("recommended");
			category.removeAll();

			// cache the images of the first items
			ImageLoader imageLoader = AdManager.getImageLoader();

			// With a single item only its image is cached; otherwise the first two are.
			String[] urls = new String[items.size() == 1 ? 1 : 2];

			for (int i = 0; i < urls.length; i++)
			{
				AdItem item = items.get(i);
				urls[i] = item.image;
			}

			imageLoader.saveImageCache(urls);
			// Entries are added only when this callback fires, after the images are cached, so
			// each PreferenceNewApp can take its image from the cache.
			imageLoader.setCacheListener(new OnImageCacheListener()
			{
				@Override
				public void onImageCacheLoaded()
				{
					// At most two entries are built, matching the images cached above.
					int recommendedCount = items.size() >= 2 ? 2 : items.size();

					for (int i = 0; i < recommendedCount; i++)
					{
						final AdItem item = items.get(i);
						final PreferenceNewApp newAppPreference = new PreferenceNewApp(Settings.this, item.name, AdManager.getAdImageFromCache(item.image), item.url, item.directlink);
						newAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
						{
							public boolean onPreferenceClick(Preference preference)
							{
								AdManager.adHandler(Settings.this, item.name, item.url, item.directlink);

								return true;
							}
						});

						category.addPreference(newAppPreference);
					}
				}
			});
		}
		catch (Exception e)
		{
		}
	}
}
