/*
 * A BaseRecyclerAdapter whose rows also bind with payloads: a change notified with a payload (the
 * id of the view that changed) lets a row redraw only its counters, a plain change the whole row.
 */
package com.bellevex.kxlapp.adapter.baseAdapter;

import android.widget.AdapterView;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class SayRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public SayRecyclerAdapter(Collection<T> collection, int layoutId, AdapterView.OnItemClickListener listener) {
        super(collection, layoutId, listener);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position, List<Object> payloads);

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, T model, int position) {
        onBindViewHolder(holder, model, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, mList.get(position), position, payloads);
    }
}
