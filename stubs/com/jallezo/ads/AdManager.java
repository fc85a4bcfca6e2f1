// Stand-in for the maker's ad list library com.jallezo.ads (ad service, not rebuilt here): no ad list is
// served. hasPlayStore() asks the package manager, and adHandler opens the item's url.
package com.jallezo.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class AdManager {
	public static class AdItem {
		public String name;
		public String image;
		public String url;
		public boolean directlink;
	}

	public interface OnAdListener {
		void adListloaded(ArrayList<AdItem> items);
	}

	static Context context;
	static final ImageLoader imageLoader = new ImageLoader();

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void setListener(OnAdListener adListener) {
	}

	public static void loadAdList() {
	}

	public static ArrayList<AdItem> getAdList() {
		return null;
	}

	public static void showAdActivity(Activity activity) {
	}

	public static boolean hasPlayStore() {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static Bitmap getAdImageFromCache(String image) {
		return null;
	}

	public static void adHandler(Context activity, String name, String url, boolean directlink) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
