/*
 * Feeds a list to a RecyclerView through ItemViewDelegates: getItemViewType returns the index of
 * the first delegate that accepts the item, onCreateViewHolder inflates that delegate's layout,
 * and onBindViewHolder gives the holder and item to the same delegate. No view type count is
 * declared, because RecyclerView takes any int as a type.
 */
package com.an.youzhu.base.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.an.youzhu.base.recyclerview.base.ItemViewDelegate;
import com.an.youzhu.base.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by the first delegate that accepts the item.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Reached when no delegate accepts the item, which leaves the row with no layout.
        throw new IllegalArgumentException("No ItemViewDelegate for position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the delegate index from getItemViewType; the index stays valid because
        // delegates are only ever appended.
        int layoutId = delegates.get(viewType).getItemViewLayoutId();
        return new ViewHolder(mContext, LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder's own view type picks the delegate, so a recycled holder is bound by the
        // delegate whose layout it was inflated with.
        delegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }
}
