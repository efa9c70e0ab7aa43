package com.ixleren.lib;

/**
 * A sticker group of the library screen.
 */
public class InforListNew {
	public String name;
	public String icon;
	public String type;

	public InforListNew(String name, String icon, String type) {
		this.name = name;
		this.icon = icon;
		this.type = type;
	}
}
