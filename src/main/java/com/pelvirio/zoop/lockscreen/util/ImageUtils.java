/*
 * Sets up Universal Image Loader and uses it together with Glide to show or fetch images for
 * Umzzal and Post objects. The static block builds the shared option sets when the class loads,
 * and initImageLoader passes imageOptions as the loader's default. The display methods find a
 * source with getThumbnailSource, cap its size with scaleSize and start an asynchronous Glide
 * request into the view. The background methods block on a Glide future or a synchronous loader
 * call and return a Bitmap or File, or null when any check or load fails.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.FutureTarget;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public final class ImageUtils {

    ///////////////////////////////////////////////////////////////////////////
    // 로그
    ///////////////////////////////////////////////////////////////////////////
    private static String TAG = "ImageHelper";


    ///////////////////////////////////////////////////////////////////////////
	// 초기화
	///////////////////////////////////////////////////////////////////////////
    public static void prepare() {
        // empty
    }

    ///////////////////////////////////////////////////////////////////////////
	// 이미지 로더 생성
	///////////////////////////////////////////////////////////////////////////

    public static void initImageLoader(final Context context) {
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context, true); // 루트 디렉토리	        
        File specificCacheDir; // AUIL 버전별 디렉토리	        
        try {
            // The loader's cache goes in subdirectory AUIL_37 under the root; if it cannot be made
            // or is not a directory, the root itself is used.
            specificCacheDir = new File(cacheDir, "AUIL_" + Integer.toString(37));
            specificCacheDir.mkdirs();
            if (!specificCacheDir.exists() || !specificCacheDir.isDirectory()) {
                specificCacheDir = cacheDir;
            }
        } catch (Exception e) {
            specificCacheDir = cacheDir;
        }

        // 이전 AUIL 버전의 캐시 디렉토리 삭제
        for (int i = 1; i < 37; i++) {
            try {
                String tempDirName = "AUIL_" + Integer.toString(i);
                StorageUtils.deleteFile(new File(cacheDir, tempDirName), true);
            } catch (Exception e) {
                // noop
            }
        }

        com.nostra13.universalimageloader.cache.disc.DiskCache diskCache;
        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        try {
            // LRU cache capped at 50 * 1024 * 1024 = 52,428,800 bytes; if building it throws, an
            // unlimited cache without a reserve directory is used in the same place.
            diskCache = new LruDiskCache(specificCacheDir, fileNameGenerator, 50 * 1024 * 1024);
        } catch (Exception e) {
            diskCache = new UnlimitedDiskCache(specificCacheDir, null, fileNameGenerator);
        }

        // Keeps one decoded size per URI in memory and uses imageOptions for calls that pass no
        // options.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(imageOptions)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(diskCache);

        // Library logging is switched off before the loader is initialized.
        L.writeDebugLogs(false);
        L.disableLogging();

        // 설정 빌드 후 이미지 로더 초기화
        ImageLoader.getInstance().init(builder.build());
    } //:


    ///////////////////////////////////////////////////////////////////////////
	// 이미지 로더 설정
	///////////////////////////////////////////////////////////////////////////
    public static DisplayImageOptions imageOptions;

    public static DisplayImageOptions transparentOptions;

    public static DisplayImageOptions placeholderOptions;

    public static DisplayImageOptions noCacheOptions;

    public static DisplayImageOptions videoOptions;

    public static DisplayImageOptions defaultOptions;

    static {
        // Loading, empty and failed states all show the image_loading color; results are cached in
        // memory and on disk and decoded as RGB_565, which has no alpha channel.
        DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
        imageBuilder.showImageOnLoading(R.color.image_loading);
        imageBuilder.showImageForEmptyUri(R.color.image_loading);
        imageBuilder.showImageOnFail(R.color.image_loading);
        imageBuilder.displayer(new SimpleBitmapDisplayer());
        imageBuilder.cacheInMemory(true);
        imageBuilder.cacheOnDisk(true);
        imageOptions = imageBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        // Same caching as imageOptions, but with transparent placeholders, and the view is cleared
        // before each load so it does not briefly show its previous image.
        DisplayImageOptions.Builder transparentBuilder = new DisplayImageOptions.Builder();
        transparentBuilder.showImageOnLoading(android.R.color.transparent);
        transparentBuilder.showImageForEmptyUri(android.R.color.transparent);
        transparentBuilder.showImageOnFail(android.R.color.transparent);
        transparentBuilder.resetViewBeforeLoading(true);
        transparentBuilder.cacheInMemory(true);
        transparentBuilder.cacheOnDisk(true);
        transparentOptions = transparentBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        // Uses the selector_lock_zoop drawable for every placeholder state.
        DisplayImageOptions.Builder placeholderBuilder = new DisplayImageOptions.Builder();
        placeholderBuilder.showImageOnLoading(R.drawable.selector_lock_zoop);
        placeholderBuilder.showImageForEmptyUri(R.drawable.selector_lock_zoop);
        placeholderBuilder.showImageOnFail(R.drawable.selector_lock_zoop);
        placeholderBuilder.cacheInMemory(true);
        placeholderBuilder.cacheOnDisk(true);
        placeholderOptions = placeholderBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        // Same placeholders as imageOptions, but nothing is cached, so each display fetches the
        // image again.
        DisplayImageOptions.Builder noCacheBuilder = new DisplayImageOptions.Builder();
        noCacheBuilder.showImageOnLoading(R.color.image_loading);
        noCacheBuilder.showImageForEmptyUri(R.color.image_loading);
        noCacheBuilder.showImageOnFail(R.color.image_loading);
        noCacheBuilder.displayer(new SimpleBitmapDisplayer());
        noCacheBuilder.cacheInMemory(false);
        noCacheBuilder.cacheOnDisk(false);
        noCacheOptions = noCacheBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        // No caching and EXACTLY scaling; loadThumbnailInBackground passes these options for video
        // sources.
        DisplayImageOptions.Builder videoBuilder = new DisplayImageOptions.Builder();
        videoBuilder.cacheInMemory(false);
        videoBuilder.cacheOnDisk(false);
        videoBuilder = videoBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        videoBuilder.imageScaleType(ImageScaleType.EXACTLY);
        videoOptions = videoBuilder.build();

        // Same as videoOptions except that results are cached in memory and on disk.
        DisplayImageOptions.Builder defaultBuilder = new DisplayImageOptions.Builder();
        defaultBuilder.cacheInMemory(true);
        defaultBuilder.cacheOnDisk(true);
        defaultBuilder = defaultBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        defaultBuilder.imageScaleType(ImageScaleType.EXACTLY);
        defaultOptions = defaultBuilder.build();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 이미지 노출
    ///////////////////////////////////////////////////////////////////////////
    public static void displayImage(ImageView image, String uri) {

        // 지정 URI로 이미지 로딩 및 화면 노출
        boolean canDoDisplayImage = true;
        // With no view or an empty URI the call does nothing and the view is left unchanged.
        if (image == null || uri == null || uri.isEmpty()) {
            canDoDisplayImage = false;
        }

        if (canDoDisplayImage) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = imageOptions;
            SimpleImageLoadingListener listener = new SimpleImageLoadingListener();
            // Loads asynchronously with the default options; the listener adds no behavior.
            imageLoader.displayImage(uri, new ImageViewAware(image), options, listener);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 부속 함수
    ///////////////////////////////////////////////////////////////////////////

    public static boolean displayThumbnail(ImageView image, Umzzal umzzal) {
        // Longest edge is capped at 640 pixels.
        int thumbSize = 640;
        return loadThumbnailInto(image, umzzal, thumbSize, null);
    }

    /**
     * Each stage checks the flag before running, so the first failed check skips the rest. Returns
     * true only when a Glide request was started; the image arrives later. A false result means
     * the view was not touched.
     */
    private static boolean loadThumbnailInto(ImageView image, Umzzal umzzal, int maxSize, BitmapTransformation transformation) {

        // 화면 노출 가능한 상태인지 확인
        boolean canLoadThumbnail = true;
        if (umzzal == null || image == null || maxSize <= 0) {
            canLoadThumbnail = false;
        }

        // 썸네일 소스 결정
        String thumbSource = null;
        if (canLoadThumbnail) {
            thumbSource = ImageUtils.getThumbnailSource(umzzal);
            if (thumbSource == null || thumbSource.isEmpty()) {
                canLoadThumbnail = false;
            }
        }

        // 썸네일 사이즈 결정
        int thumbWidth = maxSize;
        int thumbHeight = maxSize;
        if (canLoadThumbnail) {
            // When the Umzzal has no positive dimensions, scaleSize returns null and the request
            // stays at maxSize by maxSize.
            int sizes[] = ImageUtils.scaleSize(umzzal.width, umzzal.height, maxSize);
            if (sizes != null) {
                thumbWidth = sizes[0];
                thumbHeight = sizes[1];
            }
        }
        // Also catches a scaled edge rounded down to 0, e.g. 1000x1 at 640 gives a height of
        // (int)(0.001 * 640) = 0, so nothing is loaded.
        if (thumbWidth <= 0 || thumbHeight <= 0) {
            canLoadThumbnail = false;
        }

        // 필요하면, 컨텍스트 준비
        Context context = null;
        if (canLoadThumbnail) {
            context = image.getContext();
            if (context == null) {
                canLoadThumbnail = false;
            }
        }

        // 화면 노출
        if (canLoadThumbnail) {
            BitmapRequestBuilder<String, Bitmap> request = Glide.with(context)
                    .load(thumbSource)
                    .asBitmap()
                    .override(thumbWidth, thumbHeight)
                    .centerCrop()
                    .dontAnimate()
                    .approximate();
            // The blur or mono transformation is only passed in by displayBlurred and displayMono.
            if (transformation != null) {
                request = request.transform(transformation);
            }
            // Only ZOOP sources get disk caching of both source and result; other sources keep
            // Glide's default strategy.
            if (umzzal.outSource == Umzzal.OutSource.ZOOP) {
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
            }
            request.into(image);
        }

        return canLoadThumbnail;
    }

    // 반드시 백그라운드 상에서만 호출해야 함
    public static Bitmap loadThumbnailInBackground(Context context, Umzzal umzzal) {
        Logger logger = HandlerLogger.getInstance(context);

        logger.logWarning(TAG, "loadThumbnailInBackground() called.");

        // 데이터 검색
        Bitmap bitmap = null;
        boolean canLoadBitmap = true;
        // A missing mimeType stops the load because the type chooses the decode path below.
        if (umzzal == null || umzzal.mimeType == null) {
            logger.logInfo(TAG, "umzzal is null or mimtType is null. umzzal : " + umzzal);
            canLoadBitmap = false;
        }
        // 썸네일 리소스 결정
        String uri = null;
        if (canLoadBitmap) {
            uri = ImageUtils.getThumbnailSource(umzzal);
            if (context == null || uri == null || uri.isEmpty()) {
                logger.logInfo(TAG, "loadThumbnailInBackground(), context is null or uri is null || empty. uri : " + uri);
                canLoadBitmap = false;
            }
        }
        // 크기 결정
        int width = 640;
        int height = 640;
        if (canLoadBitmap) {
            // Same 640 cap as displayThumbnail; unknown dimensions keep a 640x640 request.
            int sizes[] = ImageUtils.scaleSize(umzzal.width, umzzal.height, 640);
            if (sizes != null) {
                width = sizes[0];
                height = sizes[1];
            }
        }
        if (width <= 0 || height <= 0) {
            logger.logInfo(TAG, "loadThumbnailInBackground(), width < 1 or height < 1");
            canLoadBitmap = false;
        }
        // 데이터 검색
        if (canLoadBitmap) {
            // 별도 타입 별 처리
            try {
                if (umzzal.mimeType == Umzzal.MimeType.GIF) {
                    logger.logWarning(TAG, "loadThumbnailInBackground(), type gif");
                    // Blocks until Glide has decoded the GIF source as a single Bitmap at the
                    // computed size.
                    bitmap = Glide.with(context)
                            .load(uri)
                            .asBitmap()
                            .override(width, height)
                            .into(width, height)
                            .get();
                } else if (umzzal.mimeType == Umzzal.MimeType.VIDEO) {
                    logger.logWarning(TAG, "loadThumbnailInBackground(), type video. uri : " + uri);
                    ImageSize imageSize = new ImageSize(width, height);
                    Uri imageUri = MediaUriUtil.toUri(uri);
                    // First try: a synchronous loader call at the computed size with videoOptions,
                    // so nothing is cached; a null result falls back to createVideoThumbnail.
                    bitmap = ImageLoader.getInstance().loadImageSync(imageUri.toString(), imageSize, ImageUtils.videoOptions);
                    logger.logWarning(TAG, "loadThumbnailInBackground(), type video. trial 1 bitmap : " + bitmap);
                    if (bitmap == null) {
                        bitmap = createVideoThumbnail(context, uri);
                        logger.logWarning(TAG, "loadThumbnailInBackground(), type video. trial 2 bitmap : " + bitmap);
                    }
                } else {
                    // Types other than GIF and VIDEO produce no bitmap and the method returns
                    // null.
                    logger.logWarning(TAG, "loadThumbnailInBackground(), else case return null.");
                }
            } catch (Exception e) {
                // Any failure from either loader is logged and turns into a null result.
                logger.logError(TAG, "loadThumbnailInBackground(), Exception.", e);
                bitmap = null;
            }
        }

        return bitmap;
    }


    /**
     * Turns a URI string into a file path with MediaUriUtil and uses a plain path as it is, then
     * lets the platform build a MINI_KIND video thumbnail. Returns null for a missing context, an
     * empty input or a path that cannot be resolved.
     */
    public static Bitmap createVideoThumbnail(Context context, String url) {
        Bitmap thumbnail = null;
        boolean canThumbnail = true;

        if (context == null || TextUtils.isEmpty(url)) {
            canThumbnail = false;
        }

        // URI 관련 처리
        Uri uri = null;
        if (canThumbnail) {
            if (MediaUriUtil.isUriString(url)) {
                uri = MediaUriUtil.toUri(url);
                url = MediaUriUtil.getPath(context, uri);
            }

            if (TextUtils.isEmpty(url)) {
                canThumbnail = false;
            }
        }

        // 썸네일 처리
        if (canThumbnail) {
            // The platform call returns null when it cannot read a frame from the file.
            thumbnail = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
        }

        return thumbnail;
    }

    /**
     * Same path as displayThumbnail with a 320 cap and a BlurTransformation applied to the loaded
     * bitmap.
     */
    public static boolean displayBlurred(ImageView image, Umzzal umzzal) {
        int thumbSize = 320;
        Context context = image.getContext();
        if (context == null) {
            return false;
        }
        return loadThumbnailInto(image, umzzal, thumbSize, new BlurTransformation(context));
    }
    
    /**
     * Same path as displayBlurred but with a MonoTransformation.
     */
    public static boolean displayMono(ImageView image, Umzzal umzzal) {
        int thumbSize = 320;
        Context context = image.getContext();
        if (context == null) {
            return false;
        }
        return loadThumbnailInto(image, umzzal, thumbSize, new MonoTransformation(context));
    }

    /**
     * Blocks until Glide has downloaded the post's thumbnail into its cache and returns that File,
     * or null if a check fails, the wait is interrupted or the download fails.
     */
    public static File downloadPostImage(Context context, Post post) {

        File image = null;
        boolean canDownload = true;
        if (context == null || post == null) {
            canDownload = false;
        }

        // 이미지 URI 결정
        String uri = null;
        if (canDownload) {
            // The URL comes only from the post id, through buildThumbnailUrl.
            uri = ImageUtils.buildThumbnailUrl(post.getPostId());
            if (uri == null || uri.isEmpty()) {
                canDownload = false;
            }
        }

        // 썸네일 크기 결정
        int width = 640;
        int height = 360;
        if (canDownload) {
            // Without stored dimensions the request falls back to 640x360.
            int sizes[] = post.getWidthAndHeight();
            if (sizes == null) {
                width = 640;
                height = 360;
            } else {
                width = sizes[0];
                height = sizes[1];
            }
        }
        if (width <= 0 || height <= 0) {
            canDownload = false;
        }

        // 이미지 다운로드
        if (canDownload) {
            try {
                // downloadOnly fetches the source bytes without decoding, and get waits for the
                // file.
                FutureTarget<File> ft = Glide.with(context).load(uri).downloadOnly(width, height);
                image = ft.get();
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so code further up can still see the interruption;
                // the method then returns null.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                // noop
            }
        }

        return image;
    }
    
    /**
     * Returns null for a null or empty id. Otherwise the id is reversed, e.g. "abc123" becomes
     * "321cba", and formatted with the host and the fixed segments p, t1 and t.jpg; the result is
     * passed through ServerConfig.url.
     */
    public static String buildThumbnailUrl(String postId) {
        String host = "cdn.example";
        int oridinal = 1;
        if(postId == null || postId.isEmpty()) {
            return null;
        }
        String reversedPostId = new StringBuffer(postId).reverse().toString();
        return ServerConfig.url(String.format(Locale.US,"http://%s/%s/p/t%d/t.jpg", host, reversedPostId, oridinal));
    }


	///////////////////////////////////////////////////////////////////////////
	// 부속 함수
	///////////////////////////////////////////////////////////////////////////
    @SuppressLint("NewApi")
    public static void setOpaque(ImageView image) {
        if (image == null) {
            return;
        }
        // From API 16 the image alpha setter is used; older versions use setAlpha(int). Both set
        // 255, full opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            image.setImageAlpha(255);
        } else {
            image.setAlpha(255);
        }
    }

    /**
     * ZOOP items use thumbnailUri, or a URL built from key when it is empty. DEVICE items try
     * videoUri, then thumbnailUri, then key. A null Umzzal or outSource, or any other outSource
     * value, yields null.
     */
    public static String getThumbnailSource(Umzzal umzzal) {
        String source = null;
        if (umzzal == null || umzzal.outSource == null) {
            return source;
        }

        switch (umzzal.outSource) {
            case ZOOP:
                source = umzzal.thumbnailUri;
                if (TextUtils.isEmpty(source)) {
                    source = ImageUtils.buildThumbnailUrl(umzzal.key);
                }
                break;

            case DEVICE:
                source = umzzal.videoUri;
                if (TextUtils.isEmpty(source)) {
                    source = umzzal.thumbnailUri;
                }
                if (TextUtils.isEmpty(source)) {
                    source = umzzal.key;
                }
                break;
        }

        return source;
    }
    
    // return value, [0] : scaled width, [1] : scaled height
    private static int[] scaleSize(int width, int height, int maxSize) {
        int[] sizes = null;
        
        // size check
        if (width <= 0 || height <= 0) {
            return sizes;
        }

        // scale
        int scaledWidth = width;
        int scaledHeight = height;
        if (width > height) {
            if (width > maxSize) {
                scaledWidth = maxSize;
                // Float division before multiplying keeps the ratio from truncating to 0; the cast
                // then rounds the result down.
                scaledHeight = (int) ((float) height / width * maxSize);
            }
        } else {
            if (height > maxSize) {
                scaledWidth = (int) ((float) width / height * maxSize);
                scaledHeight = maxSize;
            }
        }
        sizes = new int[2];
        sizes[0] = scaledWidth;
        sizes[1] = scaledHeight;
        
        return sizes;
    } //:
}
