/*
 * Hands loading to an OnLoadListener: load passes the source and progress callback straight to it
 * and returns its result, so setOnLoadListener has to be called before load. Source and result
 * share the type T.
 */
package com.fenlario.common.utils;

/**
 * 文件加载，具体的加载方式由子类通过 OnLoadListener 提供
 */
public abstract class FileLoader<T> {

    public interface ProgressCallback {
        /**
         * @param percent 0-100
         */
        void onProgress(int percent);
    }

    public interface OnLoadListener<T> {
        /**
         * @return 加载结果
         */
        T onLoad(T source, ProgressCallback callback);
    }

    private OnLoadListener<T> onLoadListener;

    public void setOnLoadListener(OnLoadListener<T> onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 交给 OnLoadListener 加载 source，返回它的加载结果
     */
    public T load(T source, ProgressCallback callback) {
        return onLoadListener.onLoad(source, callback);
    }
}
