/*
 * The row holder of BaseRecyclerAdapter: finds a row's views by id, sets their contents, and
 * reports a tap on the row to the adapter's item-click listener.
 */
package com.bellevex.kxlapp.adapter.baseAdapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AdapterView.OnItemClickListener listener;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (listener != null && position >= 0) {
            listener.onItemClick(null, v, position, getItemId());
        }
    }

    public SmartViewHolder text(int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
        return this;
    }

    /**
     * The row's view of that id: as a View where the caller names no type (holder.findViewById(id)),
     * else as the type it names (holder.findViewById<ImageView>(id) in Kotlin).
     */
    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public <T extends View> T findViewById(Integer id) {
        return itemView.findViewById(id);
    }

    public SmartViewHolder textColorId(int id, int colorId) {
        ((TextView) itemView.findViewById(id)).setTextColor(ContextCompat.getColor(itemView.getContext(), colorId));
        return this;
    }
    public SmartViewHolder image(int id, int imageId) {
        ((ImageView) itemView.findViewById(id)).setImageResource(imageId);
        return this;
    }

    public SmartViewHolder backgroundResource(int id, int resId) {
        itemView.findViewById(id).setBackgroundResource(resId);
        return this;
    }

    public SmartViewHolder textfromHtml(int id, String html) {
        return text(id, com.bellevex.kxlapp.utils.ToolUtils.fromHtml(html));
    }
}
