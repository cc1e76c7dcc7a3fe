/*
 * Orders list item models first by type weight, so back item, groups and the worker types follow
 * ModelType order. Items of the same type are then compared by kind. Groups with more selected
 * workers come first, and workers with an active pick in the WorkersContainer come first.
 * Remaining ties fall back to the objects' own compareTo.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter;

import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.WorkersContainer;

import java.util.Comparator;

public class ItemComparator implements Comparator<ItemViewModel> {

        private final SelectedCountProvider selectedCountProvider;

        private final WorkersContainer activeWorkersProvider;

        public ItemComparator(WorkersContainer activeWorkersProvider, SelectedCountProvider selectedCountProvider) {
            this.selectedCountProvider = selectedCountProvider;
            this.activeWorkersProvider = activeWorkersProvider;
        }

        @Override
        public int compare(ItemViewModel a, ItemViewModel b) {
            // Weights are 0 to 5, so subtracting cannot overflow. Lower weight sorts first; for
            // example GROUP (1) minus REGULAR_WORKER (5) gives -4, putting the group first.
            if (a.getSortingWeight() != b.getSortingWeight()) {
                return a.getSortingWeight() - b.getSortingWeight();
            } else if (a.isGroup() && b.isGroup()) {
                return compareGroups(a, b);
            } else if (a.isWorkerUser() && b.isWorkerUser()) {
                return compareWorkers(a, b);
            }
            return 0;
        }

        private int compareGroups(ItemViewModel mdl1, ItemViewModel mdl2) {
            Group a = (Group) mdl1.theObject;
            Group b = (Group) mdl2.theObject;

            // Counts come from the provider, so this order changes as the selection changes.
            // Example: 3 selected against 1 gives -1, putting the first group ahead.
            int selCnt1 = selectedCountProvider.selectedCount(a);
            int selCnt2 = selectedCountProvider.selectedCount(b);

            if (selCnt1 > selCnt2) {
                return -1;
            } else if (selCnt2 > selCnt1) {
                return 1;
            }

            return a.compareTo(b);
        }

        private int compareWorkers(ItemViewModel mdl1, ItemViewModel mdl2) {
            WorkerUser a = (WorkerUser) mdl1.theObject;
            WorkerUser b = (WorkerUser) mdl2.theObject;

            // Looks up worker ids in the container. Only a one-sided difference decides the order;
            // both active or both inactive fall through to compareTo.
            final boolean aHasActivePick = activeWorkersProvider.contains(a.id);
            final boolean bHasActivePick = activeWorkersProvider.contains(b.id);
            if (aHasActivePick && !bHasActivePick) {
                return -1;
            }
            if (!aHasActivePick && bHasActivePick) {
                return 1;
            }

            return a.compareTo(b);
        }

        public interface SelectedCountProvider {
            int selectedCount(Group group);

        }
    }
