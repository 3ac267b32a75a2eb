/*
 * Supplies the content grid for one category: loadContents fetches the items from
 * PictureSourceManager and clears the per-APK resource cache, then bindHolder draws each row from
 * its preview image path or from drawables in the item's APK. Each item carries a check state that
 * the selection methods read and write; selectionMode 1 shows a select indicator on every row, and
 * the check helpers report or remove checked items. Items with no prompt images use a separate
 * "more" layout with a title, and decorMode decides whether rows after the first show a lock.
 */
package cn.zalrabex.draw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.baseframe.util.ApkResources;
import cn.zalrabex.baseframe.util.ImageUtils;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.data.MainCategoryRootData;
import cn.zalrabex.draw.data.MainContentRootData;
import cn.zalrabex.draw.data.PictureSourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainContentRecyclerViewAdapter extends RecyclerView.Adapter<MainContentRecyclerViewAdapter.Holder> {
    private Context context;
    private LayoutInflater inflater;
    private List<MainContentRootData> contents;
    /**
     * Resources per APK absolute path, rebuilt after every loadContents because that call clears
     * the map.
     */
    protected HashMap<String, ApkResources> apkCache=new HashMap<>();
    /**
     * 1 shows each row's select indicator; any other value hides it.
     */
    private int selectionMode = 0;
    private int decorMode = 1;//1: 不显示锁；其他: 第一个之后的都锁住

    public MainContentRecyclerViewAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return contents==null?0:contents.size();
    }

    /**
     * Acts only when the mode changes and a list is loaded. Entering mode 1 checks just the item
     * at selection and unchecks the rest; leaving it keeps the check states but hides them.
     */
    public void setSelectionMode(int selectionMode, int selection){
        if (this.selectionMode != selectionMode && contents != null){
            this.selectionMode = selectionMode;
            if (this.selectionMode == 1){
                for (int index = 0; index < contents.size(); index++){
                    contents.get(index).setCheckState(index == selection ? 1 : 0);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setDecorMode(int mode){
        decorMode = mode;
    }

    /**
     * Check states change even outside mode 1, but rows are redrawn only in mode 1, the only mode
     * that shows them.
     */
    public void checkOnly(int selection){
        if (contents != null){
            for (int index = 0; index < contents.size(); index++){
                contents.get(index).setCheckState(index == selection ? 1 : 0);
            }
            if (this.selectionMode == 1){
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Any nonzero state becomes 0 and 0 becomes 1, so a state other than 0 or 1 toggles to
     * unchecked.
     */
    public void toggleCheck(int position){
        if (contents != null){
            MainContentRootData data = contents.get(position);
            data.setCheckState(data.getCheckState() != 0 ? 0 : 1);
            notifyItemChanged(position);
        }
    }

    /**
     * 是否有选中的图片？
     * @return
     */
    public boolean hasSelected(){
        // Returns false when none are checked or nothing is loaded.
        if (contents != null){
            for (MainContentRootData data : contents){
                if (data.getCheckState() == 1)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list, in list order, of the items whose state is exactly 1; it is empty when
     * none are checked or nothing is loaded.
     */
    public List<MainContentRootData> getCheckedItems(){
        List<MainContentRootData> selections = new ArrayList<>();
        if (contents != null){
            for (MainContentRootData data : contents){
                if (data.getCheckState() == 1)
                    selections.add(data);
            }
        }
        return selections;
    }

    public List<MainContentRootData> removeCheckedItems(){
        List<MainContentRootData> removes = new ArrayList<>();
        if (contents != null){
            // Walks from the end so that each removal leaves the lower indices still to be visited
            // unchanged, and notifyItemRemoved gets the row's current position. Example: with
            // items 1 and 3 of four checked, index 3 is removed first, then index 1, so the
            // returned list is in reverse order.
            for (int index = contents.size() - 1; index >= 0; index--){
                if (contents.get(index).getCheckState() == 1){
                    removes.add(contents.remove(index));
                    notifyItemRemoved(index);
                }
            }
        }
        return removes;
    }

    public MainContentRootData getItem(int position){
        // Returns null when nothing is loaded or the list is empty; otherwise position must be a
        // valid index.
        return contents == null || contents.isEmpty() ? null : contents.get(position);
    }

    public void loadContents(MainCategoryRootData category){
        // A null category leaves the grid empty, since getItemCount then returns 0.
        if (category == null)
            contents = null;
        else
            contents = PictureSourceManager.getInstance().getContents(category.getContent());
        if (apkCache != null)
            apkCache.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Holder createHolder(ViewGroup parent, int type){
        final View rootView = inflater.inflate(R.layout.item_main_content_rv, parent, false);
        return new Holder(rootView);
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        bindHolder(h, position);
    }

    public void bindHolder(Holder h, int position){
        final MainContentRootData data = contents.get(position);
        File apk = !TextUtils.isEmpty(data.getApkFile()) ? new File(data.getApkFile()) : null;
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

        // An item with no prompt images is drawn as a "more" entry: the normal row is hidden and a
        // title read from the APK's text resources is shown.
        boolean moreItem = data.getPromptImagesRes() == null;
        h.rowLayout.setVisibility(moreItem ? View.GONE : View.VISIBLE);
        h.moreLayout.setVisibility(moreItem ? View.VISIBLE : View.GONE);
        if (moreItem){
            h.titleText.setText(resources.getText(data.getTitleRes()));
        }
        ImageView image = moreItem ? h.moreImage : h.image;
        // A non-empty preview path takes precedence and is loaded through ImageUtils; otherwise
        // the drawable comes from the APK.
        String imagePath = data.getImagePathPreivew();
        if (!TextUtils.isEmpty(imagePath)){
            ImageUtils.loadImage(context, image, imagePath);
        } else {
            image.setImageDrawable(resources.getDrawable(data.getImageRes()));
        }
        h.selectText.setVisibility(selectionMode == 1 ? View.VISIBLE : View.GONE);
        if (selectionMode == 1){
            // Enabled marks a checked item, so the indicator's look follows its check state.
            h.selectText.setEnabled(data.getCheckState() == 1);
        }
        // With decorMode 1 no row shows a lock; with any other value position 0 stays open and
        // every later position shows it, so decorMode 0 locks rows 1, 2 and 3 of four.
        h.lockView.setVisibility(decorMode == 1 || position <= 0 ? View.GONE : View.VISIBLE);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public View rowLayout;
        public ImageView image;
        public TextView selectText;
        public View moreLayout;
        public ImageView moreImage;
        public TextView titleText;
        public View lockView;

        public Holder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.item_main_content_rl);
            image = itemView.findViewById(R.id.item_main_content_iv);
            selectText = itemView.findViewById(R.id.item_main_content_select_tv);
            moreLayout = itemView.findViewById(R.id.item_main_content_more_ll);
            moreImage = itemView.findViewById(R.id.item_main_content_more_iv);
            titleText = itemView.findViewById(R.id.item_main_content_title_tv);
            lockView = itemView.findViewById(R.id.item_main_content_lock_view);
        }
    }
}
