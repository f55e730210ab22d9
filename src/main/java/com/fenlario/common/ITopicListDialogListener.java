package com.fenlario.common;

/**
 * 列表选择对话框的回调
 */
public interface ITopicListDialogListener {

    /**
     * @param index    选中项的位置
     * @param data     选中项的文字
     * @param dialogId 对话框的ID
     */
    void onTopicSelected(int index, String data, int dialogId);
}
