/*
 * Sends one XML request by HTTP POST with Apache HttpClient and returns the reply body as text, or
 * null when the status is not 200 or any exception is thrown. A new client is made and closed on
 * every call.
 */
package com.nokia.dpi.util;

import java.nio.charset.Charset;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class HttpClientUtil {

	private static final Logger logger = Logger.getLogger(HttpClientUtil.class);

	/**
	 * Posts the XML as text/xml in UTF-8; returns the body of a 200 reply, otherwise null.
	 */
	public static String postXML(String url, String xml) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Content-type", "text/xml");
		httpPost.setEntity(new StringEntity(xml, Charset.forName("UTF-8")));
		// Each limit is 120000 ms (two minutes): opening the connection, leasing it from the pool,
		// and waiting for data on the socket.
		httpPost.setConfig(RequestConfig.custom().setConnectTimeout(120000).setConnectionRequestTimeout(120000)
				.setSocketTimeout(120000).build());
		// Resources close in reverse order, the response before the client, on the return paths as
		// well.
		try (CloseableHttpClient httpClient = HttpClients.createDefault();
				CloseableHttpResponse response = httpClient.execute(httpPost)) {
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				logger.info(" Post XML failed, status: " + statusCode);
				return null;
			}
			// UTF-8 is used only when the reply names no charset of its own.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			logger.error(" Post XML Error :" + e);
			return null;
		}
	}
}
