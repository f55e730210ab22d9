/*
 * In-memory FIFO of upload images whose head is the one being sent; every method locks the queue
 * object, and callbacks run while that lock is held. Adding reports saved and, if the image is the
 * only entry, sending; poll reports removed and then sending for the new head.
 */
package com.valvanor.ccplus.publish;

import com.fenlario.model.pic.PublishImageModel;

import java.util.LinkedList;

/**
 * 图片上传队列，队首为正在上传的图片
 */
public class PublishQueue {
    private final LinkedList<PublishImageModel> queue = new LinkedList<PublishImageModel>();
    private final PublishQueueCallback callback;

    public PublishQueue(PublishQueueCallback callback) {
        this.callback = callback;
    }

    /**
     * 加入队列并保存到数据库
     */
    public synchronized void add2DB(PublishImageModel model) {
        queue.add(model);
        callback.onPublishSaved(model);
        // Size 1 means nothing was ahead, so this image starts at once; later ones wait until poll
        // advances to them.
        if (queue.size() == 1) {
            callback.onPublishSending(model);
        }
    }

    public synchronized PublishImageModel peek() {
        return queue.peek();
    }

    /**
     * 移除队首，下一张开始上传
     */
    public synchronized void poll() {
        PublishImageModel model = queue.poll();
        if (model != null) {
            callback.onPublishRemoved(model);
        }
        PublishImageModel next = queue.peek();
        if (next != null) {
            callback.onPublishSending(next);
        }
    }

    public synchronized int size() {
        return queue.size();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Reports each dropped image as removed but never signals sending.
     */
    public synchronized void clear() {
        while (!queue.isEmpty()) {
            callback.onPublishRemoved(queue.poll());
        }
    }

    public interface PublishQueueCallback {
        void onPublishSaved(PublishImageModel model);

        void onPublishRemoved(PublishImageModel model);

        void onPublishSending(PublishImageModel model);
    }
}
