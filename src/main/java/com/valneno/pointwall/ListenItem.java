/*
 * Mutable pair of a listen type and a process name. ListenThread joins them as "type|name" when
 * that process is seen.
 */
package com.valneno.pointwall;

/** A str_to_listen item: a type and the name of the process to watch for. */
public class ListenItem {
	private String listenType;
	private String name;

	public String getListenType() {
		return listenType;
	}

	public void setListenType(String listenType) {
		this.listenType = listenType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
