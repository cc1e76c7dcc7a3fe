/*
 * Passes fragment results and cancellations to listeners registered for one request key, and to
 * general listeners that hear every key. Keyed listeners are kept in a map of lists by request
 * key, and general listeners in a separate list. onFragmentResult and onFragmentCanceled build a
 * fresh combined list, keyed listeners first and general ones after, then call each in that order.
 */
package com.pelnotia.farmwork.scan;

import com.pelnotia.pickapp.delivery_note.FragmentForResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FragmentForResultManager<T> implements FragmentForResult.FragmentResultManager<T> {
    private final HashMap<String,ArrayList<FragmentForResult.FragmentResultListener<T>>> listeners = new HashMap<>();
    private final ArrayList<FragmentForResult.FragmentResultListener<T>> generallisteners = new ArrayList<>();

    @Override
    public void addResultListener(String requestKey, FragmentForResult.FragmentResultListener<T> listener){
        Objects.requireNonNull(listener);
        ArrayList<FragmentForResult.FragmentResultListener<T>> list = listeners.get(requestKey);
        if( list == null ) {
            // The list for a key is created on the first registration. Keyed lists accept
            // duplicates, so a listener added twice for one key is called twice per dispatch.
            listeners.put(requestKey,list = new ArrayList<>());
        }
        list.add(listener);
    }

    @Override
    public void removeResultListener(String requestKey, FragmentForResult.FragmentResultListener<T> listener){
        ArrayList<FragmentForResult.FragmentResultListener<T>> list = listeners.get(requestKey);
        if( list == null )
            return;
        // ArrayList.remove(Object) drops only the first matching entry, so a listener added twice
        // stays registered once.
        list.remove(listener);
    }

    @Override
    public void onFragmentResult(String requestKey, T result) {
        // Copying into a new list lets listeners register or remove listeners during the callback
        // without disturbing this loop. Such changes apply from the next dispatch.
        ArrayList<FragmentForResult.FragmentResultListener<T>> list = listeners.get(requestKey), allListeners = new ArrayList<>();
        if( list != null )
            allListeners.addAll(list);
        allListeners.addAll(generallisteners);
        for ( FragmentForResult.FragmentResultListener<T> listener : allListeners ) {
            listener.onFragmentResult(requestKey,result);
        }
    }

    @Override
    public void addResultListener(FragmentForResult.FragmentResultListener<T> listener) {
        Objects.requireNonNull(listener);
        // Unlike keyed lists, the general list ignores a listener that is already present.
        if( !generallisteners.contains(listener) )
            generallisteners.add(listener);
    }

    @Override
    public void removeResultListener(FragmentForResult.FragmentResultListener<T> listener){
        // Removes the listener from every key's list and then from the general list.
        for ( Map.Entry<String,ArrayList<FragmentForResult.FragmentResultListener<T> > > entry : listeners.entrySet()) {
            ArrayList<FragmentForResult.FragmentResultListener<T> > list = entry.getValue();
            if(list == null)
                return;
            list.remove(listener);
        }
        generallisteners.remove(listener);
    }

    @Override
    public void onFragmentCanceled(String requestKey) {
        ArrayList<FragmentForResult.FragmentResultListener<T> > list = listeners.get(requestKey), allListeners = new ArrayList<>();
        if( list != null )
            allListeners.addAll(list);
        allListeners.addAll(generallisteners);
        for ( FragmentForResult.FragmentResultListener<T> listener : allListeners ) {
            listener.onFragmentCanceled(requestKey);
        }
    }
}
