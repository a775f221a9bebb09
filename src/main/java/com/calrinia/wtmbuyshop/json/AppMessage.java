/*
 * Push payload that PushEngine parses with Gson: three notice flags kept as strings and a list of
 * message items. PushEngine copies the three flags onto every PushModel it creates from the items.
 */
package com.calrinia.wtmbuyshop.json;

import java.io.Serializable;
import java.util.List;

public class AppMessage implements Serializable{

	private static final long serialVersionUID = 1L;

	private String is_notice;
	
	private String is_ring_notice;
	
	private String is_shake_notice;
	
	/**
	 * Null when the key is absent; PushEngine checks for null and for an empty list, and uses the
	 * first item's push time to decide pruning.
	 */
	private List<AppMessageItem> messages;

	public String getIs_notice() {
		return is_notice;
	}

	public void setIs_notice(String is_notice) {
		this.is_notice = is_notice;
	}

	public String getIs_ring_notice() {
		return is_ring_notice;
	}

	public void setIs_ring_notice(String is_ring_notice) {
		this.is_ring_notice = is_ring_notice;
	}

	public String getIs_shake_notice() {
		return is_shake_notice;
	}

	public void setIs_shake_notice(String is_shake_notice) {
		this.is_shake_notice = is_shake_notice;
	}

	public List<AppMessageItem> getMessages() {
		return messages;
	}

	public void setMessages(List<AppMessageItem> messages) {
		this.messages = messages;
	}
	
}
