/*
 * Shows an intro screen where the user picks which sources (favorites, Facebook, the Deezer
 * partner) seed music recommendations, then hands the chosen source ids to
 * MusicRecommenderAnalysisFragment as arguments. onCreateView fills texts and theme colors, sets
 * the starting checkbox states and sizes a selection bubble from the measured option texts. The
 * select button is rewired between listeners: showBubbleListener reveals the bubble and makes the
 * next tap confirm, while a tap on the root view runs hideBubbleListener to undo that. Confirming
 * records metrics, then runs a Facebook login, an audio-service check or a direct open, and the
 * login path resumes through the ConnectionListener callbacks.
 */
package com.allevan.android.goevent.modules.recommender.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.derivation.EventTypeConstants;
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.MusicPartner;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.gcframework.sqlite.SQLiteHelper;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;
import com.allevan.android.goevent.modules.base.audio.AudioServiceHelper;
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.FacebookConnectFragment;
import com.allevan.android.goevent.modules.recommender.IdListFormatter;
import com.allevan.android.goevent.modules.recommender.RecommenderSource;
import com.allevan.android.goevent.modules.recommender.partner.PartnerView;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import fm.golive.copenhellf6afdf3d.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicRecommenderFragment extends BaseFragment implements FacebookManager.ConnectionListener {

    /**
     * Bound to the thread that constructs the fragment; onUserConnected posts the listener removal
     * through it, so the removal runs on a later pass of the looper instead of inside the
     * callback.
     */
    private Handler handler = new Handler();

    /**
     * Its click listener alternates between showBubbleListener and selectClickListener, so the
     * same button first opens the bubble and then confirms the choice.
     */
    private Button selectButton;

    /**
     * Set in onAttach; ensureAudioThenOpen and its error callback read the activity through it,
     * and the callback checks for null before reporting.
     */
    private WeakReference<FragmentActivity> activityRef;

    /**
     * Added in pixels to the widest measured option text to get the bubble width, e.g. text 340
     * wide gives a bubble 540 wide.
     */
    private static int bubbleExtraWidth = 200;
    /**
     * Positioned through margins, so its layout params must be FrameLayout.LayoutParams.
     */
    private View bubbleView;

    private PartnerView recommenderConfig = null;

    /**
     * Any checked box among these three enables the select button; selectClickListener checks them
     * in a fixed order to choose the flow.
     */
    private CheckBox facebookCheckBox;
    private CheckBox deezerCheckBox;
    private CheckBox favoritesCheckBox;

    /**
     * Reveals the bubble and turns the select button into the confirm button.
     */
    private View.OnClickListener showBubbleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectButton.setOnClickListener(selectClickListener);
            // Stays disabled when no source is checked; checkedChangeListener re-evaluates the
            // same condition on every toggle.
            selectButton.setEnabled(favoritesCheckBox.isChecked() || facebookCheckBox.isChecked() ||
                deezerCheckBox.isChecked());
            selectButton.setText(TextManager.getInstance(getContext()).getText(104402));

            bubbleView.setVisibility(View.VISIBLE);
            bubbleView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.grow_fade_in_center));

            // Places the bubble right above the button and centers it on the button width, e.g.
            // button top 800 and bubble height 300 give topMargin 500, and widths 600 and 540 give
            // leftMargin 30.
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) bubbleView.getLayoutParams();
            layout.topMargin = selectButton.getTop() - bubbleView.getHeight();
            layout.leftMargin = (selectButton.getWidth() - bubbleView.getWidth()) / 2;
            bubbleView.setLayoutParams(layout);
        }
    };

    private View.OnClickListener hideBubbleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached to the root view, so taps there do nothing unless the bubble is showing.
            if (bubbleView.getVisibility() == View.VISIBLE) {
                // Restores the button to its initial text and listener, enabled so the bubble can
                // be reopened even when no box is checked.
                selectButton.setText(TextManager.getInstance(getContext()).getText(104406));
                selectButton.setOnClickListener(showBubbleListener);
                selectButton.setEnabled(true);

                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_fade_out_center);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    // Visibility changes only after the shrink animation ends so the animation
                    // stays visible; INVISIBLE keeps the bubble's layout size for the next
                    // placement.
                    @Override public void onAnimationEnd(Animation animation) { bubbleView.setVisibility(View.INVISIBLE); }
                    @Override public void onAnimationRepeat(Animation animation) { }
                    @Override public void onAnimationStart(Animation animation) { }
                });

                bubbleView.startAnimation(anim);
            }
        }
    };

    /**
     * Shared by all three checkboxes; the button is enabled when at least one is checked.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            selectButton.setEnabled(favoritesCheckBox.isChecked() || facebookCheckBox.isChecked() || deezerCheckBox.isChecked());
        }
    };

    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //发送统计数据
            trackSelectedProviders();
            // Facebook login takes priority: when Facebook and Deezer are both checked and the
            // user is logged out, the audio check waits until onUserConnected.
            if (facebookCheckBox.isChecked() && !FacebookManager.instance.isLoggedIn()) {
                showOnboarding();
            } else if (deezerCheckBox.isChecked()) {
                ensureAudioThenOpen();
            } else {
                openSelectedProviders();
            }
        }
    };

    /**
     * Wraps the text for errorTextId inside the template text 50707 and reports the result under
     * the "ERROR_DEFAULT" key.
     */
    private void showError(Context context, int errorTextId) {
        String error = TextManager.getInstance(context).format(50707,
            TextManager.getInstance(context).getText(errorTextId));
        ErrorReporter.report(context, error, "ERROR_DEFAULT");
    }

    private void openSelectedProviders() {
        // Guards against running after detach, since audio and login callbacks can call this
        // later.
        if (getActivity() != null) {
            ArrayList<Integer> providers = new ArrayList<>();

            // Deezer counts only with the Deezer partner and favorites only when artist event
            // types are enabled, matching what onCreateView makes visible.
            if (deezerCheckBox.isChecked() && MusicPartner.isDeezer()) {
                providers.add(RecommenderSource.DEEZER.getValue());
            }
            if (favoritesCheckBox.isChecked() &&
                (EventTypeConstants.artistEventType != DerivationTypes.DerivationMode.Disabled)) {
                providers.add(RecommenderSource.FAVORITES.getValue());
            }
            if (facebookCheckBox.isChecked()) {
                providers.add(RecommenderSource.FACEBOOK.getValue());
            }

            Bundle args = new Bundle();
            // The list goes, in the order deezer, favorites, facebook, under this extra key as the
            // next fragment's arguments.
            args.putIntegerArrayList("com.allevan.android.goevent.extra.RECOMMENDATION_PROVIDERS", providers);
            // The host type is picked by modality; a host of another type would throw
            // ClassCastException at the cast.
            if (isFragmentModal()) {
                ((GCOneFragmentActivity) getActivity()).replaceFragment(MusicRecommenderAnalysisFragment.class, args);
            } else {
                ((MainMobileActivity) getActivity()).replaceFragment(MusicRecommenderAnalysisFragment.class, args);
            }
        }
    }

    private void ensureAudioThenOpen() {
        Context context = this.activityRef.get();
        // When the Deezer playlist service is already available, the providers open at once.
        if (AudioServiceHelper.isAvailable(context, AudioType.AudioTypeDeezerPlaylist)) {
            openSelectedProviders();
        } else {
            // Takes the click listener the helper builds for this audio type and fires it with a
            // null view to start the setup; completion opens the providers, an error reports text
            // 136, and cancel leaves the user on this screen.
            View.OnClickListener listener = AudioServiceHelper.getClickListener(this.activityRef.get(),
                AudioType.AudioTypeDeezerPlaylist, new AudioCallback() {
                    @Override
                    public void onCancel() { }
                    @Override
                    public void onComplete(Bundle extras) { openSelectedProviders(); }
                    @Override
                    public void onError() {
                        if (activityRef.get() != null) {
                            showError(activityRef.get(), 136);
                        }
                    }
                });
            listener.onClick(null);
        }
    }

    /**
     * Shows FacebookConnectFragment as a dialog and registers this fragment so the login result
     * arrives in onUserConnected or onUserDisconnected.
     */
    private void showOnboarding() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        FacebookConnectFragment fbFragment = new FacebookConnectFragment();
        fbFragment.show(transaction, FacebookConnectFragment.Companion.getTag());
        loginWithFacebook();
    }

    private void loginWithFacebook() {
        FacebookManager.addListener(getContext(), this);
    }

    /**
     * Decides whether the favorites source has data; the result both checks and enables the
     * favorites box in onCreateView.
     */
    private boolean hasFavorites() {
        int numFavorites = 0;
        if (EventTypeConstants.artistEventType == DerivationTypes.DerivationMode.Show) {// looking at Shows, not Events
            // In Show mode favorites are stored as show ids, so the query joins them to their
            // distinct artists; Locale.US keeps the formatted numbers in ASCII digits for SQL.
            Cursor cursor = SQLiteHelper.rawQuery(
                SqliteDatabaseManager.getInstance(getContext()).getDatabase(),
                String.format(Locale.US, "SELECT DISTINCT Artists.title AS Title, Artists._id AS Id FROM Shows, Artists WHERE Shows.object_type = %1$d AND Shows._id IN (%2$s) AND Artists._id = Shows.object_id ORDER BY Artists.sort_order",
                    Integer.valueOf(2),
                    IdListFormatter.format(GOFavoriteManager.obtain(getContext()).getShowIds())));
            // A null or empty cursor leaves the count at zero.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    numFavorites = cursor.getCount();
                }
                cursor.close();
            }
        } else {
            // In the other modes favorite artist ids are counted directly.
            GOFavoriteManager favoritesMgr = GOFavoriteManager.obtain(getContext());
            numFavorites = favoritesMgr.getArtistIds().size();
        }
        return numFavorites > 0;
    }

    /**
     * Called before the flow branches, so every confirm tap records an event even if the login is
     * later abandoned; labels are added in the order facebook, favorite, deezer.
     */
    protected void trackSelectedProviders() {
        List<String> recommenderProviders = new ArrayList<>();
        if (facebookCheckBox.isChecked()) {
            recommenderProviders.add("facebook");
        }
        if (EventTypeConstants.artistEventType != DerivationTypes.DerivationMode.Disabled &&
            favoritesCheckBox.isChecked()) {
            recommenderProviders.add("favorite");
        }
        if (deezerCheckBox.isChecked()) {
            recommenderProviders.add("deezer");
        }
        MetricsEvent metricsEvent = MetricsEvent.RecommenderMetrics.createRecommenderStartEvent(recommenderProviders);
        GOAnalyticsManager.Companion.from(getContext()).trackMetrics(metricsEvent);
    }

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.RecommenderMetrics.createWelcomeScreenView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach FacebookManager only for a modal fragment hosted in GCOneFragmentActivity;
        // when logged in, the result also goes to a CallbackManager created for this call.
        if (isFragmentModal()) {
            if (getActivity() instanceof GCOneFragmentActivity) {
                FacebookManager.instance.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (FacebookManager.instance.isLoggedIn()) {
            CallbackManager.Factory.create().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a FragmentActivity host.
        activityRef = new WeakReference<FragmentActivity>((FragmentActivity) activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retained instance keeps the fields across configuration changes.
        setRetainInstance(true);
        EncryptedSharedPreferences sharedPreferences = new EncryptedSharedPreferences("goevent", getActivity());
        // Records in encrypted preferences that the recommender was opened.
        sharedPreferences.edit().putBoolean(PreferenceKeys.musicRecommenderUsedKey(), true).apply();

        TextManager tm = TextManager.getInstance(getContext());
        recommenderConfig = MusicPartner.recommenderConfiguration(getContext());
        View view = inflater.inflate(R.layout.music_recommender_intro, container, false);

        ((TextView) view.findViewById(R.id.title)).setText(recommenderConfig.getWelcomeTitle());
        ImageView sponsorImage = (ImageView) view.findViewById(R.id.music_recommender_sponsor_image);
        sponsorImage.setImageDrawable(GoImageManager.obtain(getContext()).getBundledDrawable("recommender_sponsor"));

        ((TextView) view.findViewById(R.id.title)).setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_title"));
        ((TextView) view.findViewById(R.id.body)).setText(tm.getText(104401));
        ((TextView) view.findViewById(R.id.body)).setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_text"));
        ((TextView) view.findViewById(R.id.bubble_title)).setText(tm.getText(104403));
        ((TextView) view.findViewById(R.id.bubble_title)).setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("black"));

        ImageView deezerLogo = (ImageView) view.findViewById(R.id.deezer_logo);
        deezerLogo.setImageDrawable(DeezerManager.getInstance(getContext()).logoProvider.getLogo());
        // The Deezer logo appears only when the partner is Deezer.
        deezerLogo.setVisibility(MusicPartner.isDeezer() ? View.VISIBLE : View.GONE);

        selectButton = (Button) view.findViewById(R.id.btn_mr);
        selectButton.setTextColor(ThemeDrawables.getInstance(getContext()).createButtonTextColorList());
        ViewUtils.setBackground(selectButton, ThemeDrawables.getInstance(getContext()).createButtonDrawable(true));
        selectButton.setText(tm.getText(104406));
        selectButton.setOnClickListener(showBubbleListener);

        // Tracks the widest option text and, plus bubbleExtraWidth, becomes the bubble width.
        int maxWidth;

        deezerCheckBox = (CheckBox) view.findViewById(R.id.check_deezer);
        TextView deezerText = (TextView) view.findViewById(R.id.check_deezer_text);
        deezerText.setText(tm.getText(502317));

        // UNSPECIFIED measuring gives the text's natural width before any layout pass.
        deezerText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        maxWidth = deezerText.getMeasuredWidth();

        // Deezer starts checked and visible only with the Deezer partner.
        deezerCheckBox.setChecked(MusicPartner.isDeezer());
        deezerCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        deezerCheckBox.setVisibility(MusicPartner.isDeezer() ? View.VISIBLE : View.GONE);
        deezerText.setVisibility(MusicPartner.isDeezer() ? View.VISIBLE : View.GONE);

        sponsorImage = (ImageView) view.findViewById(R.id.music_recommender_sponsor_image);
        favoritesCheckBox = (CheckBox) view.findViewById(R.id.check_favorites);
        if (EventTypeConstants.artistEventType != DerivationTypes.DerivationMode.Disabled) {
            favoritesCheckBox.setText(tm.getText(104404));
            favoritesCheckBox.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            maxWidth = favoritesCheckBox.getMeasuredWidth();
            // Enabled equals the initial checked state, so with no favorites the box is unchecked
            // and cannot be ticked; with favorites it stays enabled after being unchecked.
            favoritesCheckBox.setChecked(hasFavorites());
            favoritesCheckBox.setEnabled(favoritesCheckBox.isChecked());
            favoritesCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            favoritesCheckBox.setVisibility(View.GONE);
        }

        facebookCheckBox = (CheckBox) view.findViewById(R.id.check_facebook);
        facebookCheckBox.setText(tm.getText(104405));

        if (maxWidth < facebookCheckBox.getMeasuredWidth()) {
            maxWidth = facebookCheckBox.getMeasuredWidth();
        }

        // Facebook starts checked, so the confirm button starts enabled.
        facebookCheckBox.setChecked(true);
        facebookCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        bubbleView = view.findViewById(R.id.bubble_select_mode);
        bubbleView.getLayoutParams().width = maxWidth + bubbleExtraWidth;

        ViewUtils.setBackground(bubbleView, GoImageManager.obtain(getContext()).getCachedDrawable("musicrecommender_bubble_down_android"));

        // Any tap on the background hides the bubble; sound effects are off so that tap is silent.
        view.setOnClickListener(hideBubbleListener);
        view.setSoundEffectsEnabled(false);

        Drawable sponsorLogoDrawable = GoImageManager.obtain(getContext()).getBundledDrawable("recommender_sponsor");
        // The sponsor image becomes visible only when the bundled drawable exists.
        if (sponsorLogoDrawable != null) {
            sponsorImage.setImageDrawable(sponsorLogoDrawable);
            sponsorImage.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onUserConnected(Context pContext) {
        // Removal is posted rather than done here, then the flow continues like
        // selectClickListener minus the login step.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FacebookManager.instance.removeListener(MusicRecommenderFragment.this);
            }
        });
        if (deezerCheckBox.isChecked()) {
            ensureAudioThenOpen();
        } else {
            openSelectedProviders();
        }
    }

    @Override
    public void onUserDisconnected(Context pContext) {
        // Removes the listener at once and reports text 132.
        FacebookManager.instance.removeListener(this);
        showError(pContext, 132);
    }

    /**
     * Nothing happens here, and the listener stays registered.
     */
    @Override
    public void onUserNotConnected(Context pContext) {
    }

}
