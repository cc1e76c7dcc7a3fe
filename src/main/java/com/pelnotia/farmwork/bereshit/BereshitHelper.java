/*
 * Loads a CSV asset into a static map of type and species pairs, keyed by two ids joined with an
 * underscore. init must run before getBereshitType, or lookups return null. A bad row ends
 * loading, and the rows read before it stay in the map.
 */
package com.pelnotia.farmwork.bereshit;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class BereshitHelper {
    private static final HashMap<String, BereshitType> types = new HashMap<>();

    public static void init(Context context) {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("beresheet_species_type.csv"), "UTF-8");
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(inputStreamReader);
                String line = reader.readLine();
                // This reads the header line and throws it away. On an empty file, line is null
                // and split throws; the catch below handles it and the map stays empty.
                line.split(",");

                // skip the header line, then read type and species of each row
                while ((line = reader.readLine()) != null) {
                    String[] tokens = line.split(",");
                    // Columns 0 and 1 form the key, and columns 2 and 3 hold type and species. A
                    // row with fewer than four fields throws and stops the loop. A duplicate key
                    // overwrites the earlier row.
                    String code = tokens[0].replace("\"", "");
                    String speciesId = tokens[1].replace("\"", "");
                    String type = tokens[2].replace("\"", "");
                    String species = tokens[3].replace("\"", "");
                    types.put(code + "_" + speciesId, new BereshitType(type, species));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static BereshitType getBereshitType(int speciesId, int rootStockId) {
        // Example: (12, 3) builds the key "12_3", which must match CSV column 0 = 12 and column 1
        // = 3.
        return types.get(speciesId + "_" + rootStockId);
    }


    public static class BereshitType {
        public String type;
        public String species;

        public BereshitType(String type, String species) {
            this.type = type;
            this.species = species;
        }
    }


}
