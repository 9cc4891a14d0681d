/*
 * A RecyclerView adapter over a list, one item layout for all rows. Subclasses bind a row in
 * onBindViewHolder(holder, model, position); a tap on a row goes to the AdapterView item-click
 * listener given at construction (with a null parent). The other form, made with a context, binds a
 * row in convert(holder, model) through a BaseViewHolder's setters.
 */
package com.bellevex.kxlapp.adapter.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
    protected Context mContext;

    /** The items are those of collection, which some callers hand in untyped (Collection<*>). */
    @SuppressWarnings("unchecked")
    public BaseRecyclerAdapter(Collection<?> collection, int layoutId, AdapterView.OnItemClickListener listener) {
        this.mList = collection == null ? new ArrayList<>() : new ArrayList<>((Collection<T>) collection);
        this.layoutId = layoutId;
        this.listener = listener;
    }

    /** The other form: it shows the screen's own list, which the screen fills and then notifies. */
    public BaseRecyclerAdapter(Context context, List<T> list, int layoutId, AdapterView.OnItemClickListener listener) {
        this.mList = list;
        this.layoutId = layoutId;
        this.listener = listener;
        this.mContext = context;
    }

    protected void onBindViewHolder(SmartViewHolder holder, T model, int position) {
        convert((BaseViewHolder) holder, model);
    }

    protected void convert(BaseViewHolder holder, T model) {
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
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

    /** Adds the items of collection after the current ones (a next page). */
    public void loadMore(Collection<T> collection) {
        int start = mList.size();
        mList.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    /** Draws the rows again from the items they show. */
    public void notifyListDataSetChanged() {
        notifyDataSetChanged();
    }

    public class BaseViewHolder extends SmartViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView, listener);
        }

        public void setText(int id, CharSequence text) {
            text(id, text);
        }

        public void setTextColor(int id, int color) {
            ((android.widget.TextView) itemView.findViewById(id)).setTextColor(color);
        }

        public void setBackground(int id, int resId) {
            backgroundResource(id, resId);
        }

        public void setVisibility(int id, boolean visible) {
            itemView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setOnClickListener(int id, View.OnClickListener listener) {
            itemView.findViewById(id).setOnClickListener(listener);
        }
    }
}
