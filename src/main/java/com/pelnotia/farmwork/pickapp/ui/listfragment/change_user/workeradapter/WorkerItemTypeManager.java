/*
 * Puts each worker row into a section by fixed precedence: selected (when the provider's sort-up
 * check passes), then active, then favourite, otherwise regular. The checks run in order and the
 * first match wins, so a worker who is both active and favourite goes in the active section.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter;

import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.WorkersContainer;

public class WorkerItemTypeManager {

    private final WorkersContainer activeWorkersProvider;
    private final WorkersContainer favouriteWorkersProvider;
    private final IsSelectedWorkerProvider isSelectedWorkerProvider;

    public WorkerItemTypeManager(
            WorkersContainer activeWorkersProvider,
            WorkersContainer favouriteWorkersProvider,
            IsSelectedWorkerProvider isSelectedWorkerProvider
    ) {
        this.activeWorkersProvider = activeWorkersProvider;
        this.favouriteWorkersProvider = favouriteWorkersProvider;
        this.isSelectedWorkerProvider = isSelectedWorkerProvider;
    }

    /**
     * Called from the adapter's sort for worker rows only; it rewrites the type in place, so a
     * later check can move a worker back into its regular section.
     */
    public void updateItemType(ItemViewModel<WorkerUser> itemViewModel) {
        WorkerUser workerUser = itemViewModel.theObject;
        if (isSelectedWorkerProvider.isSortUpSelected(workerUser)) {
            itemViewModel.updateWorkerGroup(ItemViewModel.ModelType.SELECTED_WORKER);
        } else if (activeWorkersProvider.contains(workerUser.id)) {
            itemViewModel.updateWorkerGroup(ItemViewModel.ModelType.ACTIVE_WORKER);
        } else if (favouriteWorkersProvider.contains(workerUser.id)) {
            itemViewModel.updateWorkerGroup(ItemViewModel.ModelType.FAVOURITE_WORKER);
        } else {
            itemViewModel.updateWorkerGroup(ItemViewModel.ModelType.REGULAR_WORKER);
        }
    }
}
