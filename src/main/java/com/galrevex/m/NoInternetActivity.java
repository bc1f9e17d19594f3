/*
 * Offline screen that MainActivity opens. At creation and on each tap of the update button it
 * checks hasInternet; when online, GetServiceAsyncTask shows a progress dialog, fetches nothing,
 * then opens MainViewActivity and finishes this screen, while offline taps show a toast.
 */
package com.galrevex.m;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.galrevex.m.utility.MyApplication;
import com.galrevex.m.utility.UtilityClass;

/**
 * 网络断开时消息界面的处理
 */
public class NoInternetActivity extends Activity implements View.OnClickListener {
    // 更新按钮
    private Button ibt_update;
    // 进度条
    private ProgressDialog pd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //系统声明页面无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nointernet);
        // 添加Activity到堆栈
        MyApplication.getInstance().addActivity(this);
		ibt_update = findViewById(R.id.ibt_update);
        ibt_update.setOnClickListener(this);
		// If the connection is already back at creation, the screen moves on without waiting for a
		// tap.
		if (UtilityClass.hasInternet(this)) {
			// 启动加载任务
			GetServiceAsyncTask asyncTask = new GetServiceAsyncTask();
			asyncTask.execute(new String[] {"", ""});
			}

		}

	@Override
	public void onClick(View view) {
		// Only a default branch exists, so any view routed here is handled as the update button;
		// ibt_update is the only view registered.
		switch (view.getId()) {
		default:
			if (UtilityClass.hasInternet(this)) {
				// 启动加载任务
				GetServiceAsyncTask asyncTask = new GetServiceAsyncTask();
				asyncTask.execute(new String[] {"", ""});
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.no_intent_error_text),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
    // 执行请求服务
    class GetServiceAsyncTask extends AsyncTask<String, Object, Object> {

        @Override
        protected void onPreExecute() {
            // 初始化进度条
            pd = new ProgressDialog(NoInternetActivity.this);
            pd.setMessage("正在加载数据，请稍后…");
            pd.show();
            super.onPreExecute();
        }

        // 执行取得数据操作
        @Override
        protected Object doInBackground(String... params) {
            // Nothing is fetched; the task only places the progress dialog before the move to
            // MainViewActivity.
            return "";
        }
        // 执行相关的处理
        @Override
        protected void onPostExecute(Object result) {
            // pd is the dialog shown in onPreExecute; dismissing it before finish() keeps the
            // dialog window from outliving the activity.
            if (pd != null) {
                // 关闭进度条
                pd.dismiss();
            }
            // 进入主界面
            Intent intent = new Intent();
            intent.setClass(NoInternetActivity.this, MainViewActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
