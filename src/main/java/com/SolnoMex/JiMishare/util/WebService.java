/*
 * Calls one method of the platform's SOAP 1.1 web service over HTTP POST and returns the text of a
 * named result element. The caller sets the method name in the constructor and the ordered
 * parameters with SetProperty, then calls Get. The endpoint comes from a saved "url" preference or
 * a string resource. Every failure, including a non-200 status or a reply missing the element, is
 * returned as "Error" rather than thrown.
 */
package com.SolnoMex.JiMishare.util;

import android.content.Context;
import android.util.Xml;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.model.WebServiceProperty;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * 调用平台的SOAP 1.1 Web服务：一个方法，按顺序的参数；Get返回结果元素的文本，任何失败返回"Error"。
 */
public class WebService {
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Applied to both connecting and reading, so a stalled call waits at most about 15 s per
	 * phase.
	 */
	private static final int TIME_OUT = 15000;
	private Context contextCon;
	private String methodName;
	private List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();

	public WebService(Context context, String methodName) {
		this.contextCon = context;
		this.methodName = methodName;
	}

	public void SetProperty(List<WebServiceProperty> list) {
		// Keeps the caller's list itself, and its order becomes the element order in the body.
		propertyList = list;
	}

	//发送请求，返回resultName元素的文本
	public String Get(String resultName) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The SOAPAction value is NAMESPACE followed by the method name, wrapped in literal
			// double quotes.
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(envelope().getBytes("UTF-8"));
			out.close();
			// Any non-200 status, including a SOAP fault sent with status 500, ends here as
			// "Error".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "Error";
			InputStream in = conn.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				// With namespace processing on, getName gives the local name without a prefix, so
				// a plain name such as "SendCommandResult" matches.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(in, "UTF-8");
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					// The first start tag with that name wins; an empty element gives "", not
					// "Error".
					if (e == XmlPullParser.START_TAG && resultName.equals(parser.getName()))
						return parser.nextText();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		// Reached on exceptions and when the document ends without the element.
		return "Error";
	}

	//设置里的"url"，否则用资源里的地址
	private String getUrl() {
		String url = contextCon.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).getString("url", "");
		// An empty saved value counts as unset, so clearing the preference restores the built-in
		// address.
		if (url.equals(""))
			url = contextCon.getString(R.string.webservice_url);
		return url;
	}

	private String envelope() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		// The method element carries the namespace as its default, so the parameter elements
		// inherit it.
		sb.append('<').append(methodName).append(" xmlns=\"").append(NAMESPACE).append("\">");
		for (WebServiceProperty p : propertyList) {
			// Each value is converted with String.valueOf, so a null value is sent as the text
			// "null"; names are written unescaped.
			sb.append('<').append(p.name).append('>').append(escape(String.valueOf(p.value)))
					.append("</").append(p.name).append('>');
		}
		sb.append("</").append(methodName).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		// "&" is replaced first; doing it later would turn the "&lt;" just produced into
		// "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
