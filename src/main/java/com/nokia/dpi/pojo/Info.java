package com.nokia.dpi.pojo;

import java.util.List;

/**
 * One parsed response of the XDR interface: result code, event id, total and the records.
 */
public class Info {

	private String result;

	private String eventId;

	private int total;

	/**
	 * One string per data element of the reply, fields separated by |; control characters are
	 * already removed when parsed.
	 */
	private List<String> data;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}
}
