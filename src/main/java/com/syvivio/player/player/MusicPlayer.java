/*
 * Runs a playlist player screen: playlist rows are read into a static cursor and a parallel list
 * of row maps, shown in a list, and played one at a time through a MediaPlayer. Each new song goes
 * through playSong, which moves the cursor, updates the titles and hands the song's URI to
 * LoadSong. LoadSong prepares a new player off the main thread and then rebuilds the ongoing
 * notification. A 100 ms handler loop, mUpdateTimeTask, drives the time labels and seek bar, and
 * it is stopped before each song change. Completion, next, previous and list taps each pick an
 * index and call playSong, while deletions run through a multi-select action mode and deletedbrow.
 */
package com.syvivio.player.player;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView.MultiChoiceModeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.syvivio.player.Contactus;
import com.syvivio.player.DB.DatabAdapter;
import com.syvivio.player.Homepage;
import com.syvivio.player.MovSongsAdapter;
import com.syvivio.player.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Playlist player screen. The player, cursor, current index and notification are static so that
 * other classes can reach the song that is playing. A song is always started through playSong,
 * which hands the URI to LoadSong.
 */
@SuppressLint("NewApi")
public class MusicPlayer extends Activity implements OnCompletionListener,
		OnSeekBarChangeListener, OnErrorListener {
	/**
	 * Row maps built by readPlaylist, one per playlist row in cursor order, so entry i here and
	 * cursor position i describe the same song; item clicks and deletes rely on this.
	 */
	public static ArrayList<HashMap<String, String>> musicmainlist;
	/**
	 * Holds the settings row while onCreate reads the share and group values, then the playlist
	 * query from readPlaylist. Every position index in this class is a position in this cursor.
	 */
	public static Cursor cursor;
	/**
	 * Index of the selected or playing song within cursor. Next, previous, completion, list taps
	 * and deletions move it, and updateList and playershow read it to fill the titles.
	 */
	public static int currentposition;
	static TextView songnamee;
	private static Utilities utils;
	static String songname, albumname;
	public static NotificationManager notificationmanager;
	public static Notification builder;
	/**
	 * Holds the _id column of the row that playSong last loaded, parsed as an int; it is not a
	 * list position.
	 */
	static int songpostion;
	/**
	 * Opened once in onCreate and left open; readPlaylist queries the playlist through it.
	 */
	private static DbAdapter dbHelper;
	static LinearLayout footer, playerfooter;
	static ListView listView;
	static TransparentProgressDialog pd;
	static LinearLayout playershow;
	static CursorAdapter dataAdapter1;
	static TextView currentduration;
	TextView albumnameeer;
	public static TextView totalduration;
	private static SeekBar songProgressBar;
	/**
	 * Carries the progress loop; removing mUpdateTimeTask from it is how each path stops the time
	 * labels and seek bar from updating.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * This is replaced by a new instance every time LoadSong loads a song. Code that
	 * keeps a reference to it will still hold the previous player.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	public static ImageView play;
	/**
	 * Used only in onCreate to read the settings row holding the share and group values.
	 */
	private DatabAdapter dbhelper;
	/**
	 * Sent to Contactus as the "stuff" extra. It stays null if reading the settings row throws.
	 */
	String groupchat;
	/**
	 * Body text of the share intent. It stays null if reading the settings row throws.
	 */
	String share;
	String livechat;
	MovSongsAdapter adapter;
	LoadSong loadSong;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);
		face22 = Typeface.createFromAsset(getAssets(), "ANTQUABI.TTF");
		// The ad container becomes visible only from onAdLoaded, so no empty ad space shows while
		// a request is pending or after it fails.
		admoblayout = (LinearLayout) findViewById(R.id.admoblayout);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				admoblayout.setVisibility(View.VISIBLE);
			}
		});

		try {
			// Any exception while reading the settings row is swallowed, which leaves groupchat
			// and share null.
			dbhelper = new DatabAdapter(this);
			dbhelper.open();
			// Assigned to the static cursor. readPlaylist closes this cursor when it replaces it
			// with the playlist query.
			cursor = dbhelper.fetchAlldata();
			String group = cursor.getString(cursor.getColumnIndexOrThrow("groupchat"));
			String share22 = cursor.getString(cursor.getColumnIndexOrThrow("share"));
			groupchat = group;
			share = share22;
			dbhelper.close();

		} catch (Exception e2) {
		}

		try {

			nolist = (TextView) findViewById(R.id.notext);
			playerbg = (ImageView) findViewById(R.id.playerbg);
			footer = (LinearLayout) findViewById(R.id.footer);
			playerfooter = (LinearLayout) findViewById(R.id.playerfooter);

			currentduration = (TextView) findViewById(R.id.currentduration);
			totalduration = (TextView) findViewById(R.id.totalduration);
			albumnameeer = (TextView) findViewById(R.id.singername);
			songnamee = (TextView) findViewById(R.id.songnammer);
			albumnameeer.setTypeface(face22);
			play = (ImageView) findViewById(R.id.playbutton);
			next = (ImageView) findViewById(R.id.nextbutton);
			prev = (ImageView) findViewById(R.id.previousbutton);
			volume = (ImageView) findViewById(R.id.volumebutton);
			playlist = (ImageView) findViewById(R.id.playlistbutton);
			songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
			rlplayer = (RelativeLayout) findViewById(R.id.buffeeerplayer);
			playershow = (LinearLayout) findViewById(R.id.musicplayershow);
			currentduration.setTypeface(face22);
			totalduration.setTypeface(face22);

			homel = (LinearLayout) findViewById(R.id.homel);
			playerl = (LinearLayout) findViewById(R.id.playerl);
			lyricsl = (LinearLayout) findViewById(R.id.lyricsl);
			requestl = (LinearLayout) findViewById(R.id.requestl);
			searchl = (LinearLayout) findViewById(R.id.searchl);

			home = (ImageView) findViewById(R.id.ftrhome);
			player = (ImageView) findViewById(R.id.ftrplayer);
			lyrics = (ImageView) findViewById(R.id.ftrlyrics);
			request = (ImageView) findViewById(R.id.ftrrequest);
			search = (ImageView) findViewById(R.id.ftrsearch);

			homet = (TextView) findViewById(R.id.homeetext);
			playert = (TextView) findViewById(R.id.playertext);
			lyricst = (TextView) findViewById(R.id.lyricstext);
			requestt = (TextView) findViewById(R.id.requesttext);
			searcht = (TextView) findViewById(R.id.searchtext);

			Typeface face22 = Typeface.createFromAsset(getAssets(), "ANTQUABI.TTF");
			homet.setTypeface(face22);
			playert.setTypeface(face22);
			lyricst.setTypeface(face22);
			requestt.setTypeface(face22);
			searcht.setTypeface(face22);

			// Highlights the player tab in the footer, since this screen is the player.
			playert.setTextColor(Color.parseColor("#ed1651"));
			player.setImageResource(R.drawable.fmusic_player_active);

			homel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(getApplicationContext(), Homepage.class);
					startActivity(i);

				}
			});
			lyricsl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The lyrics tab opens the system list of downloads.
					startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));

				}
			});
			requestl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String shareBody = share;
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SyviVio -Free Songs Downloader");
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(sharingIntent, "Share Via"));
				}
			});
			searchl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(MusicPlayer.this, Contactus.class);
					String myurl = groupchat;
					i.putExtra("stuff", myurl);
					startActivity(i);

				}
			});

			bufferingcirlceplayer = (ImageView) findViewById(R.id.bufferingcircle);
			// Spins the buffering circle around its centre, one turn per 1000 ms, with no end;
			// LoadSong shows and hides the overlay rlplayer that holds it.
			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(1000);

			bufferingcirlceplayer.setAnimation(anim);
			bufferingcirlceplayer.startAnimation(anim);
			i = getIntent();
			h = new Handler();
			pd = new TransparentProgressDialog(this, R.drawable.spinner);

			// Hides the buffering overlay if it is still visible.
			r = new Runnable() {
				public void run() {
					if (rlplayer.getVisibility() == View.VISIBLE) {
						rlplayer.setVisibility(View.GONE);
					}
				}
			};

			bar = getActionBar();
			bar.setIcon(new ColorDrawable(getResources().getColor(
					android.R.color.transparent)));
			bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle));
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeButtonEnabled(true);

			// Must be opened before displayListView below, because readPlaylist queries through
			// it.
			dbHelper = new DbAdapter(this);

			dbHelper.open();

			utils = new Utilities();
			// Seeking and track completion are handled by this activity. LoadSong
			// attaches the completion listener again to each new player.
			songProgressBar.setOnSeekBarChangeListener(this);
			mediaPlayer.setOnCompletionListener(this);
			displayListView();

			myAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

			volume.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap raises the music volume one step and shows the system volume panel;
					// this button has no way to lower it.
					myAudioManager.adjustVolume(AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI);
				}
			});

			playershow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Refreshes the title and names from the row at currentposition, then restarts
					// the progress loop only if a song is playing.
					try {
						cursor.moveToPosition(currentposition);
						MusicPlayer.this
								.setTitle(""
										+ cursor.getString(cursor
												.getColumnIndexOrThrow("songname")));
						songnamee.setText(""
								+ cursor.getString(cursor
										.getColumnIndexOrThrow("songname")));
						albumnameeer.setText(cursor.getString(cursor
								.getColumnIndexOrThrow("albumname"))
								+ "( "
								+ cursor.getString(cursor
										.getColumnIndexOrThrow("singername")) + " )");

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						if (mediaPlayer.isPlaying()) {
							updateProgressBar();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			playlist.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			play.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// Pausing swaps the icon and the notification's buttons so btnPlay shows;
					// resuming does the reverse. Neither path loads a new song.
					if (mediaPlayer.isPlaying()) {

						mediaPlayer.pause();
						play.setImageResource(R.drawable.playbuttonanim);
						builder.contentView.setViewVisibility(R.id.btnPause,
								View.GONE);
						builder.contentView.setViewVisibility(R.id.btnPlay,
								View.VISIBLE);
					} else {
						try {
							// An empty playlist only shows a toast. A failing cursor call jumps to
							// the catch below.
							if (cursor.getCount() == 0) {

								play.setImageResource(R.drawable.playbuttonanim);

								Toast.makeText(getApplicationContext(),
										"First Add Songs", Toast.LENGTH_SHORT).show();
							} else {
								mediaPlayer.start();
								play.setImageResource(R.drawable.pausebuttonanim);
								builder.contentView.setViewVisibility(R.id.btnPause,
										View.VISIBLE);
								builder.contentView.setViewVisibility(R.id.btnPlay,
										View.GONE);
							}

						} catch (Exception e) {

							// When the cursor check throws, the first song is loaded through
							// playSong, unless something is already playing.
							try {
								if (!mediaPlayer.isPlaying()) {
									playSong(0, MusicPlayer.this);
								}
							} catch (Exception e1) {
								Toast.makeText(context, "No Songs Present First Add Songs",
										Toast.LENGTH_SHORT).show();

							}

						}
					}
					// builder and notificationmanager are only set in showNotification, after the first
					// song has loaded. Before that the notify call throws, and the exception is
					// caught.
					try {

						updateProgressBar();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						notificationmanager.notify(1111, builder);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			next.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					try {
						// Stops the progress loop before the index changes; playSong stops it
						// again.
						mHandler.removeCallbacks(mUpdateTimeTask);

						// Wraps at the end: with 5 songs, index 2 goes to 3 and index 4 goes back
						// to 0.
						if (currentposition < cursor.getCount() - 1) {
							currentposition = currentposition + 1;

						} else {
							currentposition = 0;

						}

						playSong(currentposition, context);

					} catch (Exception e) {
						// On failure, a playing song is stopped and the bar and total time are
						// cleared.
						Toast.makeText(context, "No Songs Present First Add Songs",
								Toast.LENGTH_SHORT).show();
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							songProgressBar.setProgress(0);
							totalduration.setText("0:0");
						}
					}
				}

			});
			prev.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					try {
						mHandler.removeCallbacks(mUpdateTimeTask);
						// Previous clamps instead of wrapping: index 3 goes to 2, and index 0
						// stays at 0, so the first song is loaded again.
						if (currentposition > 0) {
							currentposition = currentposition - 1;

						} else {
							currentposition = 0;

						}
						playSong(currentposition, context);

					} catch (Exception e) {
						Toast.makeText(context, "No Songs Present First Add Songs",
								Toast.LENGTH_SHORT).show();

					}
				}

			});
		} catch (NotFoundException e2) {
			e2.printStackTrace();

		} catch (SQLException e2) {
			e2.printStackTrace();
		}

	}

	private AudioManager myAudioManager;
	LinearLayout playerl, requestl, homel, lyricsl, searchl;

	public void displayListView() {

		// A new list on each call; readPlaylist fills it from the playlist table.
		musicmainlist = new ArrayList<HashMap<String, String>>();
		try {

			readPlaylist();
			int totalsongs = cursor.getCount();

			setTitle("PlayList");
			try {
				// A failed move is only printed; the list setup below goes on.
				cursor.moveToPosition(currentposition);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			listView = (ListView) findViewById(R.id.listView1);

			songnamee.setSelected(true);
			songnamee.setEllipsize(TruncateAt.MARQUEE);
			songnamee.setSingleLine(true);
			songnamee.setTypeface(face22);

			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(1000);

			// Shows the pause icon when the screen opens while a song is already playing.
			if (mediaPlayer.isPlaying()) {

				play.setImageResource(R.drawable.pausebuttonanim);

			}
			dataAdapter1 = new CursorAdapter(this, musicmainlist);

			// With no rows, the empty message replaces the list.
			if (totalsongs == 0 && dataAdapter1.getCount() == 0) {
				Typeface face22 = Typeface.createFromAsset(getAssets(),
						"ANTQUABI.TTF");
				nolist.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				nolist.setTypeface(face22);
				nolist.setText("No Songs Added to Playlist . \n First Add Song to Playlist to Play.");

			}
			if (totalsongs == 1) {
				dataAdapter1.getCount();
			}

			// The MULTIPLE_MODAL mode set further down replaces this single-choice mode, because
			// the last call wins.
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(dataAdapter1);
			dataAdapter1.notifyDataSetChanged();

			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {

					// The tapped row becomes the title even when the tap does not change the
					// playing song.
					cursor.moveToPosition(position);
					MusicPlayer.this.setTitle(""
							+ cursor.getString(cursor
									.getColumnIndexOrThrow("songname")));

					songnamee.setText(""
							+ cursor.getString(cursor
									.getColumnIndexOrThrow("songname")));

					// The tapped row's map is kept in CursorAdapter.song, and its "songname" sets
					// the title at the end of this handler.
					CursorAdapter.song = CursorAdapter.music.get(position);
					dataAdapter1.notifyDataSetChanged();

					// While playing, tapping the row that is playing does nothing; any other row
					// becomes currentposition and is loaded.
					if (mediaPlayer.isPlaying()) {
						if (currentposition != position) {
							currentposition = position;
							playSong(currentposition, context);

						}
					} else {

						try {
							// Nothing is playing here, so a non-empty list loads the tapped song
							// and sets both the screen and the notification to the playing state.
							if (dataAdapter1.getCount() == 0) {

								play.setImageResource(R.drawable.playbuttonanim);
								Toast.makeText(context, "First Add Songs", 5)
										.show();

							} else {
								if (!mediaPlayer.isPlaying()) {

									currentposition = position;
									playSong(currentposition, context);
									dataAdapter1.notifyDataSetChanged();

									play.setImageResource(R.drawable.pausebuttonanim);
									builder.contentView.setViewVisibility(
											R.id.btnPause, View.VISIBLE);
									builder.contentView.setViewVisibility(
											R.id.btnPlay, View.GONE);
								} else {

									dataAdapter1.notifyDataSetChanged();
									playSong(position, context);

								}
							}

						} catch (Exception e) {

							try {
								// If loading throws for the first row while idle, the activity is
								// started again with POS "0"; displayListView in the new instance
								// parses it to 0 and calls playSong(0).
								if (!mediaPlayer.isPlaying() && position == 0) {
									Intent i = new Intent(
											MusicPlayer.this.context,
											MusicPlayer.class);

									i.putExtra("POS", "0");
									i.putExtra("startpos", "yes");
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i);

								} else {
									// In any other failure case only the list is redrawn.
									dataAdapter1.notifyDataSetChanged();
								}
							} catch (Exception e1) {
								Toast.makeText(context,
										"No Songs Present First Add Songs",
										Toast.LENGTH_SHORT).show();

							}
						}

					}

					songnamee.setText(""
							+ CursorAdapter.song.get("songname"));
					dataAdapter1.notifyDataSetChanged();

				}

			});

			// Long-pressing a row starts an action mode in which rows can be checked for deletion.
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

			listView.setMultiChoiceModeListener(new MultiChoiceModeListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
													  int position, long id, boolean checked) {

					// Shows the count of checked rows, for example "3 Selected".
					mode.setTitle(new StringBuilder().append(
							listView.getCheckedItemCount()).append(" Selected")
							.toString());

					// Mirrors each check change into the adapter's selection, which the delete
					// handler reads back through getSelectedIds.
					dataAdapter1.toggleSelection(position);

				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					mode.getMenuInflater().inflate(R.menu.yoyo3, menu);
					return true;
				}

				@Override
				public void onDestroyActionMode(ActionMode arg0) {
					// Clears the adapter's selection whenever the action mode ends, whether by
					// delete, back or done.
					dataAdapter1.removeSelection();
				}

				@Override
				public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
					// False means the menu was not changed and needs no redraw.
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					switch (item.getItemId()) {

						case R.id.item_delete:
							final Dialog dialog = new Dialog(MusicPlayer.this,
									R.style.cust_dialog);
							dialog.setContentView(R.layout.mydialog);
							dialog.setCanceledOnTouchOutside(false);
							TextView dtitle = (TextView) dialog
									.findViewById(R.id.dtitle22);
							TextView ddesc = (TextView) dialog
									.findViewById(R.id.ddesc22);
							TextView dok = (TextView) dialog
									.findViewById(R.id.yesok);
							TextView dcancel = (TextView) dialog
									.findViewById(R.id.nocan);
							dtitle.setText("Delete selected songs ");
							Typeface face22 = Typeface.createFromAsset(
									getAssets(), "ANTQUABI.TTF");
							dok.setTypeface(face22);
							dtitle.setTypeface(face22);
							ddesc.setTypeface(face22);
							dcancel.setTypeface(face22);

							ddesc.setText("Are you sure you want to delete the selected songs from playlist.");
							dok.setText("Delete");
							dcancel.setText("No");

							dok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Keys of this array are list positions, which match cursor
									// positions.
									SparseBooleanArray selected = dataAdapter1
											.getSelectedIds();
									HashMap<String, String> selectedItem;

									int size = selected.size();

									// walk backwards so lower positions stay valid after each removal
									for (int i = (size - 1); i >= 0; i--) {
										try {
											if (selected.valueAt(i)) {

												// The checked row that is currently playing is kept,
												// with a toast. When nothing is playing, it is
												// deleted like any other row.
												if (MusicPlayer.currentposition == selected
														.keyAt(i)) {
													if (mediaPlayer.isPlaying()) {
														Toast.makeText(
																getApplicationContext(),
																" Song is Playing",
																Toast.LENGTH_LONG)
																.show();
													} else {
														selectedItem = dataAdapter1
																.getItem(selected
																		.keyAt(i));
														dataAdapter1
																.remove(selectedItem);

														// The cursor still matches the table until
														// updateList requeries it, and keys are visited from
														// highest to lowest, so each remaining key still
														// points at its own row.
														cursor.moveToPosition(selected
																.keyAt(i));
														String rowid1 = cursor
																.getString(cursor
																		.getColumnIndexOrThrow("_id"));
														MusicPlayer
																.deletedbrow(
																		context,
																		rowid1);
														updateList();

													}

												} else {

													selectedItem = dataAdapter1
															.getItem(selected
																	.keyAt(i));
													dataAdapter1
															.remove(selectedItem);

													cursor.moveToPosition(selected
															.keyAt(i));
													String rowid1 = cursor
															.getString(cursor
																	.getColumnIndexOrThrow("_id"));
													MusicPlayer.deletedbrow(
															context, rowid1);
													// Keeps currentposition on the same song: with
													// currentposition 3 and rows 1 and 5 deleted, row 5
													// leaves it at 3 and row 1 brings it to 2.
													if (selected.keyAt(i) < currentposition) {
														currentposition--;
													}
													// Requeries the cursor after each delete, so the
													// next, lower key is read from the updated table.
													updateList();

												}
												if (size == 0) {
													Typeface face22 = Typeface
															.createFromAsset(
																	getAssets(),
																	"ANTQUABI.TTF");
													nolist.setVisibility(View.VISIBLE);
													listView.setVisibility(View.GONE);
													nolist.setTypeface(face22);
													nolist.setText("No Songs Added to Playlist . \n First Add Song to Playlist to Play.");
													if (mediaPlayer.isPlaying()) {

														mediaPlayer.stop();
													}

													songnamee
															.setText("No song to play");
													playershow
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	MusicPlayer.this
																			.finish();
																	Toast.makeText(
																			context,
																			"No Songs Present First Add Songs",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															});

												}

											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									// Ends the action mode and drops the selection once every
									// checked row has been handled.
									mode.finish();
									selected.clear();
									dialog.dismiss();
								}
							});
							dcancel.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();

								}
							});
							dialog.show();

							dataAdapter1.notifyDataSetChanged();

							return true;

						case R.id.selectall:
							final int rowCount = listView.getCount();

							// The selection is cleared first; each setItemChecked call below then
							// reports its change through onItemCheckedStateChanged, which adds it
							// back.
							dataAdapter1.removeSelection();
							for (int i = 0; i < rowCount; i++) {
								listView.setItemChecked(i, true);
							}
							return true;

						default:
							return false;
					}
				}
			});
			// A cache colour hint of 0 is transparent, so the list background shows through while
			// scrolling.
			listView.setCacheColorHint(0);
			dataAdapter1.notifyDataSetChanged();
			try {
				// Shows the name at currentposition if the cursor can reach that row; otherwise
				// the error is only printed.
				songnamee.setText(""
						+ cursor.getString(cursor.getColumnIndexOrThrow("songname")));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			updateList();

			// A POS extra of "player" opens the screen without starting a song. Any other value is
			// parsed as an index and played, so "2" sets currentposition to 2 and calls
			// playSong(2).
			if (!i.getStringExtra("POS").equals("player")) {
				String pos = i.getStringExtra("POS");
				pos.trim();
				int position = Integer.parseInt(pos);

				currentposition = position;
				// The chosen index is shown in a toast before it is played.
				Toast.makeText(context, "" + currentposition, 10).show();
				try {
					playSong(currentposition, context);

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		} catch (NumberFormatException e) {
			// A non-numeric POS value ends up here.
			Toast.makeText(context, "First Add SOngs", 15).show();

			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/** Fills musicmainlist, the adapter's rows, from the playlist table in cursor order. */
	private void readPlaylist() {
		musicmainlist.clear();
		// The cursor this replaces, the settings row's or an earlier playlist's, is closed first.
		if (cursor != null) cursor.close();
		cursor = dbHelper.fetchAllSongs();

		// An empty table leaves musicmainlist empty, which makes the adapter count 0 and brings up
		// the empty message.
		if (cursor.moveToFirst()) {
			do {

				String name = cursor.getString(cursor
						.getColumnIndexOrThrow("songname"));
				String albumname = cursor.getString(cursor
						.getColumnIndexOrThrow("albumname"));
				String region = cursor.getString(cursor
						.getColumnIndexOrThrow("region"));

				// Only songname, albumname and region are copied into the map; URL, _id and the
				// other columns are read from the cursor itself.
				HashMap<String, String> contact = new HashMap<String, String>();
				contact.put("songname", name);
				contact.put("albumname", albumname);
				contact.put("region", region);

				musicmainlist.add(contact);

			} while (cursor.moveToNext());
		}
	}

	private void updateList() {

		// Redraws the rows before the empty check reads the adapter count.
		dataAdapter1.notifyDataSetChanged();

		// With no rows left, the progress loop is stopped and the player is reset, so no removed
		// song keeps playing and all labels read 00:00.
		if (dataAdapter1.getCount() == 0) {
			mHandler.removeCallbacks(mUpdateTimeTask);

			mediaPlayer.reset();
			songProgressBar.setProgress(0);
			songProgressBar.setSecondaryProgress(0);
			totalduration.setText("00:00");
			currentduration.setText("00:00");
			albumnameeer.setText("");
			songnamee.setText("NO SONG");

			Typeface face22 = Typeface.createFromAsset(getAssets(),
					"ANTQUABI.TTF");
			nolist.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			nolist.setTypeface(face22);
			nolist.setText("No Songs Added to Playlist . \n First Add Song to Playlist to Play.");

		} else {
			nolist.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		try {
			// requery runs the query again, so deleted rows are gone and later positions have
			// shifted before the move to currentposition.
			cursor.requery();
			cursor.moveToPosition(currentposition);

			// Any failure below, such as currentposition past the last row, is printed and leaves
			// the previous labels in place.
			String tagart = cursor.getString(cursor
					.getColumnIndexOrThrow("tagart"));
			MusicPlayer.this.setTitle(""
					+ cursor.getString(cursor.getColumnIndexOrThrow("songname")));

			songnamee.setText(""
					+ cursor.getString(cursor.getColumnIndexOrThrow("songname")));

			albumnameeer.setText(cursor.getString(cursor
					.getColumnIndexOrThrow("albumname"))
					+ "( "
					+ cursor.getString(cursor.getColumnIndexOrThrow("singername"))
					+ " )");

			if (cursor.getCount() == 0) {
				songProgressBar.setProgress(0);
				songProgressBar.setSecondaryProgress(0);
				totalduration.setText("00:00");
				currentduration.setText("00:00");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	ImageView next, volume, prev, playlist, playerbg;
	static int duration;
	int deletecount = 0;

	/**
	 * Records songIndex as the current position and copies the row's name and album into the
	 * static fields that showNotification reads. The URI is loaded and started in the background. A
	 * failure shows the exception as a toast.
	 */
	@SuppressLint("NewApi")
	public void playSong(int songIndex, Context con) {

		try {
			// Any running progress loop is stopped here. LoadSong starts a new one once
			// the new song is playing.
			mHandler.removeCallbacks(mUpdateTimeTask);
			// currentposition is set before the cursor moves, so the index is recorded even if a
			// later step throws.
			currentposition = songIndex;
			cursor.moveToPosition(songIndex);
			String songurl = cursor.getString(cursor
					.getColumnIndexOrThrow("songurl"));

			String tagart = cursor.getString(cursor
					.getColumnIndexOrThrow("tagart"));

			songnamee.setText(""
					+ cursor.getString(cursor.getColumnIndexOrThrow("songname")));
			MusicPlayer.this.setTitle(""
					+ cursor.getString(cursor.getColumnIndexOrThrow("songname")));
			// Read back from the label, so a null song name becomes the text "null" in the
			// notification.
			songname = songnamee.getText().toString();
			albumname = ""
					+ cursor.getString(cursor.getColumnIndexOrThrow("albumname"));

			dataAdapter1.notifyDataSetChanged();
			// A non-numeric _id throws here; the catch shows a toast and LoadSong is never
			// started.
			songpostion = Integer.parseInt(cursor.getString(cursor
					.getColumnIndexOrThrow("_id")));
			// A new task on each call, because an AsyncTask instance can run only once.
			loadSong = new LoadSong();
			loadSong.execute(Uri.parse(songurl));
		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(con, " " + e, 15).show();

		}
	}

	/**
	 * Building a SongStarter with a context and position starts that song at once, because the
	 * constructor calls start.
	 */
	class SongStarter {
		/**
		 * Does nothing; a later start() call plays position 0 with a null context.
		 */
		public SongStarter() {

		}

		Context cont;
		int position;

		public SongStarter(Context con, int pos) {
			cont = con;
			position = pos;
			start();
		}

		public void start() {
			playSong(position, cont);

		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Advances to the next song when one finishes, or when onError returns false for a failed
		// one.
		try {
			mHandler.removeCallbacks(mUpdateTimeTask);
			// Wraps like the next button: with 4 songs, index 3 goes back to 0.
			// CursorAdapter.songpos is given the same value.
			if (currentposition < (cursor.getCount() - 1)) {
				currentposition = currentposition + 1;
				CursorAdapter.songpos = currentposition;

			} else {
				currentposition = 0;
				CursorAdapter.songpos = currentposition;

			}

			playSong(currentposition, context);

		} catch (Exception e) {
			Toast.makeText(context, "No Songs Present First Add Songs",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * A field initializer, so it refers to this activity instance and can be used as the context
	 * in listeners and toasts.
	 */
	Context context = this;

	public static void updateProgressBar() {
		// Schedules the first tick after 100 ms; each tick then posts the next one itself.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	private static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Reads the static field on each tick, so the loop follows the new player that
			// LoadSong creates.
			long totalDuration = mediaPlayer.getDuration();
			long currentDuration = mediaPlayer.getCurrentPosition();

			totalduration.setText("" + utils.milliSecondsToTimer(totalDuration));
			currentduration.setText("" + utils.milliSecondsToTimer(currentDuration));

			// utils turns the two times into a progress value for the bar.
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);
			songProgressBar.setProgress(progress);
			// Posts itself again every 100 ms until some path calls removeCallbacks for this task.
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Left empty: while dragging the loop is stopped, and the labels catch up once it restarts.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromTouch) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the loop so ticks do not move the thumb while the user drags it.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mediaPlayer.getDuration();
		// Converts the bar value back to milliseconds within the current song's length, seeks
		// there, then restarts the loop.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);
		mediaPlayer.seekTo(currentPosition);
		updateProgressBar();
	}

	private Handler h;
	private Runnable r;

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT)
				.show();

		// Returning false tells MediaPlayer the error was not handled, so it calls the completion
		// listener next and onCompletion moves to the following song.
		return false;
	}

	ImageView home, player, lyrics, request, search, bufferingcirlceplayer;
	TextView homet, playert, lyricst, requestt, searcht;
	RelativeLayout rlplayer;

	class TransparentProgressDialog extends Dialog {

		private ImageView iv;
		private TextView tv;

		public TransparentProgressDialog(Context context, int resourceIdOfImage) {
			// Shows a spinner image with a loading text, anchored at the bottom centre.
			super(context, R.style.TransparentProgressDialog);
			WindowManager.LayoutParams wlmp = getWindow().getAttributes();
			wlmp.gravity = Gravity.BOTTOM | Gravity.CENTER;
			getWindow().setAttributes(wlmp);
			setTitle(null);
			// Cannot be dismissed with back; only code can close it.
			setCancelable(false);
			setOnCancelListener(null);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// 60 by 60 pixels for the spinner image.
			int width = 60;
			int height = 60;
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					width, height);
			iv = new ImageView(context);
			tv = new TextView(context);
			iv.setImageResource(resourceIdOfImage);
			parms.gravity = Gravity.BOTTOM | Gravity.CENTER;
			layout.addView(iv, parms);

			LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lpTextView);
			tv.setText("Please Wait.. Loading Music.....");

			tv.setTextSize(20);
			tv.setTextColor(Color.parseColor("#ffffff"));
			layout.addView(tv);

			addContentView(layout, lpTextView);
		}
	}

	Intent i;
	TextView nolist;

	/**
	 * Shows the buffering overlay and hides the play button for the life of the task. The
	 * background step does no work, so onPostExecute restores them right away.
	 */
	public class BufferingTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			playershow.setClickable(false);
			rlplayer.setVisibility(View.VISIBLE);
			play.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(Void unused) {
			playershow.setClickable(true);
			rlplayer.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(String... keyword) {


			return null;
		}

	}

	@SuppressLint("NewApi")
	private class LoadSong extends AsyncTask<Uri, Void, Void> {

		@Override
		protected void onPreExecute() {
			try {
				// Runs on the main thread before loading: shows the spinner, locks next, previous,
				// playlist and seeking, and zeroes the bar and times so no stale values show.
				rlplayer.setVisibility(View.VISIBLE);
				play.setVisibility(View.GONE);
				next.setClickable(false);
				prev.setClickable(false);
				playlist.setClickable(false);
				songProgressBar.setEnabled(false);
				songProgressBar.setProgress(0);
				songProgressBar.setSecondaryProgress(0);
				totalduration.setText("00:00");
				currentduration.setText("00:00");
				try {

					// The notification shows only btnPlayb while a song loads. Before the first
					// showNotification, builder is null and the inner catch absorbs the error.
					builder.contentView.setViewVisibility(R.id.btnPause,
							View.GONE);
					builder.contentView.setViewVisibility(R.id.btnPlay,
							View.GONE);
					builder.contentView.setViewVisibility(R.id.btnPlayb,
							View.VISIBLE);

					notificationmanager.notify(1111, builder);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void unused) {
			// showNotification runs first because it creates the builder that the lines below
			// change.
			showNotification();
			songProgressBar.setEnabled(true);
			play.setImageResource(R.drawable.pausebuttonanim);
			rlplayer.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);
			next.setClickable(true);
			prev.setClickable(true);
			playlist.setClickable(true);
			// Hides the loading button, leaving pause shown from showNotification.
			builder.contentView.setViewVisibility(R.id.btnPlayb, View.GONE);
			// If the player is not playing, the song did not start, so the screen and notification
			// show the paused state.
			if (!mediaPlayer.isPlaying()) {
				// The song failed to load: show the paused state, not a playing one.
				play.setImageResource(R.drawable.playbuttonanim);
				builder.contentView.setViewVisibility(R.id.btnPause, View.GONE);
				builder.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
			}

			notificationmanager.notify(1111, builder);
			return;
		}

		@Override
		protected Void doInBackground(Uri... parameters) {
			// Only the first URI is used.
			final Uri myuri = parameters[0];
			try {
				// A paused or idle player is not stopped here; it goes straight to release below.
				if (mediaPlayer.isPlaying()) {
					mHandler.removeCallbacks(mUpdateTimeTask);
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
				// Each song gets a new player, and the old one is released once the field no longer
				// names it. The error, completion and buffering listeners are therefore set again
				// below, since they belong to the instance.
				MediaPlayer old = mediaPlayer;
				mediaPlayer = new MediaPlayer();
				old.release();
				mediaPlayer.setDataSource(MusicPlayer.this, myuri);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepare blocks until the source is ready, which for a remote URL can take a
				// while; this is why loading runs in doInBackground.
				mediaPlayer.prepare();
			} catch (Exception e) {
				// The new player was never prepared, so it is only reset; stop() would throw.
				mediaPlayer.reset();
				mHandler.removeCallbacks(mUpdateTimeTask);
				return null;
			}

			try {

				mediaPlayer.start();
				mediaPlayer.setOnErrorListener(MusicPlayer.this);
				mediaPlayer.setOnCompletionListener(MusicPlayer.this);
				mediaPlayer
						.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
							@Override
							public void onBufferingUpdate(
									MediaPlayer mediaPlayer, int buffer) {
								// The buffered percentage is shown as the seek bar's secondary
								// progress.
								songProgressBar.setSecondaryProgress(buffer);
							}
						});

			} catch (Exception e) {

			}

			try {

				// Starts the progress loop for the new song; the handler runs the ticks on its own
				// thread, not this background one.
				updateProgressBar();
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
				} catch (Exception e) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mHandler.removeCallbacks(mUpdateTimeTask);
				}

			}

			return null;
		}
	}

	public static RemoteViews remoteViews;
	ActionBar bar;

	@SuppressLint("NewApi")
	public void showNotification() {

		// Built again for each song, so the names come from songname and albumname as playSong set
		// them.
		remoteViews = new RemoteViews(getPackageName(), R.layout.customnotification);
		setListeners(remoteViews);

		builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.musiclogo).setTicker("Music playing")
				.setAutoCancel(true).setContent(remoteViews).build();

		builder.contentView = remoteViews;
		// A new notification starts in the playing state, with pause shown and play hidden.
		builder.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
		builder.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
		remoteViews.setTextViewText(R.id.textSongName, songname + "");
		remoteViews.setTextViewText(R.id.textAlbumName, albumname + "");

		// The flags field becomes exactly FLAG_NO_CLEAR, so the notification survives the user
		// clearing notifications.
		builder.flags = Notification.FLAG_NO_CLEAR;
		notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Every notify in this class uses id 1111, so each call replaces the earlier notification
		// instead of adding one.
		notificationmanager.notify(1111, builder);

	}

	private void setListeners(RemoteViews view) {

		// btnPause sends the ...play action and btnPlay sends the ...pause action. Each
		// PendingIntent uses request code 0 with its own action, so none replaces another.
		Intent play = new Intent("com.syvivio.audioplayer.play");
		PendingIntent pplay = PendingIntent.getBroadcast(this, 0, play,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.btnPause, pplay);

		Intent playb = new Intent("com.syvivio.audioplayer.playb");
		PendingIntent pplayb = PendingIntent.getBroadcast(this, 0, playb,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.btnPlayb, pplayb);

		Intent pause = new Intent("com.syvivio.audioplayer.pause");
		PendingIntent ppause = PendingIntent.getBroadcast(this, 0, pause,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.btnPlay, ppause);

		Intent next = new Intent("com.syvivio.audioplayer.next");

		next.putExtra("position", currentposition);
		PendingIntent.getBroadcast(this, 0, next,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent delete = new Intent("com.syvivio.audioplayer.delete");
		PendingIntent pdelete = PendingIntent.getBroadcast(this, 0, delete,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.btnDelete, pdelete);

		Intent player = new Intent("com.syvivio.audioplayer.gotoplayer");
		PendingIntent pplayer = PendingIntent.getBroadcast(this, 0, player,
				PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.gotoplayer, pplayer);

	}

	@Override
	public void onBackPressed() {
		// Stops the progress loop before leaving, so ticks do not keep updating this screen's
		// views.
		mHandler.removeCallbacks(mUpdateTimeTask);
		updateList();
		super.onBackPressed();

	}

	/**
	 * Opens its own DbAdapter for one delete by id and closes it, so it needs only a context.
	 */
	public static void deletedbrow(Context con, int rowid) {
		DbAdapter dbHelper = new DbAdapter(con);
		dbHelper.open();

		// Converts the int id to its decimal string for the delete call.
		String id = rowid + "";
		id.trim();

		dbHelper.delete(id);

		dbHelper.close();

	}

	/**
	 * String overload, used by the delete handler with the cursor's _id column as read.
	 */
	public static void deletedbrow(Context con, String rowid) {
		DbAdapter dbHelper = new DbAdapter(con);
		dbHelper.open();

		String id = rowid + "";
		id.trim();

		dbHelper.delete(id);

		dbHelper.close();

	}

	/**
	 * The list is rebuilt from the playlist table on every return to the screen, so deletions or
	 * additions made elsewhere are shown. The playing song goes on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		readPlaylist();
		updateList();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports this screen's start and stop to Google Analytics, paired in onStart and onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's up button closes this screen, as the back button does.
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	LinearLayout admoblayout;
	Typeface face22;

}
