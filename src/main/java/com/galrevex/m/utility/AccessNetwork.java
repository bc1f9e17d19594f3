/*
 * Fetches a URL with HttpURLConnection and returns the body text, or "" on any failure. run posts
 * that result as msg.obj through the given handler, so the fetch can run on a worker thread while
 * the handler's thread receives the text; request can also be called directly and then needs no
 * handler.
 */
package com.galrevex.m.utility;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在线程中访问网络，返回内容作为msg.obj交给handler，失败时为""
 */
public class AccessNetwork implements Runnable {
	private final String op;
	private final String url;
	private final String params;
	private final Handler handler;

	/**
	 * @param op "GET" 或 "POST"
	 * @param params POST时发送的内容
	 */
	public AccessNetwork(String op, String url, String params, Handler handler) {
		this.op = op;
		this.url = url;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.obj = request();
		handler.sendMessage(msg);
	}

	/**
	 * 执行请求，返回内容，失败时返回""
	 */
	String request() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(op);
			// Only POST writes a body; params must then be non-null, else the NullPointerException
			// is caught and "" returned.
			if ("POST".equals(op)) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(params.getBytes("utf-8"));
				out.close();
			}
			// Any status other than 200, such as 201 or 404, yields "" without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n = in.read(b); n != -1; n = in.read(b)) {
				body.write(b, 0, n);
			}
			in.close();
			connection.disconnect();
			// Bytes are gathered whole before decoding, so a multi-byte UTF-8 character split
			// across two reads still decodes correctly.
			return body.toString("utf-8");
		} catch (Exception e) {
			return "";
		}
	}
}
