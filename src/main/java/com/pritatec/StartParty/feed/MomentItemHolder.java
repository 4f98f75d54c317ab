/*
 * Renders one feed moment and turns taps into navigation, likes and reply requests. bind fills the
 * row from a SoulerMoment, hiding the optional parts first and showing each only when the moment
 * has data for it. isLock swaps the author's photo for the default head and is passed on to the
 * image and like views. Likes and deleted comments change the bound SoulerMoment in place and hand
 * it to the SoulerMomentListener, which is also asked to open the reply input. That listener must
 * be set before any tap or comment event reaches the holder.
 */
package com.pritatec.StartParty.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.SoulerMomentDetailsActivity;
import com.pritatec.StartParty.activity.UserDetialActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.fragment.MakeFriendsUIFragment;
import com.pritatec.StartParty.listener.CommentListener;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.ThumbUpUserInfo;
import com.pritatec.StartParty.util.CircleTransform;
import com.pritatec.StartParty.util.DateUtils;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.view.CommentTextView;
import com.pritatec.StartParty.view.MoreImageView;
import com.pritatec.StartParty.view.MoreLikeView;

import java.util.ArrayList;
import java.util.List;

public class MomentItemHolder extends BaseHolder implements CommentListener {

    private Activity activity;

    private ImageView headView;

    private MoreImageView contentImages;

    private TextView nameView;

    public TextView releaseTimeView;

    public TextView contentView;

    public TextView openButton;

    public ImageView likeButton;

    public ImageView commentButton;

    public ImageView shareButton;

    public MoreLikeView moreLikeView;

    public TextView moreCommentView;

    public View commentLayout;

    /**
     * Six fixed slots in layout order; bind fills at most these six.
     */
    public List<CommentTextView> commentViews;

    private boolean isOpen = false;

    /**
     * Receives changed moments and reply requests; set through setSoulerMomentListener.
     */
    private SoulerMomentHolder.SoulerMomentListener momentListener;

    private SoulerMoment soulerMoment;

    public MomentItemHolder(Activity context, boolean isShowOptions) {
        super(context, R.layout.item_main_listview);
        activity = context;
        headView = findView(R.id.souler_moment_head_img);
        contentImages = findView(R.id.souler_moment_content_img);
        nameView = findView(R.id.souler_moment_name_text);
        contentView = findView(R.id.souler_moment_content_text);
        openButton = findView(R.id.open);
        releaseTimeView = findView(R.id.souler_moment_release_time_text);
        likeButton = findView(R.id.like);
        commentButton = findView(R.id.comment);
        shareButton = findView(R.id.share);
        moreLikeView = findView(R.id.more_like);
        moreCommentView = findView(R.id.more_comment);
        commentLayout = findView(R.id.comment_layout);
        commentViews = new ArrayList<>();
        commentViews.add((CommentTextView) findView(R.id.comment_1));
        commentViews.add((CommentTextView) findView(R.id.comment_2));
        commentViews.add((CommentTextView) findView(R.id.comment_3));
        commentViews.add((CommentTextView) findView(R.id.comment_4));
        commentViews.add((CommentTextView) findView(R.id.comment_5));
        commentViews.add((CommentTextView) findView(R.id.comment_6));

        // Each slot reports replies and deletions back to this holder.
        for (CommentTextView commentTextView : commentViews) {

            commentTextView.setOnCommentListener(this);
        }

        // Without options, the head and name are not clickable and control_layout is hidden.
        if (isShowOptions) {

            headView.setOnClickListener(this);
            nameView.setOnClickListener(this);
        } else {
            findView(R.id.control_layout).setVisibility(View.GONE);
        }

        rootView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Hides every optional part first, because the same holder is bound to different moments and
     * must not keep the previous moment's content visible.
     */
    public void bind(SoulerMoment moment, boolean isLock) {

        soulerMoment = moment;
        contentView.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        contentImages.setVisibility(View.GONE);
        moreLikeView.setVisibility(View.GONE);


        // A locked moment always shows the default head, whatever URL it has.
        if (!isLock) {
            if (StringUtils.isEmpty(soulerMoment.getHeadImageUrl())) {

                headView.setImageResource(R.drawable.ic_default_head);
            } else {

                // Glide crops the head to a circle and shows the default head while loading and on
                // failure.
                Glide.with(context).load(soulerMoment.getHeadImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(context))
                        .error(R.mipmap.ic_default_head)
                        .placeholder(R.mipmap.ic_default_head)
                        .into(headView);
            }
        } else {

            headView.setImageResource(R.mipmap.ic_default_head);
        }


        if (soulerMoment.getContentImageUrls() != null) {

            List<String> images = soulerMoment.getContentImageUrls();
            contentImages.setImages(images, isLock);
        }

        // An empty user name falls back to the login account.
        if (StringUtils.isEmpty(soulerMoment.getUserName())) {

            nameView.setText(soulerMoment.getLoginAccount());
        } else {

            nameView.setText(soulerMoment.getUserName());
        }
        // The moment's time string is parsed with DATE_TIME_FORMAT and shown as relative text.
        long time = DateUtils.parseToTimeStamp(soulerMoment.getTime(), DateUtils.DATE_TIME_FORMAT);
        releaseTimeView.setText(DateUtils.getRelativeTimeText(time));

        if (!StringUtils.isEmpty(soulerMoment.getContent())) {


            contentView.setText(soulerMoment.getContent());
            contentView.setVisibility(View.VISIBLE);
            Logger.debug("infoView.getLineCount() " + contentView.getLineCount());
        }

        moreLikeView.setVisibility(View.GONE);
        // The like strip shows only when the list has entries; the total it gets is likeNumber,
        // which is kept apart from the list.
        if (soulerMoment.getLikeList() != null && soulerMoment.getLikeList().size() > 0) {

            moreLikeView.setLikes(soulerMoment.getLikeNumber(), soulerMoment.getLikeList(),isLock);
            moreLikeView.setVisibility(View.VISIBLE);
        }

        // State 1, set when a like is added, shows the solid icon; any other value, such as 2
        // after a removal, shows the outline.
        if (soulerMoment.getLikeState() == 1) {

            likeButton.setImageResource(R.mipmap.ic_like_solid);
        } else {

            likeButton.setImageResource(R.mipmap.ic_like);
        }


        if (soulerMoment.getCommentList() != null && soulerMoment.getCommentList().size() > 0) {

            moreCommentView.setVisibility(View.GONE);
            // Shown only when commentNumber is positive; a nonempty list with a count of 0 hides
            // the link.
            if (soulerMoment.getCommentNumber() > 0) {

                moreCommentView.setText("显示全部好友" + soulerMoment.getCommentNumber() + "条状态");
                moreCommentView.setVisibility(View.VISIBLE);
            }
            // All slots are hidden before refilling, so a shorter list leaves no stale comments.
            for (TextView commentTextView : commentViews) {

                commentTextView.setVisibility(View.GONE);
            }

            int size = soulerMoment.getCommentList().size();
            // Fills slots 0 to min(size, 6) - 1. With 8 comments all six slots are filled; with 2
            // comments slots 0 and 1 are filled and slots 2 to 5 stay hidden.
            for (int i = 0; i < size && i < 6; i++) {

                CommentInfo commentInfo = soulerMoment.getCommentList().get(i);
                CommentTextView textView = commentViews.get(i);
                textView.setComment(commentInfo);
                textView.setVisibility(View.VISIBLE);
            }
            commentLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

        super.onClick(v);
        // For the head or name, the viewer's own account opens MainActivity with the user info
        // flag. Any other account opens its detail page, flagged as a friend when the account is
        // in friendNames.
        if (v == headView || v == nameView) {

            if (soulerMoment.getLoginAccount()
                    .equals(AccountManager.getInstance(activity).getAccount())) {

                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("sikp_to_user_info", true);
                activity.startActivity(intent);
            } else {

                Intent intent = new Intent(activity, UserDetialActivity.class);
                intent.putExtra("login_account", soulerMoment.getLoginAccount());
                if (MakeFriendsUIFragment.friendNames.contains(soulerMoment.getLoginAccount())) {

                    intent.putExtra("is_friend", true);
                }
                activity.startActivity(intent);
            }
        } else if (v == rootView) {

            Intent intent = new Intent(activity, SoulerMomentDetailsActivity.class);
            intent.putExtra("id", soulerMoment.getId());
            // Request code 2 lets the calling activity tell this details result apart in
            // onActivityResult.
            activity.startActivityForResult(intent, 2);
        } else if (v == likeButton) {

            toggleLike();
        } else if (v == commentButton) {

            // Replying from the button targets the moment itself: its id, its author's name and
            // its account.
            momentListener.onCommentReply(soulerMoment.getId(), soulerMoment.getUserName(), soulerMoment.getLoginAccount());
        } else if (v == shareButton) {

        }
    }

    private void toggleLike() {

        // The server decides the new state. Nothing changes locally until the response arrives,
        // and then only on the moment that was tapped, even if the holder was bound again since.
        final SoulerMoment likedMoment = soulerMoment;
        SoulApi.thumbUpDynamic(context, likedMoment.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onLikeSuccess((Response<ThumbUpUserInfo>) o);
            }

            public void onLikeSuccess(Response<ThumbUpUserInfo> response) {

                // Status 1 means the like was added; any other status means it was removed.
                ThumbUpUserInfo thumbUpUserInfo = response.getData();

                //点赞取消
                if (thumbUpUserInfo.getStatus() != 1) {

                    ThumbUpUserInfo tmp = null;
                    // Finds the first entry from the same account; if there is none, the moment
                    // stays as it was.
                    for (ThumbUpUserInfo l : likedMoment.getLikeList()) {

                        if (l.getLoginAccount().equals(thumbUpUserInfo.getLoginAccount())) {

                            tmp = l;
                            break;
                        }
                    }
                    if (tmp != null) {

                        likedMoment.getLikeList().remove(tmp);
                        likedMoment.setLikeState(2);
                        // Example: likeNumber 4 becomes 3, and likeState becomes 2.
                        likedMoment.setLikeNumber(likedMoment.getLikeNumber() - 1);
                    }
                } else {

                    // The new like goes to the front of the list; likeNumber 3 becomes 4.
                    likedMoment.getLikeList().add(0, thumbUpUserInfo);
                    likedMoment.setLikeState(1);
                    likedMoment.setLikeNumber(likedMoment.getLikeNumber() + 1);
                }

                Logger.error("");
                // Called after both outcomes, even when no matching entry was removed.
                momentListener.onMomentChanged(likedMoment);
            }

            @Override
            public void onError(int error, String errorMsg) {

                ToastUtils.showShortText(context, errorMsg);
            }
        });
    }

    public void setSoulerMomentListener(final SoulerMomentHolder.SoulerMomentListener soulerMomentListener) {


        momentListener = soulerMomentListener;
    }


    /**
     * A reply to a single comment goes to the comment's author, on this moment.
     */
    @Override
    public void onCommentReply(int id, String replyName, String replyAccount) {

        // The comment's own id is dropped; the listener gets the moment id with the comment
        // author's name and account.
        momentListener.onCommentReply(soulerMoment.getId(), replyName, replyAccount);
    }

    @Override
    public void onCommentDeleted(CommentInfo commentInfo) {

        // Ignored before the first bind. Otherwise it removes the equal comment from the list,
        // lowers commentNumber by one and passes the moment on.
        if (soulerMoment != null) {


            soulerMoment.getCommentList().remove(commentInfo);
            soulerMoment.setCommentNumber(soulerMoment.getCommentNumber() - 1);

            momentListener.onMomentChanged(soulerMoment);
        }
    }
}
