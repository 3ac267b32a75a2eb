/*
 * Shows the fixed set of default head images from ChildInfoManager.HEAD_DEFAULT_RES, one per row,
 * with a border around the selected one. Bitmaps come from BitmapCache by resource id, and release
 * drops the context and inflater once the list is no longer in use.
 */
package cn.zalrabex.draw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalrabex.draw.R;
import cn.zalrabex.draw.data.ChildInfoManager;
import cn.zalrabex.exframe.cache.BitmapCache;

public class UserSelectHeadRecyclerViewAdapter extends RecyclerView.Adapter<UserSelectHeadRecyclerViewAdapter.Holder>{
    private Context context;
    private LayoutInflater inflater;

    private int[] headIcons = ChildInfoManager.HEAD_DEFAULT_RES;
    /**
     * -1 means no head is selected, so no row shows the border.
     */
    private int selected = -1;

    public UserSelectHeadRecyclerViewAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Rebinds every row, since the previously selected position is not kept and its border must be
     * cleared.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return headIcons.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Holder createHolder(ViewGroup parent, int type){
        final View rootView = inflater.inflate(R.layout.item_user_select_head_recycler_view, parent, false);
        return new Holder(rootView);
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        bindHolder(h, position);
    }

    public void bindHolder(Holder h, final int position){
        // The row count equals the array length, so position always indexes a valid resource id
        // here.
        h.headImage.setImageBitmap(BitmapCache.getInstance().getBitmap(headIcons[position]));
        h.borderView.setVisibility(selected == position ? View.VISIBLE : View.GONE);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public View borderView;

        public Holder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.item_user_head_iv);
            borderView = itemView.findViewById(R.id.item_user_selected_border);
        }
    }

    /**
     * After this call onCreateViewHolder can no longer inflate rows, so it belongs at the end of
     * the list's use.
     */
    public void release() {
        this.inflater = null;
        this.context = null;
    }
}
