/*
 * Singleton that tells registered listeners which container is selected; the selection is the
 * container type id stored in Prefs, and 0 means none. Each preference change reaches every
 * listener with isUserSelection true, and register can also send the current value at once with
 * false.
 */
package com.pelnotia.farmwork.db;

import com.pelnotia.farmwork.db.datatypes.Container;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.HashSet;
import java.util.Set;

public class ContainerSelectionManager    {
    public static final ContainerSelectionManager instance = new ContainerSelectionManager();

    private Set<ContainerSelectionListener> listeners = new HashSet<>();

    private ContainerSelectionManager() {
        // The stored id changes when the user picks or clears a container on the containers screen.
        Prefs.currentContainerTypeId.addPreferenceListener((initialCall, preference) -> {
            // Each listener receives the container looked up anew from the database for the new
            // id.
            for (ContainerSelectionListener l : listeners)
                l.onContainerSelectionChange(true, getSelectedContainer());
        }, false);
    }

    public void register(ContainerSelectionListener l , boolean immediateNotification){
        listeners.add(l);

        if(immediateNotification){
            l.onContainerSelectionChange(false, getSelectedContainer());
        }
    }


    public void unregister(ContainerSelectionListener l ){
        listeners.remove(l);
    }


    public static int getSelectedContainerID(){
        return Prefs.currentContainerTypeId.get();
    }

    public static Container getSelectedContainer(){
        int id = ContainerSelectionManager.getSelectedContainerID();

        // Id 0 means no selection, so null is returned without a database lookup.
        if(id==0){
            return null;
        } else {
            return FarmWorkDatabase.getInstance().getContainer(id);
        }
    }

    public interface ContainerSelectionListener{
        void onContainerSelectionChange(boolean isUserSelection , Container selectedContainer);
    }
}
