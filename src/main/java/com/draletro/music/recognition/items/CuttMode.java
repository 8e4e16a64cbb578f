/*
 * Two-valued mode, internal or external, with meaning decided by callers.
 */
package com.draletro.music.recognition.items;

public enum CuttMode {
	INTERNAL,
	EXTERNAL
}
