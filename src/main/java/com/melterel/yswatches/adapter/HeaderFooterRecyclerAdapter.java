/*
 * Base adapter that wraps a data list with at most one header at position 0 and one footer at the
 * last position. Subclasses give a row layout id and bindItem. This class maps adapter positions
 * to data indexes by subtracting one when a header exists, creates holders for header, footer or
 * inflated row, and sets a row click listener that reports the data index. Once attached to a
 * RecyclerView with a GridLayoutManager, header and footer span the full row.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 可添加header和footer的列表适配器
 */

public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter{

    /**
     * Holds only the first RecyclerView the adapter is attached to; later attachments do not
     * replace it.
     */
    private RecyclerView recyclerView;
    private View headerView;
    private View footerView;
    /**
     * May be null; row taps are then ignored.
     */
    protected OnItemClickListener listener=null;

    protected Context context;
    /**
     * May be null; getItemCount then counts only header and footer.
     */
    protected List<T> data;

    /**
     * The three view types must stay distinct so createHolder can tell header, footer and row
     * apart.
     */
    private int normalItemType=1000;
    private int headerItemType=1001;
    private int footerItemType=1002;

    public HeaderFooterRecyclerAdapter(Context context,List<T> data,OnItemClickListener listener){
        this.context=context;
        this.data=data;
        this.listener=listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View v,int position);
    }

    public abstract void bindItem(T bean,int position,BaseViewHolder holder);

    public abstract int getLayoutId();

    public BaseViewHolder createHolder(ViewGroup v, int type){
        if (type==footerItemType){
            return new BaseViewHolder(footerView);
        }else if (type==headerItemType){
            return new BaseViewHolder(headerView);
        }else{
            // Only normal rows are inflated here; header and footer holders wrap the single views
            // passed to the add methods.
            return new BaseViewHolder(inflateView(getLayoutId()));
        }
    }

    public void bindViewHolder(BaseViewHolder holder,final int position){
        // 表示对正常数据的操作
        if (!isHeaderPosition(position) && !isFooterPosition(position)){
            // Converts the adapter position to a data index. With a header, position 3 maps to
            // data index 2, and that index is what bindItem and the click listener receive.
            int finalPosition=position;
            if (hasHeader()){
                finalPosition--;
            }
            bindItem(data.get(finalPosition),finalPosition,holder);
            final int clickPosition=finalPosition;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onItemClick(v,clickPosition);
                    }
                }
            });
        }
    }

    /**
     * Item的数量
     * @return
     */
    @Override
    public int getItemCount() {
        // Example: five items with a header and a footer give 7.
        int nums=data==null?0:data.size();
        if (hasFooter()){
            nums++;
        }
        if (hasHeader()){
            nums++;
        }
        return nums;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)){
            return headerItemType;
        }else if (isFooterPosition(position)){
            return footerItemType;
        }else{
            return normalItemType;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Errors while setting the span lookup are printed and swallowed, so attaching never
        // fails.
        try {
            if (this.recyclerView==null && this.recyclerView!=recyclerView){
                this.recyclerView=recyclerView;
            }
            updateGridSpan();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * 根据layoutId得到View
     * @param layoutId
     * @return
     */
    private View inflateView(int layoutId){
        // Inflated with no parent, so the layout's root gets no LayoutParams from a parent here.
        return LayoutInflater.from(context).inflate(layoutId,null);
    }

    public void addHeaderView(View headerView) {
        if(hasHeader()) {
            // Only one header is allowed; a second call throws instead of replacing the view.
            throw new IllegalStateException("hearview has already exists!");
        }else{
            //设置头部布局的高为WRAP_CONTENT,宽为MATCH_PARENT
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            this.headerView = headerView;
            updateGridSpan();
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View footerView){
        if (hasFooter()){
            throw new IllegalStateException("footerView has already exists!");
        }else{
            //底部布局的LayoutParams由createLayoutParams决定
            footerView.setLayoutParams(createLayoutParams());
            this.footerView=footerView;
            updateGridSpan();
            // getItemCount already counts the new footer. With four items and no header the count
            // becomes 5, so index 4 is reported as inserted.
            notifyItemInserted(getItemCount()-1);
        }
    }

    /**
     * Subclasses may override this to change only the footer's params; the header always gets
     * MATCH_PARENT width.
     */
    public ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 如果是GridLayoutManager布局管理器时，就设置header和footer都占满
     */
    private void updateGridSpan() {
        // Has no effect until attached, because recyclerView is set only in onAttachedToRecyclerView.
        // Header and footer return the manager's span count; all other positions return 1.
        if (recyclerView != null) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                ((GridLayoutManager) manager).getSpanSizeLookup();
                ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (isHeaderPosition(position) || isFooterPosition(position)) {
                            return ((GridLayoutManager) manager).getSpanCount();
                        }
                        else {
                            return 1;
                        }
                    }
                });
            }
        }
    }


    private boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    /**
     * 有header时第一个位置是header，有footer时最后一个位置是footer
     */
    private boolean isHeaderPosition(int position) {
        return hasHeader()&&(position==0);
    }

    private boolean isFooterPosition(int position) {
        // The footer position follows getItemCount, so it moves whenever the data size changes.
        return hasFooter()&&(position==(getItemCount()-1));
    }

    /**
     * Plain holder: subclasses look views up with findViewById on itemView at each bind.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder{
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
