package com.xwray.groupie;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stands for groupie's Item (com.xwray.groupie, not served by Maven Central): one row of a
 * GroupAdapter, with its layout and how it binds into its view holder.
 */
public abstract class Item<VH extends GroupieViewHolder> {

    public abstract int getLayout();

    public abstract void bind(@NonNull VH viewHolder, int position);

    @SuppressWarnings("unchecked")
    @NonNull
    public VH createViewHolder(@NonNull View itemView) {
        return (VH) new GroupieViewHolder(itemView);
    }
}
