package at.evterel.atlibrary.view.residemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Side menu container. Child 0 is the menu, child 1 the content drawn above it. Opening slides the
 * content to the right (in style 1 also shrinking it), which uncovers the menu; closing brings it
 * back. The listener hears the progress from 0 (closed) to 1 (open).
 */
public class ResideMenu extends RelativeLayout {

    public interface MenuSlideListener {
        void onMenuOpened(View view);

        void onMenuSliding(View view, float progress);

        void onMenuClosed(View view);
    }

    // Share of the width the content moves aside, and the scale it shrinks to in style 1.
    private static final float SLIDE_WIDTH = 0.7f;
    /**
     * Example: in a view 1080 pixels wide, the open content moves 756 pixels, and in style 1 it
     * shrinks to 0.75 of its size.
     */
    private static final float MIN_SCALE = 0.75f;

    private MenuSlideListener menuSlideListener = null;
    private int style = 0;
    private boolean slidable = true;
    /**
     * Changes only when an animation ends; during a drag it keeps its previous value.
     */
    private boolean opened = false;
    /**
     * 0 closed, 1 open; drags clamp it to this range.
     */
    private float progress = 0;
    private ValueAnimator animator = null;
    private float downX, downY, downProgress;
    private boolean dragging = false;
    private final int touchSlop;

    public ResideMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 0 slides the content only; 1 also shrinks it while it slides.
     */
    public void setResideMenuStyle(int style) {
        this.style = style;
    }

    /**
     * Whether a horizontal swipe opens and closes the menu.
     */
    public void setMenuSlidable(boolean slidable) {
        this.slidable = slidable;
    }

    public void setMenuSlideListener(MenuSlideListener listener) {
        menuSlideListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu() {
        animateTo(1);
    }

    public void closeMenu() {
        animateTo(0);
    }

    /**
     * Shows the content again after a menu choice.
     */
    public void refresh() {
        closeMenu();
    }

    /**
     * Once menu and content are both added, the menu is hidden behind the closed content.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Applies the progress kept by setProgress before both children existed.
        if (getChildCount() == 2) {
            setProgress(progress);
        }
    }

    private void animateTo(final float target) {
        if (animator != null) {
            // Listeners are removed first, because cancel() would otherwise fire onAnimationEnd
            // and apply the old target and its opened or closed callback.
            animator.removeAllListeners();
            animator.cancel();
        }
        // Starts from the current progress, so reversing in mid-slide continues smoothly. The
        // duration is always 250 ms, however short the distance.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact target, as the last animated frame may fall short of it.
                setProgress(target);
                opened = target == 1;
                if (menuSlideListener != null) {
                    if (opened) {
                        menuSlideListener.onMenuOpened(ResideMenu.this);
                    } else {
                        menuSlideListener.onMenuClosed(ResideMenu.this);
                    }
                }
            }
        });
        animator.start();
    }

    private void setProgress(float progress) {
        this.progress = progress;
        // progress is stored even without both children, so onViewAdded can apply it later.
        if (getChildCount() < 2) return;
        View menu = getChildAt(0);
        View content = getChildAt(1);
        // At 0 the menu is hidden entirely, so it neither draws nor takes touches behind the
        // content.
        menu.setVisibility(progress > 0 ? VISIBLE : INVISIBLE);
        content.setPivotX(0);
        // Pivot at the middle of the left edge, so shrinking keeps the content vertically centred
        // and its left edge at the translation.
        content.setPivotY(getHeight() / 2f);
        content.setTranslationX(progress * getWidth() * SLIDE_WIDTH);
        // Example: in style 1, progress 0.5 gives a scale of 0.875.
        float scale = style == 1 ? 1 - (1 - MIN_SCALE) * progress : 1;
        content.setScaleX(scale);
        content.setScaleY(scale);
        if (menuSlideListener != null) {
            // Called on every step, including each animation frame and each drag move.
            menuSlideListener.onMenuSliding(this, progress);
        }
    }

    /**
     * Takes over horizontal swipes when slidable, and any touch on the content while the menu is
     * open.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downProgress = progress;
                dragging = false;
                // While the menu is open, touches right of the menu width (x >= 756 on a view 1080
                // pixels wide) land on the slid content and are taken here, so a tap closes the
                // menu.
                return opened && ev.getX() >= getWidth() * SLIDE_WIDTH;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Moves that are mainly vertical stay with the children, so lists in the content
                // can still scroll.
                if (slidable && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * A swipe moves the content with the finger and then settles on the nearer end; a tap on the
     * content of an open menu closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Needed when no child took the down event, since the move then comes straight
                // here without passing interception.
                if (slidable && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging && getWidth() > 0) {
                    // Example: dragging 378 pixels right from closed on a view 1080 pixels wide
                    // gives 378 / 756 = 0.5.
                    float p = downProgress + (ev.getX() - downX) / (getWidth() * SLIDE_WIDTH);
                    setProgress(Math.max(0, Math.min(1, p)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Settles at the nearer end; exactly 0.5 closes.
                    animateTo(progress > 0.5f ? 1 : 0);
                } else if (opened) {
                    closeMenu();
                }
                dragging = false;
                return true;
        }
        // Returning true for the down event keeps the rest of the gesture coming here.
        return true;
    }
}
