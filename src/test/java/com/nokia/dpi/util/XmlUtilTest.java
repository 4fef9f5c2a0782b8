package com.nokia.dpi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.nokia.dpi.pojo.Info;

public class XmlUtilTest {

	@Test
	public void failureResultGivesNull() {
		assertNull(XmlUtil.responseXml("<info result=\"1\" eventid=\"7\" total=\"1\"><data>a|b</data></info>"));
	}

	@Test
	public void controlCharactersAreStrippedAndRecordsParsed() {
		Info info = XmlUtil.responseXml("<info result=\"0\" eventid=\"7\" total=\"2\"><data>a|\u0001b</data><data>c|d</data></info>");
		assertEquals("7", info.getEventId());
		assertEquals(2, info.getTotal());
		assertEquals(Arrays.asList("a|b", "c|d"), info.getData());
	}

	@Test
	public void extendsValueReachesTheRequest() throws Exception {
		Map<String, String> map = new HashMap<>();
		map.put("extends", "x1");
		assertTrue(XmlUtil.requestFirstXml(map, "11").contains("<extends>x1</extends>"));
	}
}
