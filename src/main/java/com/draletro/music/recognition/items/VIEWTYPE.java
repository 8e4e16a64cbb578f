/*
 * List row type codes; NATIVE_AD is 100, well apart from the small content codes.
 */
package com.draletro.music.recognition.items;

public class VIEWTYPE {
	public static final int TYPE_ITEM = 0;
	public static final int PLAYER_BAR = 1;
	public static final int RECOMMENDHEADER = 2;
	public static final int NATIVE_AD = 100;
}
