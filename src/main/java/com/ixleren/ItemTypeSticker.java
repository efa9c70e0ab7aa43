package com.ixleren;

/**
 * A sticker category: its icon file, its folder name (type) and its display name.
 */
public class ItemTypeSticker {
	public String icon;
	public String type;
	public String name;

	public ItemTypeSticker(String icon, String type, String name) {
		this.icon = icon;
		this.type = type;
		this.name = name;
	}
}
