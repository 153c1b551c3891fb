/*
 * Base adapter that keeps its items in a list, turns add, remove and replace calls into
 * RecyclerView change notifications, and leaves view creation and binding to subclasses through
 * getViewHolder and onBind. onCreateViewHolder swaps a null holder for an empty placeholder.
 * onBindViewHolder skips such placeholders, attaches the click and long-click listeners, delegates
 * to onBind, then may run an entry animation. Animation needs a subclass that overrides
 * getAnimationType; running animators are kept per item view, so a rebound view first ends its
 * previous one.
 */
package com.tornerio.android.ui.recyclerview.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tornerio.android.common.utils.DataTypeUtil;
import com.tornerio.android.ui.recyclerview.listeners.OnRecyclerViewScrollListener;
import com.tornerio.android.ui.recyclerview.viewholder.EmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器的基类
 */
public abstract class ABaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends
    RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 不启动动画
     */
    public static final int ANIMATION_NONE = 0;
    /**
     * 出现动画
     */
    public static final int ANIMATION_APPEAR = 1;

    /**
     * 默认启动出现动画
     */
    public static final int ANIMATION_DEFAULT = ANIMATION_APPEAR;

    /**
     * 消失动画
     */
    public static final int ANIMATION_DISAPPEAR = 0;

    public Context context;

    /**
     * Created empty in the constructor; every mutator below edits this list and then sends the
     * matching notification.
     */
    protected List<T> data;
    public OnItemClickListener itemClickListener;

    public OnItemLongClickListener itemLongClickListener;

    /**
     * 启动动画时间的开关
     */
    public int animationTime = ANIMATION_DEFAULT;

    /**
     * 缓存容器，动画启动的时候必须缓存下来
     */
    protected SparseArray<Animator> animators = new SparseArray<Animator>();


    /**
     * 监听器
     */
    protected OnRecyclerViewScrollListener scrollListener;

    /**
     * data has no initializer, so it is null here and the adapter starts with an empty list.
     */
    public ABaseRecyclerViewAdapter(Context context) {
        this.context = context;
        if (data == null) {
            data = new ArrayList<T>();
        }
    }

    @Override
    public int getItemCount() {
        return (data == null) ? 0 : data.size();
    }

    /**
     * 子类的ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    public abstract VH getViewHolder(ViewGroup parent, int viewType);

    /**
     * @param holder
     * @param position
     */
    public abstract void onBind(VH holder, int position);

    /**
     * 获取滚动监听
     *
     * @return
     */
    public OnRecyclerViewScrollListener getOnRecyclerViewScrollListener() {
        return scrollListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An EmptyViewHolder comes from onCreateViewHolder when getViewHolder returned null, and
        // it has nothing to bind or animate.
        if (holder == null || holder instanceof EmptyViewHolder)
            return;

        final RecyclerView.ViewHolder viewHolder = holder;
        // Listeners are set again on every bind because views are recycled. The click reads
        // viewHolder.getPosition() when it fires, so after rows are inserted above, it reports the
        // row's current index rather than the one it was bound at.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getData() == null
                        || (getData().isEmpty() && getItemCount() == 0))
                        return;
                    // Rejects positions outside the data, such as -1 for a holder that is no
                    // longer laid out, so the listener only receives valid indexes.
                    if (viewHolder.getPosition() >= 0
                        && viewHolder.getPosition() < getItemCount())
                        itemClickListener.onItemClick(viewHolder.itemView,
                                                      viewHolder.getPosition());
                }

            });
        }

        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getData() == null || getData().isEmpty())
                        return false;
                    if (viewHolder.getPosition() >= 0
                        && viewHolder.getPosition() < getItemCount())
                        itemLongClickListener.onItemLongClick(
                            viewHolder.itemView, viewHolder.getPosition());
                    // Returning true consumes the long press, so no click follows when the finger
                    // lifts.
                    return true;
                }

            });
        }
        // The cast is unchecked. It holds because every holder that is not a placeholder was
        // created by getViewHolder.
        onBind((VH) holder, position);

        // getAnimationType() returns ANIMATION_NONE here, so rows animate only in subclasses that
        // override it, and only on API 19 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getAnimationType() != ANIMATION_NONE)
            playerAnimation((VH) holder);
    }


    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 监听滚动事件
     *
     * @param listener
     */
    public void setOnRecyclerViewScrollListener(OnRecyclerViewScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 删除数据
     *
     * @param item
     */
    public void remove(T item) {
        if (data == null || item == null)
            return;
        // The index is taken before removal, because afterwards the item is gone. indexOf and
        // List.remove both act on the first equal element, so the notified index is the removed
        // one. An absent item gives -1 and no notification.
        int index = indexOf(item);
        data.remove(item);
        if (index != -1)
            notifyItemRemoved(index);
    }

    /**
     * 替换全部
     *
     * @param list
     */
    public void setData(List<T> list) {
        setData(list, true);
    }

    /**
     * 设置要呈现的数据，并且刷新界面
     *
     * @param list
     * @param isDirty
     */
    public void setData(List<T> list, boolean isDirty) {
        // A null list is ignored and the old rows stay. Otherwise the elements are added to data
        // rather than keeping the caller's list, and the whole list refreshes.
        if (list != null) {
            if (!data.isEmpty()) {
                data.clear();
            }
            data.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder = getViewHolder(parent, viewType);
        return viewHolder == null ? new EmptyViewHolder(new FrameLayout(context)) : viewHolder;
    }


    /**
     * 增加数据
     *
     * @param index
     * @param item
     */
    public void add(int index, T item) {
        // An index equal to the size appends, and a larger one is ignored. With 3 items, add(3, x)
        // inserts at the end and add(4, x) does nothing.
        if (data == null || item == null || index > data.size()) {
            return;
        }
        data.add(index, item);
        notifyInserted(index);
    }


    /**
     * 设置点击监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * 增加一项数据
     *
     * @param item
     */
    public void add(T item) {
        if (data == null || item == null)
            return;
        // The size before adding is the new item's index: with 3 items, the new item is inserted
        // and notified at position 3.
        int size = data.size();
        data.add(item);
        notifyInserted(size);
    }


    /**
     * 注意，宽高并不是绝对的宽高，更多的使用相对的宽高。
     *
     * @param mView 产生动画的view
     * @return
     */
    protected Animator[] getAppearAnimators(View mView) {
        // Returns null unless getAnimationType() is ANIMATION_APPEAR, and playerAnimation reads
        // null as no appear animation.
        if (getAnimationType() != ANIMATION_APPEAR) {
            return null;
        }
        // Translation starts half the measured height down: a 120 px row starts 60 px lower.
        // playerAnimation plays these together, each for the 300 ms duration.
        return new Animator[]{
            ObjectAnimator.ofFloat(mView, "translationY", mView.getMeasuredHeight() / 2, 0),
            ObjectAnimator.ofFloat(mView, "scaleX", 0.8f, 1),
            ObjectAnimator.ofFloat(mView, "scaleY", 0.8f, 1),
            ObjectAnimator.ofFloat(mView, "alpha", 0f, 1),};
    }

    /**
     * 子类需要自己实现获取动画的样式
     *
     * @return
     */
    public int getAnimationType() {
        return ANIMATION_NONE;
    }

    /**
     * 可由子类实现async, sync or sequentially
     *
     * @param mView
     * @return
     */
    protected Animator[] getDisappearAnimators(View mView) {
        // Also returns animators only when getAnimationType() is ANIMATION_APPEAR. It uses the
        // same four properties as the appear set, but the row starts half its height above, so a
        // 120 px row starts at -60 px.
        if (getAnimationType() != ANIMATION_APPEAR) {
            return null;
        }
        return new Animator[]{
            ObjectAnimator.ofFloat(mView, "translationY", -mView.getMeasuredHeight() / 2, 0),
            ObjectAnimator.ofFloat(mView, "scaleX", 0.8f, 1),
            ObjectAnimator.ofFloat(mView, "scaleY", 0.8f, 1),
            ObjectAnimator.ofFloat(mView, "alpha", 0f, 1),};
    }

    /**
     * 增加多项数据（防止刷新多次）
     *
     * @param list
     */
    public void addAll(List<T> list) {
        if (data == null || list == null || list.isEmpty())
            return;
        // One range notification covers the whole batch: with 5 existing rows and 3 new ones, it
        // reports 3 rows inserted from position 5.
        int oldSize = data.size();
        data.addAll(list);
        notifyInserted(oldSize, list.size());
    }

    public int getAnimationTime() {
        return animationTime;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * 动画的显示时间
     *
     * @return
     */
    protected int getAnimatorDuration() {
        // Set on the whole AnimatorSet, which applies it to each child animator.
        return 300;
    }

    /**
     * 动画表现类型
     *
     * @return
     */
    protected Interpolator getInterpolator() {
        return getAnimationType() == ANIMATION_APPEAR ? new AccelerateDecelerateInterpolator() : new LinearInterpolator();
    }

    /**
     * 从集合中获取下标
     *
     * @param t
     * @return
     */
    public int indexOf(T t) {
        List<T> list = getData();
        // A null item or an empty list gives -1 without a search; otherwise List.indexOf returns
        // the first equal element.
        return t == null || DataTypeUtil.isEmpty(list) ? -1 : list.indexOf(t);
    }

    public boolean isEmpty() {
        return data == null || data.size() <= 0;
    }

    /**
     * 删除多项数据（防止刷新多次）
     *
     * @param list
     */
    public void removeAll(List<T> list) {
        if (data == null || data.isEmpty())
            return;
        // Removed items may be scattered through the list, so one full refresh replaces per-item
        // notifications.
        data.removeAll(list);
        notifyDataSetChanged();
    }

    /**
     * 获取第几个
     *
     * @param position
     * @return
     */
    public T get(int position) {
        // Negative or out-of-range positions return null instead of throwing, so callers must
        // handle null.
        if (data != null && position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public void clearData() {
        this.data.clear();
        this.notifyDataSetChanged();
    }


    /**
     * 动画设置
     *
     * @param holder
     */
    protected void playerAnimation(VH holder) {
        // The first getAppearAnimators call only tests whether an appear set exists, and a fresh
        // set is built below. animationTime must equal ANIMATION_APPEAR, its default, or this
        // branch is skipped.
        if (getAppearAnimators(holder.itemView) != null && animationTime == ANIMATION_APPEAR) {
            // Animators are keyed by the item view's hashCode. A recycled view still running an
            // earlier animation has it ended first, which jumps it to its final values before the
            // new run starts.
            Animator animator = animators.get(holder.itemView.hashCode());
            if (animator != null) {
                animator.end();
                animators.remove(holder.itemView.hashCode());
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(getAppearAnimators(holder.itemView));
            animatorSet.setDuration(getAnimatorDuration());
            animatorSet.start();
            animators.put(holder.itemView.hashCode(), animatorSet);
        } else if (getDisappearAnimators(holder.itemView) != null && animationTime == ANIMATION_DISAPPEAR) {
            Animator animator = animators.get(holder.itemView.hashCode());
            if (animator != null) {
                animator.end();
                animators.remove(holder.itemView.hashCode());
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // playSequentially runs the four animators one after another, each for the set's
            // duration, so with the 300 ms default the run takes 1200 ms.
            animatorSet.playSequentially(getDisappearAnimators(holder.itemView));
            animatorSet.setDuration(getAnimatorDuration());
            animatorSet.start();
            animators.put(holder.itemView.hashCode(), animatorSet);
        }
    }


    /**
     * 删除某一项数据
     *
     * @param position
     */
    public void remove(int position) {
        // Positions at or past the end are ignored. The row leaves data before its removal is
        // notified.
        if (data == null || position >= data.size())
            return;
        data.remove(position);
        notifyRemoved(position);
    }

    /**
     * 数据改变
     */
    public void notifyChanged(int position) {
        // Positions at or past the end are ignored, so no change is reported for a row that does
        // not exist.
        if (data == null || position >= data.size())
            return;

        notifyItemChanged(position);
    }

    /**
     * 是否显示动画
     *
     * @param animationTime
     */
    public void setAnimationTime(int animationTime) {
        this.animationTime = animationTime;
    }

    /**
     * postion is the holder's position when the tap is handled, already checked against
     * getItemCount().
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int postion);
    }

    /*-----------------------------------------------------------------
     * some notify data
     *-----------------------------------------------------------------*/

    /**
     * 刷新移动
     */
    public void notifyMoved(int fromPosition, int toPosition) {
        // These wrappers only forward to RecyclerView's notify methods and leave data unchanged,
        // so callers must change data before calling them.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 刷新添加
     */
    public void notifyInserted(int position) {
        notifyItemInserted(position);
    }

    /**
     * 刷新添加一段
     */
    public void notifyInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * 刷新被删除
     *
     * @param position
     */
    public void notifyRemoved(int position) {
        notifyItemRemoved(position);
    }

    /**
     * 刷新删除一段
     *
     * @param positionStart
     * @param itemCount
     */
    public void notifyRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * 通知某一端位置改变
     *
     * @param positionStart
     * @param itemCount
     */
    public void notifyChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

}
