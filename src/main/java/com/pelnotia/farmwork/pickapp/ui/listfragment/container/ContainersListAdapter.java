/*
 * Shows every container on one row layout and highlights the one whose id equals the selection
 * manager's selected id. The check runs at every bind. Two highlights follow from it: isChosen
 * lets the base class apply the green chosen colour, and populateView paints a dark blue
 * background with white text on the name's parent.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.container;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.db.ContainerSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Container;

import java.util.List;

/**
 * Adapter for the list shows {@link Container}s.
 * 
 */
public class ContainersListAdapter extends VolumeListAdapter<Container> {


    public ContainersListAdapter(Context context, List<Container> containers) {
        super(context, 0, containers);
        // Colour the base class uses for rows where isChosen returns true.
        setChosenColor(R.color.green_dark);
    }

    @Override
    protected boolean isChosen(int position) {
        Container container = getItem(position);
        return ContainerSelectionManager.getSelectedContainerID() == container.id;
    }

    /**
     * Populate a view within the list with data from object.
     * 
     * @param view
     *            the view to populate.
     * @param container
     *            the data to populate the view based on.
     */
    @Override
    protected void populateView(View view, Container container) {
        final TextView name = view.findViewById(R.id.containerName);
        // Indicators are hidden on every container row.
        view.findViewById(R.id.indicators).setVisibility(View.GONE);
        name.setText(container.toString());
        // Both branches set the background and text colour, so a recycled row never keeps the
        // previous container's highlight.
        if(ContainerSelectionManager.getSelectedContainerID()==container.id) {
            ((View)name.getParent()).setBackgroundColor(view.getResources().getColor(R.color.blue_dark_extra));
            name.setTextColor(Color.WHITE);
        } else {
            ((View)name.getParent()).setBackgroundColor(Color.TRANSPARENT);
            name.setTextColor(view.getResources().getColor(R.color.blue_dark_extra));
        }
    }

    @Override
    protected int getRowLayoutId(int position) {
        return R.layout.list_row_layout_container;
    }
}
