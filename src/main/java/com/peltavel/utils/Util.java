/*
 * Static helpers for HTTP GET and POST through Apache DefaultHttpClient, JSON mapping with one
 * shared Jackson ObjectMapper, reading keys from a classpath properties file, opening URL streams
 * and hex MD5 digests. The HTTP helpers create a fresh client on each call, shut it down
 * afterwards, and print failures instead of throwing. They return an empty or partial string when
 * a request fails.
 */
package com.peltavel.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class Util {

	/**
	 * Shared by decodeJson and encodeJson and configured once in the static block.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();
	static {
		// Dates are written and parsed as yyyy-MM-dd.
		objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
		// JSON properties with no matching field are ignored instead of failing the decode.
		objectMapper.setDeserializationConfig(objectMapper
				.getDeserializationConfig().without(
						DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES));

	}

	public static String HTTPGet(String urlAddress, String... args) {
		HttpParams params = new BasicHttpParams();
		// Both the connect and read timeouts are 10 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		ResponseHandler<String> handler = new BasicResponseHandler();

		String url = urlAddress + "?";
		for (int i = 0; i < args.length; i += 2) {
			url += args[i] + "=" + args[i + 1] + "&";
		}
		// strip whitespace from the URL
		HttpGet getMethod = new HttpGet(url.replaceAll("\\p{Space}", ""));

		String data = "";
		try {
			// BasicResponseHandler returns the body as a string and throws for status codes of 300
			// and above, which lands in the IOException branch and leaves data empty.
			data = client.execute(getMethod, handler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();

		return data;
	}

	/**
	 * Sends args as alternating name and value pairs in a form-encoded body. An odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String HTTPPost(String urlAddress, String... args) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		ResponseHandler<String> handler = new BasicResponseHandler();
		// strip whitespace from the URL
		HttpPost postMethod = new HttpPost(urlAddress.replaceAll("\\p{Space}", ""));
		List<NameValuePair> data = new ArrayList<NameValuePair>(args.length / 2);
		for (int i = 0; i < args.length; i += 2) {
			data.add(new BasicNameValuePair(args[i], args[i + 1]));
		}

		String receiveData = "";
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(data));
			Log.i("ChaosMain", "postMethod data: " + postMethod);
			receiveData = client.execute(postMethod, handler);
		} catch (UnsupportedEncodingException e) {
			Log.i("urlAddress", urlAddress);
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.i("urlAddress", urlAddress);
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("urlAddress", urlAddress);
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		return receiveData;
	}

	public static Object decodeJson(String s, Class c) throws Exception {
		try {
			return objectMapper.readValue(s, c);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * The body is sent as raw UTF-8 bytes with a form content type, so the caller must encode it
	 * already. Each response line gets "\r\n" appended, so "a\nb" comes back as "a\r\nb\r\n". Any
	 * exception is printed and the text read so far is returned.
	 */
	public static String doPost(String url, String body)
  {
    DefaultHttpClient httpclient = null;
    HttpPost httppost;
    StringBuffer sb = new StringBuffer();
    BufferedReader input = null;
    try {
      httpclient = new DefaultHttpClient();
      HttpParams params = httpclient.getParams();
      HttpConnectionParams.setConnectionTimeout(params, 20000);
      HttpConnectionParams.setSoTimeout(params, 20000);
      httppost = new HttpPost(url);

      httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
      httppost.setEntity(new ByteArrayEntity(body.getBytes("UTF-8")));
      HttpResponse response = httpclient.execute(httppost);
      HttpEntity entity = response.getEntity();

      // The response is decoded with the platform's default charset.
      input = new BufferedReader(new InputStreamReader(entity.getContent()));

      String temp;
      while ((temp = input.readLine()) != null) {
        sb.append(temp).append("\r\n");
      }
      httpclient.getConnectionManager().shutdown();
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (httpclient != null) {
        httpclient.getConnectionManager().shutdown();
      }
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return sb.toString();
  }
	
	public static String encodeJson(Object o) throws Exception {
		try {
			return objectMapper.writeValueAsString(o);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Reloads /conf.Properties from the classpath on every call. A missing file or key is caught,
	 * printed and turned into an empty string, so the declared Exception is not raised by these
	 * steps.
	 */
	public static String getConfig(String key) throws Exception {

		String val = "";
		try {
			InputStream is = Util.class
					.getResourceAsStream("/conf.Properties");
			// load the properties file
			Properties prop = new Properties();
			prop.load(is);
			is.close();
			// read the value for the key
			val = prop.get(key).toString().trim();
		} catch (Exception e) {
			System.out.println("\u914d\u7f6e\u6587\u4ef6\u4e0d\u5b58\u5728" + e.toString());
		}
		return val;
	}

	/*
	 * read from url
	 */
	public static InputStream getInputStream(String url) throws IOException {
		// The caller owns the returned stream and must close it.
		URLConnection con;
		con = new URL(url).openConnection();
		return con.getInputStream();
	}
	
	/**
	 * Produces 32 lowercase hex characters from the UTF-8 bytes of str, padding each byte to two
	 * digits, so 0x0a becomes "0a".
	 */
	public static String getMD5Str(String str){ 
	    MessageDigest md5 = null; 
	    try{ 
	    	md5 = MessageDigest.getInstance("MD5");
	        md5.reset(); 
	        md5.update(str.getBytes("UTF-8")); 
	    }catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = md5.digest();
	    StringBuffer md5Str = new StringBuffer(); 
	    for(int i=0;i<byteArray.length;i++) { 
	        if (Integer.toHexString(0xFF & byteArray[i]).length() == 1){
	              md5Str.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
	        }else{
	              md5Str.append(Integer.toHexString(0xFF & byteArray[i]));
	        }	        	
	     } 
	    return md5Str.toString();
	}
}
