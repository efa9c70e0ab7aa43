package com.ixleren.fragment;

/**
 * A frame style of the server's style list: {@code link} names the style's list of frames,
 * {@code style} its name and {@code icon} its icon file.
 */
public class InforStyle {
    public String link;
    public String style;
    public String icon;
}
