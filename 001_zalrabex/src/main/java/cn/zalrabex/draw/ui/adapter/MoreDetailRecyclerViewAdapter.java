/*
 * Shows a list of image locations, one per row, loading each through ImageUtils into one of two
 * image views chosen by mode.
 */
package cn.zalrabex.draw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalrabex.baseframe.util.ImageUtils;
import cn.zalrabex.draw.R;

import java.util.List;

public class MoreDetailRecyclerViewAdapter extends RecyclerView.Adapter<MoreDetailRecyclerViewAdapter.Holder>{
    private Context context;
    private LayoutInflater inflater;
    private List<String> images;
    /**
     * 0 uses the standard image view; any other value uses the vertical one and hides the standard
     * one.
     */
    private int mode;

    public MoreDetailRecyclerViewAdapter(Context context, List<String> images){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.images = images;
    }

    @Override
    public int getItemCount() {
        // images must be non-null, whether it came from the constructor or from setImages.
        return images.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Holder createHolder(ViewGroup parent, int type){
        final View rootView = inflater.inflate(R.layout.item_more_detail_rv, parent, false);
        return new Holder(rootView);
    }

    /**
     * Swaps the list and mode without notifying the RecyclerView, so rows already on screen keep
     * their old images until they are rebound or the caller issues a notify.
     */
    public void setImages(List<String> images, int mode){
        this.images = images;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        bindHolder(h, position);
    }

    public void bindHolder(Holder h, final int position){
        // Both views' visibility is set on every bind because holders are recycled and may last
        // have been shown in the other mode.
        h.image.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        h.verticalImage.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        ImageUtils.loadImage(context, (mode == 0 ? h.image : h.verticalImage), images.get(position));
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView verticalImage;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_more_detail_iv);
            verticalImage = itemView.findViewById(R.id.item_more_detail_vertical_iv);
        }
    }
}
