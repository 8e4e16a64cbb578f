/*
 * Integer codes for book categories: created, collection and favorites.
 */
package com.draletro.music.recognition.items;

public class BookType {
	public static int CREATE = 1;
	public static int COLLECTION = 2;
	public static int FAVORITES = 3;
}
