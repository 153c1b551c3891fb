/*
 * Wraps one content view with three overlay layouts (empty, error and loading) and shows one of
 * them, or the content, at a time. The constructor reads the YtfLoadingLayout attributes and
 * builds a default overlay for each part not marked custom. onFinishInflate then takes the first
 * inflated child as the content, appends the overlays after it and switches to the startState
 * attribute. Each show method hides or reveals children by comparing them against the stored
 * overlay and content references, and records the result in state so that repeat calls can return
 * early. Listener interfaces report clicks on the default error area and each switch to the empty
 * overlay.
 */
package com.tornerio.android.ui.Loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.android.R;
import com.tornerio.android.common.utils.ContextUtil;

/**
 * Default LoadingLayout
 *
 */
public class LoadingLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Values stored in state and compared by the show methods' early-return checks. In
     * onFinishInflate, startState is matched against them, and STATE_ERROR and STATE_GONE fall
     * through to showNormal.
     */
    public final static int STATE_ERROR = 0;
    public final static int STATE_EMPTY = 1;
    public final static int STATE_NETWORK_ERROR = 2;
    public final static int STATE_ERROR_FAILED = 3;
    public final static int STATE_LOADING = 4;
    public final static int STATE_NORMAL = 5;
    public final static int STATE_GONE = -1;


    /**
     * Java leaves this at 0, which equals STATE_ERROR, until a show method or gone() assigns it.
     */
    protected int state;


    private OnLayoutErrorRetryListener onLayoutErrorRetryListener;
    private OnLayoutShowEmptyListener onLayoutShowEmptyListener;
    /**
     * errorText is filled by showError(String). emptyText is read only while the default empty
     * overlay is built. The two error texts take effect on the next showError or
     * showErrorAndContent call for their state.
     */
    private String errorText = "";
    private String emptyText = "什么也木有啊!";
    private String networkErrorText = "当前无网络！";
    private String failedText = "网络不给力！";

    private TextView emptyTextView;
    private TextView errorTextView;

    /**
     * The first child found in addLayouts, shown next to an overlay by showLoadingAndContent and
     * showErrorAndContent. It stays null if the layout was inflated with no children.
     */
    protected View content;
    private ProgressWheel progressWheel;
    protected RelativeLayout emptyLayout;
    protected RelativeLayout errorLayout;
    protected RelativeLayout loadingLayout;
    /**
     * Kept apart from errorLayout because it is the view that takes the retry click.
     */
    private RelativeLayout errorContentLayout;

    protected int startState = STATE_NORMAL;
    protected boolean isNeedBg;

    /**
     * -1 marks "no image": getImageView then leaves the ImageView without a drawable. Subclasses
     * override this to supply one.
     */
    @DrawableRes
    protected int getImageResource() {
        return -1;
    }

    /**
     * 0.20 of the screen width when the screen is at least 600 dp wide, 0.30 otherwise.
     */
    private float getImageScale() {
        return ContextUtil.screenWidth(getContext()) >= ContextUtil.dp2px(getContext(), 600) ? 0.20f : 0.30f;
    }

    protected ImageView getImageView() {
        ImageView image = new ImageView(getContext());
        // The empty and error images share this id. Each sits in its own wrapper, so the text's
        // BELOW rule resolves inside that wrapper.
        image.setId(R.id._ytf_loadinglayout_default_empty_img);
        // Example: a 1080 px screen narrower than 600 dp gives a width of 324 and a height of 324
        // * 97 / 116 = 270 after integer division.
        int width = (int) (ContextUtil.screenWidth(getContext()) * getImageScale());
        LayoutParams imgIconParams = new LayoutParams(width, width * 97 / 116);
        imgIconParams.addRule(CENTER_HORIZONTAL, TRUE);
        image.setLayoutParams(imgIconParams);
        if (getImageResource() != -1) {
            image.setImageResource(getImageResource());
        }
        return image;
    }

    @ColorRes
    protected int getTextColor() {
        return R.color._ytf_loadinglayout_default_text;
    }

    protected int getTextSize() {
        // Size in sp: 21 on screens at least 600 dp wide, 13 otherwise.
        return ContextUtil.screenWidth(getContext()) >= ContextUtil.dp2px(getContext(), 600) ? 21 : 13;
    }

    protected TextView getErrorTextView(String text, int imageViewId) {
        return getTextView(text, imageViewId);
    }

    protected TextView getEmptyTextView(String text, int imageViewId) {
        return getTextView(text, imageViewId);
    }

    protected TextView getTextView(String text, int imageViewId) {
        TextView textView = new TextView(getContext());
        textView.setId(R.id._ytf_loadinglayout_default_empty_text);
        textView.setSingleLine(true);
        LayoutParams imgIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // imageViewId anchors the BELOW rule, so the text sits 20 dp under the image. That id must
        // belong to a sibling in the same RelativeLayout.
        imgIconParams.addRule(BELOW, imageViewId);
        imgIconParams.addRule(CENTER_HORIZONTAL, TRUE);
        imgIconParams.topMargin = ContextUtil.dp2px(getContext(), 20);
        textView.setText(text);
        textView.setTextColor(getContext().getResources().getColor(getTextColor()));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
        textView.setLayoutParams(imgIconParams);
        return textView;
    }

    protected RelativeLayout createErrorLayout() {
        return getRelativeLayout();
    }

    protected RelativeLayout createEmptyLayout() {
        return getRelativeLayout();
    }

    /**
     * Shared by both create methods. Returns a wrap-content box centred in its parent, whose 50 dp
     * bottom padding raises the image and text above the exact centre.
     */
    private RelativeLayout getRelativeLayout() {
        RelativeLayout realErrorLayout = new RelativeLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, TRUE);
        realErrorLayout.setPadding(0, 0, 0, ContextUtil.dp2px(getContext(), 50));
        realErrorLayout.setLayoutParams(params);
        return realErrorLayout;
    }

    public LoadingLayout(Context context) {
        this(context, null);
    }


    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Overlays are only built here; addLayouts attaches them after inflation. Overridable
     * factories such as getImageResource run from this constructor, before a subclass's own field
     * initialisers, so overrides must not rely on those fields.
     */
    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.YtfLoadingLayout, 0, 0);
        try {
            boolean customEmpty = a.getBoolean(R.styleable.YtfLoadingLayout_customEmpty, false);
            boolean customError = a.getBoolean(R.styleable.YtfLoadingLayout_customError, false);
            boolean customLoading = a.getBoolean(R.styleable.YtfLoadingLayout_customLoading, false);
            boolean customContent = a.getBoolean(R.styleable.YtfLoadingLayout_customContent, false);

            // Read before the init calls below, because each of them checks it to decide on a
            // white background.
            isNeedBg = a.getBoolean(R.styleable.YtfLoadingLayout_isNeedBg, false);
            startState = a.getInt(R.styleable.YtfLoadingLayout_startState, STATE_NORMAL);

            setBackgroundColor(getResources().getColor(R.color._ytf_loadinglayout_default_bg));
            // A custom flag skips that overlay and leaves its field null, which addLayouts and the
            // show methods treat as absent.
            if (!customEmpty) {
                initEmptyLayout();
            }
            if (!customError) {
                initErrorLayout();
            }
            if (!customLoading) {
                initLoadingLayout();
            }
            if (!customContent) {
                initContentLayout();
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if an init method throws.
            a.recycle();
        }
    }

    /**
     * Only stored. While the view is already in STATE_NETWORK_ERROR, showError and
     * showErrorAndContent return early, so the new text appears only after the state has changed.
     */
    public void setNetworkErrorText(String text) {
        networkErrorText = text;
    }

    public void setFailedText(String text){
        failedText = text;
    }

    /**
     * Writes straight to the view, not to emptyText. Does nothing when the empty overlay is custom
     * and emptyTextView is null.
     */
    public void setEmptyText(String text) {
        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
    }

    /**
     * Empty hook, called from the constructor unless customContent is set. The content view itself
     * comes from the inflated child.
     */
    public void initContentLayout() {
    }

    public void initEmptyLayout() {
        emptyLayout = new RelativeLayout(getContext());
        if (isNeedBg) {
            emptyLayout.setBackgroundColor(Color.WHITE);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(params);
        RelativeLayout realEmptyLayout = createEmptyLayout();
        ImageView imgEmpty = getImageView();
        // The image is created first because its id is needed to place the text below it.
        emptyTextView = getEmptyTextView(emptyText, imgEmpty.getId());
        realEmptyLayout.addView(imgEmpty);
        realEmptyLayout.addView(emptyTextView);
        emptyLayout.addView(realEmptyLayout);
    }

    public void initErrorLayout() {
        errorLayout = new RelativeLayout(getContext());
        if (isNeedBg) {
            errorLayout.setBackgroundColor(Color.WHITE);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(params);

        errorContentLayout = createErrorLayout();
        ImageView imgError = getImageView();
        // Starts blank; showError picks the text for each error state.
        errorTextView = getErrorTextView("", imgError.getId());
        errorContentLayout.addView(imgError);
        errorContentLayout.addView(errorTextView);
        errorLayout.addView(errorContentLayout);

    }

    /**
     * Builds a 60 dp progress wheel with a 4 dp bar and rim, centred in a full-size outer layout.
     */
    public void initLoadingLayout() {
        loadingLayout = new RelativeLayout(getContext());
        if (isNeedBg) {
            loadingLayout.setBackgroundColor(Color.WHITE);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingLayout.setLayoutParams(params);
        progressWheel = new ProgressWheel(getContext());
        progressWheel.setBarColor(Color.parseColor("#8BE057"));
        progressWheel.setRimColor(Color.parseColor("#CCCCCC"));
        progressWheel.setBarWidth(ContextUtil.dp2px(getContext(), 4));
        progressWheel.setRimWidth(ContextUtil.dp2px(getContext(), 4));
        progressWheel.setFillRadius(true);
        int size = ContextUtil.dp2px(getContext(), 60);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        progressWheel.setLayoutParams(layoutParams);
        progressWheel.setProgress(0.0f);
        // Whenever progress reports 0 it is set to 1, and whenever it reports 1 it is set back to
        // 0. The wheel therefore keeps moving between empty and full instead of stopping at one
        // end.
        progressWheel.setCallback(new ProgressWheel.ProgressCallback() {
            @Override
            public void onProgressUpdate(float progress) {
                if (progress == 0) {
                    progressWheel.setProgress(1.0f);
                } else if (progress == 1) {
                    progressWheel.setProgress(0.0f);
                }
            }
        });
        loadingLayout.addView(progressWheel);

    }

    /**
     * Hides every child, the content included. It also sets STATE_GONE, so no later show call hits
     * its same-state early return.
     */
    public void gone() {
        state = STATE_GONE;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.setVisibility(GONE);
        }
    }

    public void showEmpty() {
        // Returns early when there is no empty overlay or it is already showing, so the listener
        // fires once per switch into STATE_EMPTY.
        if (emptyLayout == null || state == STATE_EMPTY) {
            return;
        }
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == emptyLayout) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
        state = STATE_EMPTY;
        if (onLayoutShowEmptyListener != null) {
            onLayoutShowEmptyListener.showEmpty(emptyLayout);
        }
    }

    public void showLoading() {
        if (loadingLayout == null || state == STATE_LOADING) {
            return;
        }
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == loadingLayout) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
        state = STATE_LOADING;
    }

    /**
     * Shares STATE_LOADING with showLoading. After showLoading this call returns at once and the
     * content stays hidden; the reverse order is likewise a no-op.
     */
    public void showLoadingAndContent() {
        if (loadingLayout == null || state == STATE_LOADING) {
            return;
        }
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == loadingLayout) {
                view.setVisibility(VISIBLE);
            } else if (view == content) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
        state = STATE_LOADING;
    }

    public void showNormal() {
        // Makes every child that is not one of the three overlays visible, so the content and any
        // further children show.
        if (state == STATE_NORMAL) {
            return;
        }
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == emptyLayout || view == errorLayout || view == loadingLayout) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(VISIBLE);
            }
        }
        state = STATE_NORMAL;
    }

    /**
     * showError lets STATE_ERROR through its same-state check, so a new text is shown even when an
     * error is already displayed.
     */
    public void showError(String text) {
        errorText = text;
        showError(STATE_ERROR);
    }

    /**
     * true keeps the content visible beside the error overlay.
     */
    public void showNetworkError(boolean showContent) {
        if (showContent) {
            showErrorAndContent(STATE_NETWORK_ERROR);
        } else {
            showError(STATE_NETWORK_ERROR);
        }

    }

    public void showError(boolean showContent) {
        if (showContent) {
            showErrorAndContent(STATE_ERROR_FAILED);
        } else {
            showError(STATE_ERROR_FAILED);
        }

    }

    protected void showError(int stateError) {
        // A plain error is shown again, since its message may have changed.
        if (errorLayout == null || (stateError == state && stateError != STATE_ERROR)) {
            return;
        }
        // The text is chosen by the requested state. Any other value leaves the text unchanged and
        // records STATE_NETWORK_ERROR.
        if (stateError == STATE_ERROR) {
            if (errorTextView != null) {
                errorTextView.setText(errorText);
            }
            state = STATE_ERROR;
        } else if (stateError == STATE_NETWORK_ERROR) {
            if (errorTextView != null) {
                errorTextView.setText(networkErrorText);
            }
            state = STATE_NETWORK_ERROR;
        } else if (stateError == STATE_ERROR_FAILED) {
            if (errorTextView != null) {
                errorTextView.setText(failedText);
            }
            state = STATE_ERROR_FAILED;
        } else {
            state = STATE_NETWORK_ERROR;
        }
        // Only the error overlay stays visible; the content is hidden.
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == errorLayout) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Unlike showError, a call for the current state always returns early. Any value other than
     * the two handled ones keeps the text and records STATE_ERROR_FAILED.
     */
    protected void showErrorAndContent(int stateError) {
        if (errorLayout == null || stateError == state) {
            return;
        }
        if (stateError == STATE_NETWORK_ERROR) {
            if (errorTextView != null) {
                errorTextView.setText(networkErrorText);
            }
            state = STATE_NETWORK_ERROR;
        } else if (stateError == STATE_ERROR_FAILED) {
            if (errorTextView != null) {
                errorTextView.setText(failedText);
            }
            state = STATE_ERROR_FAILED;
        } else {
            state = STATE_ERROR_FAILED;
        }
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // The error overlay and the content both stay visible. The overlay was added after the
            // content, so it is drawn over it.
            if (view == errorLayout) {
                view.setVisibility(VISIBLE);
            } else if (view == content) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    public void setOnLayoutErrorRetryListener(OnLayoutErrorRetryListener onLayoutErrorRetryListener) {
        this.onLayoutErrorRetryListener = onLayoutErrorRetryListener;
        // The click is wired only on the default error wrapper; with a custom error overlay
        // errorContentLayout is null and no click is set. Passing null keeps the click listener,
        // and onClick then does nothing.
        if (errorContentLayout != null && this.onLayoutErrorRetryListener != null) {
            errorContentLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == errorContentLayout && onLayoutErrorRetryListener != null) {
            onLayoutErrorRetryListener.errorRetry();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Overlays are attached before the switch, because the show methods toggle only children
        // that already exist.
        addLayouts();
        // Both error start states keep the content visible; for example, startState 2 calls
        // showNetworkError(true).
        switch (startState) {
            case STATE_EMPTY:
                showEmpty();
                break;
            case STATE_NETWORK_ERROR:
                showNetworkError(true);
                break;
            case STATE_ERROR_FAILED:
                showError(true);
                break;
            case STATE_LOADING:
                showLoading();
                break;
            case STATE_NORMAL:
                showNormal();
                break;
            default:
                showNormal();
                break;
        }
    }

    protected void addLayouts() {
        // Only the child at index 0 becomes the content; with no children, content stays null.
        for (int i = 0; i < this.getChildCount(); i++) {
            if (i > 0) break;
            content = this.getChildAt(i);
        }
        // Overlays are appended after the content in the order empty, error, loading. Null ones
        // left by custom flags are skipped.
        if (emptyLayout != null) {
            addView(emptyLayout);
        }
        if (errorLayout != null) {
            addView(errorLayout);
        }
        if (loadingLayout != null) {
            addView(loadingLayout);
        }
    }

    public void setOnLayoutShowEmptyListener(OnLayoutShowEmptyListener onLayoutShowEmptyListener) {
        this.onLayoutShowEmptyListener = onLayoutShowEmptyListener;
    }

    public int getCurState() {
        return state;
    }

    public RelativeLayout getEmptyLayout() {
        return emptyLayout;
    }

    public RelativeLayout getErrorLayout() {
        return errorLayout;
    }

    public RelativeLayout getLoadingLayout() {
        return loadingLayout;
    }

    /**
     * The replacement is appended as the last child and state is left unchanged, so it keeps its
     * own visibility until the next show call sets it.
     */
    public void setEmptyLayout(RelativeLayout emptyLayout) {
        if (this.emptyLayout != null) {
            removeView(this.emptyLayout);
            this.emptyLayout = null;
        }
        this.emptyLayout = emptyLayout;
        addView(emptyLayout);
    }

    /**
     * Same replacement steps as setEmptyLayout, applied to the error overlay.
     */
    public void setErrorLayout(RelativeLayout errorLayout) {
        if (this.errorLayout != null) {
            removeView(this.errorLayout);
            this.errorLayout = null;
        }
        this.errorLayout = errorLayout;
        addView(errorLayout);
    }

    /**
     * Same replacement steps as setEmptyLayout, applied to the loading overlay.
     */
    public void setLoadingLayout(RelativeLayout loadingLayout) {
        if (this.loadingLayout != null) {
            removeView(this.loadingLayout);
            this.loadingLayout = null;
        }
        this.loadingLayout = loadingLayout;
        addView(loadingLayout);
    }
}
