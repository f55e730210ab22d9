package com.fenlario.common.utils;

import com.valvanor.ccplus.Constants;

import java.io.File;

/**
 * 缓存目录，都在 Constants.CACHE_DIR 下，以分隔符结尾
 */
public class CacheUtil {

    /** 下载的安装包 */
    public static final String DOWNLOAD_DIR = Constants.CACHE_DIR + File.separator + "download" + File.separator;

    /** 压缩后待上传的图片 */
    public static final String IMAGE_CACHE_DIR = Constants.CACHE_DIR + File.separator + "upload" + File.separator;
}
