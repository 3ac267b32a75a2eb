/*
 * Supplies the category column of a RecyclerView from the list PictureSourceManager returns,
 * drawing each row's icon from resources built out of that category's APK file. loadCategories
 * must run before rows are bound; it fills the list and, on a forced refresh, empties the per-APK
 * resource cache. One row is selected at a time: setSelectedPosition moves the highlight, and
 * bindHolder swaps in the selected icon and shows the background for that row. A separate position
 * range, set by setRange, can be tested with isInRange for any row or for the selected one.
 */
package cn.zalrabex.draw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.baseframe.util.ApkResources;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.data.MainCategoryRootData;
import cn.zalrabex.draw.data.PictureSourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MainCategoryRecyclerViewAdapter extends RecyclerView.Adapter<MainCategoryRecyclerViewAdapter.Holder>{
    private Context context;
    private LayoutInflater inflater;
    private List<MainCategoryRootData> categories;
    /**
     * Resources built from each APK, keyed by its absolute path, so each file is opened once and
     * reused by every row that shares it until the cache is cleared.
     */
    protected HashMap<String, ApkResources> apkCache=new HashMap<>();
    private int selectedPosition = 0;//选中
    /**
     * Half-open range [rangeStart, rangeEnd); while both stay at Integer.MAX_VALUE, no position
     * from the list counts as inside it.
     */
    private int rangeStart = Integer.MAX_VALUE, rangeEnd = Integer.MAX_VALUE;

    public MainCategoryRecyclerViewAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setRange(int rangeStart, int rangeEnd){
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    /**
     * Only the row losing the selection and the row gaining it are rebound, which is enough
     * because selection only changes the icon and background; setting the current position again
     * does nothing.
     */
    public void setSelectedPosition(int position){
        if (selectedPosition != position) {
            int old = selectedPosition;
            selectedPosition = position;

            notifyItemChanged(old);
            notifyItemChanged(selectedPosition);
        }
    }
    public void loadCategories(boolean forceRefresh){
        categories = PictureSourceManager.getInstance().getCategories(context, forceRefresh);
        // Cached resources are dropped only on a forced refresh; a plain reload keeps reusing what
        // was built for the same paths.
        if (forceRefresh && apkCache != null)
            apkCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Needs a loaded list that contains selectedPosition; with no list loaded it returns null.
     */
    public MainCategoryRootData getSelectedCategory(){
        return categories == null ? null : categories.get(selectedPosition);
    }

    /**
     * Passing -1 tests the selected position instead. Example after setRange(2, 5): positions 2, 3
     * and 4 give true, 5 gives false, and -1 gives true only while the selection is 2 to 4.
     */
    public boolean isInRange(int position){
        if (position == -1){
            if (selectedPosition < rangeStart || selectedPosition >= rangeEnd)
                return false;
            else
                return true;
        }

        if (position < rangeStart || position >= rangeEnd)
            return false;

        return true;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Holder createHolder(ViewGroup parent, int type){
        final View rootView = inflater.inflate(R.layout.item_main_category_rv, parent, false);
        return new Holder(rootView);
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        bindHolder(h, position);
    }

    public void bindHolder(Holder h, int position){
        MainCategoryRootData category = categories.get(position);
        File apk = category.getApkFile();
        // A row whose APK file is null, missing on disk or unreadable is left blank.
        if (apk == null || !apk.exists()) {
            h.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        ApkResources resources = apkCache.get(apk.getAbsolutePath());
        if (resources == null) {
            try {
                resources = ApkResources.create(context.getResources(), ApkResources.createAssetManager(apk));
            } catch (Throwable throwable) {
                h.itemView.setVisibility(View.INVISIBLE);
                return;
            }
            apkCache.put(apk.getAbsolutePath(), resources);
        }
        h.itemView.setVisibility(View.VISIBLE);
        // The selected row uses the category's selected image; both drawables come from the APK's
        // resources, not the app's own.
        h.icon.setImageDrawable(selectedPosition == position ? resources.getDrawable(category.getImageSelectedRes()) : resources.getDrawable(category.getImageRes()));
        h.title.setText(category.getTitle());
        h.background.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null when nothing is loaded or the list is empty.
     */
    public String getLastTitle(){
        String title = null;
        if (categories != null && !categories.isEmpty()){
            title = categories.get(categories.size() - 1).getTitle();
        }
        return title;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public View background;
        public View lockView;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_main_category_iv);
            title = itemView.findViewById(R.id.item_main_category_tv);
            background = itemView.findViewById(R.id.item_main_category_bg_view);
            lockView = itemView.findViewById(R.id.item_main_category_lock_view);
        }
    }
}
