/*
 * Holds process-wide static settings read by the image loader, and maps an image path to the name
 * of its file in the disk cache.
 */
package com.pritatec.StartParty.image;

import com.pritatec.StartParty.util.PathUtils;

public class ImageConfig {

    public static final String IMAGE_SUFFIX = ".sm_img";

    /**
     * 设置是否启用图片加载( 默认启用 )
     */
    public static boolean enableCache = true;

    /**
     * 设置文件缓存路径
     * <p>
     * 默认根目录
     */
    public static String cacheDir = "./";

    /**
     * 设置缓存LruCache大小
     * <p>
     * 为0时取 Runtime.getRuntime().maxMemory() / 8
     */
    public static int cacheSize = 0;

    /**
     * 设置并发数
     */
    public static int threadCount = 8;

    /**
     * 根据图片路径获取缓存路径。
     */
    public static String getCachePath(String path) {
        // Joins cacheDir, the file name PathUtils takes from the path, and the suffix; if that
        // name is "a.png" and cacheDir is the default, the result is "./a.png.sm_img".
        return cacheDir + PathUtils.getFileName(path) + IMAGE_SUFFIX;
    }
}
