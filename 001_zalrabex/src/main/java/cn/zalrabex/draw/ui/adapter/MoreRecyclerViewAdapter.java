/*
 * Lists AppItem entries in a RecyclerView, loading each item's large image and icon through
 * ImageUtils and showing its app name; the list is given at construction and no method here
 * replaces it.
 */
package cn.zalrabex.draw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.baseframe.util.ImageUtils;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.data.AppItem;

import java.util.List;

public class MoreRecyclerViewAdapter extends RecyclerView.Adapter<MoreRecyclerViewAdapter.Holder>{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read on every bind and by getItemCount, which calls size on it, so it must be non-null.
     */
    private List<AppItem> items;
    public MoreRecyclerViewAdapter(Context context, List<AppItem> items){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Holder createHolder(ViewGroup parent, int type){
        // Inflated against the parent but not attached, so the parent's layout params apply and
        // RecyclerView adds the row itself.
        final View rootView = inflater.inflate(R.layout.item_more_rv, parent, false);
        return new Holder(rootView);
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        bindHolder(h, position);
    }

    /**
     * Each bind reads the item at position and sets the big image, the icon and the name, passing
     * the AppItem's image values straight to ImageUtils.
     */
    public void bindHolder(Holder h, final int position){
        ImageUtils.loadImage(context, h.bigImage, items.get(position).getBigImg());
        ImageUtils.loadImage(context, h.icon, items.get(position).getIcon());
        h.name.setText(items.get(position).getAppName());
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView bigImage;
        public ImageView icon;
        public TextView name;
        public TextView details;

        public Holder(View itemView) {
            super(itemView);
            bigImage = itemView.findViewById(R.id.item_more_big_image_iv);
            icon = itemView.findViewById(R.id.item_more_icon_iv);
            name = itemView.findViewById(R.id.item_more_name_tv);
            details = itemView.findViewById(R.id.item_more_details_tv);
        }
    }
}
