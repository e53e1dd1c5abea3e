/*
 * Plays chapter audio through a shared static MediaPlayer and mirrors its state in a two-layout
 * notification and in AudioChapterActivity's views. Buttons on the notification carry
 * PendingIntents that restart this service with an action string, and onStartCommand maps each
 * action to a static method such as nextSong or playPauseSong. Those methods choose an index,
 * start playback, update the RemoteViews and push them with notify on id 101. Chapter-list items
 * are resolved to a local file or a streamed URL by getAudioPathPlay, while playlist items go
 * straight to playSong, and both routes load verse text asynchronously into the activity. The
 * static methods read context, notificationService, views, bigViews, status and
 * mNotificationManager, so onStartCommand and showNotification must run before any of them, and
 * player must already be non-null.
 */
package yuku.alkitab.audiobible.player;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crash.FirebaseCrash;

import dbt.Dbt;
import dbt.callback.AudioLocationCallback;
import dbt.callback.AudioPathCallback;
import dbt.callback.VerseCallback;
import dbt.model.AudioLocation;
import dbt.model.AudioPath;
import dbt.model.Chapter;
import dbt.model.Verse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import yuku.alkitab.audiobible.activity.AudioChapterActivity;
import yuku.alkitab.audiobible.bean.PathBean;
import yuku.alkitab.audiobible.bean.PlaylistBean;
import yuku.alkitab.audiobible.database.AudioDatabase;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

/**
 * Foreground service that plays audio and drives a custom notification. Its state lives in static
 * fields shared with AudioChapterActivity. When AudioChapterActivity.isFromAudioList is true,
 * items come from chaptersArrayList and audio is resolved by ids. Otherwise they come from
 * myPlaylistChaptersArrayList and play from stored URLs. currentSong indexes whichever list is
 * active.
 */
public class NotificationService extends Service implements AudioManager.OnAudioFocusChangeListener {
	/**
	 * Tag string; no shown code reads it.
	 */
	private final String LOG_TAG = "NotificationService";
	/**
	 * Single player shared by every static method; it is never assigned in this class, so it must
	 * be set before any play, pause or skip call.
	 */
	public static MediaPlayer player;
	/**
	 * Set to the running service in onStartCommand and used by the static methods for resources,
	 * toasts, preferences and intents.
	 */
	public static Context context;
	/**
	 * False until the first play request, so the first play/pause press loads the current item
	 * instead of toggling a player with no data source; reset to false when the service is
	 * stopped.
	 */
	public static boolean isFirstTimeOpen = false;
	ImageView iv_PlayPauseBigNotification;
	public static String audioURL;
	public static List<Chapter> chaptersArrayList = new ArrayList<Chapter>();
	public static List<PlaylistBean> myPlaylistChaptersArrayList = new ArrayList<PlaylistBean>();
	public static AudioDatabase databaseSQL;
	public static AudioManager mAudioManager;
	/**
	 * 1 only while playback is paused because audio focus was lost, so a later focus gain resumes
	 * it; 0 otherwise.
	 */
	public static int itWasPlaying = 0;

	/**
	 * Gives back the audio focus that onStartCommand requested, so other apps stop treating this
	 * service as the focus holder.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mAudioManager.abandonAudioFocus(this);
	}

	/**
	 * Each start re-binds the static context and service instance and requests music focus again,
	 * then dispatches on the intent action sent by a notification button. A sticky restart passes
	 * a null intent, and the NullPointerException from getAction() lands in the catch below.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		context = this;
		notificationService = this;
		// A new database helper is created on every start command and replaces the previous static
		// one.
		databaseSQL = new AudioDatabase(context);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		try {
			if (intent.getAction().equals("com.marothiatechs.customnotification.action.startforeground")) {
				// nothing to do on start
			} else if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {
				if (player != null) {
					player.isPlaying();
				}
				previousSong();

			} else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {

				playPauseSong();

			} else if (intent.getAction().equals("com.marothiatechs.customnotification.action.main")) {

				notificationClick();
			} else if (intent.getAction().equals("com.marothiatechs.customnotification.action.next")) {

				if (player != null) {
					player.isPlaying();
				}

				nextSong();

			} else if (intent.getAction().equals("com.marothiatechs.customnotification.action.stopforeground")) {
				// Clearing the flag makes the next play press load the item again rather than
				// resume a player that may have been reset.
				isFirstTimeOpen = false;
				// Same id 101 used by startForeground and every notify call, so this removes the
				// one player notification.
				mNotificationManager.cancel(101);
				if (player.isPlaying()) {
					player.pause();
				}
				// Leaves the foreground state and drops the notification before the service stops
				// itself.
				stopForeground(true);
				stopSelf();

			}
		} catch (NullPointerException e) {
			// A missing intent, action or player is reported instead of crashing the service.
			FirebaseCrash.report(e);
		}

		// START_STICKY asks the system to recreate the service after it is killed; the recreated
		// call arrives with a null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public NotificationService() {
	}

	/**
	 * Scans the services the ActivityManager reports and matches by fully qualified class name;
	 * true on the first match, false if none match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Advances to the following item of the active list, or shows a toast at the last index.
	 * Example: with 5 items and currentSong 4 nothing plays and only the toast appears; with
	 * currentSong 2 it moves to 3.
	 */
	public static void nextSong() {
		if (AudioChapterActivity.isFromAudioList) {
			if (currentSong == chaptersArrayList.size() - 1) {
				CommonUtils.showToast(context, context.getResources().getString(R.string.audio_player_msg_next));
			} else {
				// The pause icon is shown ahead of time because the new item will start playing
				// whether or not the player was playing.
				if (!player.isPlaying()) {
					views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
					bigViews.setImageViewResource(R.id.status_bar_play,
							R.drawable.btn_playback_pause);
					AudioChapterActivity.imgPlayPause.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_pause));
				}
				currentSong = currentSong + 1;
				// Chapter items are played by ids through getAudioPathPlay, which decides between
				// a downloaded file and a streamed URL.
				getAudioPathPlay(AudioSharePreference.getDamID(context), AudioSharePreference.getBookID(context), chaptersArrayList.get(currentSong).getChapterId(), chaptersArrayList.get(currentSong).getChapterName());
				AudioChapterActivity.txtChapterName.setText(chaptersArrayList.get(currentSong).getChapterName());
				views.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());
				bigViews.setTextViewText(R.id.status_bar_artist_name,
						chaptersArrayList.get(currentSong).getChapterName());
				// RemoteViews changes only appear once the notification is re-posted under the
				// same id.
				mNotificationManager.notify(101, status);
			}
		} else {
			// The end-of-list check uses the index before shuffling, so in shuffle mode the last
			// item still stops with a toast.
			if (currentSong == myPlaylistChaptersArrayList.size() - 1) {
				CommonUtils.showToast(context, context.getResources().getString(R.string.audio_player_msg_next));
			} else {
				if (!player.isPlaying()) {
					views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
					bigViews.setImageViewResource(R.id.status_bar_play,
							R.drawable.btn_playback_pause);
					AudioChapterActivity.imgPlayPause.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_pause));
				}
				if (CommonUtils.isShuffle) {
					// In shuffle mode the index is any position in the playlist, including the
					// current one.
					currentSong = getShuffle();
				} else {
					currentSong = currentSong + 1;
				}
				playSong(myPlaylistChaptersArrayList.get(currentSong).playlist_item_url);
				// Verse text is loaded with the playlist item's own text ids, independent of the
				// saved preferences.
				getChapterTextPlaylist(myPlaylistChaptersArrayList.get(currentSong).playlist_txtdamid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtbookid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtchapterid);
				AudioChapterActivity.txtChapterName.setText(myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
				views.setTextViewText(R.id.status_bar_artist_name, myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
				bigViews.setTextViewText(R.id.status_bar_artist_name,
						myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
				mNotificationManager.notify(101, status);
			}
		}
	}

	public static void playSong(String songPath) {
		if (songPath.contains("http")) {
			if (CommonUtils.isConnectingToInternet(context)) {
				try {
					// The seek bar is reset to 0 of 100 before loading, so it reads as a
					// percentage until updateProgressBar refreshes it.
					AudioChapterActivity.seekBar1.setProgress(0);
					AudioChapterActivity.seekBar1.setMax(100);

					// reset() returns the player to its idle state, which setDataSource needs
					// before a new source can be set.
					player.reset();
					player.setDataSource(songPath);
					// prepare() is synchronous, so the calling thread waits until the source is
					// ready, including network buffering for URLs.
					player.prepare();
					player.start();

					// Updating progress bar
					AudioChapterActivity.updateProgressBar();
				} catch (Exception e) {
					// Any load or start failure is reported and leaves the player silent without
					// notifying the user.
					FirebaseCrash.report(e);
				}
			} else {
				CommonUtils.showToast(context, context.getResources().getString(R.string.no_internet));
			}
		} else {
			try {
				AudioChapterActivity.seekBar1.setProgress(0);
				AudioChapterActivity.seekBar1.setMax(100);

				player.reset();
				player.setDataSource(songPath);
				player.prepare();
				player.start();

				// Updating progress bar
				AudioChapterActivity.updateProgressBar();
			} catch (Exception e) {
				FirebaseCrash.report(e);
			}
		}
	}

	/**
	 * Toggles play and pause on the current item of the active list, except on the first press,
	 * which loads and starts the item. The icon is set from the state before the toggle: a stopped
	 * player gets the pause icon because it is about to play.
	 */
	public static void playPauseSong() {

		if (AudioChapterActivity.isFromAudioList) {
			if (!player.isPlaying()) {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				bigViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.btn_playback_pause);
				AudioChapterActivity.imgPlayPause.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_pause));
			} else {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
				bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
				AudioChapterActivity.imgPlayPause.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_play));
			}

			if (!isFirstTimeOpen) {
				isFirstTimeOpen = true;
				// First press for the chapter list: the chapter is resolved and started by
				// getAudioPathPlay, not by player.start().
				getAudioPathPlay(AudioSharePreference.getDamID(context), AudioSharePreference.getBookID(context), chaptersArrayList.get(currentSong).getChapterId(), chaptersArrayList.get(currentSong).getChapterName());
			} else if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
			}
			AudioChapterActivity.txtChapterName.setText(chaptersArrayList.get(currentSong).getChapterName());
			views.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());
			bigViews.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());

		} else {
			if (!player.isPlaying()) {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				bigViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.btn_playback_pause);
				AudioChapterActivity.imgPlayPause.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_pause));
			} else {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
				bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
				AudioChapterActivity.imgPlayPause.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_play));

			}

			if (!isFirstTimeOpen) {
				isFirstTimeOpen = true;
				// First press for the playlist: its stored URL is loaded, and the verse text is
				// fetched alongside.
				playSong(myPlaylistChaptersArrayList.get(currentSong).playlist_item_url);
				getChapterTextPlaylist(myPlaylistChaptersArrayList.get(currentSong).playlist_txtdamid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtbookid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtchapterid);
			} else if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
			}
			AudioChapterActivity.txtChapterName.setText(myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
			views.setTextViewText(R.id.status_bar_artist_name, myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
			bigViews.setTextViewText(R.id.status_bar_artist_name,
					myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);

		}

		//update status bar if expanded

		mNotificationManager.notify(101, status);
	}

	/**
	 * Steps back one item of the active list, or shows a toast at index 0; otherwise mirrors
	 * nextSong, including a random jump in playlist shuffle mode.
	 */
	public static void previousSong() {

		if (AudioChapterActivity.isFromAudioList) {
			// Index 0 is checked before any shuffle, so even in shuffle mode the first item stops
			// with a toast.
			if (currentSong == 0) {
				CommonUtils.showToast(context,
						context.getResources().getString(R.string.audio_player_msg_pri));
			} else {
				if (!player.isPlaying()) {
					views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
					bigViews.setImageViewResource(R.id.status_bar_play,
							R.drawable.btn_playback_pause);
					AudioChapterActivity.imgPlayPause.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_pause));
				}
				currentSong = currentSong - 1;
				getAudioPathPlay(AudioSharePreference.getDamID(context), AudioSharePreference.getBookID(context), chaptersArrayList.get(currentSong).getChapterId(), chaptersArrayList.get(currentSong).getChapterName());
				AudioChapterActivity.txtChapterName.setText(chaptersArrayList.get(currentSong).getChapterName());
				views.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());
				bigViews.setTextViewText(R.id.status_bar_artist_name,
						chaptersArrayList.get(currentSong).getChapterName());
				mNotificationManager.notify(101, status);
			}
		} else {
			if (currentSong == 0) {
				CommonUtils.showToast(context,
						context.getResources().getString(R.string.audio_player_msg_pri));
			} else {
				if (!player.isPlaying()) {
					views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
					bigViews.setImageViewResource(R.id.status_bar_play,
							R.drawable.btn_playback_pause);
					AudioChapterActivity.imgPlayPause.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_pause));
				}
				if (CommonUtils.isShuffle) {
					currentSong = getShuffle();
				} else {
					currentSong = currentSong - 1;
				}
				playSong(myPlaylistChaptersArrayList.get(currentSong).playlist_item_url);
				getChapterTextPlaylist(myPlaylistChaptersArrayList.get(currentSong).playlist_txtdamid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtbookid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtchapterid);
				AudioChapterActivity.txtChapterName.setText(myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
				views.setTextViewText(R.id.status_bar_artist_name, myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
				bigViews.setTextViewText(R.id.status_bar_artist_name,
						myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
				mNotificationManager.notify(101, status);
			}
		}
	}

	/**
	 * songIndex becomes the current index and must lie within the active list. Marking the
	 * first open as done makes later play/pause presses toggle instead of reload.
	 */
	public static void playListClick(int songIndex) {
		// Unlike playPauseSong, this always loads the chosen item, so it can set the first-open
		// flag without toggling.
		if (AudioChapterActivity.isFromAudioList) {
			if (!player.isPlaying()) {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				bigViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.btn_playback_pause);
				AudioChapterActivity.imgPlayPause.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_pause));
			}

			if (!isFirstTimeOpen) {
				isFirstTimeOpen = true;
			}
			// No bounds check here; an index outside chaptersArrayList throws from get().
			currentSong = songIndex;
			getAudioPathPlay(AudioSharePreference.getDamID(context), AudioSharePreference.getBookID(context), chaptersArrayList.get(currentSong).getChapterId(), chaptersArrayList.get(currentSong).getChapterName());

			AudioChapterActivity.txtChapterName.setText(chaptersArrayList.get(currentSong).getChapterName());

			views.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());
			bigViews.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());
		} else {
			// The playlist branch changes only the notification icon; the activity's play/pause
			// image is left as it is.
			if (!player.isPlaying()) {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				bigViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.btn_playback_pause);
			}
			if (!isFirstTimeOpen) {
				isFirstTimeOpen = true;
			}

			currentSong = songIndex;
			playSong(myPlaylistChaptersArrayList.get(currentSong).playlist_item_url);
			getChapterTextPlaylist(myPlaylistChaptersArrayList.get(currentSong).playlist_txtdamid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtbookid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtchapterid);
			AudioChapterActivity.txtChapterName.setText(myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
			views.setTextViewText(R.id.status_bar_artist_name, myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
			bigViews.setTextViewText(R.id.status_bar_artist_name,
					myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
		}
		mNotificationManager.notify(101, status);


	}

	/**
	 * Called after an item finishes, with the index of the item that just ended. It plays
	 * songIndex + 1, or a random playlist index in shuffle mode. Example: songIndex 2 plays item
	 * 3; the caller must make sure that item exists, since there is no end-of-list check here.
	 */
	public static void playOnComplete(int songIndex) {
		if (AudioChapterActivity.isFromAudioList) {
			if (!player.isPlaying()) {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				bigViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.btn_playback_pause);
			}
			currentSong = songIndex + 1;

			getAudioPathPlay(AudioSharePreference.getDamID(context), AudioSharePreference.getBookID(context), chaptersArrayList.get(currentSong).getChapterId(), chaptersArrayList.get(currentSong).getChapterName());
			AudioChapterActivity.txtChapterName.setText(chaptersArrayList.get(currentSong).getChapterName());
			views.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());
			bigViews.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());
		} else {
			if (!player.isPlaying()) {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				bigViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.btn_playback_pause);
			}

			if (CommonUtils.isShuffle) {
				currentSong = getShuffle();
			} else {
				currentSong = songIndex + 1;
			}

			playSong(myPlaylistChaptersArrayList.get(currentSong).playlist_item_url);
			getChapterTextPlaylist(myPlaylistChaptersArrayList.get(currentSong).playlist_txtdamid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtbookid, myPlaylistChaptersArrayList.get(currentSong).playlist_txtchapterid);
			AudioChapterActivity.txtChapterName.setText(myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
			views.setTextViewText(R.id.status_bar_artist_name, myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
			bigViews.setTextViewText(R.id.status_bar_artist_name,
					myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
		}
		mNotificationManager.notify(101, status);

	}

	/**
	 * Connectivity receiver, created and registered at most once by installListener.
	 */
	BroadcastReceiver broadcastReceiver;

	/**
	 * Static notification state built by showNotification and re-posted by the playback methods
	 * under id 101.
	 */
	public static NotificationManager mNotificationManager;
	public static Notification status;
	public static RemoteViews views;
	public static RemoteViews bigViews;
	public static NotificationService notificationService;
	/**
	 * Index into whichever list is active; each skip, click and completion method moves it before
	 * reading the item.
	 */
	public static int currentSong;

	/**
	 * Brings the notification and the activity title in line with the current item, with the icon
	 * chosen from the player's actual state: the pause icon while playing, the play icon
	 * otherwise.
	 */
	public static void updateNotification() {
		if (AudioChapterActivity.isFromAudioList) {
			if (player.isPlaying()) {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				bigViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.btn_playback_pause);
			} else {

				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
				bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
			}

			AudioChapterActivity.txtChapterName.setText(chaptersArrayList.get(currentSong).getChapterName());
			views.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());
			bigViews.setTextViewText(R.id.status_bar_artist_name, chaptersArrayList.get(currentSong).getChapterName());

		} else {

			if (player.isPlaying()) {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				bigViews.setImageViewResource(R.id.status_bar_play,
						R.drawable.btn_playback_pause);
			} else {

				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
				bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
			}

			AudioChapterActivity.txtChapterName.setText(myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
			views.setTextViewText(R.id.status_bar_artist_name, myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
			bigViews.setTextViewText(R.id.status_bar_artist_name,
					myPlaylistChaptersArrayList.get(currentSong).playlist_item_name);
		}
		mNotificationManager.notify(101, status);
	}

	/**
	 * Opens AudioChapterActivity from the service in a fresh task and marks the intent as coming
	 * from the notification. NEW_TASK is needed to start an activity from a non-activity context,
	 * and CLEAR_TASK removes any existing task first.
	 */
	public static void notificationClick() {
		Intent notificationIntent = new Intent(context, AudioChapterActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationIntent.putExtra("isFrom", "notification");
		// ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade so the opened activity is
		// visible.
		Intent it = new Intent(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.startActivity(notificationIntent);
		context.sendBroadcast(it);
	}

	/**
	 * Builds both notification layouts, wires every button to an action on this service and starts
	 * the service in the foreground with id 101. It needs context and notificationService, which
	 * onStartCommand sets.
	 */
	public static void showNotification() {

		// The channel id is the app name; the same id is passed to the builder below so the
		// notification lands in this channel.
		String channelId = context.getResources().getString(R.string.app_name);
		mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

		views = new RemoteViews(context.getPackageName(),
				R.layout.status_bar);
		bigViews = new RemoteViews(context.getPackageName(),
				R.layout.status_bar_expanded);

		// Notification channels exist only from Android O on; earlier versions build the
		// notification without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The visible channel name is the app name with a fixed suffix, separate from the
			// channel id.
			String channelName = context.getResources().getString(R.string.app_name) + "20";

			NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(chan);
		}

		views.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);
		bigViews.setImageViewBitmap(
				R.id.status_bar_album_art,
				Constants.getDefaultAlbumArt(context));

		Intent notificationIntent = new Intent(context, NotificationService.class);
		notificationIntent.setAction("com.marothiatechs.customnotification.action.main");
		// All five PendingIntents use request code 0 but differ in action, and intents with
		// different actions are treated as different PendingIntents, so none replaces another.
		PendingIntent pendingIntent = PendingIntent
				.getService(context, 0, notificationIntent, 0);

		Intent previousIntent = new Intent(context, NotificationService.class);
		previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
		PendingIntent ppreviousIntent = PendingIntent.getService(context, 0,
				previousIntent, 0);

		Intent playIntent = new Intent(context, NotificationService.class);
		playIntent.setAction("com.marothiatechs.customnotification.action.play");
		PendingIntent pplayIntent = PendingIntent.getService(context, 0,
				playIntent, 0);

		Intent nextIntent = new Intent(context, NotificationService.class);
		nextIntent.setAction("com.marothiatechs.customnotification.action.next");
		PendingIntent pnextIntent = PendingIntent.getService(context, 0,
				nextIntent, 0);

		Intent closeIntent = new Intent(context, NotificationService.class);
		closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");
		PendingIntent pcloseIntent = PendingIntent.getService(context, 0,
				closeIntent, 0);

		// linking intents to the notification buttons
		views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

		views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

		views.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

		views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

		views.setOnClickPendingIntent(R.id.status_bar_album_art, pendingIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_album_art, pendingIntent);

		// Both layouts start with the play icon, matching a player that has not started.
		views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
		bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);


		// Placeholder texts that the playback methods replace with the current item's name.
		views.setTextViewText(R.id.status_bar_artist_name, "Artist Name");
		bigViews.setTextViewText(R.id.status_bar_artist_name, "Artist Name");

		bigViews.setTextViewText(R.id.status_bar_album_name, "Album Name");



		// The builder only supplies the channel; the layouts and flags are set on the built
		// Notification below.
		status = new NotificationCompat.Builder(context).setChannelId(channelId).build();


		status.contentView = views;
		status.bigContentView = bigViews;


		// FLAG_ONGOING_EVENT keeps the user from swiping the notification away.
		status.flags = Notification.FLAG_ONGOING_EVENT;
		status.icon = R.drawable.ic_launcher;


		// Foreground state uses the same id 101 that the notify calls later update.
		notificationService.startForeground(101, status);
	}

	/**
	 * A chapter is played from disk when the database marks it downloaded (1) and its file exists
	 * under Music/<download path>. Otherwise the first audio location and the first audio path are
	 * fetched and joined into a URL. An empty or null result from either call ends the request
	 * silently; a failed call is told in a toast.
	 */
	public static void getAudioPathPlay(final String damId, final String bookId, final String chapterId, final String chapterName) {
		// The database is opened to look up whether this chapter name was downloaded for the
		// current book download path.
		databaseSQL.openDataBase();
		int downloaded = databaseSQL.isFileAvailable(CommonUtils.audioDownloadPathBooks, chapterName);

		if (downloaded == 1) {

			PathBean mPathBean = databaseSQL.getFile(CommonUtils.audioDownloadPathBooks, chapterName);

			// Downloaded files are expected under the public Music directory in the subfolder
			// stored in preferences. Example: filename "x.mp3" with download path "p" gives
			// Music/p/x.mp3.
			final File directory = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_MUSIC + "/" + AudioSharePreference.getAudioDownloadPath(context));
			File destinationFile = new File(directory, mPathBean.filename);

			if (destinationFile.exists()) {
				// The text DAM id must be saved before getChapterText, which reads it back from
				// preferences to choose the text edition.
				AudioSharePreference.setTextDAMID(context, mPathBean.txtdamid);

				getChapterText(mPathBean.txtbookid, mPathBean.txtchapterid);

				playSong(destinationFile.toString());
				databaseSQL.close();

			} else {

				// A database entry whose file is missing on disk falls back to streaming, but only
				// when a connection is available.
				if (CommonUtils.isConnectingToInternet(context)) {
					// SONG Path CALL
					Dbt.getAudioLocation(new AudioLocationCallback() {
						@Override
						public void success(List<AudioLocation> list) {
							if ((list == null) || list.isEmpty())
								return;

							// Only the first location is used; its base URL is joined with the
							// chapter's path.
							final AudioLocation audioLocation = list.get(0);

							Dbt.getAudioPath(damId, bookId, chapterId, new AudioPathCallback() {
								@Override
								public void success(List<AudioPath> list) {
									if ((list == null) || list.isEmpty())
										return;
									AudioPath audioPath = list.get(0);
									audioURL = "http://" + new StringBuilder(audioLocation.getBaseUrl()).append("/").append(audioPath.getPath()).toString();
									getChapterText(bookId, chapterId);
									playSong(audioURL);
								}

								@Override
								public void failure(Exception e) {
									CommonUtils.showToast(context,
											context.getResources().getString(R.string.no_internet));
								}

							}, context);


						}

						@Override
						public void failure(Exception e) {
							CommonUtils.showToast(context, context.getResources().getString(R.string.no_internet));
						}
					}, context);
				} else {
					CommonUtils.showToast(context,
							context.getResources().getString(R.string.no_internet));
				}

			}
		} else {
			// SONG Path CALL
			Dbt.getAudioLocation(new AudioLocationCallback() {
				@Override
				public void success(List<AudioLocation> list) {
					if ((list == null) || list.isEmpty())
						return;

					final AudioLocation audioLocation = list.get(0);

					Dbt.getAudioPath(damId, bookId, chapterId, new AudioPathCallback() {
						@Override
						public void success(List<AudioPath> list) {
							if ((list == null) || list.isEmpty())
								return;
							AudioPath audioPath = list.get(0);
							audioURL = "http://" + new StringBuilder(audioLocation.getBaseUrl()).append("/").append(audioPath.getPath()).toString();
							getChapterText(bookId, chapterId);
							playSong(audioURL);
						}

						@Override
						public void failure(Exception e) {
							CommonUtils.showToast(context, context.getResources().getString(R.string.no_internet));
						}

					}, context);


				}

				@Override
				public void failure(Exception e) {
					CommonUtils.showToast(context, context.getResources().getString(R.string.no_internet));
				}
			}, context);

		}
	}


	/**
	 * Loads the verses of one chapter asynchronously, using the text DAM id saved in preferences,
	 * and writes them into the activity. A failed request leaves the current text unchanged.
	 */
	public static void getChapterText(String bookId, String chapterId) {
		Dbt.getTextVerse(AudioSharePreference.getTextDAMID(context), bookId, chapterId, null, null, new VerseCallback() {
			@Override
			public void success(List<Verse> list) {
				buildVersesString(list);
			}

			@Override
			public void failure(Exception e) {
			}
		}, context);
	}

	/**
	 * Same as getChapterText but with the text DAM id passed in, as playlist items store their
	 * own.
	 */
	public static void getChapterTextPlaylist(String damID, String bookId, String chapterId) {
		Dbt.getTextVerse(damID, bookId, chapterId, null, null, new VerseCallback() {
			@Override
			public void success(List<Verse> list) {
				buildVersesString(list);
			}

			@Override
			public void failure(Exception e) {
			}
		}, context);
	}

	/**
	 * Formats each verse as a new line holding its bold id, ". " and its text with newlines
	 * removed. Example: id "1" and text "In the beginning\n" append "\n1. In the beginning" with
	 * only "1" in bold. An empty list clears the text.
	 */
	public static void buildVersesString(List<Verse> verses) {
		SpannableStringBuilder strBuilder = new SpannableStringBuilder();
		for (Verse v : verses) {
			strBuilder.append("\n");
			strBuilder.append(v.getVerseId());
			// The span runs from the id's start to the current end, so it covers exactly the id
			// just appended and not the ". " that follows.
			strBuilder.setSpan(new StyleSpan(Typeface.BOLD), strBuilder.length() - v.getVerseId().length(), strBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			strBuilder.append(". ");
			strBuilder.append(v.getVerseText().replace("\n", ""));
		}
		// toString() drops the bold span, so the stored copy is plain text while the view receives
		// the styled builder.
		AudioChapterActivity.strChapterDetails = strBuilder.toString();
		AudioChapterActivity.txtChapterDetails.setText(strBuilder);
	}

	/**
	 * Registers a connectivity receiver on this service at most once; the null check keeps
	 * repeated calls from registering twice.
	 */
	public void installListener() {

		if (broadcastReceiver == null) {

			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					Bundle extras = intent.getExtras();

					// Each connectivity broadcast handled here is expected to carry a NetworkInfo
					// under the "networkInfo" extra.
					NetworkInfo info = extras
							.getParcelable("networkInfo");

					info.getState();

				}
			};

			final IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	/**
	 * Returns a uniform index from 0 to size - 1 of the playlist; an empty playlist makes nextInt
	 * throw IllegalArgumentException.
	 */
	public static int getShuffle() {

		Random random = new Random();
		return random.nextInt(myPlaylistChaptersArrayList.size());

	}

	/**
	 * Audio focus losses have values of zero or below and gains are positive. On loss a playing
	 * player is paused and itWasPlaying records it; on gain playback resumes only if the loss
	 * paused it, so a player the user paused stays paused.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange <= 0) {
			//LOSS -> PAUSE
			if (player != null) {
				if (player.isPlaying()) {
					views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_play);
					bigViews.setImageViewResource(R.id.status_bar_play,
							R.drawable.btn_playback_play);

					player.pause();
					// Marks that the pause came from focus loss, not from the user.
					itWasPlaying = 1;
				}
			}
		} else { //GAIN -> PLAY
			if (itWasPlaying == 1) {
				views.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_playback_pause);
				// The flag is cleared before resuming so a second gain without a new loss does not
				// restart playback.
				itWasPlaying = 0;
				player.start();
			}
		}
	}

}
