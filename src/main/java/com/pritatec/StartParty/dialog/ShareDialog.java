/*
 * Bottom sheet of share targets. Six icon-and-label holders are bound from shareItems. The sixth
 * holder is then hidden and the fifth is rebound to the last entry, so five targets show. Content
 * is passed to ShareManager through the setters before showing. A tap maps the holder's index to a
 * shareTo code and closes the sheet.
 */
package com.pritatec.StartParty.dialog;

import android.app.Activity;
import android.view.View;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.feed.BaseHolder;
import com.pritatec.StartParty.feed.ImageTextHolder;
import com.pritatec.StartParty.share.ShareManager;
import com.pritatec.StartParty.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BottomDialog implements BaseHolder.OnHelperClickListener {

    private Activity activity;
    private ShareManager shareManager;
    private String title;
    private String iconUrl;
    private String summary;
    private ArrayList<String> imageUrls;
    private String targetUrl;
    /**
     * Each row pairs an icon resource with its label, in the same order as the holders' indexes.
     */
    private Object[][] shareItems = new Object[][]{
            {R.mipmap.ic_share_pyq, "微信朋友圈"},
            {R.mipmap.ic_share_wx, "发送给朋友"},
            {R.mipmap.ic_share_qq, "QQ好友"},
            {R.mipmap.ic_share_qzone, "QQ空间"},
            {R.mipmap.ic_share_copy, "复制链接"},
            {R.mipmap.ic_share_more, "更多"},
    };

    public ShareDialog(Activity activity) {
        super(activity, R.layout.dialog_share);
        this.activity = activity;
        shareManager = ShareManager.getShareManager(activity);
        initView();
    }

    /**
     * Field initialisers run before the constructor body, so this list already exists when the
     * constructor calls initView.
     */
    List<ImageTextHolder> helpers = new ArrayList<>();

    private void initView() {
        helpers.add(new ImageTextHolder(view, R.id.item_1, 0));
        helpers.add(new ImageTextHolder(view, R.id.item_2, 1));
        helpers.add(new ImageTextHolder(view, R.id.item_3, 2));
        helpers.add(new ImageTextHolder(view, R.id.item_4, 3));
        helpers.add(new ImageTextHolder(view, R.id.item_5, 4));
        helpers.add(new ImageTextHolder(view, R.id.item_6, 5));
        for (int i = 0; i < helpers.size(); i++) {
            ImageTextHolder imageTextHolder = helpers.get(i);
            imageTextHolder.setOnHelperClickListener(this);
            int image = (Integer) shareItems[i][0];
            String text = (String) shareItems[i][1];
            imageTextHolder.bindImageText(text, image);
        }

        // After the loop, slot 5 is hidden and slot 4 takes entry 5's icon and label. As a result,
        // entry 4, the copy-link item, is not shown, and slot 4 shows "更多".
        helpers.get(5).getView().setVisibility(View.INVISIBLE);
        int image = (Integer) shareItems[5][0];
        String text = (String) shareItems[5][1];
        helpers.get(4).bindImageText(text, image);
    }

    public void setShareTitleAndIcon(String title, String iconUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
        // The manager is fetched again each time a setter passes content on to it.
        shareManager = ShareManager.getShareManager(activity);
        shareManager.setTitleAndLocalUrl(title, iconUrl);
    }

    public void setShareContent(String title, String summary, String targetUrl, String iconUrl, ArrayList<String> imageUrls) {
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.iconUrl = iconUrl;
        this.imageUrls = imageUrls;
        Logger.error("==title=" + title + "==intro=" + summary + "==targeturl=" + targetUrl + ",   ==iconUrl=" + iconUrl + "==imageUrls=" + imageUrls);
        shareManager = ShareManager.getShareManager(activity);
        shareManager.setShareContent(title, summary, targetUrl, iconUrl, imageUrls);
    }

    @Override
    public void onHelperClick(BaseHolder viewHelper, View view) {
        // Slots 2, 3 and 4 pass the shareItems index they display, while slots 0 and 1 pass each
        // other's number. Slot 5 has no case and only dismisses.
        switch (viewHelper.getIndex()) {
            case 0:
                shareManager.shareTo(1);
                break;
            case 1:
                shareManager.shareTo(0);
                break;
            case 2:
                shareManager.shareTo(2);
                break;
            case 3:
                shareManager.shareTo(3);
                break;
            case 4:
                shareManager.shareTo(5);
                break;
        }
        dismiss();
    }
}
