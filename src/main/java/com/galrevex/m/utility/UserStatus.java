package com.galrevex.m.utility;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatus {
	private SharedPreferences sharedata = null;
	public String KEY="YOUR_ENCRYPTION_KEY";//加密的祕鑰
	
	
	public UserStatus(Context con) {
		sharedata = con.getApplicationContext().getSharedPreferences("userstatus", 0);
	}
//用於登錄後寫入用戶基本狀態，用戶名和密碼
	public void setuserstatus(String username,String password) {
		SharedPreferences.Editor data = sharedata.edit();
		data.putString("userdata", username);
		data.putString("password", password);
		data.commit();
	}

	/**
	 * 
	 * @param userid 用戶ID
	 * @param usergroup 用戶所在組
	 */
	public void setuserinf(int userid,int usergroup)
	{
		SharedPreferences.Editor data = sharedata.edit();
		data.putInt("userid", userid);
		data.putInt("usergroupid", usergroup);
		data.commit();
	}
	/**
	 * 讀取用戶登錄狀態
	 */
	public boolean getuserstatus() {
		boolean flage=false;
		String usern=sharedata.getString("userdata", "");
		if(usern.length()>0) flage=true;
		return flage;
	}
	/**
	 * 讀取用戶數據
	 */
	public String getuserdata() {
		return sharedata.getString("userdata", "");
	}
	/**
	 * 讀取用戶密碼
	 */
	public String getuserpassword() {
		return sharedata.getString("password", "");
	}
	/**
	 * 讀取用戶ID
	 */
	public int getuserid() {
		int userid = sharedata.getInt("userid", 0);
		return userid;
	}
	/**
	 * 讀取用戶組，0=未知
	 */
	public int getusergroupid(){
		int usergroupid = sharedata.getInt("usergroupid", 0);
		return usergroupid;
	}

	//設置我讀過的新聞
	public void setReadNews(int id,String ls) {
		SharedPreferences.Editor data = sharedata.edit();
		data.putInt("readLoas"+ls, id);
		data.commit();
	}
	
	//記錄最後一次讀取新聞標題的時間
	public void setLastReadTime(long times) {
		SharedPreferences.Editor data = sharedata.edit();
		data.putLong("LastReadTime", times);
		data.commit();
	}
	
	//讀取之前用戶讀過類別最慷的新聞ID
	public int getReadNews(String ls){
		int readNewsId = 0;
	   readNewsId = sharedata.getInt("readLoas"+ls, 0);
	   return readNewsId;
	}
	
	//讀取上次的用戶讀新聞列表時間
	public long getLastReadTime() {
		long LastReadTime = sharedata.getLong("LastReadTime", 0);
		return LastReadTime;
	}
	
    /**
     * 從用戶信息 - userdata中抓取對應note對應的value
     * @param note
     */
	public String getuserinfo(String note)
    {
    	String rst="";
    	String dat=this.getuserdata();
    	if(dat.length()>0){
    		try {
				JSONObject json = new JSONObject(dat);
				rst=json.getString(note);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
    	}
    	return rst;
    }
	
}
