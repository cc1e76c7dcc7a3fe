/*
 * Gson type token that captures the generic type ArrayList<String> and holds a reference to a
 * FragmentScanProperties.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ScanCodesTypeToken extends TypeToken<ArrayList<String>> {
        final FragmentScanProperties owner;

        ScanCodesTypeToken(FragmentScanProperties owner){
            super();
            this.owner = owner;
        }
}
