/*
 * Background service that polls a server for messages and turns each unseen one into a
 * notification. onStartCommand starts one MessageThread; each pass reads the "checkTime" interval
 * in minutes (default 60) from the "Set" preferences, sleeps out the rest of the interval if the
 * last read was recent, and otherwise fetches a signed JSON array through getServerMessage. An
 * item is shown only when its id exceeds the last id UserStatus stores for its type, and that id
 * is then saved. onDestroy clears isRunning and interrupts the thread to end the loop.
 */
package com.galrevex.m;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.galrevex.m.utility.DownFile;
import com.galrevex.m.utility.UserStatus;
import com.galrevex.m.utility.UtilityClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {
    /**  定义线程变量*/
    private MessageThread messageThread = null;

    /** 定义消息通知变量*/
    private Intent messageIntent = null;
    private PendingIntent messagePendingIntent = null;
    /**
     * Starts at 1000 and rises by one per notification, so each one keeps its own slot instead of
     * replacing the previous one.
     */
    private int messageNotificationID = 1000;
    private Notification messageNotification = null;
    private NotificationManager messageNotificationManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动线程
        // A repeated start keeps the one polling thread already running.
        if (messageThread == null) {
            messageThread = new MessageThread();
            messageThread.isRunning = true;
            messageThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        // 停止线程
        if (messageThread != null) {
            messageThread.isRunning = false;
            // The interrupt cuts short sleep(waitTime); the caught InterruptedException returns to
            // the while check, which now sees isRunning false and ends the thread.
            messageThread.interrupt();
        }
        super.onDestroy();
    }

    class MessageThread extends Thread {
        /**
         * Checked once per loop pass; only onDestroy sets it false.
         */
        public boolean isRunning = true;
        @Override
        public void run() {
            while (isRunning) {
                try {
                    // 取得初始信息
                    SharedPreferences preferences = getSharedPreferences(
                            "Set", Activity.MODE_PRIVATE);
                    UserStatus user = new UserStatus(getApplicationContext());
                     long lastReadTime;
                    // 消息查询频率（分钟）
                    int minutes = 60;
                    // 读取频率设置
                    if (preferences.contains("checkTime")) {
                        // MainActivity stores the value as a string such as "30", giving a
                        // 30-minute interval; without the key the default of 60 stays.
                        minutes = Integer.parseInt(preferences.getString("checkTime", "60"));
                        }
                    lastReadTime=user.getLastReadTime();
                    // A 60-minute interval gives 3,600,000 ms.
                    long blank = minutes * 60000;
                    // 计算时间空隙
                    long ct = Calendar.getInstance().getTimeInMillis();
                    long st = ct-lastReadTime;
                    long waitTime = blank;
                    // With a 60-minute interval, a last read 40 minutes ago gives st 2,400,000, so
                    // the thread sleeps the remaining 1,200,000 ms before checking again; at 60
                    // minutes or more it fetches now.
                    if(st < blank) {
                        waitTime = blank - st;
                    } else {
                        // 读取消息
                        String jsonString =getServerMessage();
                        // A null or empty reply skips parsing and waits one full interval.
                        if (jsonString!=null&&!"".equals(jsonString)) {
                            try {
                                // Each item needs tit, con, linkUrl, type and id; a missing key
                                // throws JSONException, which abandons the rest of the array and
                                // skips recording the read time, so the pass after one full
                                // interval fetches again, while items already notified keep their
                                // saved ids and are not repeated.
                                JSONArray jsonArray = new JSONArray(jsonString);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject messageObject =
                                            jsonArray.getJSONObject(i);

                                    // 设置消息通知文本
                                    String title = messageObject.getString("tit");
                                    String content= messageObject.getString("con");
                                    //在内容里面的连接地址
                                    String gourl=messageObject.getString("linkUrl");
                                    //新闻的类型：如行业政策或者邮件内容
                                    String newsType=messageObject.getString("type");
                                    // Per-type ids only move forward: with 12 stored, id 13
                                    // notifies and saves 13 while 12 is skipped; an array listing
                                    // 15 before 14 of the same type saves 15 first, so 14 is never
                                    // shown.
                                    int newsId= messageObject.getInt("id");
                                    // 判断新消息是否读取
                                    int lastId = user.getReadNews(newsType);
                                    //获取手机保存的消息id后消息id做比较
                                    if (newsId>lastId){
                                        // 消息通知
                                        messageNotification = new Notification.Builder(
                                                MessageService.this)
                                                .setSmallIcon(R.drawable.ic_launcher)
                                                .setContentTitle(title)
                                                .setTicker("新消息")
                                                .setContentText(content)
                                                .setWhen(System.currentTimeMillis())
                                                .getNotification();
                                        // Auto-cancel removes the notification when it is tapped;
                                        // defaults is assigned rather than or-ed, so the default
                                        // sound is the only default enabled.
                                        messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                                        messageNotification.defaults = Notification.DEFAULT_SOUND;
                                        messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                        // A tap opens MainViewActivity with the item's linkUrl
                                        // passed as the "gourl" extra.
                                        messageIntent = new Intent(MessageService.this, MainViewActivity.class);
                                        if(gourl != null)
                                        messageIntent.putExtra("gourl", gourl);//进入到其他网页的路径地址
                                        // The notification id as request code gives each one its own gourl.
                                        messagePendingIntent = PendingIntent.getActivity(MessageService.this, messageNotificationID, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        // 点击通知时打开消息
                                        messageNotification.contentIntent = messagePendingIntent;
                                        //已读消息保存到本地
                                        user.setReadNews(newsId,newsType);
                                       //显示通知
                                        messageNotificationManager.notify(messageNotificationID,messageNotification);
                                        messageNotificationID++;
                                    }
                                }
                                // 记录本次读取时间
                                user.setLastReadTime(ct);
                            }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        }else {
                            // 未取得消息时的等待时间
                            waitTime=blank;
                        }

                    }
                    //等待waittime毫秒
                    sleep(waitTime);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // 取得服务器消息
    public String getServerMessage() {
        // Returns "" when no network is connected or the stored userid is not positive; otherwise
        // returns the reply of a GET to the warning address.
        String text = "";
        if(UtilityClass.isNetworkConnected(getApplicationContext())){
            UserStatus user = new UserStatus(getApplicationContext());
            int userid = user.getuserid();
            String userid1 = String.valueOf(userid);
            // userid 为空，不做处理
            if(userid > 0) {
                Date dt = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String currtime = sdf.format(dt);
                // The signature is the MD5 of userid, the local time as yyyyMMddHHmmss and
                // user.KEY joined together; userid 42 at time T signs "42" + T + KEY, and the same
                // userid and time go into the query alongside it.
                String curcode = userid1+currtime+user.KEY;
                String sign = UtilityClass.getMd5Value(curcode);
                // 拼接服务路径并获取消息
                String url=getString(R.string.warning);
                String requestUrl = url + "?userid=" + userid1+"&time="+currtime+"&sign="+sign;
                DownFile downfile = new DownFile(getApplicationContext());
                text = downfile.GetHtml(requestUrl);
                if (text.equals("")){
                    return "";
                }
            }
        }
        return text;
    }
}
