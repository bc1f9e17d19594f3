/*
 * Checks a server for a newer app version, asks the user whether to update, then downloads the
 * package and hands it to the system installer. The constructor claims the shared
 * MyApplication.update flag, reads both URLs from resources and, if any network is connected,
 * fetches the version JSON on a background thread. getServerVer fills the newVer*, isMust, bug and
 * fileName fields that the later steps read. Uphandler runs on the constructing thread's looper,
 * compares the server code with the installed one, and shows either the update dialog or, for
 * manual checks, a notice that no update exists. Choosing to update creates pBar and starts
 * downFile, whose worker thread streams the package into app storage, reports progress through
 * JinDu and posts the install step back through handler.
 */
package com.galrevex.m.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.galrevex.m.R;
import com.galrevex.m.ui.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新类
 */
public class SafeUpdate {
	Context context;
	/**
	 * Installed versionCode, set in getServerVer when isMust is 0 and set again in Uphandler; it
	 * stays 0 if neither lookup runs or succeeds.
	 */
	int vercode;
	String verName;
	/**
	 * Server versionCode; it stays 0 when the server array is empty and becomes -1 when an entry
	 * cannot be parsed.
	 */
	int newVerCode;
	String newVerName;
	/**
	 * Full download URL, built as apkUrl followed by the server's apkname.
	 */
	String newFileUrl;
	String verUrl; 
	String apkUrl; 
	String bug;
	/**
	 * Bare file name of the package, used both to write it with openFileOutput and to locate it
	 * again with getFileStreamPath.
	 */
	String fileName = "";
	/**
	 * 默认为非强制升级
	 */
	int isMust = 0;

	/**
	 * i is kept in nowI; 1 makes the no-update case show a dialog, and any other value keeps that
	 * case silent.
	 */
	public SafeUpdate(Context context, int i) {
		/**
		 * 防止两块同时调用升级
		 */
		if (MyApplication.update == 1)
			return;
		// Set before the network check and the thread start, so a second SafeUpdate built while a
		// check runs returns at once; every exit path below clears the flag again.
		MyApplication.update = 1;
		this.context = context;
		this.nowI = i;
		verUrl = context.getString(R.string.ver_url);
		apkUrl = this.context.getString(R.string.apk_url);
		// When no network is connected, no thread starts and the flag is released at once.
		if (!isNetworkConnected()) {
			MyApplication.update = 0;
			return;
		}

		Thread th = new Thread() {
			@Override
			public void run() {
				// Only a true result reaches the UI thread, so a failed fetch or parse ends the
				// check silently.
				if (getServerVer()) {
					Uphandler.obtainMessage(0).sendToTarget();
				}
			}
		};
		th.start();
	}

	private boolean getServerVer() {
		/**
		 * 获取服务器上的新版本信息（JSON）
		 */
		boolean flag = true;
		// The outer try covers the fetch and JSON array parsing, and only clears the flag. An
		// empty array leaves flag true and newVerCode at 0, so Uphandler takes the no-update
		// branch.
		try {
			DownFile df = new DownFile(context);
			String verJson = df.GetHtml(verUrl);
			JSONArray jArray = new JSONArray(verJson);
			if (jArray.length() > 0) {
				JSONObject jobj = jArray.getJSONObject(0);
				try {
					/**
					 * 这里增加了一个参数判定 ,如果升级时isMust为0,看其lastUpdateVer是否>="当前自身版本",如果小于就设定为升级，如果大于就不升级
					 */
					newVerCode = Integer.parseInt(jobj.getString("verCode"));
					newVerName = jobj.getString("verName");
					newFileUrl = apkUrl + jobj.getString("apkname");
					fileName=jobj.getString("apkname");
					// A name with a directory part is rejected: the IOException is caught below,
					// which makes the check return false.
					if (!isPlainName(fileName)) {
						throw new IOException(fileName);
					}
					isMust = jobj.getInt("isMust");
					// An optional update becomes forced when the installed code is older than
					// lastUpdateVer: installed 5 and lastUpdateVer 7 give isMust 1. Only the value
					// 1 counts as forced later, so a server value of 2 is treated as optional.
					if (isMust == 0) {
						vercode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
						int lastUpdateVer = jobj.getInt("lastUpdateVer");
						if (vercode < lastUpdateVer) {
							isMust = 1;
						}

					}
					if (jobj.has("bug")) {
						bug = jobj.getString("bug");
					}
					
				} catch (Exception e) {
					// Any missing or malformed field ends here with the flag released and false
					// returned, so no dialog appears.
					newVerCode = -1;
					newVerName = "";
					MyApplication.update = 0;
					return false;
				}
			}
		} catch (Exception e) {
			flag = false;
			MyApplication.update = 0;
		}
		return flag;
	}

	/**
	 * 安装包只存为应用目录里的一个文件名，其他应用改不了它
	 */
	private static boolean isPlainName(String name) {
		// "app.apk" passes, while "sub/app.apk" fails because getName returns "app.apk", and an
		// empty name fails.
		return name.length() > 0 && new File(name).getName().equals(name);
	}

	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs SafeUpdate, even when the constructor returns early.
	 */
	private Handler Uphandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(context.getPackageName(), 0);
				verName = pi.versionName;
				// If the package lookup fails, vercode keeps its earlier value, which is 0 unless
				// getServerVer set it.
				vercode = pi.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Strictly greater only: equal codes count as up to date.
			if (newVerCode > vercode) {
				doNewVersionUpdate();
			} else {
				if (nowI == 1)
					notNewVersionShow();
				MyApplication.update = 0;
			}
		};
	};
	/**
	 * 当前版本已经不再需要更新
	 */
	private void notNewVersionShow() {
		StringBuffer sb = new StringBuffer();
		sb.append(context.getString(R.string.safeUpdate_he_nowVer)).append(verName).append(context.getString(R.string.safeUpdate_he_isNew));
		Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.safeUpdate_alert_tit)
				.setMessage(sb.toString()).setNegativeButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
		MyApplication.update = 0;
	}
	/**
	 * 当前版本需要更新
	 */
	private void doNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append(context.getString(R.string.safeUpdate_he_nowVer));
		sb.append(verName);
		sb.append(context.getString(R.string.safeUpdate_he_New));
		sb.append(newVerName);
		// The forced or optional wording must agree with the dialog behaviour set below.
		if (isMust == 1)
			sb.append(context.getString(R.string.safeUpdate_he_isMost));
		else
			sb.append(context.getString(R.string.safeUpdate_alert_ifupdate));
		if (bug != null && !bug.equals(""))
			sb.append(context.getString(R.string.safeUpdate_alert_updateinf) + bug);
		
		
		CustomDialog.Builder builder=new CustomDialog.Builder(context);
		builder.setMessage(sb.toString());
		builder.setTitle(R.string.safeUpdate_alert_tit);
		builder.setPositiveButton(R.string.dialog_title, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// pBar has to exist before downFile runs, because downFile shows it immediately
				// and the worker thread updates it.
				pBar = new ProgressDialog(context,R.style.ParAlertDialogCustom);	
				pBar.setMessage(context.getString(R.string.safeUpdate_alert_downnow));
				pBar.setIndeterminate(false);
				pBar.setCancelable(false);
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				downFile(newFileUrl);
			}
		});
		
		builder.setNegativeButton(R.string.safeUpdate_btn_nodown, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// In a forced update, declining finishes the activity and ends the process. This
				// requires context to be an Activity.
				if (isMust == 1) {
					((Activity) context).finish();
					System.exit(0);
				}
			}
		});
		Dialog dialog=builder.create();
		if (isMust == 1) {
			// A forced dialog cannot be dismissed with back, so the user must pick one of the two
			// buttons.
			dialog.setCancelable(false);
		}
		dialog.show();
		// The flag is cleared once the dialog is shown, so the guard covers the check itself but
		// not the user's choice or the download.
		MyApplication.update = 0;
	}
	/**
	 * Bound to the constructing thread, so down() runs the install step there rather than on the
	 * download thread.
	 */
	Handler handler = new Handler();
	ProgressDialog pBar;
	/**
	 * 下载安装包并显示进度条
	 */
	void downFile(final String url) {

		pBar.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				long length = 0;
				HttpResponse response;

				try {
					response = client.execute(get);
					// A non-200 reply becomes an IOException and takes the same cleanup path as a
					// network failure.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						throw new IOException(url);
					HttpEntity entity = response.getEntity();
					length = entity.getContentLength();
					// Both the maximum and the progress are in kilobytes: a length of 2,500,000
					// bytes gives a maximum of 2441.
					pBar.setMax((int) (length / 1024));
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						fileOutputStream = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
						byte[] b = new byte[1024];
						int charb = -1;
						count = 0;
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;
							// count is an int and length a long, so the product is computed in
							// long arithmetic: 1,250,000 of 2,500,000 bytes gives 50.
							int percent = (int) (count * 100 / length);
							// JinDu ignores the percent it is sent and reads the shared count
							// instead.
							JinDu.obtainMessage(0, percent).sendToTarget();
						}
						is.close();
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only after the file is flushed and closed, so the installer sees the
					// complete package.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					MyApplication.update = 0;
					pBar.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					MyApplication.update = 0;
					pBar.dismiss();
				}
			}
		};
		thread.start();
	}

	/**
	 * Bytes written so far, shared between the download thread and JinDu.
	 */
	int count = 0;
	/**
	 * Copy of the constructor's i argument.
	 */
	int nowI = 0;

	private Handler JinDu = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Converts bytes to kilobytes to match the maximum set in downFile.
			pBar.setProgress(count / 1024);
		}
	};

	private Handler ZongJinDu = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			pBar.setMax(Integer.parseInt(msg.obj.toString()));
		}
	};

	/**
	 * 下载完成后再安装
	 */
	void down() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on handler's thread after the download completes, removing the bar before
				// the installer opens.
				pBar.cancel();
				update();
			}
		});
	}

	/**
	 * 安装下载的安装包
	 */
	void update() {

		MyApplication.update = 0;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This flag is needed when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// getFileStreamPath with the same fileName resolves the file that openFileOutput wrote.
		intent.setDataAndType(Uri.fromFile(context.getFileStreamPath(fileName)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	/**
	 * 得到现在系统网络是否连接状态
	 */
	public boolean isNetworkConnected() {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any listed network is CONNECTED; a missing service or a null
		// list gives false.
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
}
