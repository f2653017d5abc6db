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

import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.c.d$1;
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
        File cacheDir = com.e.a.c.e.a(context, true); // 루트 디렉토리	        
        File specificCacheDir; // AUIL 버전별 디렉토리	        
        try {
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
                new StringBuilder("d(), i : ").append(Integer.toString(i));
                StorageUtils.deleteFile(new File(cacheDir, tempDirName), true);
            } catch (Exception e) {
                // noop
            }
        }

        com.e.a.a.a.a_2 diskCache;
        com.e.a.a.a.b.c_2 fileNameGenerator = new com.e.a.a.a.b.c_2();
        try {
            diskCache = new com.e.a.a.a.a.a.b_2(specificCacheDir, fileNameGenerator);
        } catch (Exception e) {
            diskCache = new com.e.a.a.a.a.b_2(specificCacheDir, null, fileNameGenerator);
        }

        e_2.a_2 builder = new e_2.a_2(context);
        builder.s = imageOptions;
        builder.i = true;

        if (builder.l > 0 || builder.m > 0) {
            com.e.a.c.c_2.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        if (builder.p != null) {
            com.e.a.c.c_2.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
        }
        builder.o = diskCache;

        com.e.a.c.c_2.a(false);
        com.e.a.c.c_2.a();

        // 설정 빌드 후 이미지 로더 초기화
        {
            d_2 imageLoader = d_2.a();
            if (builder.c == null) {
                builder.c = com.e.a.b.a_2.a(builder.g_3, builder.h, builder.j);
            } else {
                builder.e = true;
            }
            if (builder.d == null) {
                builder.d = com.e.a.b.a_2.a(builder.g_3, builder.h, builder.j);
            } else {
                builder.f = true;
            }
            if (builder.o == null) {
                if (builder.p == null) {
                    builder.p = new com.e.a.a.a.b.b_2();
                }
                builder.o = com.e.a.b.a_2.a(builder.b, builder.p, builder.l, builder.m);
            }
            if (builder.n == null) {
                Context appContext = builder.b;
                int memoryCacheSize = builder.k;
                if (memoryCacheSize == 0) {
                    ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    int memoryClass = am.getMemoryClass();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                            && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                        memoryClass = am.getLargeMemoryClass();
                    }
                    memoryCacheSize = 1024 * 1024 * memoryClass / 8;
                }
                builder.n = new com.e.a.a.b.a.b_2(memoryCacheSize);
            }
            if (builder.i) {
                builder.n = new com.e.a.a.b.a.a_2(builder.n, new d$1());
            }
            if (builder.q == null) {
                Context appContext = builder.b;
                builder.q = new com.e.a.b.d.a_2(appContext);
            }
            if (builder.r == null) {
                boolean enableNetworkAccessRestriction = builder.t;
                builder.r = new com.e.a.b.b.a_2(enableNetworkAccessRestriction);
            }
            if (builder.s == null) {
                builder.s = new c_2.a_2().a();
            }
            e_2 config = new e_2(builder, (byte) 0);
            imageLoader.a(config);
        }
    } //:


    ///////////////////////////////////////////////////////////////////////////
	// 이미지 로더 설정
	///////////////////////////////////////////////////////////////////////////
    public static c_2 imageOptions;

    public static c_2 transparentOptions;

    public static c_2 placeholderOptions;

    public static c_2 noCacheOptions;

    public static c_2 videoOptions;

    public static c_2 defaultOptions;

    static {
        c_2.a_2 imageBuilder = new c_2.a_2();
        imageBuilder.a = R.color.image_loading;
        imageBuilder.b = R.color.image_loading;
        imageBuilder.c = R.color.image_loading;
        imageBuilder.q = new com.e.a.b.c.b_2();
        imageBuilder.h = true;
        imageBuilder.i = true;
        imageOptions = imageBuilder.a(Bitmap.Config.RGB_565).a();

        c_2.a_2 transparentBuilder = new c_2.a_2();
        transparentBuilder.a = android.R.color.transparent;
        transparentBuilder.b = android.R.color.transparent;
        transparentBuilder.c = android.R.color.transparent;
        transparentBuilder.g = true;
        transparentBuilder.h = true;
        transparentBuilder.i = true;
        transparentOptions = transparentBuilder.a(Bitmap.Config.RGB_565).a();

        c_2.a_2 placeholderBuilder = new c_2.a_2();
        placeholderBuilder.a = R.drawable.selector_lock_zoop;
        placeholderBuilder.b = R.drawable.selector_lock_zoop;
        placeholderBuilder.c = R.drawable.selector_lock_zoop;
        placeholderBuilder.h = true;
        placeholderBuilder.i = true;
        placeholderOptions = placeholderBuilder.a(Bitmap.Config.RGB_565).a();

        c_2.a_2 noCacheBuilder = new c_2.a_2();
        noCacheBuilder.a = R.color.image_loading;
        noCacheBuilder.b = R.color.image_loading;
        noCacheBuilder.c = R.color.image_loading;
        noCacheBuilder.q = new com.e.a.b.c.b_2();
        noCacheBuilder.h = false;
        noCacheBuilder.i = false;
        noCacheOptions = noCacheBuilder.a(Bitmap.Config.RGB_565).a();

        c_2.a_2 videoBuilder = new c_2.a_2();
        videoBuilder.h = false;
        videoBuilder.i = false;
        videoBuilder = videoBuilder.a(Bitmap.Config.RGB_565);
        videoBuilder.j = com.e.a.b.a.d.e;
        videoOptions = videoBuilder.a();

        c_2.a_2 defaultBuilder = new c_2.a_2();
        defaultBuilder.h = true;
        defaultBuilder.i = true;
        defaultBuilder = defaultBuilder.a(Bitmap.Config.RGB_565);
        defaultBuilder.j = com.e.a.b.a.d.e;
        defaultOptions = defaultBuilder.a();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 이미지 노출
    ///////////////////////////////////////////////////////////////////////////
    public static void displayImage(ImageView image, String uri) {

        // 지정 URI로 이미지 로딩 및 화면 노출
        boolean canDoDisplayImage = true;
        if (image == null || uri == null || uri.isEmpty()) {
            canDoDisplayImage = false;
        }

        if (canDoDisplayImage) {
            d_2 imageLoader = d_2.a();
            c_2 options = imageOptions;
            com.e.a.b.f.c_2 listener = new com.e.a.b.f.c_2();
            imageLoader.a(uri, new com.e.a.b.e.b_2(image), options, listener);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 부속 함수
    ///////////////////////////////////////////////////////////////////////////

    public static boolean displayThumbnail(ImageView image, Umzzal umzzal) {
        int thumbSize = 640;
        return loadThumbnailInto(image, umzzal, thumbSize, null);
    }

    private static boolean loadThumbnailInto(ImageView image, Umzzal umzzal, int maxSize, com.bumptech.glide.load.resource.bitmap.d transformation) {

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
            int sizes[] = ImageUtils.scaleSize(umzzal.width, umzzal.height, maxSize);
            if (sizes != null) {
                thumbWidth = sizes[0];
                thumbHeight = sizes[1];
            }
        }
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
            com.bumptech.glide.a_2 request = g_2.b(context)
                    .a(thumbSource)
                    .a()
                    .a(thumbWidth, thumbHeight)
                    .c()
                    .b()
                    .a();
            if (transformation != null) {
                request = request.a(transformation);
            }
            if (umzzal.outSource == Umzzal.OutSource.ZOOP) {
                request.a(com.bumptech.glide.load.b.b_2.ALL);
            }
            request.a(image);
        }

        return canLoadThumbnail;
    }

    // 반드시 백그라운드 상에서만 호출해야 함
    public static Bitmap loadThumbnailInBackground2(Context context, Umzzal umzzal) {
        Logger logger = HandlerLogger.getInstance(context);

        logger.logWarning(TAG, "loadThumbnailInBackground() called.");

        // 데이터 검색
        Bitmap bitmap = null;
        boolean canLoadBitmap = true;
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
                    float scale = umzzal.width <= 0 ? 0.5f : (float) width / umzzal.width;
                    bitmap = (Bitmap) g_2.b(context)
                            .a(uri)
                            .a()
                            .a(scale)
                            .a(width, height)
                            .c(width, height)
                            .get();
                } else if (umzzal.mimeType == Umzzal.MimeType.VIDEO) {
                    logger.logWarning(TAG, "loadThumbnailInBackground(), type video. uri : " + uri);
                    com.e.a.b.a.e imageSize = new com.e.a.b.a.e(width, height);
                    Uri imageUri = MediaUriUtil.toUri(uri);
                    bitmap = d_2.a().a(imageUri.toString(), imageSize, ImageUtils.videoOptions);
                    logger.logWarning(TAG, "loadThumbnailInBackground(), type video. trial 1 bitmap : " + bitmap);
                    if (bitmap == null) {
                        bitmap = createVideoThumbnail(context, uri);
                        logger.logWarning(TAG, "loadThumbnailInBackground(), type video. trial 2 bitmap : " + bitmap);
                    }
                } else {
                    logger.logWarning(TAG, "loadThumbnailInBackground(), else case return null.");
                }
            } catch (Exception e) {
                logger.logError(TAG, "loadThumbnailInBackground(), Exception.", e);
                bitmap = null;
            }
        }

        return bitmap;
    }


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
            thumbnail = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
        }

        return thumbnail;
    }

    public static boolean displayRounded(ImageView image, Umzzal umzzal) {
        int thumbSize = 320;
        Context context = image.getContext();
        if (context == null) {
            return false;
        }
        return loadThumbnailInto(image, umzzal, thumbSize, new BlurTransformation(context));
    }
    
    public static boolean displayMono(ImageView image, Umzzal umzzal) {
        int thumbSize = 320;
        Context context = image.getContext();
        if (context == null) {
            return false;
        }
        return loadThumbnailInto(image, umzzal, thumbSize, new MonoTransformation(context));
    }

    public static File downloadPostImage(Context context, Post post) {

        File image = null;
        boolean canDownload = true;
        if (context == null || post == null) {
            canDownload = false;
        }

        // 이미지 URI 결정
        String uri = null;
        if (canDownload) {
            uri = ImageUtils.buildThumbnailUrl(post.getPostId());
            if (uri == null || uri.isEmpty()) {
                canDownload = false;
            }
        }

        // 썸네일 크기 결정
        int width = 640;
        int height = 360;
        if (canDownload) {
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
                com.bumptech.glide.d_2 request = g_2.b(context).a(uri);
                com.bumptech.glide.g.a_2 ft = new f_2(File.class, request, request.a, InputStream.class, File.class, request.b)
                        .a()
                        .c(width, height);
                image = (File) ft.get();
            } catch (InterruptedException | ExecutionException e) {
                // noop
            }
        }

        return image;
    }
    
    public static String buildThumbnailUrl(String postId) {
        String host = "cdn.example";
        int oridinal = 1;
        if(postId == null || postId.isEmpty()) {
            return null;
        }
        String reversedPostId = new StringBuffer(postId).reverse().toString();
        return String.format(Locale.US,"http://%s/%s/p/t%d/t.jpg", host, reversedPostId, oridinal);
    }


	///////////////////////////////////////////////////////////////////////////
	// 부속 함수
	///////////////////////////////////////////////////////////////////////////
    @SuppressLint("NewApi")
    public static void setOpaque(ImageView image) {
        if (image == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            image.setImageAlpha(255);
        } else {
            image.setAlpha(255);
        }
    }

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
        int a = width;
        int b = height;
        if (width > height) {
            if (width > maxSize) {
                a = maxSize;
                b = (int) ((float) height / width * maxSize);
            }
        } else {
            if (height > maxSize) {
                a = (int) ((float) width / height * maxSize);
                b = maxSize;
            }
        }
        sizes = new int[2];
        sizes[0] = a;
        sizes[1] = b;
        new StringBuilder("a : ").append(Integer.toString(a)).append(", b : ").append(Integer.toString(b));
        
        return sizes;
    } //:
}
