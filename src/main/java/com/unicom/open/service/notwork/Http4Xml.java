/*
 * Sends HTTP POST requests in two ways through one instance that is built eagerly. postContentData
 * posts form fields with the Apache client on a new thread and reports back through handler, which
 * runs on the main looper and unpacks the callback and payload packed into each Message.
 * postXmlData and postHttp post a raw XML body with HttpURLConnection on the caller's thread,
 * block until the reply is read, and run one at a time under the instance lock. The nested trust
 * manager and hostname verifier pass every check to the platform defaults.
 */
package com.unicom.open.service.notwork;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unicom.open.service.util.MyLogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Http4XML
 *
 *
 */
public class Http4Xml
{
	/**
	 * 成功
	 */
	private static final int HTTP_XML_SUCCESS_WHAT = 0x10;
	/**
	 * 失败
	 */
	private static final int HTTP_XML_FAIL_WHAT = 0x11;
	
	/** 单例对象 */
	private static Http4Xml instance = new Http4Xml();
	private static String TAG = "Http4Xml";
	/** 请求方式 */
	private String REQUEST_TYPE = "POST";
	/**
	 * Used to encode the form entity and also the XML request and response bodies.
	 */
	private static String charset = "UTF-8";
	/** 连接超时 */
	private int connectTimeOut = 10000;
	/** 读取数据超时 */
	private int readTimeOut = 10000;
	
	/**
	 * Each call fetches a fresh default X509TrustManager and delegates to it; the factory is
	 * initialized with a null KeyStore, which selects the platform's default trust store.
	 */
	private class MyTrustManager implements X509TrustManager{

		/** 系统默认的证书校验 */
		private X509TrustManager getDefaultTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			// Reached only when the factory offers no X509TrustManager.
			throw new CertificateException("No default X509TrustManager");
		}
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			getDefaultTrustManager().checkClientTrusted(chain, authType);
		}
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			getDefaultTrustManager().checkServerTrusted(chain, authType);
		}
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// A failed lookup gives an empty issuer list instead of an error, because this method
			// cannot throw CertificateException.
			try {
				return getDefaultTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				return new X509Certificate[0];
			}
		}
	}
	private class MyHostnameVerifier implements HostnameVerifier{
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}

	/** 获取单例对象 */
	public static Http4Xml getInstance()
	{
		return instance;
	}
	/**
	 * 发送POST请求
	 * @param url
	 * @param params
	 * @param callback
	 */
	public void postContentData(final String url, final List<NameValuePair> params, final Http4XmlCallback callback){
		// onStart runs on the caller's thread before the worker starts. onSueccess and onFail run
		// later on the main thread through handler, each to the callback its message carries.
		callback.onStart();
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpPost httpPost = new HttpPost(url);
				HttpEntity entity = null;
				try{
					// If the charset were rejected, entity stays null and the request is sent with
					// no body.
					entity = new UrlEncodedFormEntity(params, charset);
				}catch(UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				httpPost.setEntity(entity);
				HttpParams httpParameters = new BasicHttpParams();
				// These 5-second limits apply only to this path; postHttp uses connectTimeOut and
				// readTimeOut instead.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5*1000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5*1000);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpResponse httpResp = null;
				try {
					httpResp = httpClient.execute(httpPost);
					if (httpResp.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
						Message msg = new Message();
						msg.obj = new Object[] { callback, result };
						msg.what = HTTP_XML_SUCCESS_WHAT;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						// A non-200 status is still sent as a success message, with the text -1 as
						// the result, so onSueccess has to tell it apart from a real body.
						msg.obj = new Object[] { callback, "-1" };
						msg.what = HTTP_XML_SUCCESS_WHAT;
						handler.sendMessage(msg);
					}
				} catch (ConnectTimeoutException e) {
					Message msg = handler.obtainMessage();
					msg.obj = new Object[] { callback, e };
					msg.what = HTTP_XML_FAIL_WHAT;
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					Message msg = handler.obtainMessage();
					msg.obj = new Object[] { callback, e };
					msg.what = HTTP_XML_FAIL_WHAT;
					handler.sendMessage(msg);
				} catch (IOException e) {
					Message msg = handler.obtainMessage();
					msg.obj = new Object[] { callback, e };
					msg.what = HTTP_XML_FAIL_WHAT;
					handler.sendMessage(msg);
				} finally {
					// Shuts down this call's own client after success and failure alike, so its
					// connections are released.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * 发送xml的请求
	 * 
	 * @param url
	 *            请求地址
	 * @param xml
	 *            请求的xml字符串
	 * @return 响应的xml字符串
	 */
	public synchronized String postXmlData(String url, String xml)
	{
		// postHttp takes the same monitor again, which Java allows because the lock is reentrant.
		return postHttp(url, xml);
	}
	
	/**
	 * 发送消息
	 * @param url
	 * @param xml
	 * @return
	 */
	public synchronized String postHttp(String url, String xml){
		// Stays null on any non-200 status and on any exception, which is only logged, so a null
		// return is the only failure signal.
		String result = null;
		HttpURLConnection httpConn = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		try
		{
			URL objUrl = new URL(url);
			httpConn = (HttpURLConnection) objUrl.openConnection();
			httpConn.setRequestMethod(REQUEST_TYPE);
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setConnectTimeout(connectTimeOut);
			httpConn.setReadTimeout(readTimeOut);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-type", "text/xml");
			httpConn.connect();
			// 输出流
			MyLogUtil.d(TAG, "xml::"+xml);
			// No body is written when xml is null or empty.
			if (xml != null && !"".equals(xml))
			{
				bos = new BufferedOutputStream(httpConn.getOutputStream());
				bos.write(xml.getBytes(charset));
				bos.flush();
			}
			// 得到输入流
			MyLogUtil.d(TAG, "==服务器返回的状态码为:");
			MyLogUtil.d(TAG, "服务器返回的状态码为："+httpConn.getResponseCode());
			if (httpConn.getResponseCode() == 200)
			{
				bis = new BufferedInputStream(httpConn.getInputStream());
				baos = new ByteArrayOutputStream();
				// Copies the reply in 8192-byte chunks until read returns -1, then decodes all the
				// bytes at once as UTF-8, so a multi-byte character split across two chunks is not
				// broken.
				byte buf[] = new byte[8192];
				int len = -1;
				while ((len = bis.read(buf)) != -1)
				{
					baos.write(buf, 0, len);
					baos.flush();
				}
				result = new String(baos.toByteArray(), charset);
			}
		}
		catch (Exception e)
		{
			MyLogUtil.d(TAG, "访问网络异常："+e.toString());
		}
		finally
		{
			// Each close has its own try, so one failure does not skip the rest; the connection is
			// disconnected last.
			if (baos != null)
			{
				try
				{
					baos.close();
				}
				catch (IOException e)
				{
					System.out.print("==内存写入流关闭失败");
				}
			}
			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException e)
				{
					System.out.print("==字节缓冲输入流关闭失败");
				}
			}
			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException e)
				{
					System.out.print("==字节缓冲输出流关闭失败");
				}
			}
			if (httpConn != null)
			{
				httpConn.disconnect();
			}
		}

		return result;
	}
	
	public interface Http4XmlCallback{
		void onStart();
		/**
		 * Receives the body for a 200 reply and the text -1 for any other status.
		 */
		void onSueccess(String result);
		/**
		 * Receives the IOException raised while the request was executing.
		 */
		void onFail(Exception e);
	}

	/**
	 * Bound to the main looper, so callbacks reach the main thread whatever thread sends them;
	 * every message shown carries a two-element array of callback, then payload.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg)
		{
			Object[] reply = (Object[]) msg.obj;
			Http4XmlCallback callback = (Http4XmlCallback) reply[0];
			// The what code decides how the payload is cast: String for success, Exception for
			// failure; any other code is ignored.
			switch (msg.what)
			{
				case HTTP_XML_SUCCESS_WHAT:{
					String result = (String) reply[1];
					callback.onSueccess(result);
				}break;
				case HTTP_XML_FAIL_WHAT:{
					Exception e = (Exception) reply[1];
					callback.onFail(e);
				}break;
			}
		}
	}
	;

}
