package com.ixleren;

/**
 * One sticker of a category: its file name (icon) and its category folder (type).
 */
public class ItemSubSticker {
	public String icon;
	public String type;

	public ItemSubSticker(String icon, String type) {
		this.icon = icon;
		this.type = type;
	}
}
