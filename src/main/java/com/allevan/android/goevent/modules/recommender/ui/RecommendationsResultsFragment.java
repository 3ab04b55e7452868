/*
 * Shows music recommendation results: buttons to listen to or add a Deezer playlist, an editorial
 * playlist button, and a list split into perfect-match and other sections. onCreateView builds the
 * screen from the fragment arguments. An error flag shows the error state, a MusicRecommendations
 * parcel is bound by RecommenderViewUpdatesKt, and with neither the empty view is shown.
 * playlistId and deezerTracks are shared by the buttons, playDeezerAudio and onActivityResult.
 * When neither is set, the playlist processor opens for result 40061, and its returned id or
 * tracks are then played.
 */
package com.allevan.android.goevent.modules.recommender.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.deezer.sdk.model.Track;
import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.derivation.ScheduleClassResolver;
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.goframework.manager.MusicPartner;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;
import com.allevan.android.goevent.modules.base.audio.AudioServiceHelper;
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerFragment;
import com.allevan.android.goevent.modules.recommender.MusicRecommendation;
import com.allevan.android.goevent.modules.recommender.MusicRecommendations;
import com.allevan.android.goevent.modules.recommender.RecommendationOrigin;
import com.allevan.android.goevent.modules.recommender.partner.PartnerView;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendationsResultsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
	GCToolbar.GCToolbarListener, View.OnClickListener {

	/**
	 * Only Unknown and Allowed are assigned in this class. Allowed is set after AudioServiceHelper
	 * completes and lets the add button skip the permission request; onCreateView resets the state
	 * to Unknown.
	 */
	private enum DeezerPermissionsState {
		DeezerPermissionsStateUnknown,
		DeezerPermissionsStateAsked,
		DeezerPermissionsStateAllowed
	}

	protected RecommendationsAdapter adapter;
	protected ListView listView;
	protected View emptyView;
	protected View resultsHeader;

	/**
	 * RecommendationsAdapter uses these as the plural count and format argument of the two section
	 * headers.
	 */
	protected int likesCount;
	protected int favoritesCount;

	/**
	 * Liked names are sent to the playlist processor when the list is non-empty; otherwise
	 * favorites are sent.
	 */
	protected ArrayList<String> likedArtistNames;
	protected ArrayList<String>	favoriteArtistNames;

	// Deezer
	private DeezerPermissionsState permissionsState;
	/**
	 * This is filled from the processor result. playDeezerAudio prefers it over deezerTracks when
	 * both are set.
	 */
	private String playlistId;
	private ArrayList<Track> deezerTracks;
	/**
	 * Because the instance is retained, this keeps the fade-in list animation to the first view
	 * creation that asks for it.
	 */
	private boolean listAnimated = false;
	private PartnerView partnerConfiguration = null;

	private StatefulView statefulView;
	private Button listenOnDeezerButton;
	private Button addOnDeezerButton;
	private Button editorialPlaylistButton;

	private void openEditorialPlaylist() {
		// If the router finds no intent for playlist, the tap does nothing.
		Intent intent = DeepLinkRouter.resolveIntent(getActivity(), "playlist");
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * The listen button passes 1 and the add button passes 2. The processor's answer returns to
	 * onActivityResult under request code 40061.
	 */
	private void openPlaylistProcessor(int flag) {
		Bundle args = new Bundle();
		args.putInt("com.allevan.android.goevent.extra.PLAYLIST_PROCESSOR_ACTION", flag);
		args.putStringArrayList("com.allevan.android.goevent.extra.RECOMMENDED_ARTISTS_NAMES", likedArtistNames.size() > 0 ? likedArtistNames : favoriteArtistNames);
		args.putParcelableArrayList("com.allevan.android.goevent.extra.PROCESSED_TRACKS", deezerTracks);

		Intent intent = DeepLinkRouter.createFragmentIntentWithArgs(getActivity(), MusicRecommenderPlaylistProcessorFragment.class, args);
		startActivityForResult(intent, 40061);
	}

	private boolean playDeezerAudio() {
		Bundle audioArgs = null;
		// A playlist id wins: current playback is stopped and the id is sent as AUDIO_URL.
		// Otherwise a non-empty track list is sent as DEEZER_TRACKS, with the literal AUDIO_URL
		// deezerTracks.
		if (!TextUtils.isEmpty(playlistId)) {
			AudioPlaybackManager.getInstance(getActivity()).stopPlayback();

			audioArgs = new Bundle();
			audioArgs.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
			audioArgs.putString("com.allevan.android.goevent.args.AUDIO_URL", playlistId);
			audioArgs.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerPlaylist);
		} else if (deezerTracks != null && deezerTracks.size() > 0) {
			audioArgs = new Bundle();
			audioArgs.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
			audioArgs.putParcelableArrayList("com.allevan.android.goevent.args.DEEZER_TRACKS", deezerTracks);
			audioArgs.putString("com.allevan.android.goevent.args.AUDIO_URL", "deezerTracks");
			audioArgs.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerPlaylist);
		}

		// The full player opens as a blurred modal only when one of the two sources exists. A
		// false return tells callers to open the processor or show an error.
		if (audioArgs != null) {
			Intent intent = DeepLinkRouter.createActivityIntent(getActivity(), GOBlurModalActivity.class, FullAudioPlayerFragment.class, audioArgs);
			intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
			startActivity(intent);

			return true;
		}

		return false;
	}

	@Override
	public void onToolbarAttaching(GCToolbar toolbar) {
		toolbar.addIconButton("ic_action_bar_restart", R.id.action_bar_refresh, TextManager.getInstance(getContext()).getText(104603));
	}

	@Override
	public void onItemSelected(View view, int id) {
		Bundle args = new Bundle();

		switch (id) {
			// Refresh replaces this screen with MusicRecommenderFragment. It goes through
			// GCOneFragmentActivity when the fragment is modal and through MainMobileActivity
			// otherwise, so the host must be the matching type.
			case R.id.action_bar_refresh:
				if (isFragmentModal()) {
					((GCOneFragmentActivity)getActivity()).replaceFragment(MusicRecommenderFragment.class, args);
				} else {
					((MainMobileActivity)getActivity()).replaceFragment(MusicRecommenderFragment.class, args);
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results without data are ignored, and each extra overwrites its field only when present.
		// If nothing playable remains, text 50704 (also the empty title) is shown through
		// ErrorReporter.
		if (requestCode == 40061 && data != null) {
			if (data.hasExtra("com.allevan.android.goevent.result.PLAYLIST_ID")) {
				playlistId = data.getStringExtra("com.allevan.android.goevent.result.PLAYLIST_ID");
			}

			if (data.hasExtra("com.allevan.android.goevent.result.TRACKS")) {
				deezerTracks = data.getParcelableArrayListExtra("com.allevan.android.goevent.result.TRACKS");
			}

			if (!playDeezerAudio()) {
				ErrorReporter.show(getActivity(), TextManager.getInstance(getActivity()).getText(50704), "DEFAULT_BACKGROUND");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == listenOnDeezerButton) {
			// Listen plays whatever is already known; otherwise it opens the processor with flag
			// 1.
			if (!playDeezerAudio()) {
				openPlaylistProcessor(1);
			}
		} else if (v == addOnDeezerButton) {
			// Until permission is Allowed, AudioServiceHelper builds a click listener, which is
			// fired at once with a null view and asks for manage_library and delete_library.
			// onComplete marks Allowed and calls onClick again with the same button, which then
			// takes the else branch.
			if (permissionsState != DeezerPermissionsState.DeezerPermissionsStateAllowed) {
				AudioServiceHelper.createClickListener(
						getActivity(),
						AudioType.AudioTypeDeezerPlaylist,
						new AudioCallback() {
							@Override
							public void onComplete(Bundle args) {
								permissionsState = DeezerPermissionsState.DeezerPermissionsStateAllowed;
								RecommendationsResultsFragment.this.onClick(v);
							}

							@Override
							public void onError() {
								// The activity can be gone by the time this callback runs, so the
								// error is shown only while it still exists.
								if (RecommendationsResultsFragment.this.getActivity() != null) {
									ErrorReporter.show(RecommendationsResultsFragment.this.getActivity(), TextManager.getInstance(RecommendationsResultsFragment.this.getActivity()).format(50707, TextManager.getInstance(RecommendationsResultsFragment.this.getActivity()).getText(136)), "ERROR_DEFAULT");
								}
							}

							@Override
							public void onCancel() {
							}
						},
						new String[]{"manage_library", "delete_library"}
				).onClick(null);
			} else {
				// Only playlistId is checked here: with permission granted, a known playlist
				// plays, and anything else opens the processor with flag 2.
				if (!TextUtils.isEmpty(playlistId)) {
					playDeezerAudio();
				} else {
					openPlaylistProcessor(2);
				}
			}
		} else if (v == editorialPlaylistButton) {
			openEditorialPlaylist();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Retaining the instance keeps fields such as listAnimated across view recreation.
		setRetainInstance(true);

		partnerConfiguration = MusicPartner.recommenderConfiguration(getContext());

		TextManager texts = TextManager.getInstance(getContext());

		View view = inflater.inflate(R.layout.music_recommender_results, container, false);

		GCToolbar toolbar = new GCToolbar(getActivity(), this);
		toolbar.attachTo(view);

		TextView titleText = (TextView)view.findViewById(R.id.title);
		titleText.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_title"));
		titleText.setText(texts.getText(502318));

		resultsHeader = view.findViewById(R.id.results_header);

		listenOnDeezerButton = (Button)view.findViewById(R.id.button_listen_with_deezer);
		// The PartnerView from MusicPartner binds the label texts onto both buttons and later sets
		// up the empty view.
		partnerConfiguration.bindButton(texts.getText(502319), listenOnDeezerButton);
		listenOnDeezerButton.setOnClickListener(this);

		addOnDeezerButton = (Button)view.findViewById(R.id.button_add_on_deezer);
		partnerConfiguration.bindButton(texts.getText(502320), addOnDeezerButton);
		addOnDeezerButton.setOnClickListener(this);

		ImageView sponsorImageView = (ImageView)view.findViewById(R.id.music_recommender_sponsor_image);

		listView = (ListView)view.findViewById(android.R.id.list);
		ThemeDrawables.getInstance(getContext()).removeDivider(listView);
		listView.setOnItemClickListener(this);
		listView.setVisibility(View.GONE);

		statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
		statefulView.setErrorTitle(texts.getText(50701));
		statefulView.setErrorSubtitle(texts.getText(104602));
		statefulView.setEmptyTitle(texts.getText(50704));
		statefulView.setImageResources(null);

		partnerConfiguration.bindEmptyView(view);
		emptyView = view.findViewById(R.id.empty_view);

		editorialPlaylistButton = (Button)view.findViewById(R.id.button_editorial_playlist);
		editorialPlaylistButton.setOnClickListener(this);

		Bundle args = getArguments();
		// An error argument takes precedence over recommendations. The error path hides the title,
		// and with neither argument the empty view shows while the results header hides.
		if (args != null && args.containsKey("com.allevan.android.goevent.extra.IS_ERROR") && args.getBoolean("com.allevan.android.goevent.extra.IS_ERROR")) {
			statefulView.setState(668);
			titleText.setVisibility(View.GONE);
		} else if (args != null && args.containsKey("com.allevan.android.goevent.result.RECOMMENDATIONS")) {
			MusicRecommendations recommendations = args.getParcelable("com.allevan.android.goevent.result.RECOMMENDATIONS");
			if (recommendations != null) {
				RecommenderViewUpdatesKt.bindRecommendations(this, recommendations);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			resultsHeader.setVisibility(View.GONE);
		}

		setRetainInstance(true);

		// The layout animation is set only on the first creation that has ANIMATE_LIST; later
		// creations clear it.
		if (getArguments() != null && getArguments().getBoolean("com.allevan.android.goevent.extra.ANIMATE_LIST", false) && !listAnimated) {
			LayoutAnimationController animation = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
			listView.setLayoutAnimation(animation);
			listAnimated = true;
		} else {
			listView.setLayoutAnimation(null);
		}


		// The sponsor image is shown only when a bundled recommender_sponsor drawable exists.
		Drawable sponsorImage = GoImageManager.obtain(getContext()).getBundledDrawable("recommender_sponsor");
		if (sponsorImage != null) {
			sponsorImageView.setImageDrawable(sponsorImage);
			sponsorImageView.setVisibility(View.VISIBLE);
		}

		// Resetting these on every view creation makes a retained instance forget the last
		// playlist, tracks and permission, so the next tap asks again.
		playlistId = null;
		deezerTracks = null;
		permissionsState = DeezerPermissionsState.DeezerPermissionsStateUnknown;

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the screen that ScheduleClassResolver picks for the item's type, passing its id
		// narrowed to int along with the type.
		MusicRecommendation recommendation = adapter.getItem(position);

		Bundle args = new Bundle();
		args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", (int) recommendation.getId());
		args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", recommendation.getType());

		startFragment(this, ScheduleClassResolver.getClassForType(recommendation.getType()), args);
	}

	/**
	 * The row resource id is 0 because getView builds ListCell rows itself.
	 */
	class RecommendationsAdapter extends ArrayAdapter<MusicRecommendation> {

		private String subtitlePrefix;

		RecommendationsAdapter(Context context, MusicRecommendations recommendations) {
			super(context, 0, recommendations.getValues());

			TextManager texts = TextManager.getInstance(context);
			subtitlePrefix = texts.getText(104601);
		}

		/**
		 * A section is a run of equal perfectMatch values, and a row starts one when it is first
		 * or differs from the row above. For example, flags true, true, false give headers at
		 * positions 0 and 2.
		 */
		private boolean isFirstInSection(int position) {
			if (position == 0) {
				return true;
			}

			MusicRecommendation current = getItem(position);
			MusicRecommendation previous = getItem(position - 1);
			if (previous.getPerfectMatch() == current.getPerfectMatch()) {
				return false;
			}

			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MusicRecommendation recommendation = getItem(position);
			// Recycled rows are cast to ListCell, which holds because this adapter only ever
			// creates ListCell rows.
			ListCell view = (ListCell) (convertView == null ? new ListCell(getContext()) : convertView);
			view.setSize(ListCell.CellSize.Small);

			view.setTitle(recommendation.getTitle());

			// Perfect matches get no subtitle. Other rows show the prefix plus the first origin's
			// title, or no subtitle when there is no origin or its title is empty.
			if (recommendation.getPerfectMatch()) {
				view.setSubtitle(null);
			} else {
				List<RecommendationOrigin> origins = recommendation.getFrom();
				String originTitle = origins.isEmpty() ? "" : origins.get(0).getTitle();
				view.setSubtitle(TextUtils.isEmpty(originTitle) ? null : subtitlePrefix + " " + originTitle);
			}

			GoImageManager.obtain(getContext()).showThumbnail(view.getImageView(), recommendation.getType(), (int) recommendation.getId(), recommendation.getPhotoSuffix());

			// The header is cleared first so a recycled row does not keep a previous section
			// header.
			view.setHeader("");

			if (isFirstInSection(position)) {
				// Perfect-match headers use likesCount, and the others use favoritesCount, each as
				// both the plural quantity and the format argument.
				if (recommendation.getPerfectMatch()) {
					TextManager texts = TextManager.getInstance(getContext());
					view.setHeader(texts.formatPlural(20021, likesCount, likesCount));
				} else {
					TextManager texts = TextManager.getInstance(getContext());
					view.setHeader(texts.formatPlural(20022, favoritesCount, favoritesCount));
				}
			}

			return view;
		}
	}
}
