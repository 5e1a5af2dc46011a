// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup shown as a full-size overlay over the
// activity's content view. It inflates getImplLayoutId() on first show, dismisses on back and on a tap outside its
// content (each as PopupInfo allows) and calls onCreate/onDestroy around its life.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

/**
 * Unlike XPopup, whose popups show in their own full-screen dialog window over a dimmed background
 * with show and dismiss animations, this stub adds itself straight to the activity's content view
 * with no dim and no animation, so it appears and goes at once.
 */
public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    protected FrameLayout contentContainer;
    private boolean created;
    private Activity activity;
    private OnBackPressedCallback backCallback;
    private int savedSoftInputMode = -1;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setFocusableInTouchMode(true);
        // Above every sibling of the content view (e.g. an elevated bottom navigation), without a shadow.
        setOutlineProvider(null);
        setElevation(1000f);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    public void onDestroy() {
    }

    /** Fills the content area; by default with the inflated getImplLayoutId(). */
    protected void addContent(FrameLayout container) {
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, container, true);
        }
    }

    /** Size and place of the content area in the overlay. */
    protected FrameLayout.LayoutParams getContentParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** Largest content width in px for the given available width; 0 means no limit. */
    protected int getMaxContentWidth(int available) {
        return popupInfo.maxWidth;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return this;
        }
        if (getParent() != null) {
            return this;
        }
        activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        boolean firstShow = !created;
        if (firstShow) {
            created = true;
            contentContainer = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    int max = getMaxContentWidth(MeasureSpec.getSize(widthSpec));
                    int mode = MeasureSpec.getMode(widthSpec);
                    if (max > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(widthSpec) > max)) {
                        widthSpec = MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
                    }
                    super.onMeasure(widthSpec, heightSpec);
                }
            };
            addView(contentContainer, getContentParams());
            addContent(contentContainer);
        }
        root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        if (popupInfo.moveUpToKeyboard) {
            // The content frame shrinks above the keyboard, so the popup moves up with it.
            savedSoftInputMode = activity.getWindow().getAttributes().softInputMode;
            activity.getWindow().setSoftInputMode((savedSoftInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (popupInfo.dismissOnBackPressed) {
                        dismiss();
                    }
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        if (firstShow) {
            onCreate();
        }
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
            return;
        }
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        if (savedSoftInputMode != -1) {
            activity.getWindow().setSoftInputMode(savedSoftInputMode);
            savedSoftInputMode = -1;
        }
        if (popupInfo.isDestroyOnDismiss) {
            destroyContent();
        }
    }

    /**
     * XPopup's smartDismiss first hides a soft keyboard that is showing and dismisses only when
     * none is; this stub dismisses at once and leaves the keyboard as it is.
     */
    public void smartDismiss() {
        dismiss();
    }

    public void destroy() {
        dismiss();
        destroyContent();
    }

    private void destroyContent() {
        if (!created) {
            return;
        }
        created = false;
        onDestroy();
        removeAllViews();
        contentContainer = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps inside the content that no child takes land here too, so only taps outside its bounds dismiss.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside && contentContainer != null) {
            Rect bounds = new Rect();
            contentContainer.getHitRect(bounds);
            if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
