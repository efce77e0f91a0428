/*
 * Wraps Glide image requests aimed at an ImageView or a Glide Target, and holds the context
 * weakly. Any work is skipped when that context is null, cleared, or a destroyed or finishing
 * activity. A private constructor stores the model (a resource id, or a path parsed as a Uri) and
 * the destination, then initialize obtains a RequestManager and a Drawable RequestBuilder. Chained
 * setters update the shared requestOptions, and startLoading or loadAsBitmap applies them and
 * starts the request. Static helpers clear, pause or resume Glide requests for a context, and
 * isReadyToClean turns true once a listened request finishes or cancel runs.
 */
package com.dralanor.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableCleanable;

import java.lang.ref.WeakReference;

public class GoImageLoader implements SCRATCHCancelable, SCRATCHCancelableCleanable {

    /**
     * Set by a successful initialize to the manager for this instance's context.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile RequestManager requestManager;

    /**
     * Stays null when the context was unusable at construction, and startLoading and loadAsBitmap
     * both test it to decide whether to load at all.
     */
    private RequestBuilder<Drawable> requestBuilder;
    /**
     * Options gathered by the chained setters and applied when a load starts; newRequestCreator
     * replaces it with a fresh instance during construction, so only setters called after
     * newInstance take effect.
     */
    private RequestOptions requestOptions = new RequestOptions();
    /**
     * Only the Target constructor sets this; the other constructors leave it null and set
     * targetImageView instead, which startLoading prefers whenever it is non-null.
     */
    private Target<Drawable> target;
    private String imagePath;
    private Integer imageID;
    private ImageView targetImageView;
    /**
     * Held weakly so a loader does not keep an activity alive; once the referent is collected, get
     * returns null and isValidContextForGlide rejects it.
     */
    private final WeakReference<Context> context;
    /**
     * Set to true by the Glide listener callbacks in startLoading and by cancel, and reported
     * through isReadyToClean.
     */
    private boolean isReadyToClean = false;

    private GoImageLoader(Integer resourceId, ImageView targetImageView, Context context) {
        imageID = resourceId;
        this.targetImageView = targetImageView;
        this.context = new WeakReference<>(context);
        initialize();
    }

    private GoImageLoader(String path, ImageView targetImageView, Context context) {
        imagePath = path;
        this.targetImageView = targetImageView;
        this.context = new WeakReference<>(context);
        initialize();
    }

    private GoImageLoader(String path, Target target, Context context) {
        imagePath = path;
        this.target = target;
        this.context = new WeakReference<>(context);
        initialize();
    }

    public static GoImageLoader newInstance(Integer resourceID, ImageView targetImageView, Context context) {
        return new GoImageLoader(resourceID, targetImageView, context);
    }

    public static GoImageLoader newInstance(String path, ImageView targetImageView, Context context) {
        return new GoImageLoader(path, targetImageView, context);
    }

    public static GoImageLoader newInstance(String path, Target target, Context context) {
        return new GoImageLoader(path, target, context);
    }

    /**
     * Glide's clear cancels any pending load for the view and releases the resource it holds; a
     * null view or unusable context makes this a no-op.
     */
    public static void cancelRequest(Context context, ImageView targetImageView) {
        if (targetImageView != null && isValidContextForGlide(context)) {
            getGlideInstance(context).clear(targetImageView);
        }
    }

    public static void cancelRequest(Context context, Target targetImageView) {
        if (targetImageView != null && isValidContextForGlide(context)) {
            getGlideInstance(context).clear(targetImageView);
        }
    }

    /**
     *      A context is usable by Glide unless it is, or wraps, a destroyed or finishing activity.
     */
    private static boolean isValidContextForGlide(final Context context) {
        // Also reached when the weak reference in an instance has been cleared.
        if (context == null) {
            return false;
        }
        // Must be tested before ContextWrapper because Activity is itself a ContextWrapper;
        // otherwise an activity would be judged only by its base context.
        if (context instanceof Activity) {
            final Activity activity = ((Activity) context);
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        // Unwraps recursively, so a wrapper around a finishing activity is rejected through its
        // base context.
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = ((ContextWrapper) context);
            return isValidContextForGlide(contextWrapper.getBaseContext());
        }
        // Any other context, such as the application context, is accepted.
        return true;
    }

    public static void pauseRequests(Context context) {
        if (isValidContextForGlide(context)) {
            getGlideInstance(context).pauseRequests();
        }
    }

    public static void resumeRequests(Context context) {
        if (isValidContextForGlide(context)) {
            getGlideInstance(context).resumeRequests();
        }
    }

    public static void loadOptimizedResource(Integer resourceID, ImageView imageView, Context context) {
        if (isValidContextForGlide(context)) {
            loadOptimizedResource(resourceID, imageView, context, DecodeFormat.DEFAULT);
        }
    }

    private static void loadOptimizedResource(Integer resourceID, ImageView imageView, Context context, DecodeFormat decodeFormat) {
        if (isValidContextForGlide(context)) {
            // A non-zero id goes through Glide with fitCenter and the given decode format, while 0
            // skips Glide and is handed straight to the view.
            if (resourceID != 0) {
                GoImageLoader.newInstance(resourceID, imageView, context).setConfig(decodeFormat).loadOptimized();
            } else {
                imageView.setImageResource(resourceID);
            }
        }
    }

    private void loadOptimized() {
        fitIntoTarget().loadAsBitmap();
    }

    /**
     * With an unusable context both requestManager and requestBuilder stay null, which turns later
     * startLoading calls into no-ops and makes loadAsBitmap clear the view instead.
     */
    private void initialize() {
        final var safeContext = context.get();
        if (isValidContextForGlide(safeContext)) {
            requestManager = getGlideInstance(safeContext);
            requestBuilder = newRequestCreator();
        }
    }

    public GoImageLoader setPlaceholder(Integer placeHolderImage) {
        // 0 removes any placeholder by passing a null Drawable, whereas setError ignores 0 and
        // keeps the earlier error image.
        if (placeHolderImage == 0) {
            requestOptions = requestOptions.placeholder(null);
        } else {
            requestOptions = requestOptions.placeholder(placeHolderImage);
        }
        return this;
    }

    /**
     * Makes isValidOverride true, which stops loadAsBitmap from requesting the original size.
     */
    public GoImageLoader setResizeDimensions(int width, int height) {
        requestOptions = requestOptions.override(width, height);
        return this;
    }

    private GoImageLoader fitIntoTarget() {
        requestOptions = requestOptions.fitCenter();

        return this;
    }

    public GoImageLoader setError(Integer errorImage) {
        // A null or 0 id leaves any error image already set unchanged.
        if (errorImage != null && errorImage != 0) {
            requestOptions = requestOptions.error(errorImage);
        }
        return this;
    }

    public GoImageLoader setConfig(DecodeFormat decodeFormat) {
        requestOptions = requestOptions.format(decodeFormat);
        return this;
    }

    public GoImageLoader setTransform(Transformation transformation) {
        requestOptions = requestOptions.transform(transformation);
        return this;
    }

    public GoImageLoader circleCrop() {
        requestOptions = requestOptions.circleCrop();
        return this;
    }

    public GoImageLoader centerCrop() {
        requestOptions = requestOptions.centerCrop();
        return this;
    }

    public GoImageLoader dontAnimate() {
        requestOptions = requestOptions.dontAnimate();
        return this;
    }

    public GoImageLoader startLoading() {
        startLoading(null);
        return this;
    }

    /**
     * Applies requestOptions to the stored builder and sends it to the view if one was given,
     * otherwise to the Target; a null callback skips the listener.
     */
    public void startLoading(final ImageLoadingCallBack callback) {
        if (requestBuilder == null) {
            return;
        }

        RequestBuilder<Drawable> localRequestBuilder = requestBuilder.apply(requestOptions);
        // Stored back so that requestBuilder now carries the applied options; a later call applies
        // requestOptions over it again.
        requestBuilder = localRequestBuilder;

        if (callback != null) {
            RequestBuilder<Drawable> listenedRequestBuilder = localRequestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // onError is posted to the UI thread through ThreadUtil, while onSuccess below
                    // runs on whichever thread Glide uses for the callback; returning false lets
                    // Glide go on to update the target itself.
                    ThreadUtil.runOnUiThread(callback::onError);
                    isReadyToClean = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    callback.onSuccess();
                    isReadyToClean = true;
                    return false;
                }
            });
            if (targetImageView != null) {
                listenedRequestBuilder.into(targetImageView);
            } else {
                listenedRequestBuilder.into(target);
            }
        } else {
            if (targetImageView != null) {
                localRequestBuilder.into(targetImageView);
            } else {
                localRequestBuilder.into(target);
            }
        }
    }

    public void loadAsBitmap() {
        // The request is built from requestManager, not from requestBuilder, which here only tells
        // whether the context was valid. Without setResizeDimensions, the original size is asked
        // for, not the view's.
        if (imageID != null && imageID != 0 && requestBuilder != null) {
            // imageID serves as both model and placeholder, so the view shows the resource itself
            // while the bitmap decodes or after the request is cleared.
            RequestBuilder<Bitmap> bitmapRequestBuilder = requestManager
                    .asBitmap()
                    .apply(requestOptions)
                    .load(imageID)
                    .placeholder(imageID);
            if (!requestOptions.isValidOverride()) {
                bitmapRequestBuilder = bitmapRequestBuilder.override(Target.SIZE_ORIGINAL);
            }

            // The decoded bitmap is set directly on the view rather than through Glide's default
            // drawable handling.
            bitmapRequestBuilder.into(new CustomViewTarget<ImageView, Bitmap>(targetImageView) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    targetImageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // Leaves whatever the view already shows.
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    // Here the placeholder is the same resource, so clearing the request leaves
                    // the image visible.
                    targetImageView.setImageDrawable(placeholder);
                }
            });
        } else {
            // Reached for a null or 0 id or an unusable context; the view is emptied.
            targetImageView.setImageDrawable(null);
        }
    }

    /**
     * Glide.with binds the returned RequestManager to the lifecycle of the given context, so
     * requests stop with that activity.
     */
    private static RequestManager getGlideInstance(final Context context) {
        return Glide.with(context);
    }

    private RequestBuilder<Drawable> newRequestCreator() {
        requestOptions = new RequestOptions();

        // A path wins over an id when both are present; with neither set, the fixed string model
        // is loaded.
        if (imagePath != null) {
            return requestManager.load(Uri.parse(imagePath));
        } else if (imageID != null) {
            return requestManager.load(imageID);
        }
        return requestManager.load("dummyImage");
    }

    // Callback Interface

    public interface ImageLoadingCallBack {

        void onError();

        void onSuccess();
    }

    // SCRATCHCancelable

    @Override
    public void cancel() {
        // A collected context skips clearing but still marks the loader as ready to clean.
        final var safeContext = context.get();
        if (safeContext != null) {
            // Either target may be null; cancelRequest ignores null targets
            cancelRequest(safeContext, targetImageView);
            cancelRequest(safeContext, target);
        }
        isReadyToClean = true;
    }

    @Override
    public boolean isReadyToClean() {
        return isReadyToClean;
    }
}
