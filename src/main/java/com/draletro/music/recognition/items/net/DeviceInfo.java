/*
 * Declares an empty class with no fields or methods.
 */
package com.draletro.music.recognition.items.net;

public class DeviceInfo {
}
