package com.fenlario.common.utils;

/**
 * 附件下载服务(DownLoadFileService)的回调
 */
public class DownloadFileServiceUtil {

    public interface ICallbackResult {
        /**
         * @param progress 百分比，下载完成时为 0
         * @param current  已下载字节数
         * @param total    文件总字节数
         */
        void onProgress(int progress, int current, int total);
    }
}
