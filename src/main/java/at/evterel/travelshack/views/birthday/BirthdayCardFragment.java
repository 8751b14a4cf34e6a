/*
 * Shows the logged-in user's countdown to their next birthday. On the day itself it plays a
 * cork-pop sound and animates a greeting. onStart shows a loading dialog and asks DataManager to
 * load the birthday. The FlagPayload answer reaches onEventMainThread, which hides the dialog and
 * takes the day count from the payload value, or computes it from the session's stored birthday
 * when that value is not a number. showCountdown then picks which views to show. The SoundPool
 * exists only between onResume and onPause, so the day-zero sound plays only while the fragment is
 * resumed.
 */
package at.evterel.travelshack.views.birthday;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.travelshack.R;
import at.evterel.travelshack.customview.RiseNumberTextView;
import at.evterel.travelshack.events.FlagPayload;
import at.evterel.travelshack.utils.CustomViewUtils;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseFragment;

import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayCardFragment extends BaseFragment {

    private TextView titleText;
    private ImageView birthdayImage;
    private View dummyView;
    private TextView noLoginText;
    private PercentLinearLayout countDownZone;
    private RiseNumberTextView countDownText;
    private TextView dayText;
    private ImageView pizzaImage;
    private TextView happyText;
    private LoadingDialog progressHelper;

    /**
     * soundPool is null whenever the fragment is not resumed, and -1 in soundId or streamId means
     * no sound is loaded or no stream has been started; onPause restores all three to these
     * values.
     */
    private SoundPool soundPool = null;
    private int soundId = -1;
    private int streamId = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_birthday_card;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setListeners();
        // setProgressVisible does nothing until this dialog exists, because it checks for null.
        progressHelper = new LoadingDialog(getActivity());
    }

    private void bindViews() {
        titleText = (TextView) rootView.findViewById(R.id.activity_birthday_card_title_text);
        birthdayImage = (ImageView) rootView.findViewById(R.id.activity_birthday_card_img);
        noLoginText = (TextView) rootView.findViewById(R.id.activity_birthday_card_no_login_text);
        countDownZone = (PercentLinearLayout) rootView.findViewById(R.id.activity_birthday_card_count_down_zone);
        countDownText = (RiseNumberTextView) rootView.findViewById(R.id.activity_birthday_card_count_down_text);
        dayText = (TextView) rootView.findViewById(R.id.activity_birthday_card_day_text);
        happyText = (TextView) rootView.findViewById(R.id.activity_birthday_card_happy_text);
        pizzaImage = (ImageView) rootView.findViewById(R.id.activity_birthday_pizza_img);
        dummyView = rootView.findViewById(R.id.activity_birthday_card_dummy_view);
        FontUtils.applyDefaultFont(getContext(), noLoginText);
        FontUtils.applyFontToViews(getContext(), FontUtils.mediumFont, titleText, countDownText, dayText, happyText);
    }

    private void setListeners() {
        // Empty listener makes the dummy view swallow clicks.
        dummyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Returns the whole days until the next birthday by moving the parsed date into the current
     * year and comparing it with now. An empty or null string gives -1. If parsing fails, the
     * calendar keeps the current time, so the result is counted to a point one year from now. Both
     * branches return at least 1.
     */
    public long getDaysUntilBirthday(final String date1) {
        if (TextUtils.isEmpty(date1)) {
            return -1;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long diffDays = 0;
        final Calendar c = Calendar.getInstance();

        int currYear = c.get(Calendar.YEAR);
        Date dateBirth = null;
        try {
            dateBirth = formatter.parse(date1);
            c.setTime(dateBirth);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Move the birthday forward into the current year.
        while (c.get(Calendar.YEAR) < currYear) {
            c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
        }
        Date dateCurr = new Date();
        Date currDate = c.getTime();

        // Get msec from each, and subtract.
        long diffMillis = dateCurr.getTime() - currDate.getTime();
        // Integer division truncates toward zero, so partial days are dropped before the +1 below.
        diffDays = diffMillis / DateUtils.DAY_IN_MILLIS;
        // A negative difference means the birthday is still ahead this year. Example: 10.5 days
        // ahead truncates to -10 and returns 11; half a day ahead truncates to 0 and returns 1.
        if (diffMillis < 0) {
            return -diffDays + 1;
        } else {
            // The birthday is today (it was parsed at midnight) or already past, so it is moved a
            // year ahead. Example: 10.5 days past gives a date about 354.5 days ahead, which
            // truncates to -354 and returns 355.
            c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
            currDate = c.getTime();
            diffDays = (dateCurr.getTime() - currDate.getTime())/ DateUtils.DAY_IN_MILLIS;
            return -diffDays + 1;
        }

    }

    /**
     * Counts outside 0..365, including the -1 for an empty birthday, return early and leave every
     * view as it was.
     */
    private void showCountdown(final long days) {
        if (days < 0 || days > 365) {
            return;
        }
        if (UserSession.getInstance().isLoggedIn()) {
            if (days > 0) {
                titleText.setVisibility(View.VISIBLE);
                noLoginText.setVisibility(View.INVISIBLE);
                countDownZone.setVisibility(View.VISIBLE);
                happyText.setVisibility(View.INVISIBLE);
                if (days > 1) {
                    // Plural text for several days and singular text for exactly one day.
                    dayText.setText(getString(R.string.str_celebrating_birthday_text));
                } else if (days == 1) {
                    dayText.setText(getString(R.string.str_celebrating_birthday_text_single));
                }
                // The animation rolls the number down from 365 to the target over 3 seconds. It is
                // posted to the view's queue so it starts after the visibility changes above.
                countDownText.post(new Runnable() {
                    @Override
                    public void run() {
                        countDownText.setDuration(3000L).countFromTo("365", String.valueOf(days));
                    }
                });
            } else if (days == 0) {
                titleText.setVisibility(View.VISIBLE);
                noLoginText.setVisibility(View.INVISIBLE);
                countDownZone.setVisibility(View.VISIBLE);
                happyText.setVisibility(View.INVISIBLE);
                // On the birthday the count starts after 1 s and also runs 365 down to 0. Only
                // when it ends are the countdown and title swapped for the greeting, which is then
                // animated.
                countDownText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countDownText.setDuration(3000L).setOnEndListener(new RiseNumberTextView.OnEndListener() {
                            @Override
                            public void onEnd() {
                                titleText.setVisibility(View.INVISIBLE);
                                countDownZone.setVisibility(View.INVISIBLE);
                                happyText.setVisibility(View.VISIBLE);
                                animateHappyText();
                                // The pool is null if the fragment was paused during the count.
                                // play uses full volume on both channels, priority 1, no loop and
                                // normal rate.
                                if (soundPool != null) {
                                    streamId = soundPool.play(soundId, 1, 1, 1, 0, 1f);
                                }
                            }
                        }).countFromTo("365", String.valueOf(days));
                    }
                }, 1000);
            }

        } else {
            // A logged-out user sees only the login hint, whatever the day count is.
            titleText.setVisibility(View.INVISIBLE);
            noLoginText.setVisibility(View.VISIBLE);
            countDownZone.setVisibility(View.INVISIBLE);
            happyText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows or hides the loading dialog only when its state differs, so repeated calls are
     * harmless.
     */
    private void setProgressVisible(boolean show) {
        if (progressHelper != null) {
            if (show) {
                if (!progressHelper.isShowing()) {
                    progressHelper.show();
                }
            } else {
                if (progressHelper.isShowing()) {
                    progressHelper.dismiss();
                }
            }
        }
    }

    private void showHappyBirthdayDialog() {
        AlertDialogFragment dialog = CustomViewUtils.create(0, getString(R.string.str_happy_birthday_1_row), getString(R.string.str_happy_birthday_msg), true, false);
        dialog.setPositiveButton(getString(R.string.str_ok), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }
        });
        DialogUtils.showDialog(getActivity(), dialog, "logoutDialog");
    }

    private void animateHappyText() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Scale key frames shrink to 0.9, grow to 1.1, hold, then return to 1.
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(happyText, "scaleX", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(happyText, "scaleY", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);

        // Rotation wobbles between -3 and 3 degrees and ends at 0. All three animators share the
        // 800 ms duration set below.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(happyText, "rotation", 0f, -3f, -3f, 3f, -3f, 3f, -3f, 3f, -3f, 0f);
        animatorSet.playTogether(xAnim, yAnim, rotationAnim);
        animatorSet.setDuration(800).start();
    }

    private void loadSound() {
        if (soundPool == null) {
            // The pool allows a single stream. load works asynchronously, so soundId is valid at
            // once but the sound may not be ready to play straight away.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(getContext(), R.raw.champagne_cork_pop, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart may already have registered this subscriber. Registering the same object twice
        // makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadSound();
    }

    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops any playing stream and releases the pool. The ids are then reset so loadSound
        // builds a fresh pool on the next resume.
        if (soundPool != null) {
            if (streamId != -1) {
                soundPool.stop(streamId);
            }
            soundPool.release();
        }
        soundPool = null;
        soundId = -1;
        streamId = -1;
        super.onPause();
    }

    /**
     * EventBus calls this on the main thread because of its method name. A tag of "0" is success,
     * and any other tag is an error code turned into a toast.
     */
    public void onEventMainThread(FlagPayload payload) {
        setProgressVisible(false);
        if (payload.tag.equals("0")) { // success

            if (payload.flag) {
                showHappyBirthdayDialog();
            }
            long birthdayInDays;
            try {
                // Long.valueOf also throws NumberFormatException for a null value, so a missing
                // value falls back to the local calculation.
                birthdayInDays = Long.valueOf(payload.value);
            } catch (NumberFormatException e) {
                birthdayInDays = getDaysUntilBirthday(UserSession.getInstance().getBirthday());
            }
            showCountdown(birthdayInDays);
        } else {
            Context context = getContext();
            String message = ErrorMessages.getErrorMessage(context, payload.tag);
            ToastHelper.showMessageWithIcon(context, message, 2);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here as well: the answer to the load below can arrive before onResume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sets the starting views before the answer arrives. The greeting text is hidden on every
        // start, even on the birthday.
        if (UserSession.getInstance().isLoggedIn()) {
            noLoginText.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.VISIBLE);
            countDownZone.setVisibility(View.VISIBLE);
            setProgressVisible(true);
            DataManager.getInstance().loadBirthday();
        } else {
            noLoginText.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            countDownZone.setVisibility(View.INVISIBLE);
        }
        happyText.setVisibility(View.INVISIBLE);
    }
}
