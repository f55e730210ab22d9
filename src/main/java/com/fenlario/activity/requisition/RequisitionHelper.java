package com.fenlario.activity.requisition;

import com.fenlario.model.requisiton.RequisitionMaster;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers for lists of requisitions and todo items.
 */
public class RequisitionHelper {

    /**
     * Removes the entries of the handled task, the one whose task id is taskId. A null list is
     * left alone.
     */
    public static void removeById(List<RequisitionMaster> list, String taskId) {
        if (list == null || taskId == null) {
            return;
        }
        for (Iterator<RequisitionMaster> iterator = list.iterator(); iterator.hasNext(); ) {
            if (taskId.equals(iterator.next().getTaskId())) {
                iterator.remove();
            }
        }
    }
}
