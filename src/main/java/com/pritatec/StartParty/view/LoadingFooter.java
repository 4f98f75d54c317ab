/*
 * List footer that shows one of three sections (loading, end of list or network error), or none,
 * according to a State value. Each section lives in a ViewStub inside sample_common_list_footer.
 * It is inflated only the first time its state is entered, then kept in a field and shown or
 * hidden on later changes. Callers switch state through setState, or through updateState when the
 * section should be built but stay hidden.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatec.StartParty.R;

/**
 * Footer for loading
 */

public class LoadingFooter extends RelativeLayout {

    /**
     * Current state. updateState compares against it and ignores a repeated value.
     */
    protected State state = State.Normal;

    /**
     * Inflated from its ViewStub on first entry to the matching state and null before that, hence
     * the null checks below.
     */
    private View endView;

    private View loadingView;
    private View networkErrorView;
    private ProgressBar loadingProgress;
    private TextView loadingText;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.sample_common_list_footer, this);
        setOnClickListener(null);
        updateState(State.Normal, true);
    }

    public State getState() {
        return state;
    }

    public void setState(State status) {
        updateState(status, true);
    }

    /**
     * 更新LoadingFooter的状态
     *
     * @param showView true表示View可见，false则隐藏
     */
    public void updateState(State status, boolean showView) {
        // A repeated state returns here even when showView differs, so calling again with the same
        // state cannot change the current section's visibility.
        if (state == status) {
            return;
        }
        state = status;
        switch (status) {
            case Normal:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                break;
            case Loading:
                setOnClickListener(null);

                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                if (loadingView == null) {
                    // A ViewStub replaces itself in the hierarchy when inflated, so this lookup
                    // works only once. After that the cached field is used.
                    ViewStub viewStub = (ViewStub) findViewById(R.id.loading_viewstub);
                    loadingView = viewStub.inflate();
                    // The progress bar and text are looked up inside the inflated section, so they
                    // are non-null only after the first Loading state.
                    loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
                    loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
                // Overrides the VISIBLE set just above. With showView false the section exists but
                // stays hidden.
                loadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.list_footer_loading);
                break;
            case TheEnd:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                if (endView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.end_viewstub);
                    endView = viewStub.inflate();
                } else {
                    endView.setVisibility(View.VISIBLE);
                }
                endView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            // Unlike the other states, this branch leaves any existing click listener in place.
            case NetWorkError:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (networkErrorView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_viewstub);
                    networkErrorView = viewStub.inflate();
                } else {
                    networkErrorView.setVisibility(View.VISIBLE);
                }
                networkErrorView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Normal hides every section. Each of the other states shows only its own section.
     */
    public enum State {
        Normal,
        TheEnd,
        Loading,
        NetWorkError
    }
}
