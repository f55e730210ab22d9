/*
 * Builds an in-memory index of the device's images from MediaStore, grouped into buckets keyed by
 * bucket id. getImageBuckets loads on its first call, or when asked to refresh, and otherwise
 * serves the cache. getImages never loads by itself, so it returns only what the last load found.
 * reset empties the shared static collections, and loadImages calls it first so each load replaces
 * the previous results.
 */
package com.valvanor.ccplus.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.model.ImageBucket;
import com.fenlario.common.entity.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImagesHelper {

    private static ImagesHelper instance;
    private ContentResolver contentResolver;
    /**
     * Static, so every caller shares these collections. They are keyed by BUCKET_ID and are
     * cleared only by reset.
     */
    private static HashMap<String, ImageBucket> buckets = new HashMap<>();
    private static ArrayList<ImageInfo> images = new ArrayList<>();
    /**
     * This is the raw cursor row count, including rows that are later skipped by the file and path
     * checks.
     */
    public int imageCount;
    /**
     * Becomes true only after a full cursor pass with no exception.
     */
    boolean loaded = false;

    private ImagesHelper() {
    }

    /**
     * The single instance is created lazily on the first call.
     */
    public static ImagesHelper getInstance() {
        if (instance == null) {
            instance = new ImagesHelper();
        }
        return instance;
    }

    private void loadImages() {
        long start = System.currentTimeMillis();
        // Uses the application context, so no Activity is held by the helper.
        contentResolver = CCApplicationDelegate.getAppContext().getContentResolver();
        reset();
        String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_ADDED};

        // Rows are sorted by date added, newest first, and the images list keeps that order.
        Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

        if (cur != null) {
            try {
                String _id, path, bucketId, dName, title, size, bucketName, picasaId, dateModified, dateAdded;
                imageCount = cur.getCount();
                ImageBucket bucket;
                ImageInfo item;
                while (cur.moveToNext()) {
                    path = (cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                    File imgFile = new File(path);
                    // Skips rows whose file is gone or empty, so imageCount can be larger than
                    // images.size().
                    if (!imgFile.exists() || imgFile.length() <= 0)
                        continue;
                    // Excludes images under the app's own ccplus/temp and ccplus/uppic folders.
                    if (path.contains("ccplus/temp") || path.contains("ccplus/uppic"))
                        continue;
                    _id = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    dName = (cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                    title = (cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE)));
                    size = (cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                    bucketName = (cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    bucketId = (cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
                    picasaId = (cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID)));
                    dateModified = (cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)));
                    dateAdded = (cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                    bucket = buckets.get(bucketId);
                    // The first row seen for a bucket id creates the bucket and takes that row's
                    // display name.
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        buckets.put(bucketId, bucket);
                        bucket.bucketId = bucketId;
                        bucket.bucketName = bucketName;
                    }
                    item = new ImageInfo(_id, path, dName, title, size, bucketName, bucketId, picasaId, dateModified, dateAdded);
                    item._id = _id;
                    item._data = path;
                    bucket.addImage(item);
                    images.add(item);
                }
                loaded = true;
            }catch (Exception e){
             e.printStackTrace();
             loaded = false;
            }finally {
                // The cursor is closed whether the loop finishes or throws.
                cur.close();
            }

        }
        Log.d("ImagesHelper", "get data use time: " + (System.currentTimeMillis() - start) + " ms");
    }

    public ArrayList<ImageBucket> getImageBuckets(boolean refreshCache) {
        // Loads when a refresh is requested or when the last load did not complete.
        if(refreshCache || !loaded){
            loadImages();
        }
        ArrayList<ImageBucket> result = new ArrayList<>();
        // Each call returns a new list, in the map's unsorted iteration order.
        result.addAll(buckets.values());
        return result;
    }

    public ArrayList<ImageInfo> getImages() {
        // Returns the shared list itself, so a later reset or load changes what callers hold.
        return images;
    }

    public void reset(){
        loaded = false;
        images.clear();
        buckets.clear();
    }

}
