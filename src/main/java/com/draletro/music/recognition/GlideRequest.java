/*
 * Wraps Glide's RequestBuilder so that option, listener, thumbnail and load calls return
 * GlideRequest<TranscodeType> rather than the base builder type, which keeps a fluent chain typed
 * to this class. Apart from getDownloadOnlyRequest, every method passes its arguments straight to
 * the superclass and casts the result back. The casts hold because the superclass returns either
 * this builder or a copy made through clone, and clone is overridden here to keep the runtime
 * class. Builders come from GlideRequests.as through the four-argument constructor, or from an
 * existing builder through the copying one. Options accumulate on the builder and take effect when
 * the base class starts the request.
 */
package com.draletro.music.recognition;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Every method casts a superclass result to GlideRequest, which the compiler treats as unchecked;
 * the blanket suppression silences those warnings for the whole class.
 */
@SuppressWarnings("ALL")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Copies the state of another builder while switching the transcode type to transcodeClass;
     * getDownloadOnlyRequest uses it to turn this request into one that yields a File.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Entry point used by GlideRequests.as; requestManager is the manager whose lifecycle the
     * request is tied to.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Builds a File-typed copy of this request and applies the base class's download-only
        // options to that copy rather than to this builder.
        return (GlideRequest<File>) new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        // Scales the target size before decoding: with 0.5, a 400x300 target loads at 200x150. The
        // base class rejects values outside 0 to 1.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // With true, a load that misses both memory and disk caches fails instead of fetching from
        // the source.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses whether the source data, the decoded resource, both or neither are written to
        // and read from the disk cache.
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // The drawable shows while the load runs; the resource-id overload below does the same
        // from an app resource.
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        // Fallback is shown when the model passed to load is null, which is distinct from error,
        // shown when a non-null load fails.
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resId) {
        return (GlideRequest<TranscodeType>) super.fallback(resId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int resId) {
        return (GlideRequest<TranscodeType>) super.error(resId);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> theme(@NonNull Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Uses width by height in place of the target's measured size, so override(300, 200) sizes
        // the decode for 300x200 whatever the view's layout.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int size) {
        // Shorthand for a square size: override(128) behaves as override(128, 128).
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        // The key becomes part of the cache key, so changing it makes earlier cached results miss.
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option,
                                               @NonNull Y value) {
        // Stores a typed decoder or encoder option; a later set for the same option replaces the
        // earlier value.
        return (GlideRequest<TranscodeType>) super.<Y>set(option, value);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> encodeFormat(@Nullable Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        // Quality used when bitmaps are re-encoded, from 0 to 100; only lossy formats such as JPEG
        // make use of it.
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        // Picks the video frame at the given time in microseconds, e.g. 2,500,000 selects the
        // frame at 2.5 seconds.
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        // Keeps decoded bitmaps out of hardware-backed memory, which matters when their pixels
        // must be read or drawn in software.
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> timeout(int timeout) {
        // Timeout in milliseconds, passed to loaders that honour it, such as the HTTP fetcher.
        return (GlideRequest<TranscodeType>) super.timeout(timeout);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // The optional variants apply only to resource types with a registered transformation and
        // skip the rest, whereas centerCrop and its siblings make the request fail on types that
        // cannot be transformed.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces any earlier transformation rather than stacking with it; to combine several,
        // use the varargs form.
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> transforms(
            @NonNull Transformation<Bitmap>... transformations) {
        // Deprecated alias of the varargs transform below.
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> transform(
            @NonNull Transformation<Bitmap>... transformations) {
        // Applies the transformations in the order given, each on the output of the one before, so
        // centerCrop followed by RoundedCorners rounds the cropped image.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalTransform(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> clazz,
                                                             @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> clazz,
                                                     @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        // Clears all transformations, including any that a target view would add from its scale
        // type.
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> lock() {
        // After lock, further option changes on this builder throw unless autoClone is also set.
        return (GlideRequest<TranscodeType>) super.lock();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> autoClone() {
        // Makes every later option call work on a copy, so a locked builder can be reused as a
        // template.
        return (GlideRequest<TranscodeType>) super.autoClone();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options into this builder; values set in options override ones already
        // present.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The transition runs when the loaded resource is delivered to its target.
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @Override
    @SuppressWarnings("AndroidGlideCheckResult")
    public GlideRequest<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces all listeners with this one, or removes them when null; addListener below
        // appends instead.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @Override
    @SuppressWarnings("AndroidGlideCheckResult")
    public GlideRequest<TranscodeType> addListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
        // If the primary load fails, the given request starts and its result goes to the same
        // target.
        return (GlideRequest<TranscodeType>) super.error(builder);
    }

    @NonNull
    @Override
    @SuppressWarnings("AndroidGlideCheckResult")
    public GlideRequest<TranscodeType> error(@Nullable Object object) {
        return (GlideRequest<TranscodeType>) super.error(object);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        // The thumbnail request runs alongside the main one, and its result is shown only until
        // the main result arrives.
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    @SafeVarargs
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> requestBuilders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
    }

    @NonNull
    @Override
    @SuppressWarnings({"AndroidGlideCheckResult", "CheckResult"})
    @Deprecated
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Deprecated shorthand that loads the same model at a fraction of the full size as a
        // thumbnail; 0.25 on a 400x400 target first shows a 100x100 version.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // A resource id loads from the app's own raw or drawable resources.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        // The bytes are treated as encoded image data and decoded directly, without a fetch.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    @SuppressWarnings({"CheckResult", "AndroidGlideCheckResult"})
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Generic overload; the model's class selects the loader registered for it, such as the
        // OkHttp loader for GlideUrl.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> clone() {
        // Overridden so that a copy keeps GlideRequest as its runtime class, which every cast
        // above depends on.
        return (GlideRequest<TranscodeType>) super.clone();
    }

}
