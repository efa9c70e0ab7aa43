package com.ixleren.fragment;

/**
 * A frame of a style's frame list: the frame file ({@code source_link}), its icon ({@code icon_link}),
 * and its size and padding. The saved-outputs grid also uses it with {@code source_link} set to a
 * file path and nothing else.
 */
public class InforBorder {
    public String source_link;
    public String icon_link;
    public int SIZE_W;
    public int SIZE_H;
    public int PAD_X;
    public int PAD_Y;
}
