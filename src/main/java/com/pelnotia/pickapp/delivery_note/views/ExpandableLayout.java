/*
 * A vertical LinearLayout whose expanded state is simply its own visibility: expand shows it,
 * collapse sets it to GONE so it takes no space, and toggle switches between the two.
 */
package com.pelnotia.pickapp.delivery_note.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A section whose content shows when expanded and hides when collapsed.
 */
public class ExpandableLayout extends LinearLayout {
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpanded() {
        // INVISIBLE also counts as collapsed, so toggle on an INVISIBLE layout expands it.
        return getVisibility() == VISIBLE;
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }

    public void toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }
}
