package com.ixleren.lib;

/**
 * A sticker group of the library screen.
 */
public class InforListNew {
	public String name;
	public String icon;

	public InforListNew(String name, String icon) {
		this.name = name;
		this.icon = icon;
	}
}
