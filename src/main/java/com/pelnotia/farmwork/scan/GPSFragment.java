/*
 * Empty fragment that only publishes the KEY_LOCATION_SET key constant.
 */
package com.pelnotia.farmwork.scan;

import androidx.fragment.app.Fragment;

public class GPSFragment extends Fragment {
    public static final String KEY_LOCATION_SET = "KEY_LOCATION_SET";

}
