/*
 * Caches lists of NewsInfo as JSON strings in the private "news_cache" SharedPreferences file, one
 * entry for each key the caller picks. addCache writes an entry with Gson and getCache parses the
 * same entry back.
 */
package com.tallavex.blch.news.dbhelp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.news.bean.NewsInfo;

import java.util.List;

/** 
* 数据缓存类
*/
public class NewsCache {
	private SharedPreferences sp;
	private Gson gson;

	public NewsCache(Context context) {
		sp = context.getSharedPreferences("news_cache", Context.MODE_PRIVATE);
		gson = new Gson();
	}

	public List<NewsInfo> getCache(String key) {
		List<NewsInfo> infos = null;
		// A missing key reads as an empty string, so getCache returns null rather than an empty
		// list.
		String infoJson = sp.getString(key, "");
		if (!TextUtils.isEmpty(infoJson)) {
			infos = gson.fromJson(infoJson, new TypeToken<List<NewsInfo>>() {
			}.getType());
		}
		return infos;
	}

	public void addCache(String key, List<NewsInfo> data) {
		// commit writes on the calling thread and replaces any earlier value for the key.
		sp.edit().putString(key, gson.toJson(data)).commit();
	}

}
