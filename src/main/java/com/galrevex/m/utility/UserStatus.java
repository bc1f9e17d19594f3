/*
 * Keeps the logged-in user's data in the private "userstatus" preferences, together with read-news
 * markers and the last list-read time. The password is stored AES/CBC encrypted under a SHA-256
 * hash of KEY, as Base64 of a 16-byte IV followed by the ciphertext. getuserpassword reverses
 * encrypt, and falls back to the raw stored text whenever decryption fails. Login state is
 * inferred from userdata alone, and getuserinfo reads fields from it as JSON.
 */
package com.galrevex.m.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatus {
	private SharedPreferences sharedata = null;
	/**
	 * cipher hashes this string with SHA-256 into a 32-byte AES key. Changing it leaves stored
	 * passwords undecryptable, so getuserpassword would return the stored Base64 text itself.
	 */
	public String KEY="YOUR_ENCRYPTION_KEY";//加密的祕鑰
	
	
	public UserStatus(Context con) {
		sharedata = con.getApplicationContext().getSharedPreferences("userstatus", Context.MODE_PRIVATE);
	}
//用於登錄後寫入用戶基本狀態，用戶名和密碼
	public void setuserstatus(String username,String password) {
		SharedPreferences.Editor data = sharedata.edit();
		data.putString("userdata", username);
		// If encrypt throws, commit is never reached, so neither the username nor the password is
		// written.
		data.putString("password", encrypt(password));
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
		// Only userdata is checked; the password plays no part in the logged-in state.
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
		String stored = sharedata.getString("password", "");
		try {
			byte[] data = Base64.decode(stored, Base64.NO_WRAP);
			// The same array serves as the IV source, because IvParameterSpec takes its first 16
			// bytes, and as the ciphertext from offset 16. A 5-byte password pads to 16 bytes,
			// giving 32 stored bytes, which is 44 Base64 characters. Bad Base64, too few bytes or
			// a padding error all fall through to the catch, and an empty preference yields "".
			return new String(cipher(Cipher.DECRYPT_MODE, data).doFinal(data, 16, data.length - 16), "UTF-8");
		} catch (Exception e) {
			// 早前版本保存的是明文
			return stored;
		}
	}

	/**
	 * 用KEY加密密碼，保存為Base64(16字節IV+密文)
	 */
	private String encrypt(String password) {
		byte[] iv = new byte[16];
		// A fresh random IV per call makes the same password produce different stored text on each
		// save.
		new SecureRandom().nextBytes(iv);
		try {
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(password.getBytes("UTF-8"));
			byte[] data = new byte[16 + sealed.length];
			System.arraycopy(iv, 0, data, 0, 16);
			System.arraycopy(sealed, 0, data, 16, sealed.length);
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Cipher cipher(int mode, byte[] iv) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(KEY.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv, 0, 16));
		return cipher;
	}
	/**
	 * 讀取用戶ID
	 */
	public int getuserid() {
		return sharedata.getInt("userid", 0);
	}
	/**
	 * 讀取用戶組，0=未知
	 */
	public int getusergroupid(){
		return sharedata.getInt("usergroupid", 0);
	}

	//設置我讀過的新聞
	public void setReadNews(int id,String newsType) {
		SharedPreferences.Editor data = sharedata.edit();
		// One key per news type: type "2" is stored under "readLoas2".
		data.putInt("readLoas"+newsType, id);
		data.commit();
	}
	
	//記錄最後一次讀取新聞標題的時間
	public void setLastReadTime(long times) {
		SharedPreferences.Editor data = sharedata.edit();
		data.putLong("LastReadTime", times);
		data.commit();
	}
	
	//讀取之前用戶讀過類別最慷的新聞ID
	public int getReadNews(String newsType){
		// Returns 0 for a type that was never recorded.
		return sharedata.getInt("readLoas"+newsType, 0);
	}
	
	//讀取上次的用戶讀新聞列表時間
	public long getLastReadTime() {
		return sharedata.getLong("LastReadTime", 0);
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
				// Both userdata that is not a JSON object and a missing note end in the
				// JSONException catch, so the result is "" in either case.
				rst=json.getString(note);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
    	}
    	return rst;
    }
	
}
