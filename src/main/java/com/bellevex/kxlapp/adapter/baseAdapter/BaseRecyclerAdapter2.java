/*
 * A RecyclerView adapter over a list, one item layout for all rows, whose rows are the grouped
 * list's holders (views looked up by id, with setText / setVisible / setImageResource). Subclasses
 * bind a row in onBindViewHolder(holder, entity, position); a tap on a row goes to the AdapterView
 * item-click listener given at construction, if any.
 */
package com.bellevex.kxlapp.adapter.baseAdapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter2<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final int layoutId;
    protected final List<T> mList = new ArrayList<>();
    private final AdapterView.OnItemClickListener listener;

    public BaseRecyclerAdapter2(Collection<T> collection, int layoutId, AdapterView.OnItemClickListener listener) {
        if (collection != null) mList.addAll(collection);
        this.layoutId = layoutId;
        this.listener = listener;
    }

    protected abstract void onBindViewHolder(BaseViewHolder holder, T entity, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onItemClick(null, v, holder.getAdapterPosition(), 0));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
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
}
