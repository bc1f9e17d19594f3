/*
 * Launch screen that decides where the app goes first. onCreate registers the activity with
 * MyApplication, then getMsg makes sure MessageService runs and, when online, requests the message
 * polling interval with handler attached; handler saves the received "time" as the "checkTime"
 * preference that MessageService reads. Routing follows: no connection leads to
 * NoInternetActivity, Wi-Fi goes straight to MainViewActivity, and any other connection shows a
 * dialog asking whether to continue on mobile data or quit. Moving on to either screen finishes
 * this activity.
 */
package com.galrevex.m;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galrevex.m.ui.CustomDialog;
import com.galrevex.m.utility.AccessNetwork;
import com.galrevex.m.utility.MyApplication;
import com.galrevex.m.utility.UtilityClass;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    // 版权
    private TextView txt_copyright;
    // 版本
    private TextView txt_version;
    // 上下文
    private Context mContext;
    /**
     * Read only by GetServiceAsyncTask to fetch text; assigned in onCreate.
     */
    private UtilityClass myUtilityClass = null;
    private final String mPageName = "MainActivity";
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //系统声明页面无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //页面显示的内容
        setContentView(R.layout.activity_main);
        // 添加Activity到堆栈
        MyApplication.getInstance().addActivity(this);
        mContext = this;

        myUtilityClass = new UtilityClass();
        // getMsg runs before routing, so the service start and interval request are issued even
        // when this activity finishes at once.
        getMsg();

        txt_copyright = findViewById(R.id.txt_copyright);
        txt_version = findViewById(R.id.txt_version);
        // 显示软件版权信息
        txt_copyright.setText(R.string.txt_copyright);
        // 显示软件版本信息
        txt_version.setText(R.string.txt_version);
        txt_version.setVisibility(View.GONE);
        txt_copyright.setVisibility(View.GONE);
        //判断网络连接状态
        if(UtilityClass.hasInternet(this) && UtilityClass.isNetworkConnected(this)){
            // Only Wi-Fi skips the data-charge prompt; a mobile-data connection passes the check
            // above and lands in the dialog.
            if(UtilityClass.isWifiConnected(this)){
               //进入主界面
            Intent intent = new Intent();
            intent.setClass(MainActivity.this,MainViewActivity.class);
            startActivity(intent);
            finish();
            }else {
                // Until a button is pressed this activity stays on screen behind the dialog and no
                // route has been taken.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("您没有在wifi模式下使用，会产生流量费用，是否继续使用？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, MainViewActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                builder.setNegativeButton("退出",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                exit();
                            }
                        });
                builder.create().show();
            }
        }else{
                //到网络异常画面
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,NoInternetActivity.class);
                startActivity(intent);
                finish();
            }
    }
    /**
     * Two independent steps: start MessageService when isServiceWork reports it is not running,
     * and request the poll interval when a network is connected; the request does not wait for the
     * service.
     */
    private void getMsg() {
        // 判断消息服务状态
        if (!MyApplication.isServiceWork(
                MessageService.class.getName(), MainActivity.this)) {
            // 启动消息服务
            Intent intent = new Intent();
            intent.setAction("service.MessageService");
            // setPackage limits the "service.MessageService" action to this app, since the
            // platform rejects implicit intents for starting services on newer releases.
            intent.setPackage(getPackageName());
            startService(intent);
        }

        if(UtilityClass.isNetworkConnected(getApplicationContext())){
            String configTimeUrl = getString(R.string.get_message_time);
            // A GET with an empty body; it runs on its own thread because network access is not
            // allowed on the main thread.
            AccessNetwork httpRequest = new AccessNetwork("GET", configTimeUrl, "", handler);
            // 启动进程
            new Thread(httpRequest).start();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * 退出应用
     */
    private void exit() {
        // Brings the home screen forward first, then System.exit ends the whole process.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
        finish();
    }

    // 执行请求服务
    class GetServiceAsyncTask extends AsyncTask<String, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 执行取得数据操作
        @Override
        protected Object doInBackground(String... params) {
            // Expects at least two params: params[0] goes to GetXmlString with "utf-8", and the
            // text is stored in params[1] and returned.
            params[1] = myUtilityClass.GetXmlString(params[0], "utf-8");
            if (params[1] != "") {
                return params[1];
            } else {
                return "";
            }
        }

        // 执行相关的处理
        @Override
        protected void onPostExecute(Object result) {
            // 判断是否取得返回内容
            if (result != "") {
                // 进入主界面
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,MainViewActivity.class);
                startActivity(intent);
                finish();
            } else {
                // 到网络异常画面
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,NoInternetActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * Created with the activity on the main thread, so the no-argument constructor ties it to the
     * main looper and handleMessage runs on the UI thread, not on the request thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 在这里，接收 AccessNetwork 返回信息
            String result = (String) msg.obj;

            // Expects msg.obj to be a String; an empty reply leaves any stored checkTime
            // unchanged.
            if (!result.equals("")){
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // A reply such as {"time":30} stores "30", which MessageService reads as a
                    // 30-minute polling interval; a missing or non-numeric time throws
                    // JSONException and nothing is saved.
                    int msgTime = obj.getInt("time");
                    // msgTime 不大于0，不做处理
                    if (msgTime > 0){
                        // 取得初始信息
                        SharedPreferences preferences = getSharedPreferences(
                                "Set", Activity.MODE_PRIVATE);
                        // 创建editor
                        SharedPreferences.Editor editor = preferences.edit();
                        // 保存
                        editor.putString("checkTime",
                                String.valueOf(msgTime));
                        // commit writes synchronously; the value is kept as a string because
                        // MessageService reads it back with getString and parseInt.
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };
}
