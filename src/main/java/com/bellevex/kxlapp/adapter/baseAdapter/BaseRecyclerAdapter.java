/*
 * A RecyclerView adapter over a list, one item layout for all rows. Subclasses bind a row in
 * onBindViewHolder(holder, model, position); a tap on a row goes to the AdapterView item-click
 * listener given at construction (with a null parent).
 */
package com.bellevex.kxlapp.adapter.baseAdapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final int layoutId;
    protected final List<T> mList;
    private final AdapterView.OnItemClickListener listener;

    /** The items are those of collection, which some callers hand in untyped (Collection<*>). */
    @SuppressWarnings("unchecked")
    public BaseRecyclerAdapter(Collection<?> collection, int layoutId, AdapterView.OnItemClickListener listener) {
        this.mList = collection == null ? new ArrayList<>() : new ArrayList<>((Collection<T>) collection);
        this.layoutId = layoutId;
        this.listener = listener;
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /** Shows the items of collection in place of the current ones. */
    public void refresh(Collection<T> collection) {
        List<T> items = new ArrayList<>(collection);
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /** Messages area: adds the items of collection after the current ones (a next page). */
    public void loadMore(Collection<T> collection) {
        int start = mList.size();
        mList.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    /** Draws the rows again from the items they show. */
    public void notifyListDataSetChanged() {
        notifyDataSetChanged();
    }
}
