/*
 * Builds XML request strings for a paged query exchange with JDOM and parses the XML reply into an
 * Info. requestFirstXml builds the request for page 1 with the search filters.
 * releaseOrSubSequentCreateXml builds a bare info element that carries only the command, event and
 * page number. responseXml reads the reply's result, event id, total and child values. Each method
 * logs any exception and returns null instead of throwing, so callers must check for null.
 */
package com.nokia.dpi.util;

import com.nokia.dpi.pojo.Info;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XmlUtil {

	private static final Logger logger = Logger.getLogger(XmlUtil.class);

	/**
	 * Reads the filters from map by key (the extend value comes from the key extends) and writes
	 * them as child elements in a fixed order. data becomes the datatype element, and map must not
	 * be null.
	 */
	public static String requestFirstXml(Map<String,String> map, String data)throws IOException {

		ByteArrayOutputStream baos = null;
		try {
			//参数

			String resultSize = map.get("resultSize");  //列表的最大呈现条数
			String pageSize = map.get("pageSize");		//后续请求包的最大记录条数
			String msisdn = map.get("msisdn");
			String imsi = map.get("imsi");
			String startTime = map.get("startTime");
			String endTime = map.get("endTime");
			String extend = map.get("extends");

			Element rootElement = new Element("info");
			rootElement.setAttribute("commandid",DpiXdr.XML_COMMANDID_1);
			rootElement.setAttribute("eventid", DpiXdr.XML_EVENTID_0);
			rootElement.setAttribute("querypage", "1");

			Document doc = new Document(rootElement);

			Element resultSizeElement = new Element("resultsize");
			resultSizeElement.setText(resultSize);
			Element pageSizeElement = new Element("pagesize");
			pageSizeElement.setText(pageSize);
			Element dataTypeElement = new Element("datatype");
			dataTypeElement.setText(data);
			Element msisdnElement = new Element("msisdn");
			// msisdn, imsi and extends are added even when empty, as elements with no text, so all
			// eight children appear in the output.
			if (!StringUtil.isEmpty(msisdn)){
				msisdnElement.setText(msisdn);
			}
			Element imsiElement = new Element("imsi");
			if (!StringUtil.isEmpty(imsi)){
				imsiElement.setText(imsi);
			}
			Element startTimeElement = new Element("starttime");
			startTimeElement.setText(startTime);
			Element endTimeElement = new Element("endtime");
			endTimeElement.setText(endTime);
			Element extendsElement = new Element("extends");
			if (!StringUtil.isEmpty(extend)){
				extendsElement.setText(extend);
			}

			rootElement.addContent(resultSizeElement);
			rootElement.addContent(pageSizeElement);
			rootElement.addContent(dataTypeElement);
			rootElement.addContent(msisdnElement);
			rootElement.addContent(imsiElement);
			rootElement.addContent(startTimeElement);
			rootElement.addContent(endTimeElement);
			rootElement.addContent(extendsElement);

            Format format = Format.getPrettyFormat();
            format.setEncoding("UTF-8");
            XMLOutputter xmlOutput = new XMLOutputter(format);

			baos = new ByteArrayOutputStream();

            xmlOutput.output(doc, baos);

			// Decoded as UTF-8 to match the encoding set on the format, so the string agrees with
			// its own XML declaration.
			return baos.toString("UTF-8");
		} catch (Exception e) {
			logger.error(e);
            return null;
		}finally{
			if (baos != null){
				baos.close();
			}
		}
	}

	/**
	 * Returns an Info only when the result attribute equals the success code. Any other result, or
	 * any parse or conversion failure, gives null.
	 */
	public static Info responseXml(String xmlStr) {
		try{
            // Removes control characters that XML 1.0 forbids while keeping tab, line feed and
            // carriage return, so a reply with stray bytes still parses.
            xmlStr = xmlStr.replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]","");
			Reader reader = new StringReader(xmlStr);
			SAXBuilder saxb = new SAXBuilder();
			// do not resolve external entities or DTDs from the response
			saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = saxb.build(reader);

			Element rootElement = document.getRootElement();
			String result = rootElement.getAttributeValue("result");
			String eventId = rootElement.getAttributeValue("eventid");
			String total = rootElement.getAttributeValue("total");
			Info info = new Info();
			info.setResult(result);
			info.setEventId(eventId);
			// A missing or non-numeric total throws here and the catch returns null. A missing
			// result likewise fails at the equals check below.
			info.setTotal(Integer.valueOf(total));

            if (info.getResult().equals(DpiXdr.XML_RESULT_SUCCESS_0)){

                List<String> tempList = new ArrayList<String>();
                List<?> list = rootElement.getChildren();
                Iterator<?> itr = list.iterator();

                while (itr.hasNext()) {
                    Element element = (Element) itr.next();
                    // getValue joins the text of the child and all its descendants, so each entry
                    // holds one child's full text regardless of nesting.
                    tempList.add(element.getValue());
                }
                info.setData(tempList);
                return info;
            }
			return null;

		}catch(Exception e){
			logger.error(e);
            return null;
		}
	}

    /**
     * queryPage goes through String.valueOf, so a null page is written as the text null rather
     * than throwing.
     */
    public static String releaseOrSubSequentCreateXml(String commandId, String eventId, Integer queryPage) throws IOException{

	    ByteArrayOutputStream baos = null;
		try {
            Element rootElement = new Element("info");
            rootElement.setAttribute("commandid",commandId);
            rootElement.setAttribute("eventid", eventId);
            rootElement.setAttribute("querypage", String.valueOf(queryPage));

            Document doc = new Document(rootElement);

            Format format = Format.getPrettyFormat();
            format.setEncoding("UTF-8");
            XMLOutputter xmloutput = new XMLOutputter(format);

			baos = new ByteArrayOutputStream();
			xmloutput.output(doc, baos);

			return baos.toString("UTF-8");

		} catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
            return null;
		}finally{
			if(baos != null){
				baos.close();
			}
		}
	}
}
