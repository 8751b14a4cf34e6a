package at.evterel.atlibrary.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.evterel.atlibrary.utils.BitmapUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.utils.ThemeColors;

/**
 * A Preconfigured &BaseDialogFragment which offers a message with an optional spinning Icon,
 * or/and a progressbar (if no icon is given).
 */
public class MessageDialogFragment extends BaseDialogFragment {
    // holds the current message to show
    private String message;
    // has the id of the resource that should be shown
    private int imageResId = -1;

    // font-settings
    private int textSize = 18;
    /**
     * Read from ThemeColors once, when the instance is created, as is the card background colour
     * below.
     */
    private int textColor = ThemeColors.getTextColor();

    private View rootView = null;

    // holds the standard Elevation of the CardView
    protected float cardElevation = 3;

    // holds the messageView, which shows the String given to it
    private TextView messageView = null;
    // holds the ImageView used for the icon of this message
    private ImageView imageView = null;
    // holds the progress-bar, which shows, if no Icon is set as imageResource
    private ProgressBar progressBar = null;

    // Color of the inner Card-View
    private int cardBackgroundColor = ThemeColors.getPrimaryColor();
    // placement in the screen
    private int gravity = Gravity.CENTER;

    // shows if this is an vertical or horizontal aligned layout
    private int orientation = LinearLayout.HORIZONTAL;

    // shows, if this should be a fullscreen or windowed notification
    private boolean fullscreen = false;

    // Create a new instance of the Fragment with the given parameters
    public static MessageDialogFragment newInstance(int orientation, boolean isBgBlur, boolean isBgDimming) {
        // These keys must match the ones read back in onCreate(Bundle); a missing key reads as 0 or false
        // there.
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();

        args.putInt("orientation", orientation);
        args.putBoolean("isBgBlur", isBgBlur);
        args.putBoolean("isBgDimming", isBgDimming);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view to show this layout
        CardView cv = new CardView(getActivity().getApplicationContext());
        cv.setCardElevation(ScreenUtils.dpToPx(getActivity().getApplicationContext(), 3));
        cv.setRadius(ScreenUtils.dpToPx(getActivity().getApplicationContext(), 3));
        cv.setCardBackgroundColor(cardBackgroundColor);

        LinearLayout wrapperLayout = new LinearLayout(getActivity().getApplicationContext());
        wrapperLayout.setOrientation(orientation);

        // These margins apply only to the icon or progress bar; the message text gets its own
        // params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins((int) ScreenUtils.dpToPx(getActivity(), 2),
                (int) ScreenUtils.dpToPx(getActivity(), 2),
                (int) ScreenUtils.dpToPx(getActivity(), 6),
                (int) ScreenUtils.dpToPx(getActivity(), 2));

        if (orientation == LinearLayout.HORIZONTAL) {
            wrapperLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            wrapperLayout.setGravity(Gravity.CENTER);
        }

        // Calculate ActionBar height
        int minHeight = (int) ScreenUtils.dpToPx(getActivity(), 55);
        TypedValue tv = new TypedValue();
        // Set action-bar-height as calculated size
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            minHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        wrapperLayout.setMinimumWidth((int) ScreenUtils.dpToPx(getActivity(), 200));
        wrapperLayout.setMinimumHeight(minHeight);


        // if a Resource is set, show an image, else show default progress-bar
        if (this.imageResId > 0) {
            this.imageView = new ImageView(getActivity().getApplicationContext());
            this.imageView.setImageBitmap(BitmapUtils.fitBitmap(BitmapUtils.decodeResource(getActivity(), this.imageResId),
                    ScreenUtils.scaleToScreen(getActivity(), 80),
                    ScreenUtils.scaleToScreen(getActivity(), 80)));
            this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
            wrapperLayout.addView(this.imageView, params);

            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap restarts the spin animation on the icon.
                    MessageDialogFragment.this.setCustomView(v);
                }
            });
        } else {
            progressBar = new ProgressBar(getActivity());
            wrapperLayout.addView(progressBar, params);
        }

        messageView = new TextView(getActivity().getApplicationContext());
        messageView.setText(this.message);
        messageView.setTextColor(textColor);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        messageView.setPadding((int) ScreenUtils.dpToPx(getActivity(), 5),
                (int) ScreenUtils.dpToPx(getActivity(), 5),
                (int) ScreenUtils.dpToPx(getActivity(), 5),
                (int) ScreenUtils.dpToPx(getActivity(), 5));

        // Text added after the icon, so the icon sits left of it (horizontal) or above it
        // (vertical).
        wrapperLayout.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The spin starts only once the icon is in the layout.
        if (imageResId > 0) {
            setCustomView(this.imageView);
        }

        // Runs after all children are added so that every text view gets the font.
        FontUtils.applyDefaultFont(getActivity().getApplicationContext(), wrapperLayout);

        // add the content to the card
        cv.addView(wrapperLayout);

        int padding = (int) ScreenUtils.dpToPx(getActivity().getApplicationContext(), 10);
        cv.setContentPadding(padding, padding, padding, padding);

        this.rootView = cv;

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments override the fields before the super call, whose blur step reads
        // blurBackground.
        orientation = getArguments().getInt("orientation");
        blurBackground = getArguments().getBoolean("isBgBlur");
        dimBackground = getArguments().getBoolean("isBgDimming");

        // style 1: no title
        if (fullscreen) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Stored for the next build; if the view already exists, its text is updated at once. Returns
     * this for chaining.
     */
    public MessageDialogFragment setMessage(String message) {
        this.message = message;

        if (this.messageView != null)
            this.messageView.setText(message);

        return this;
    }

    public MessageDialogFragment setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The gravity is changed in place; setLayout then pushes the changed attributes to the
        // window.
        window.getAttributes().gravity = gravity;
        // The window wraps the card and has a transparent background, so only the card is visible,
        // placed by gravity.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        super.onActivityCreated(savedInstanceState);
    }
}
