/*
 * Keeps worker-user selections per role. For each role, a MultiUserHandler holds the chosen ids in
 * memory and stores them as a JSON set in the application's shared preferences under
 * "<role>_users". A UserSelectionHandler wraps each MultiUserHandler and applies the single- or
 * multi-user rules. The singleton manager owns one handler per role, tracks the current role set
 * by setUserSelectionContext and notifies listeners when that context changes. Static helpers read
 * the current role's selection.
 */
package com.pelnotia.farmwork.db;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotia.farmwork.ChangeListener;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserSelectionManager   {



    public static final String SCANNER = "SCANNER";
    public static final String PICKERS = "PICKERS";
    public static final String TEMP = "TEMP";
    public static final String ACTION_PERFORMERS = "ACTION_PERFORMERS";
    public static final String QA_INSPECTOR = "QA_INSPECTOR";
    public static final String DELIVERY_NOTE_AUTHOR = "DELIVERY_NOTE_AUTHOR";

    public static final UserSelectionManager instance = new UserSelectionManager();




    /**
     * Loads its id set lazily on first use; after that each mutator edits the in-memory set and
     * writes the whole set back, and with a ChangeListener set it also reloads when its key
     * changes.
     */
    public static class MultiUserHandler implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final static Type TYPE = new TypeToken<HashSet<Long>>(){}.getType();

        private final String key;
        /**
         * Backed by a ConcurrentHashMap, so iterating while another thread edits does not throw
         * ConcurrentModificationException; duplicates collapse, and iteration order is not
         * insertion order.
         */
        private final Set<Long> selectedUsers = Collections.newSetFromMap(new ConcurrentHashMap<>());
        private final Gson gson = new Gson();
        private ChangeListener l;
        /**
         * Cleared by the first init; after that only init(true), called from the preference
         * listener, reloads.
         */
        private boolean needInitialization = true;

        public MultiUserHandler(String selectionId) {
            // For example selectionId "PICKERS" gives the key "PICKERS_users".
            key = selectionId + "_users";
        }

        public void addUser(WorkerUser user){
            init();

            // Ids are widened to long because the set holds Long; a boxed Integer would never
            // match contains or remove.
            selectedUsers.add((((long)user.id)));
            commit();
        }

        public void addUsers(Collection<WorkerUser> users){
            init();
            for(WorkerUser w : users){
                selectedUsers.add(((long)w.id));
            }
            commit();
        }

        public void removeUser(WorkerUser user){
            init();

            selectedUsers.remove(Long.valueOf(user.id));
            commit();
        }

        public void removeUsers(Collection<WorkerUser> users){
            init();
            for(WorkerUser w : users){
                selectedUsers.remove(((long)w.id));
            }
            commit();
        }

        public MultiUserHandler clear(){
            init();
            selectedUsers.clear();
            commit();

            return this;
        }

        public void commit(){
            update(gson , key , selectedUsers);
        }

        protected void init() {
            init(false);
        }

        protected void init(boolean forceReload) {
            // forceReload bypasses the lazy flag, so a write to the key from elsewhere replaces
            // the in-memory set.
            if(needInitialization || forceReload){
                selectedUsers.clear();
                selectedUsers.addAll(loadSelectedUsers());

                needInitialization = false;
            }
        }

        protected <T> void update(Gson gson  , String key , Collection<T> list){
            String val = gson.toJson(list);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later loadSelectedUsers already sees this JSON.
            FarmWorkApplication.dsp.edit().putString(key , val).apply();
        }

        protected Collection<Long> loadSelectedUsers(){
            String json = FarmWorkApplication.dsp.getString(key , null);
            // A missing key gives an empty selection; otherwise Gson parses the JSON into a
            // HashSet<Long> through TYPE.
            Collection<Long> result = json == null ? Collections.<Long>emptyList() : gson.fromJson(json, TYPE);

            // remove all inactive users ...!
            result = CollectionUtils.filter(result,l -> {
                // Ids whose worker is missing or inactive are dropped on load: stored [3, 8] with
                // worker 8 inactive loads as {3}, and storage keeps 8 until the next commit.
                WorkerUser workerUser = FarmWorkDatabase.getInstance().getWorkerUser(l.intValue());
                return workerUser != null && workerUser.isActive();
            });

            return result;
        }


        /**
         * Applies the same active-worker filter to the in-memory set; nothing is written here, but
         * the next commit stores the filtered set.
         */
        public void validateSelected(){
            init();
            List<Long> filter = CollectionUtils.filter(selectedUsers,l -> {
                WorkerUser workerUser = FarmWorkDatabase.getInstance().getWorkerUser(l.intValue());
                return workerUser != null && workerUser.isActive();
            });
            selectedUsers.clear();
            selectedUsers.addAll(filter);
        }

        public List<Long> getUsersIds(){
            init();
            // Returns a copy, so callers can change the list without touching the selection.
            return new ArrayList<>(selectedUsers);
        }

        public boolean contains(WorkerUser worker){
            init();
            return selectedUsers.contains((long) worker.id);
        }

        public int count(){
            init();
            return selectedUsers.size();
        }

        //region fetch users
        public ArrayList<WorkerUser> getUsers(){
            init();
            FarmWorkDatabase workDatabase = FarmWorkDatabase.getInstance();
            ArrayList<WorkerUser> result = new ArrayList<>();
            // Ids are looked up one at a time in set iteration order, and a null lookup result is
            // added as is.
            for(Long id : selectedUsers){
                result.add(
                        workDatabase.getWorkerUser(id.intValue())
                );
            }
            return result;
        }

        /**
         * Replaces the whole selection with the given workers and commits; an empty list leaves
         * nothing selected.
         */
        public void set(List<WorkerUser> selected){
            init();
            selectedUsers.clear();
            for(WorkerUser worker : selected){
                selectedUsers.add((long)worker.id);
            }
            commit();
        }


        //endregion


        public ArrayList<Long> getForGroup(Group group){
            init();

            // Intersection in selection order: selected {1, 2, 5} and group ids [2, 5, 7] give [2,
            // 5], so containsCount returns 2.
            ArrayList<Long> copy = new ArrayList<>(selectedUsers);
            ArrayList<Long> grp = new ArrayList<>();

            for(Integer i : group.workerIds){
                grp.add(i.longValue());
            }

            copy.retainAll(grp);
            return copy;
        }

        public void removeGroup(Group group){
            init();
            ArrayList<Long> grp = new ArrayList<>();

            for(Integer i : group.workerIds){
                grp.add(i.longValue());
            }

            // Group ids that are not selected are ignored.
            selectedUsers.removeAll(grp);
            commit();
        }

        public void addGroup(Group group){
            init();
            for(int i : group.workerIds){
                selectedUsers.add((long) i);
            }
            commit();
        }


        /**
         * Stores the listener and subscribes this handler to the shared preferences, or
         * unsubscribes when it is null; onSharedPreferenceChanged then reloads and calls it for
         * this handler's key only.
         */
        public void setChangeListener(ChangeListener l){
            this.l = l;
            init();

            if(l==null){
                FarmWorkApplication.dsp.unregisterOnSharedPreferenceChangeListener(this);
            } else {
                FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(this);
            }
        }

        public int containsCount(Group g){
            ArrayList<Long> forGroup = getForGroup(g);
            return forGroup.size();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes to other keys in the same preferences are ignored.
            if(key.equals(this.key)){
                init(true);
                if(l !=null)
                    l.onChanged();
            }

        }
    }

    public static class UserSelectionHandler{

        /**
         * Defaults to false, so a new handler acts as single-user until setIsMultiUser changes it.
         */
        private boolean isMultiUser;
        private final String name;
        private final MultiUserHandler handler;

        private UserSelectionHandler(String name , MultiUserHandler handler) {
            this.name = name;
            this.handler = handler;
        }

        public List<WorkerUser> getSelected(){
            return  handler.getUsers();
        }

        public List<Long> getSelectedIds(){
            return handler.getUsersIds();
        }
        public ArrayList<Long> getForGroup(Group group){
            return handler.getForGroup(group);
        }


        /**
         * Returns false and keeps the old selection for an empty list, or for more than one worker
         * in single-user mode (two workers there give false); otherwise it replaces the selection.
         */
        public boolean select(List<WorkerUser> selectedWorkerUser){
            int workers = selectedWorkerUser.size();

            if(workers==0)
                // keep the same !
                return false;

            if(isSingleUser() && workers>1)
                // keep the same !
                return false;

            // only single user ! or multi users !
            MultiUserHandler handler = this.handler;
            // clear, set and commit each write the stored JSON; the last write holds the new
            // selection.
            handler.clear();
            handler.set(selectedWorkerUser);
            handler.commit();

            return true;
        }

        public boolean isMultiUser() {
            return isMultiUser;
        }

        public boolean isSingleUser() {
            return !isMultiUser;
        }



        /**
         * Replaces any selection with exactly this one worker in either mode; null returns false.
         */
        public boolean select(WorkerUser selectedWorkerUser){
            if(selectedWorkerUser==null)
                // keep the same !
                return false;

            MultiUserHandler handler = this.handler;
            handler.clear();
            ArrayList<WorkerUser> obj = new ArrayList<>();
            obj.add(selectedWorkerUser);
            handler.set(obj);
            handler.commit();

            return true;
        }

        public boolean remove(WorkerUser user){
            if(user==null)
                // keep the same !
                return false;

            MultiUserHandler handler = this.handler;
            handler.removeUser(user);
            handler.commit();

            return true;
        }

        /**
         * Null returns false; adding a worker who is already selected leaves the set unchanged but
         * still rewrites storage.
         */
        public boolean add(WorkerUser user){
            if(user==null)
                // keep the same !
                return false;

            MultiUserHandler handler = this.handler;
            handler.addUser(user);
            handler.commit();

            return true;
        }




        /**
         * Same checks as the list variant, but counted on group.workerIds; addGroup commits, so no
         * separate commit follows.
         */
        public boolean select(Group selectedWorkers){
            if(selectedWorkers==null)
                // keep the same !
                return false;

            int workers = selectedWorkers.workerIds.size();

            if(workers==0)
                // keep the same !
                return false;

            if(isSingleUser() && workers>1)
                // keep the same !
                return false;

            // only single user ! or multi users !
            MultiUserHandler handler = this.handler;
            handler.clear();
            handler.addGroup(selectedWorkers);

            return true;
        }



        /**
         * Only stored here; the select methods read it through isSingleUser.
         */
        public void setIsMultiUser(boolean multiUser) {
            this.isMultiUser = multiUser;

        }

        public void validateSelected(){
            handler.validateSelected();
        }

        public void clear() {
            MultiUserHandler handler = this.handler;
            handler.clear();
            handler.commit();
        }
    }

    /**
     * Filled once in the constructor and never changed, so only the roles listed there have a
     * handler.
     */
    private HashMap<String , UserSelectionHandler> selectionHandlers = new HashMap<>();
    /**
     * Null until setUserSelectionContext is first called; the static helpers then report an empty
     * selection.
     */
    private UserSelectionHandler currentSelectionHandler;

    private Set<UserSelectionListener> listeners = new HashSet<>();

    private UserSelectionManager(){
        // TEMP is not among these sections, so getUserSelectionHandler(TEMP) returns null.
        String[] sections = {QA_INSPECTOR , PICKERS , SCANNER , ACTION_PERFORMERS , DELIVERY_NOTE_AUTHOR};

        for(String s : sections){
            UserSelectionHandler userSelectionHandler = new UserSelectionHandler(s , new MultiUserHandler(s));
            selectionHandlers.put(s , userSelectionHandler);
        }
    }

    /**
     * Filters every role's selection, not just the current role's.
     */
    public void validateSelected(){
        for(UserSelectionHandler u : selectionHandlers.values()){
            u.validateSelected();
        }
    }

    public UserSelectionHandler setUserSelectionContext(String key , boolean multiUserContext){
        // key must be one of the constructor's sections; any other yields null, and the next line
        // throws NullPointerException.
        this.currentSelectionHandler = selectionHandlers.get(key);
        this.currentSelectionHandler.setIsMultiUser(multiUserContext);

        // user selection context is changing !
        for(UserSelectionListener l : listeners){
            // Listeners get isUserSelection false and the new role's stored users, even when that
            // role was already current.
            l.onUserSelectionChange(false , key , currentSelectionHandler.getSelected());
        }
        return currentSelectionHandler;
    }

    public void register(UserSelectionListener l , boolean mandatory){
        listeners.add(l);

        if(mandatory){
            // Before any context is set, a mandatory registration reports a null key and a null
            // list.
            String s = currentSelectionHandler == null ? null : currentSelectionHandler.name;

            l.onUserSelectionChange(false , s ,
                    currentSelectionHandler!=null ? currentSelectionHandler.getSelected() : null
            );
        }
    }

    public void unregister(UserSelectionListener l ){
        listeners.remove(l);
    }

    public UserSelectionHandler getUserSelectionHandler(){
        return currentSelectionHandler;
    }

    public static int getSelectedUserID(){
        WorkerUser selectedUser = getSelectedUser();
        // -1 stands for no context or an empty selection.
        return selectedUser==null ? -1 : selectedUser.id;
    }

    public static WorkerUser getSelectedUser(){
        UserSelectionHandler totalOrderSelectionHandler = instance.getUserSelectionHandler();

        if(totalOrderSelectionHandler==null){
            return null;
        } else {
            List<WorkerUser> selected = totalOrderSelectionHandler.getSelected();
            // "First" follows set iteration order, not the order in which workers were selected.
            return selected.isEmpty() ? null : selected.get(0);
        }
    }

    public static List<WorkerUser> getSelectedUsers(){
        UserSelectionHandler totalOrderSelectionHandler = instance.getUserSelectionHandler();

        if(totalOrderSelectionHandler==null){
            // Returns a new empty list, so callers never get null here.
            return new ArrayList<>();
        } else {
            return totalOrderSelectionHandler.getSelected();
        }
    }

    /**
     * Looks up any role's handler without changing the current context; an unknown key returns
     * null.
     */
    public UserSelectionHandler getUserSelectionHandler(String key){
        return selectionHandlers.get(key);
    }

    public interface UserSelectionListener{
        void onUserSelectionChange(boolean isUserSelection , String key , List<WorkerUser> selectedUsers);
    }



}
