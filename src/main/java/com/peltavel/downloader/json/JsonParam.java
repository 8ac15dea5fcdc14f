/*
 * Builds and reads the encrypted request and response bodies. Outgoing JSON is encrypted with
 * AESECB when is_encryption is set, stripped of newlines and URL-encoded as UTF-8. Incoming bytes
 * are decrypted and parsed into a JSONObject. Failures are printed and turned into an empty string
 * or null rather than thrown.
 */
package com.peltavel.downloader.json;

import com.peltavel.utils.AESECB;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParam {
	
	private static String request_encoding = "UTF-8";
	private static String response_encoding = "UTF-8";


	private static boolean is_encryption = true;
	//使用json的数据
	
	public static String createPostByJson(JSONObject json){
		  
		 String post = "";
		 try {
			 String encryp_json = (is_encryption)? AESECB.cryptString(json.toString(), 0):json.toString();
			 post = URLEncoder.encode(replaceBlank(encryp_json),request_encoding);
			 
		 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		 }
		 
		 return post;
	}
	
	public static String replaceBlank(String str) {
		String specific="";
		if (str!=null) {
			// Only \n is removed, while \r and other blanks are kept; null input yields an empty
			// string.
			Pattern p=Pattern.compile("\n");
			Matcher m=p.matcher(str);
			specific=m.replaceAll("");
		}
		return specific;
	}
	
	public static byte[] myAesEncDec(byte[] src, int which, int key) {

		byte[] response = null;
		try {
			// A which of 1 decrypts src; any other value encrypts it the same way createPostByJson
			// does and returns the URL-encoded bytes. On any exception null is returned.
			if (which == 1) {
				response = AESECB.decodeResponse(src);
			} else {
				// 编码：
				String data = new String(src, request_encoding);
				String encryp_json = AESECB.cryptString(data, 0);
				response = URLEncoder
						.encode(replaceBlank(encryp_json), request_encoding)
						.getBytes(request_encoding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
	
	public static JSONObject getResultJson(byte[] json){
		JSONObject jso = null;
		
		if (json == null) return jso;
		
		// Returns null for null input, for a failed decrypt, or for text that is not a JSON
		// object.
		byte[] response = AESECB.decodeResponse(json);
		if (response == null) return jso;
		
		try {
			jso = new JSONObject(new String(response,response_encoding));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jso;
	}
}
