/*
 * Lets items expose and reassign an integer sort id.
 */
package com.draletro.music.recognition.items;

public interface SortInterface {
	int getSortId();
	void setSortId(int sortId);
}
