/*
 * Static and instance helpers shared across the app: network state checks, plain HTTP fetches that
 * return text or a parsed DOM Document, charset reinterpretation, phone and digit checks, and MD5
 * hex hashing. The XML fetchers follow one pattern. They open a connection, read the body only on
 * HTTP 200, escape every '&' and then restore those that already began an entity, and parse with
 * DOCTYPE declarations disabled where the parser supports it. Network and parse errors are
 * swallowed: callers get "" or null rather than an exception, so they must check for those values.
 */
package com.galrevex.m.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class UtilityClass {

	/**
	 * 得到現在網絡是否連接
	 * @param context
	 */
	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still connecting, unlike
        // hasInternet, which needs a fully connected one.
        return ni != null && ni.isConnectedOrConnecting();
    }
	/**
	 * 是否是有wifi的環境
	 * @param context
	 */
	public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi network is consulted, regardless of which network is active.
        if (wifiNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }
	/**
	 * 從服務器獲取Json格式的數據
	 * @param Url
	 * @param jsonGetUrl 未使用
	 * @return  String
	 */
     public String GetJsonData(String Url,String jsonGetUrl)
     {
          String rtn="";
          //创建httpclient对象  
          HttpClient httpclient = new DefaultHttpClient();  
          try {  
                 //创建post方式请求对象  
                 HttpPost httpPost = new HttpPost(Url);  
                 //以post方式请求该URL.获得响应  
                 HttpResponse resp = httpclient.execute(httpPost);  
                 //若响应成功  
                 if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
                          //获得响应信息  
                          StringBuilder builder = new StringBuilder();  
                          // readLine drops line breaks, so a multi-line body comes back joined
                          // into one line.
                          BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));  
                          
                          for (String s = reader.readLine(); s != null; s = reader.readLine()) {  
                                   builder.append(s);  
                          }  
                          rtn=builder.toString();  
                          reader.close();
                 }else{  
                          // A non-200 status and any exception both give "", so callers cannot
                          // tell an empty body from a failure.
                          rtn="";  
                 }  
          } catch (Exception e) {  
                 rtn="";  
                 System.out.println("GetJsonData"+ e.getMessage());
          }  
          // Runs after both success and failure, releasing the client's connections before
          // returning.
          httpclient.getConnectionManager().shutdown();
          return rtn;
     }
     
     /**
      * 得到GET方式下的XML
      * @param url
      * @return Document
      */
     public Document GetDocumentXml(String url) {
			Document doc = null;
			try {
				URL rssUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) rssUrl
						.openConnection();
				connection.connect();
				// On any status other than 200 nothing is parsed and doc stays null.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStreamReader isr = new InputStreamReader(
							connection.getInputStream(), "utf-8");
					String temp = "";
					int r = 0;
					// Every raw '&' is escaped first so that stray ampersands in the feed do not
					// break XML parsing.
					while ((r = isr.read()) != -1) {
						if ((char) r == '&') {
							temp += "&amp;";
						} else {
							temp += (char) r;
						}
					}
					// 已是实体的&不再转义
					temp = temp.replaceAll("&amp;(#?\\w+;)", "&$1");
					isr.close();
					StringReader xmlbody = new StringReader(temp);
					InputSource inputSource = new InputSource(xmlbody);

					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					try {
						// With this feature set, a document that contains a DOCTYPE fails to parse
						// and the method returns null. A parser without the feature skips this
						// step and parses as usual.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// 解析器不支持此特性
					}
					DocumentBuilder docBuilder = factory
							.newDocumentBuilder();
					// A parse failure is caught below, so the method returns null instead of
					// throwing.
					doc = docBuilder.parse(inputSource);
				}
				connection.disconnect();
			} catch (Exception ex) {
				Log.i("GetBooks Error:", ex.toString());
				System.out.println("UtilityClass==" + ex.getMessage());
			}
			return doc;
		}
     /**
      * 由URL取得XML字符串并变成Document
      * @param url
      * @return Document
      */
     public Document GetDocumentXmlByString(String url) {
			Document doc = null;
			try {
				URL rssUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) rssUrl.openConnection();
				connection.connect();
				// Follows the same fetch, escape and parse steps as GetDocumentXml, with the same
				// null result on any failure.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStreamReader isr = new InputStreamReader(
							connection.getInputStream(), "utf-8");
					String temp = "";
					int r = 0;
					while ((r = isr.read()) != -1) {
						if ((char) r == '&') {
							temp += "&amp;";
						} else {
							temp += (char) r;
						}
					}
					// 已是实体的&不再转义
					temp = temp.replaceAll("&amp;(#?\\w+;)", "&$1");
					isr.close();
					StringReader xmlbody = new StringReader(temp);
					InputSource inputSource = new InputSource(xmlbody);

					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// 解析器不支持此特性
					}
					DocumentBuilder docBuilder = factory.newDocumentBuilder();
					doc = docBuilder.parse(inputSource);
				}
				connection.disconnect();
			} catch (Exception ex) {
				Log.i("GetBooks Error:", ex.toString());
				System.out.println("UtilityClass==" + ex.getMessage());
			}
			return doc;
		}
     
   
     /**
		 * 得到GET方式下的XML,用于某些URL有中文列表类型
		 * 
		 * @param url
		 * @return Document
		 */
		public Document GetDocumentXmlUTF8(String url) {
			Document doc = null;
			try {
				// Each UTF-8 byte of the URL becomes one char in the range 0 to 255, so a
				// three-byte Chinese character turns into three chars before the URL is built.
				String str=new String(url.getBytes("utf-8"),"iso-8859-1");
				
				URL rssUrl = new URL(str);
				HttpURLConnection connection = (HttpURLConnection) rssUrl.openConnection();
				connection.connect();
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStreamReader isr = new InputStreamReader(connection.getInputStream(), "utf-8");
					String temp = "";
					int r = 0;
					while ((r = isr.read()) != -1) {
						if ((char) r == '&') {
							temp += "&amp;";
						} else {
							temp += (char) r;
						}
					}
					// 已是实体的&不再转义
					temp = temp.replaceAll("&amp;(#?\\w+;)", "&$1");
					isr.close();
					StringReader xmlbody = new StringReader(temp);
					InputSource inputSource = new InputSource(xmlbody);

					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					try {
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// 解析器不支持此特性
					}
					DocumentBuilder docBuilder = factory
							.newDocumentBuilder();
					doc = docBuilder.parse(inputSource);
				}
				connection.disconnect();
			} catch (Exception ex) {
				Log.i("GetBooks Error:", ex.toString());
				System.out.println("UtilityClass==" + ex.getMessage());
			}
			return doc;
		}
		/**
		 * 返回String
		 * 
		 * @param url
		 * @param type 字符编码
		 * @return String
		 */
		public String GetXmlString(String url,String type) {
			String rst = "";
			try {
				URL rssUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) rssUrl
						.openConnection();
				// A connect timeout of 1000 ms applies to this method only; the other fetchers use
				// the connection's default.
				connection.setConnectTimeout(1000);
				connection.connect();
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStreamReader isr = new InputStreamReader(
							connection.getInputStream(), type);
					String temp = "";
					int r = 0;
					while ((r = isr.read()) != -1) {
						if ((char) r == '&') {
							temp += "&amp;";
						} else {
							temp += (char) r;
						}
					}
					// 已是实体的&不再转义
					temp = temp.replaceAll("&amp;(#?\\w+;)", "&$1");
					// The escaped text is returned without parsing; the empty catch below leaves
					// rst as "" on any failure.
					rst = temp;
					isr.close();
				}
				connection.disconnect();
			} catch (Exception ex) {
			}
			return rst;
		}
		/**
     * 由XML字符串变成Document
     * @param xml
     * @return Document
     */
    public Document getDocFromStr(String xml){
    	StringReader xmlbody = new StringReader(xml);
		InputSource inputSource = new InputSource(xmlbody);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// DOCTYPE declarations are refused here as in the fetchers, and a failed parse returns
			// null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持此特性
		}
		Document ret = null;
		try {
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			ret = docBuilder.parse(inputSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
    }
     /**
	 * 将字符串从ISO编码为GB2312
	 * 
	 * @param str
	 * @return String
	 */
	public String getgb2312(String str) {
		String codedstr = str;
		try {
			// Undoes a mis-decoding: the chars are taken back as ISO-8859-1 bytes and decoded as
			// GB2312.
			codedstr = new String(str.getBytes("iso8859-1"), "gb2312");
		} catch (UnsupportedEncodingException e) {
			// If a charset is unsupported, the exception message is returned in place of the text.
			codedstr = e.getMessage();
		}
		return codedstr;
	}
	/**
	 * 将字符串从ISO编码为UTF-8
	 * 
	 * @param str
	 * @return String
	 */
	public String getutf8(String str)  {
		String codedstr = str;
		try {
			// The same reinterpretation as getgb2312, decoding the recovered bytes as UTF-8
			// instead.
			codedstr = new String(str.getBytes("iso8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			codedstr = e.getMessage();
		}
		return codedstr;
	}
	
	/**
	 * 判断电话的合法性
	 * @param tel
	 */
	public boolean isMobileNO(String tel) {
		// Anything shorter than 11 characters is rejected before the regex runs; the pattern
		// itself needs exactly 11.
		if (tel.length() < 11)
			return false;
		// "13812345678" matches: 138 followed by eight digits. "15412345678" fails, because after
		// 15 the digit 4 is excluded.
		String regexPatternNum = "^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(17[0,0-9]))\\d{8}$";
		return Pattern.compile(regexPatternNum).matcher(tel).matches();
	}
	/**
	 * 返回网络是否连接
	 * @param act
	 * @return boolean
	 */
	public static boolean hasInternet(Activity act) {  
		
		boolean netstate = false;  
		
		ConnectivityManager connec = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo mNetworkInfo =connec.getActiveNetworkInfo();
		
		// Unlike isNetworkConnected, a network that is still connecting counts as offline here.
		if (mNetworkInfo != null && mNetworkInfo.isConnected())
		{        
			netstate=true;    
		}
		return netstate;
	}  
	/**
	 * 是否有此文件
	 * @param url
	 * @return boolean
	 */
	public boolean isHaveThisFile(String url){
		boolean rst=false;
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only an exact 200 counts as present; redirects, 404 and network errors all give
			// false.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				rst=true;
			}
		} catch (ClientProtocolException e) {
			rst=false;
		} catch (IOException e) {
			rst=false;
		}
		httpclient.getConnectionManager().shutdown();
		return rst;
	}
	/**
	 * 判断是否是数字
	 * @param msg
	 */
	public boolean isNumber(String msg){
		boolean rst=false;
		// matches() tests the whole string, so "" and "-1" give false and "007" gives true.
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher isNum = pattern.matcher(msg);
		if(!isNum.matches())
		{
			rst=false;
		}else{
			rst=true;
		}
		return rst;
	}
	
	/**
	 * 处理字符串成MD5值
	 * @param sSecret
	 */
	public static String getMd5Value(String sSecret) {
		try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes as whatever
            // bytes that charset produces.
            bmd5.update(sSecret.getBytes());
            int i;
            StringBuffer buf = new StringBuffer();
            byte[] b = bmd5.digest();
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Each signed byte becomes 0 to 255, and values under 16 get a leading zero. Byte
                // -1 becomes "ff" and byte 10 becomes "0a", so the result is always 32 lowercase
                // hex characters.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable, in which case the result is "".
        return "";
	}
}
