package com.pelnotia.pickapp.delivery_note.legacy_properties;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotia.farmwork.FarmWorkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * One instance for the whole process, created when the class loads. Its constructor reads
 * FarmWorkApplication.dsp, so the preferences must be ready before first use.
 */
public class PropertyContentManager {

    private static final String KEYS_LIST = "KEYS_LIST";
    private static final String PROPERTIES = "PROPERTIES";
    private static final String MAP_LIST_VIEW_RAWS = "MAP_LIST_VIEW_RAWS";
    public static final String LAST_PROPERTY_RESULT = "LAST_PROPERTY_RESULT";
    public static final String KEY_FOR_TEST = "Need Key";
    private static PropertyContentManager instance = new PropertyContentManager();
    //list of keys to hold list view rows
    private ArrayList<String> lstKey = new ArrayList<>();
    //map that hold the state of each list view row
    private HashMap<String, RowState> mapListViewRows;
    private HashMap<String, ArrayList<String>> propertiesMap;
    //list of keys (to get the list view rows) that their check marks are marked for selection
    private final ArrayList<String> checkBoxStateList = new ArrayList<>();

    /**
     * initKeyList must run first because initMap creates its default entries from lstKey.
     */
    PropertyContentManager() {
        initKeyList();//inserting the key values to be the list view rows
        initMap();
    }

    private void initMap() {
        propertiesMap = new HashMap<>();

        String propertiesJson = FarmWorkApplication.dsp.getString(PROPERTIES, "");

        // With nothing stored, every key starts with a single "None" value. Stored JSON replaces
        // the map whole, so keys missing from it have no list and getProperties returns null for
        // them.
        if (propertiesJson == null || propertiesJson.toString().equals("")) {
            for (String key : lstKey) {
                ArrayList<String> properties = new ArrayList<>();
                properties.add("None");
                propertiesMap.put(key, properties);
            }
        } else {
            Gson gs = new Gson();
            propertiesMap = gs.fromJson(propertiesJson, new TypeToken<HashMap<String, ArrayList<String>>>() {
            }.getType());
        }
    }

    private void initKeyList() {
        //create a new map
        mapListViewRows = new HashMap<>();
        //get the list of keys used for fetching the list view rows
        String lstJson = FarmWorkApplication.dsp.getString(KEYS_LIST, "");
        // On first run the default keys are saved, and each gets an unchecked row with an empty
        // value.
        if (lstJson == null || lstJson.isEmpty()) {

            //creating the keys
            lstKey.add("Container Type");
            lstKey.add("Contractor");
            lstKey.add("Lot");
            lstKey.add("Type");
            lstKey.add("Varieties");
            lstKey.add("Pack");
            lstKey.add("Pool");
            //converting the list to string
            Gson gson = new Gson();
            String jsonFromKeys = gson.toJson(lstKey);
            FarmWorkApplication.dsp.edit().putString(KEYS_LIST, jsonFromKeys).commit();
            //setting the key to the rows
            for (String k : lstKey) {
                mapListViewRows.put(k, new RowState(k, "", false));
            }
        } else {
            //converting the string to list of keys again
            Gson gson = new Gson();
            lstKey = gson.fromJson(lstJson, new TypeToken<ArrayList<String>>() {
            }.getType());

            // Gson returns null for the empty default, which the check below handles.
            String jsonMap = FarmWorkApplication.dsp.getString(MAP_LIST_VIEW_RAWS, "");
            HashMap<String, RowState> mapFromJson = gson.fromJson(jsonMap, new TypeToken<HashMap<String, RowState>>() {
            }.getType());
            if (mapFromJson != null) {
                //copying the rows from the stored map
                mapListViewRows.putAll(mapFromJson);
            }
            //if the hash map is still not updated fill it up with keys and empty values
            if (mapListViewRows.isEmpty()) {
                for (String k : lstKey) {
                    mapListViewRows.put(k, new RowState(k, "", false));
                }
            }
        }
    }

    public static PropertyContentManager getInstance() {
        return instance;
    }

    public ArrayList<String> getProperties(String key) {
        return propertiesMap.get(key);
    }

    /**
     * Unknown keys and duplicate values are ignored. The full map is saved after every add.
     */
    public void addProperty(String key, String property) {
        if (propertiesMap.containsKey(key)) {
            if (!propertiesMap.get(key).contains(property)) {
                propertiesMap.get(key).add(property);
                Gson gs = new Gson();
                String jsonProp = gs.toJson(propertiesMap);
                FarmWorkApplication.dsp.edit().putString(PROPERTIES, jsonProp).commit();
            }
        }

    }

    /**
     * If the removed value is the row's current selection, the selection becomes "None". Neither
     * map is written to preferences here.
     */
    public void removeProperty(String key, String property) {
        if (propertiesMap.containsKey(key)) {
            if (propertiesMap.get(key).contains(property) && Objects.equals(mapListViewRows.get(key).getProperty(), property)) {
                mapListViewRows.get(key).setProperty("None");
            }
            propertiesMap.get(key).remove(property);
        }
    }

    public boolean contains(String key, String item) {
        if (propertiesMap.containsKey(key) && propertiesMap.get(key).contains(item)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * save the latest key -> property position in map for each row
     */
    public void setPreferedValue(String key, String property) {
        //if the property is None save nothing
        if (property.equals("None")) {
            property = null;
        }
        //if we havn't had a map of keys to rows
        if (!mapListViewRows.containsKey(key)) {
            mapListViewRows.put(key, new RowState(key, property));
        }
        //if we have new property for an existing row
        else {
            mapListViewRows.get(key).setProperty(property);
        }
        //converting the current map state to json
        Gson gson = new Gson();
        String mapJson = gson.toJson(mapListViewRows);
        FarmWorkApplication.dsp.edit().putString(MAP_LIST_VIEW_RAWS, mapJson).commit();
    }

    /**
     * Returns "" for a key with no row, and can return null or "None". Callers treat all three as
     * no value.
     */
    public String getPreferedValue(String key) {
        if (mapListViewRows.get(key) != null) {
            return mapListViewRows.get(key).getProperty();
        } else {
            return "";
        }

    }

    public List<String> getKeys() {
        return lstKey;
    }

    /**
     * creating new row if it was new once the method is called ,
     * if it does exist update it's
     * state with the given value
     */
    public void setAskForEachScan(String key, boolean isChecked) {
        if (mapListViewRows.get(key) != null) {
            mapListViewRows.get(key).setCheckBoxState(isChecked);
        } else {
            mapListViewRows.put(key, new RowState(key, isChecked));
        }

        //extracting the keys which are checked for further selection in the code
        if (!isChecked && checkBoxStateList.contains(key)) {
            checkBoxStateList.remove(key);
        }
        saveMapListViewRowsToSharedPref();
    }

    public boolean getAskForEachScan(String key) {
        if (mapListViewRows.get(key) == null) {
            return false;
        }
        return mapListViewRows.get(key).getCheckBoxState();
    }

    /**
     * Returns the one shared internal list, rebuilt in key order on each call, so a later call
     * changes a list handed out earlier.
     */
    public List<String> getAskForEachScanKeys() {
        checkBoxStateList.clear();
        if (this.mapListViewRows == null) {
            return checkBoxStateList;
        }
        for (String k : this.getKeys()) {
            RowState r = mapListViewRows.get(k);

            if (r != null) {
                if (r.getCheckBoxState() && !checkBoxStateList.contains(k)) {
                    checkBoxStateList.add(r.getKey());
                }
            }
        }

        return checkBoxStateList;
    }

    /**
     * checks all keys or uncheck them all
     * in case selecting all or deselecting all
     */
    public void setAskForEachForAll(boolean isChecked) {
        for (String k : lstKey) {
            mapListViewRows.get(k).setCheckBoxState(isChecked);
        }
        saveMapListViewRowsToSharedPref();
    }

    /**
     * Leaves out keys whose value is null or empty. A literal "None" left by removeProperty is
     * included.
     */
    public HashMap<String, String> getCurrentProperties() {
        HashMap<String, String> currentProps = new HashMap<>();
        for (String s : this.getKeys()) {
            String prop = this.getPreferedValue(s);
            if (prop != null && !prop.isEmpty()) {
                currentProps.put(s, prop);
            }
        }
        return currentProps;
    }

    public void saveMapListViewRowsToSharedPref(){
        Gson gson = new Gson();
        String mapJson = gson.toJson(mapListViewRows);
        FarmWorkApplication.dsp.edit().putString(MAP_LIST_VIEW_RAWS, mapJson).commit();
    }
}
