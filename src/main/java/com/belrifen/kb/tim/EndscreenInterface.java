/*
 * The fragment shows the last page of the book. onCreateView inflates the shared scene layout,
 * hides its text parts, and wires the two page buttons to send the same "direction" message a
 * fling sends to gHandler. The first onStart sets the background picture and signals
 * VorhangAufHandler. Each onResume builds a new looping music player, and each onPause releases
 * it. The sound, narrator and autoplay handlers change the flags from a "switch" bundle value, and
 * the sound handler also starts or pauses the music. onCreateView must run before onStart, because
 * scene and myImages are set there.
 */
package com.belrifen.kb.tim;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public interface EndscreenInterface {

	/**
	 * The last page: its picture and music; a forward swipe here closes the book.
	 */
	class endscreen extends Fragment {
		int w, h;
		boolean autoPlay, soundOn, sprecherOn;
		/**
		 * Because of this flag, the background is set and the curtain message is sent only once
		 * per fragment, although onStart runs again each time the reader comes back.
		 */
		boolean placed = false;
		Handler gHandler, VorhangAufHandler;
		View scene;
		ImageManager myImages;
		MediaPlayer hintergrund;

		public endscreen(int w, int h, Handler vorhangaufHandler, Handler gestureHandler,
				boolean autoPlay, boolean soundOn, boolean sprecherOn) {
			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			gHandler = gestureHandler;
			VorhangAufHandler = vorhangaufHandler;
		}

		public final Handler sprecherHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Any value other than "ON" turns the narrator off.
				sprecherOn = msg.getData().getString("switch").equals("ON");
			}
		};

		public final Handler tonHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.getData().getString("switch").equals("ON")) {
					soundOn = true;
					if (hintergrund != null) {
						hintergrund.start();
					}
				} else {
					soundOn = false;
					// The player is paused only while it plays, so switching off stopped music
					// leaves it in its current state.
					if (hintergrund != null && hintergrund.isPlaying()) {
						hintergrund.pause();
					}
				}
			}
		};

		public final Handler autoPlayHandler = new Handler() {
			public void handleMessage(Message msg) {
				autoPlay = msg.getData().getString("switch").equals("ON");
			}
		};

		final Handler aniStopHandler = new Handler() {
			public void handleMessage(Message msg) {
				// recycleBitmaps empties the cache, so a later getBitmap decodes the picture
				// again.
				myImages.setActive(false);
				myImages.recycleBitmaps();
			}
		};

		final Handler firstSwipeHandler = new Handler();

		public Handler getAniStopHandler() {
			return aniStopHandler;
		}

		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			myImages = new ImageManager(getActivity());
			scene = inflater.inflate(R.layout.scene, container, false);
			// The end page shows neither textDrawer nor textalarm.
			scene.findViewById(R.id.textDrawer).setVisibility(View.GONE);
			scene.findViewById(R.id.textalarm).setVisibility(View.GONE);
			Button left = (Button) scene.findViewById(R.id.pageLeft);
			left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A tap on the left button acts like a fling to the right, and a tap on the
					// right button like a fling to the left, as MyGestureDetector reports them.
					sendDirection("LEFT2RIGHT");
				}
			});
			Button right = (Button) scene.findViewById(R.id.pageRight);
			right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendDirection("RIGHT2LEFT");
				}
			});
			return scene;
		}

		private void sendDirection(String direction) {
			// The bundle has the same "direction" key and values that MyGestureDetector.onFling
			// sends, so the handler cannot tell a button from a swipe.
			Message msg = gHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("direction", direction);
			msg.setData(b);
			gHandler.sendMessage(msg);
		}

		@Override
		public void onStart() {
			super.onStart();
			if (!placed) {
				placed = true;
				ImageView bg = (ImageView) scene.findViewById(R.id.szeneBg);
				bg.setImageBitmap(myImages.getBitmap(R.drawable.bgende));
				// What 0, with no data: only the arrival of the message matters.
				VorhangAufHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			// A fresh player is made on every resume, because onPause released the last one. If
			// create returns null, the page has no music, and the null checks skip it.
			hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.musik5);
			if (hintergrund != null) {
				// Looping is set before any start, so the music repeats from its first play.
				hintergrund.setLooping(true);
				if (soundOn) {
					hintergrund.start();
				}
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			if (hintergrund != null) {
				hintergrund.release();
			}
		}
	}
}
