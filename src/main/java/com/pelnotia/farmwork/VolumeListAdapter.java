/*
 * Base list adapter that marks one row as the committed choice and a second, movable row as a
 * temporary highlight. While drawing, getView copies rows reported by isChosen into chosenIndex,
 * and the first such row seeds tempChosenPosition. up and down move the temporary row within the
 * list bounds, and syncChoice commits it into chosenIndex. Subclasses supply the row layout and
 * fill each row, and may override isChosen, which returns false here.
 */
package com.pelnotia.farmwork;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class VolumeListAdapter<T> extends ArrayAdapter<T> {

    /**
     * A value of -1 means nothing is chosen, and getChosenItem then returns null.
     */
    public     int  chosenIndex             = -1;
    private    int  realChosenColor;
    private    int  tempChosenColor;
    /**
     * Stays -1 until a chosen row is drawn or syncTemp finds one, and up and down move it one step
     * at a time.
     */
    public     int  tempChosenPosition      = -1;

    public VolumeListAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);

        init();
    }

    public VolumeListAdapter(Context context, int textViewResourceId, T[] objects) {
        super(context, textViewResourceId, objects);

        init();
    }

    public VolumeListAdapter(Context context, List<T> objects) {
        super(context, R.layout.list_row_layout, objects);

        init();
    }

    public void setChosenColor(int chosenColor){
        // Takes a color resource id, resolves it, and replaces the mode-based default that init
        // set.
        realChosenColor = getContext().getResources().getColor(chosenColor);
    }

    private void init() {
        Resources res = getContext().getResources();

        // Mode "QA" uses qc_color, "QS" uses qs_color, and any other mode uses navy.
        realChosenColor = FarmWorkApplication.getMode().equals("QA") ? res.getColor(R.color.qc_color) :
				                  res.getColor(FarmWorkApplication.getMode().equals("QS") ? R.color.qs_color : R.color.navy);
        tempChosenColor = res.getColor(R.color.mouse_dark);
    }

    /**
     * Compares each item with equals in order and returns -1 when nothing matches.
     */
    public int indexOf(Object item) {
        for(int i = 0; i < getCount(); i++) {
            if(getItem(i).equals(item)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled convertView is reused as it is, and getRowLayoutId is asked only when a new
        // row must be inflated.
        if (v == null) {
            int id = getRowLayoutId(position);
            LayoutInflater vi      = LayoutInflater.from(getContext());

            v = vi.inflate(id, parent, false);
        }

        View indicator2 = v.findViewById(R.id.currentUserIndicator2);
        View indicator = v.findViewById(R.id.currentUserIndicator);
        View indicators = v.findViewById(R.id.indicators);

				boolean chosen = isChosen(position);

				if (chosen)
				{
					chosenIndex = position;

					// Only the first chosen row drawn sets the temporary position, so later
					// redraws don't move it.
					if (tempChosenPosition == -1)
					{
						tempChosenPosition = position;
					}
				}

	      boolean temp = tempChosenPosition == position;

        int          vis = chosen || temp ? View.VISIBLE : View.INVISIBLE;
        // Layouts with a shared indicators container toggle that container, and layouts without it
        // toggle both single indicators instead.
        if (indicators != null) {
            indicators.setVisibility(vis);
        } else {
            indicator.setVisibility(vis);
            indicator2.setVisibility(vis);
        }

        // A committed choice uses realChosenColor, and a row that is only the temporary position
        // uses mouse_dark.
        int color = (chosen ? realChosenColor : tempChosenColor);

        indicator.setBackgroundColor(color);
        indicator2.setBackgroundColor(color);

        populateView(v, getItem(position));

        return v;
    }

    public void up() {
        // Stops at row 0, and a value of -1 stays -1.
        if (tempChosenPosition > 0) {
            tempChosenPosition--;
        }

        notifyDataSetChanged();
    }

    public void down() {
        // With 5 rows, position 4 stays at 4, and a value of -1 moves to 0.
        if (tempChosenPosition < getCount()-1) {
            tempChosenPosition++;
        }

        notifyDataSetChanged();
    }

    public void syncChoice() {
        // Commits the temporary position, so a tempChosenPosition of -1 clears the choice.
        chosenIndex = tempChosenPosition;

        notifyDataSetChanged();
    }

    protected void syncTemp() {
        tempChosenPosition = -1;

        // If several rows report chosen, the last one found wins.
        for(int i = 0; i < getCount(); i++) {
            if(isChosen(i))
                tempChosenPosition = i;
        }
    }

    protected boolean isChosen(int index) {
        return false;
    }

    protected abstract int getRowLayoutId(int position);

    protected abstract void populateView(View v, T item);

    public T getChosenItem() {
        if (chosenIndex != -1)
            return getItem(chosenIndex);

        return null;
    }

    public int getChosenIndex() {
        return chosenIndex;
    }
}
