package com.ixleren.view;

/**
 * The text settings of a text sticker. The editor passes none (null), so it holds nothing.
 */
public class InforEditTextView {
}
