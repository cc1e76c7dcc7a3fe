/*
 * Answers whether a given worker counts as selected for sorting it upward in the list.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter;

import com.pelnotia.farmwork.db.datatypes.WorkerUser;

public interface IsSelectedWorkerProvider{

        boolean isSortUpSelected(WorkerUser user);
}
