/*
 * Fetches a URL's body as text with a blocking GET through AccessNetwork.request, returning "" on
 * any failure; the context is not used.
 */
package com.galrevex.m.utility;

import android.content.Context;

/**
 * 取得网页内容
 */
public class DownFile {
	public DownFile(Context context) {
	}

	/**
	 * 返回网页的文字，失败时返回""
	 */
	public String GetHtml(String url) {
		return new AccessNetwork("GET", url, "", null).request();
	}
}
