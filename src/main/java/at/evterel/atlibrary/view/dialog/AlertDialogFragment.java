/*
 * Builds an alert dialog entirely in code: a card holding an optional title row with an icon, then
 * either a caller-supplied content view or a scrolling message, then a row of up to two buttons.
 * newInstance packs the icon, title, message and background flags into the fragment arguments.
 * onCreate copies them into fields unless a setter already filled them, and picks a full-screen or
 * dialog theme. onCreateView builds the views from the fields, and onActivityCreated then sizes
 * and places the window. Buttons, content view and full-screen mode must be set before the view is
 * built, while setTitle and setMessage also update views already shown.
 */
package at.evterel.atlibrary.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import at.evterel.atlibrary.AppResources;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DrawableUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.utils.ThemeColors;

public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Called when the title icon is tapped, with this dialog fragment passed in.
     */
    public interface OnIconClickListener {
        void onClick(DialogFragment dialog);
    }

    public interface OnNegativeClickListener {
        void onClick(DialogFragment dialog);
    }

    public interface OnPositiveClickListener {
        void onClick(DialogFragment dialog);
    }

    /**
     * Stores the inputs in the argument bundle rather than in fields, so onCreate reads them from
     * there, including when the system recreates the fragment. An iconResId of zero or below means
     * no icon, because onCreateView only shows an icon when the id is positive.
     */
    public static AlertDialogFragment newInstance(int iconResId, String title, String message, boolean isBgBlur, boolean isBgDimming) {
        AlertDialogFragment f = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("icon", iconResId);
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("isBgBlur", isBgBlur);
        args.putBoolean("isBgDimming", isBgDimming);
        f.setArguments(args);
        return f;
    }
    /**
     * Colours default to ThemeColors values read when the instance is created. cornerRadius and
     * elevation are in dp, and the text sizes are in sp; all are converted when the views are
     * built.
     */
    protected int backgroundColor = ThemeColors.getPrimaryColor();
    protected float cornerRadius = 3;
    protected View contentView = null;
    protected int elevation = 3;
    /**
     * Only read in onCreate and later, so it must be set before the fragment is created to change
     * the theme or the layout.
     */
    protected boolean fullScreen = false;
    protected int gravity = Gravity.CENTER;
    protected int iconPaddingBottom = 0;
    protected int iconPaddingLeft = 0;
    protected int iconPaddingRight = 0;
    protected int iconPaddingTop = 0;
    /**
     * -1 marks an icon not set by a caller, which makes onCreate take the icon from the arguments.
     */
    protected int iconResId = -1;
    protected OnIconClickListener iconClickListener = null;
    protected ImageView iconView = null;
    /**
     * An empty string marks the text as unset, so onCreate fills it from the arguments; title
     * works the same way.
     */
    protected String message = "";
    protected int messageColor = ThemeColors.getTextColor();
    protected int messageTextSize = 14;
    /**
     * The view fields stay null until onCreateView builds them; setTitle and setMessage check them
     * to decide whether to update live text.
     */
    protected TextView messageView = null;
    protected int negativeColor = ThemeColors.getLightColor();
    protected OnNegativeClickListener negativeListener = null;
    protected String negativeText = "CANCEL";
    protected OnPositiveClickListener positiveListener = null;
    protected String positiveText = "OK";
    protected int positiveColor = ThemeColors.getPaletteColor();
    protected boolean showTitle = true;
    protected String title = "";
    protected int titleColor = ThemeColors.getTextColor();
    protected int titleTextSize = 16;
    protected TextView titleView = null;
    protected LinearLayout titleLayout;
    protected View rootView = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the window set up here wraps the card built there.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = gravity;
        // Only a full-screen alert fills the screen; otherwise the window wraps the card, which
        // the gravity then places.
        window.setLayout(fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the card's own coloured, rounded background
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments fill only fields still at their unset markers, so values given by setters
        // before creation win. For example, newInstance(0, "Hi", ...) followed by
        // setTitle("Other") keeps "Other" and ends with iconResId 0, which shows no icon. The blur
        // and dim flags are always taken from the arguments. getArguments() must be non-null here,
        // as newInstance ensures.
        if (iconResId == -1) {
            iconResId = getArguments().getInt("icon");
        }
        if (title.equals("")) {
            title = getArguments().getString("title");
        }
        if (message.equals("")) {
            message = getArguments().getString("message");
        }
        blurBackground = getArguments().getBoolean("isBgBlur");
        dimBackground = getArguments().getBoolean("isBgDimming");
        // Full-screen mode removes the card's elevation and rounding so it meets the screen edges.
        // setStyle runs here, before the dialog itself is created later in the lifecycle.
        if (fullScreen) {
            elevation = 0;
            cornerRadius = 0;
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the reused content view from this fragment's layout. Without this, adding it to
        // a parent again when the view is rebuilt would throw, since a view can have only one
        // parent. The cast holds because the content is always added to a LinearLayout; a content
        // view set after the build has no parent yet.
        if (contentView != null && contentView.getParent() != null) {
            ((LinearLayout) contentView.getParent()).removeView(contentView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int contentHeight;
        // One row height is shared by the title row, the icon size, the minimum message height,
        // the button row and the content clamp. It starts at 56dp and is replaced by the theme's
        // action bar size when the theme defines one.
        int rowHeight = (int) ScreenUtils.dpToPx(getActivity(), 56.0f);
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            rowHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        CardView rootView = new CardView(getActivity().getApplicationContext());
        rootView.setCardElevation(ScreenUtils.dpToPx(getActivity().getApplicationContext(), (float) elevation));
        rootView.setRadius(ScreenUtils.dpToPx(getActivity().getApplicationContext(), cornerRadius));
        rootView.setCardBackgroundColor(backgroundColor);
        // This 16dp padding is replaced at the end of the method by the full-screen or dialog
        // padding.
        rootView.setContentPadding((int) ScreenUtils.dpToPx(getActivity(), 16.0f), (int) ScreenUtils.dpToPx(getActivity(), 16.0f), (int) ScreenUtils.dpToPx(getActivity(), 16.0f), (int) ScreenUtils.dpToPx(getActivity(), 16.0f));
        LinearLayout cardLayout = new LinearLayout(getActivity().getApplicationContext());
        cardLayout.setGravity(Gravity.CENTER);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        // Keeps the card at least 280dp wide even when the title, message and buttons are narrow.
        cardLayout.setMinimumWidth((int) ScreenUtils.dpToPx(getActivity().getApplicationContext(), 280.0f));
        // Without a title row, titleView stays null on a first build, so setTitle then only stores
        // the text.
        if (showTitle) {
            titleLayout = new LinearLayout(getActivity().getApplicationContext());
            titleLayout.setId(AppResources.IdRes.ATAlertDialogTitleID);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView = new TextView(getActivity().getApplicationContext());
            titleView.setText(title);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) titleTextSize);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            // Long titles wrap to at most two lines and end in an ellipsis, which keeps them
            // inside the fixed row height.
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            FontUtils.applyFont(getActivity().getApplicationContext(), titleView, FontUtils.boldFont);
            // The icon is a rowHeight square placed before the title text.
            if (iconResId > 0) {
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(rowHeight, rowHeight);
                iconView = new ImageView(getActivity().getApplicationContext());
                iconView.setImageResource(iconResId);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                DrawableUtils.setClickBackground(getContext(), iconView, ColorUtils.parseTranslucentColor("#E6E9ED"), 10.0f);
                iconView.setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom);
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at tap time, so a listener assigned after the
                        // view is built still takes effect.
                        if (iconClickListener != null) {
                            iconClickListener.onClick(AlertDialogFragment.this);
                        }
                    }
                });
                titleLayout.addView(iconView, iconParams);
            }
            titleLayout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
            cardLayout.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        // A supplied content view replaces the message text entirely; messageView is then not
        // created.
        if (contentView != null) {
            if (fullScreen) {
                // Zero height with weight 1 gives the content all the height left after the title
                // and button rows.
                cardLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                // A ListView or a ScrollView with a child reports its own content height; any other
                // view gets -2 (wrap content) and is never clamped. For example, on a 2000px screen a 1500px
                // list is capped at 1200px, and a 30px list is raised to the row height.
                int screenHeight = ScreenUtils.getScreenHeight(getActivity().getApplicationContext());
                if (contentView instanceof ListView) {
                    contentHeight = ScreenUtils.getListHeight((ListView) contentView);
                } else if (contentView instanceof ScrollView && ((ScrollView) contentView).getChildCount() > 0) {
                    contentHeight = ScreenUtils.getScrollContentHeight((ScrollView) contentView);
                } else {
                    contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // Keep measured content between one row height and 60% of the screen height
                if (contentHeight >= 0 && ((double) contentHeight) > ((double) screenHeight) * 0.6d) {
                    contentHeight = (int) (((double) screenHeight) * 0.6d);
                } else if (contentHeight >= 0 && contentHeight < rowHeight) {
                    contentHeight = rowHeight;
                }
                if (contentHeight >= 0) {
                    cardLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
                } else {
                    // Content without a measured height gets the default parameters, which for a
                    // vertical LinearLayout fill the width and wrap the height.
                    cardLayout.addView(contentView);
                }
            }
        } else {
            messageView = new TextView(getActivity().getApplicationContext());
            messageView.setText(message);
            messageView.setTextColor(messageColor);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) messageTextSize);
            // The message is at least one row high and at most 60% of the screen height, for
            // example 1200 for a screen height of 2000. The scrolling movement method lets longer
            // text scroll inside that cap.
            messageView.setMinimumHeight(rowHeight);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            messageView.setMaxHeight((int) (((double) ScreenUtils.getScreenHeight(getActivity().getApplicationContext())) * 0.6d));
            messageView.setPadding((int) ScreenUtils.dpToPx(getActivity(), 5.0f), (int) ScreenUtils.dpToPx(getActivity(), 5.0f), (int) ScreenUtils.dpToPx(getActivity(), 5.0f), (int) ScreenUtils.dpToPx(getActivity(), 5.0f));
            FontUtils.applyDefaultFont(getActivity().getApplicationContext(), messageView);
            cardLayout.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout buttonLayout = new LinearLayout(getActivity().getApplicationContext());
        buttonLayout.setId(AppResources.IdRes.ATAlertDialogButtonID);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons are right-aligned; the negative one is added first, so it sits to the left of
        // the positive one.
        buttonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // A button is created only when its listener is set, so setNegativeButton and
        // setPositiveButton must be called before the view is built. Their texts default to CANCEL
        // and OK.
        if (negativeListener != null) {
            LogUtils.debugForClass(getClass(), "onNegativeClickListener != null");
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins((int) ScreenUtils.dpToPx(getActivity(), 10.0f), 0, (int) ScreenUtils.dpToPx(getActivity(), 10.0f), 0);
            Button negativeButton = new Button(getActivity().getApplicationContext());
            DrawableUtils.setClickBackground(getContext(), negativeButton, ColorUtils.parseTranslucentColor("#E6E9ED"), 10.0f);
            negativeButton.setTextColor(negativeColor);
            negativeButton.setText(negativeText);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            FontUtils.applyDefaultFont(getActivity().getApplicationContext(), negativeButton);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(AlertDialogFragment.this);
                }
            });
            buttonLayout.addView(negativeButton, btnParams);
        } else {
            LogUtils.debugForClass(getClass(), "onNegativeClickListener == null");
        }
        if (positiveListener != null) {
            LogUtils.debugForClass(getClass(), "onPositiveClickListener != null");
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins((int) ScreenUtils.dpToPx(getActivity(), 10.0f), 0, (int) ScreenUtils.dpToPx(getActivity(), 10.0f), 0);
            Button positiveButton = new Button(getActivity().getApplicationContext());
            DrawableUtils.setClickBackground(getContext(), positiveButton, ColorUtils.parseTranslucentColor("#E6E9ED"), 10.0f);
            positiveButton.setText(positiveText);
            positiveButton.setTextColor(positiveColor);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            FontUtils.applyDefaultFont(getActivity().getApplicationContext(), positiveButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(AlertDialogFragment.this);
                }
            });
            buttonLayout.addView(positiveButton, btnParams);
        } else {
            LogUtils.debugForClass(getClass(), "onPositiveClickListener == null");
        }
        // With no buttons the empty row wraps to no height; with at least one button it takes one
        // row height.
        if (positiveListener == null && negativeListener == null) {
            cardLayout.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            cardLayout.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        // Full-screen content fills the card with no padding. Otherwise the card wraps its
        // content, with 10dp padding on three sides and 5dp at the bottom.
        if (fullScreen) {
            rootView.addView(cardLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.setContentPadding(0, 0, 0, 0);
        } else {
            rootView.addView(cardLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rootView.setContentPadding((int) ScreenUtils.dpToPx(getActivity().getApplicationContext(), 10.0f), (int) ScreenUtils.dpToPx(getActivity().getApplicationContext(), 10.0f), (int) ScreenUtils.dpToPx(getActivity().getApplicationContext(), 10.0f), (int) ScreenUtils.dpToPx(getActivity().getApplicationContext(), 5.0f));
        }
        // The built card is also kept in the rootView field, which the local variable of the same
        // name shadows inside this method.
        this.rootView = rootView;
        return this.rootView;
    }

    /**
     * Takes effect only if called before the view is built. The same view is reused whenever the
     * view is rebuilt, and onDestroy detaches it from its old parent. Returns this for chaining.
     */
    public AlertDialogFragment setContentView(View dialogLayout) {
        contentView = dialogLayout;
        return this;
    }

    /**
     * Stores the text for the next build and, if the message view already exists, updates it at
     * once. It has no visible effect when a content view has replaced the message.
     */
    public AlertDialogFragment setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Only stores the text and listener. The button appears on the next view build, and only when
     * the listener is non-null.
     */
    public AlertDialogFragment setNegativeButton(String negativeButtonText, OnNegativeClickListener onClickNegativeListener) {
        negativeText = negativeButtonText;
        negativeListener = onClickNegativeListener;
        return this;
    }
    /**
     * Applied when the negative button is built; a button that already exists keeps its colour.
     */
    public AlertDialogFragment setNegativeButtonColor(int color) {
        negativeColor = color;
        return this;
    }

    /**
     * Like setNegativeButton, this only affects the next view build, and a null listener leaves
     * the positive button out.
     */
    public AlertDialogFragment setPositiveButton(String positiveButtonText, OnPositiveClickListener onClickPositiveListener) {
        positiveText = positiveButtonText;
        positiveListener = onClickPositiveListener;
        return this;
    }

    /**
     * Updates the shown title if the title row was built; otherwise the text is used on the next
     * build. An empty title set before onCreate is replaced by the argument title.
     */
    public AlertDialogFragment setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }
}
