/*
 * Bottom sheet that lists image folders for the user to choose from. The caller supplies the
 * folder list and a callback. onCreate builds the list view and adapter over that list. A tap
 * reports the folder's index to the callback, marks that row selected in the adapter and closes
 * the sheet. Callers that change the folders afterwards call notifyDataSetChanged to refresh the
 * list.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.adapter.FolderAdapter;
import com.pritatec.StartParty.model.ImageFolder;
import com.pritatec.StartParty.util.DensityUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 选择文件夹列表Dialog
 * </pre>
 */
public class FolderSelectDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * Receives the tapped row's position, which is the index into the folder list given to the
     * constructor.
     */
    public interface OnFolderSelectListener {
        void onFolderSelected(int index);
    }

    private ListView listView;
    private FolderAdapter adapter;
    private List<ImageFolder> folders;
    private OnFolderSelectListener listener;

    public FolderSelectDialog(Context context, List<ImageFolder> folderList, OnFolderSelectListener callback) {
        super(context, R.layout.image_selector_folder_list, R.style.image_selector_action_sheet_dialog_style);
        this.folders = folderList;
        listener = callback;
    }

    @Override
    protected void setWindowStyle() {
        super.setWindowStyle();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Assigning rather than OR-ing leaves FLAG_FULLSCREEN as the only flag on these
        // attributes.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.x = 0;
        // With bottom gravity, this offsets the window 50dp up from the bottom edge, converted to
        // pixels for the device's density.
        layoutParams.y = DensityUtils.dp2px(getContext(), 50f);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();
        screenWidth = dis.getWidth();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                dis.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.list_view);
        // The adapter is created only here, so calling notifyDataSetChanged before the dialog has
        // been created does nothing.
        adapter = new FolderAdapter(getContext(), folders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The callback fires before the adapter updates its selection. The sheet is dismissed
        // after every tap, whether or not a callback is set.
        if (listener != null) {
            listener.onFolderSelected(position);
        }
        adapter.setSelectedPosition(position);
        dismiss();
    }

}
