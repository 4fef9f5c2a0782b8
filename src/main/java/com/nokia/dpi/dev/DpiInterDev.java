package com.nokia.dpi.dev;

import com.nokia.dpi.pojo.Info;
import com.nokia.dpi.util.DpiXdr;
import com.nokia.dpi.util.HttpClientUtil;
import com.nokia.dpi.util.ObjectUtil;
import com.nokia.dpi.util.PropertyUtils;
import com.nokia.dpi.util.XmlUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.log4j.Logger;

/**
 * Static helpers for the XDR HTTP interface: a first request per data type, follow-up page
 * requests by event id, and a release command that ends each event.
 */
public class DpiInterDev {
	private static final Logger logger = Logger.getLogger(DpiInterDev.class);

	/**
	 * dpi interface request
	 * Sends the first request for each data type; when the total is larger
	 * than the page size, the remaining pages are fetched with follow-up requests.
	 * 
	 * @param map
	 * @return
	 */
	public static Info dpiFirstRequest(Map<String, String> map) {
		Info info = null;
		try {
			//Collects the data of all pages and data types
			List<String> list = new ArrayList<>();
			// A comma in dataType means several types; each one gets its own event, its own paging
			// and its own release, and all rows end up in one list.
			if (map.get("dataType").contains(",")) {
				String[] data = map.get("dataType").split(",");
				for (int i = 0; i < data.length; i++) {
					info = dpiDataRequest(map, data[i]);
					// The block below runs only when info is null, so setData throws and the catch
					// below returns null.
					if (!ObjectUtil.objIsNotNull(info)) {
						info.setData(list);
						return info;
					}
					logger.info(" Response EventId: " + info.getEventId() + " Response Data Size: " + info.getData().size());
					list.addAll(info.getData());
					int total = info.getTotal();
					int pageSize = Integer.valueOf(PropertyUtils.getProperty("pageSize"));
					// When the total fits in one page, the first response already holds every row,
					// so only the release follows.
					if (pageSize < total) {
						int requestCount = 0;
						// Request the remaining pages one by one
						if (total % pageSize == 0) {
							requestCount = total / pageSize;
						} else {
							// Example: total 25 with pageSize 10 gives divisor 2 and rem 5, so
							// requestCount is 3; the first response counts as page 1 and the loop
							// asks for pages 2 and 3.
							int divisor = total / pageSize;
							int rem = total % pageSize;
							//A partial last page needs one more request
							if (pageSize > rem) {
								requestCount = divisor + 1;
							}
						}
						// j starts at 1 because page 1 came with the first request; page numbers
						// sent are j + 1.
						for (int j = 1; j < requestCount; j++) {
							logger.info(" 继续请求第 " + j + "次！");
							// info is replaced by each page's response, and the next page and the
							// later release both take their event id from that newest response.
							info = dpiFollowUpRequest(info.getEventId(), j + 1);
							logger.info(" Response Data Size: " + info.getData().size());
							// Save the data of each page
							list.addAll(info.getData());
						}
					}
					// After the requests end, issue a release command to release resources
					dpiRelease(info.getEventId());
					// Release errors are caught and logged inside dpiRelease, so this line is
					// logged even when the release failed.
					logger.info("Release EventId: " + info.getEventId() + " Release SUCCESS! ");
				}
				// Put the collected data of all data types into the result
				info.setData(list);
				// The returned Info carries the event id and total of the last response read, but
				// its data holds the rows of every type and page.
				return info;
			} else {
				// With a single data type only the first page is returned; no follow-up requests
				// are made here.
				info = dpiDataRequest(map, map.get("dataType"));

				// After the request ends, issue a release command to release resources
				dpiRelease(info.getEventId());
				logger.info("Release EventId: " + info.getEventId() + "  Release SUCCESS! ");
				return info;
			}
		} catch (Exception e) {
			// Any failure, including a null Info from a failed post, makes the whole call return
			// null and drops the rows already gathered.
			logger.error(" Judge Request Failed " + e);
			return null;
		}

	}

	/**
	 * dpi first data request
	 *
	 * @param map
	 * @return
	 * @throws IOException
	 */
	public static Info dpiDataRequest(Map<String, String> map, String str) throws IOException {
		// request address
		String requestUrl = PropertyUtils.getProperty("xdr_http_url");
		// Request message
		String reqXmlStr = XmlUtil.requestFirstXml(map, str);
		logger.info("报文:" + reqXmlStr);
		// Send the message and read the reply
		String resultStr = HttpClientUtil.postXML(requestUrl, reqXmlStr);
		// A null body from postXML is passed on as null rather than as an exception.
		if (resultStr!=null) {
			// Parse the message
			return XmlUtil.responseXml(resultStr);
		} else {
			return null;
		}
	}

	/**
	 * dpi follow-up request
	 * 
	 * @param eventId
	 * @param queryPage
	 * @return
	 */
	public static Info dpiFollowUpRequest(String eventId, Integer queryPage) {

		try {
			// Build the follow-up message
			String reqXmlStr = XmlUtil.releaseOrSubSequentCreateXml(DpiXdr.XML_COMMANDID_1, eventId, queryPage);
			logger.info(reqXmlStr);
			// XDR Interface
			String reqUrl = PropertyUtils.getProperty("xdr_http_url");
			// Send Request
			String resultStr = HttpClientUtil.postXML(reqUrl, reqXmlStr);
			if (resultStr == null) {
				return null;
			} else {
				// Parse the follow-up response
				return XmlUtil.responseXml(resultStr);
			}
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}

	/**
	 * dpi release request
	 *
	 * @param eventId
	 */
	public static void dpiRelease(String eventId) {
		try {
			// Page 0 is sent with the release command because the release does not read a page.
			String reqXmlStr = XmlUtil.releaseOrSubSequentCreateXml(DpiXdr.XML_COMMANDID_0, eventId, 0);
			String requestUrl = PropertyUtils.getProperty("xdr_http_url");
			// Each release builds and closes its own client, so no connection is shared with the
			// postXML calls.
			CloseableHttpClient httpClient = HttpClients.createDefault();
			HttpPost httpPost = new HttpPost(requestUrl);
			httpPost.addHeader("Content-type", "text/xml");
			httpPost.setEntity(new StringEntity(reqXmlStr, Charset.forName("UTF-8")));
			// setting request and communication parameters
			httpPost.setConfig(RequestConfig.custom().setConnectTimeout(120000).setConnectionRequestTimeout(120000)
					.setSocketTimeout(120000).build());
			CloseableHttpResponse response = null;
			try {
				response = httpClient.execute(httpPost);
				// Execute post request to get the state
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != 200) {
					// Non-200 response
					logger.info(" TODO ");
				} else {
					logger.info(" Release ---- >> :" + reqXmlStr);
				}
			} catch (Exception e) {
				logger.info("Release Error :" + e);
			} finally {
				// Release resources
				if (response != null) {
					response.close();
				}
				if (httpClient != null) {
					httpClient.close();
				}
			}
		} catch (IOException e) {
			logger.error("Release error :" + e);
		}
	}
}
