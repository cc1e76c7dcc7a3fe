/*
 * Lists the stored values of one property key, treats the row at chosenIndex as chosen, and gives
 * each value other than "None" a trash icon. Tapping the icon removes that value through
 * PropertyContentManager and refreshes the list.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;

import java.util.List;

class PropertyListAdapter extends VolumeListAdapter<String> {

    private String propertyKey;
    private final PropertyContentManager propContetMan;

    public PropertyListAdapter(Context context, List<String> propertyList, String propertyKey ) {
        super(context, propertyList);
        setPropertyKey(propertyKey);
        propContetMan = PropertyContentManager.getInstance();
    }

    @Override
    protected int getRowLayoutId(int position) {
        return R.layout.layout_list_row_delivery_note_properties;
    }

    @Override
    protected boolean isChosen(int position) {
        if (position == this.chosenIndex) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void populateView(View row, String property) {
        TextView propertyView = (TextView) row.findViewById(R.id.workerName);
        ImageView trash = (ImageView) row.findViewById(R.id.ivTrashProp);
        // The "None" row hides its trash icon, so that value cannot be removed here.
        if(property.equals("None")) {
            trash.setVisibility(View.INVISIBLE);
        }
        else {
            trash.setOnClickListener(v -> {
                Log.e("PropertyListAdapter", "IN On Click");
                // If the removed value is the key's selected one, removeProperty also resets the
                // key's preferred value to "None".
                propContetMan.removeProperty(this.getPropertyKey(), property);
                this.notifyDataSetChanged();
            });
        }
        propertyView.setText(property);
    }

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }
}
