/*
 * Lists image folders, each row showing the folder's cover, name, image count and a mark on the
 * selected folder. Rows are built with a FolderViewHolder kept in the row's tag, and covers are
 * loaded through the shared ImageLoader. The selected position starts at 0 and changes only
 * through setSelectedPosition, which redraws the list.
 */
package com.pritatec.StartParty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.ImageFolder;
import com.pritatec.StartParty.util.ImageLoader;

import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private static final String TAG = "FolderAdapter";

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<ImageFolder> folders;

    private Bitmap bitmap;
    /**
     * Index of the folder that shows the indicator; 0 marks the first folder before any choice is
     * made.
     */
    private int selectedPosition = 0;

    public FolderAdapter(Context context, List<ImageFolder> folderList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        folders = folderList;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    public ImageFolder getFolder(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.image_selector_item_folder, viewGroup, false);
            // The holder's constructor stores itself in the view's tag, which is what the else
            // branch reads back on a recycled row.
            holder = new FolderViewHolder(view);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        ImageFolder folder = getFolder(i);
        if (holder != null && folder != null) {
            holder.folderNameText.setText(folder.getName());
            // The count is the size of the folder's image list followed by 张, e.g. a folder with
            // 12 images reads 12张.
            holder.imageCountText.setText(folder.getImages().size() + "张");

            ImageLoader.getInstance()
                    .loadImage(folder.getCover(), holder.folderImage, bitmap);
            // The indicator is set both ways on every bind because a recycled row may still carry
            // the mark from another folder; INVISIBLE keeps the indicator's space in the layout.
            if (selectedPosition == i) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIndicator.setVisibility(View.INVISIBLE);
            }

        }
        return view;
    }

    class FolderViewHolder {
        ImageView folderImage;
        TextView folderNameText;
        TextView imageCountText;
        ImageView selectedIndicator;

        FolderViewHolder(View view) {
            folderImage = (ImageView) view.findViewById(R.id.folder_image);
            folderNameText = (TextView) view.findViewById(R.id.folder_name_text);
            imageCountText = (TextView) view.findViewById(R.id.image_num_text);
            selectedIndicator = (ImageView) view.findViewById(R.id.indicator);
            view.setTag(this);
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int i) {
        // Redraws only when the index actually changes, so choosing the folder that is already
        // selected does nothing.
        if (selectedPosition != i) {
            selectedPosition = i;
            this.notifyDataSetChanged();
        }
    }

}
