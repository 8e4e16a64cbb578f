package com.draletro.music.recognition;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of the app's generated Glide API (GlideRequests keeps its defaults in one).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
