/*
 * Holds one theme's server fields and a cached download state; two themes are equal when both ids
 * are set and match.
 */
package com.ixsavo.onlinethemes.theme;

import android.content.Context;
import android.util.Log;

import com.ixsavo.onlinethemes.api.ThemeFileApi;

import java.io.Serializable;

public class OnlineTheme implements Serializable {

	public static final int DOWNLOADED = 101;
	public static final int UNDOWNLOADED = 102;
	public static final int DOWNLOADED_FAILED = 103;

	public String id;
	public long num_of_likes;
	public String name;
	public String title;
	public String img_h;
	public String img_v;
	public String comment;
	public String score;
	public String logo;
	public String url;
	public int download;
	public int collection;
	public String intro;
	public String logo_pressed;

	/**
	 * -1 means the state has not been worked out yet; otherwise it is DOWNLOADED, UNDOWNLOADED or
	 * a value set through setOnlineThemeState.
	 */
	private int state = -1;
	
	@Override
	public boolean equals(Object o) {
		if ( o instanceof OnlineTheme ) {
			OnlineTheme otheme = (OnlineTheme)o;
			if ( id != null && otheme.id != null ) {
				return otheme.id.equals(id);
			} else {
				Log.w("theme-sync","OnlineTheme id is null.");
			}
		}
		// Without both ids this falls back to Object.equals, so only the same instance counts as
		// equal.
		return super.equals(o);
	}

	public int getOnlineThemeState(Context context) {
		if ( state == -1 ) {
			// Only the first call checks for a file; later calls return the cached value until
			// setOnlineThemeState changes it.
			state = ThemeFileApi.themeFileExists(context, url)?DOWNLOADED:UNDOWNLOADED;
		}
		return state;
	}

	public void setOnlineThemeState(int state) {
		this.state = state;
	}

	public static class ThemeTag {

		public final static int NEW = 1;
		public final static int HOT = 2;
		public final static int RECOMMEND = 3;
	}

}
