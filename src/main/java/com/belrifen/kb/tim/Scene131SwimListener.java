/*
 * When a swim animation ends while the scene is still active, this listener throws away the fish's
 * views and builds them again, then sets the fish moving once more. All of the views and layout
 * values it uses are fields of outer.scene131. It overwrites those fields, so the rest of the
 * scene sees the new views. The order is fixed: first clear and detach the old container, then
 * create the container, the layer, the body, the mouth and eight fins. Only after that does it
 * start the eight fin animations and the container's animation.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Only onAnimationEnd does any work. The start and repeat callbacks are left empty on purpose.
 */
class Scene131SwimListener implements Animation.AnimationListener {
	
	/**
	 * flosse1ani through flosse8ani pair one to one with szene131_fischflosse1 through 8. Each new
	 * fin view gets the animation with the same index.
	 */
	private final Animation flosse1ani;
	private final Animation flosse2ani;
	private final Animation flosse3ani;
	private final Animation flosse4ani;
	private final Animation flosse5ani;
	private final Animation flosse6ani;
	private final Animation flosse7ani;
	private final Animation flosse8ani;
	/**
	 * This animation is applied to the rebuilt fischConScroll container after all the fins have
	 * started. Because the layer and the fish parts are its children, the whole fish moves with
	 * it.
	 */
	private final Animation fish2ani;
	
	/**
	 * The constructor only stores references. The same Animation objects are reused on every
	 * rebuild instead of being created again each time.
	 */
	Scene131SwimListener(final Scene131Interface.Scene131.AniStartHandler outer, 
			final Animation flosse1ani, final Animation flosse2ani, final Animation flosse3ani, 
			final Animation flosse4ani, final Animation flosse5ani, final Animation flosse6ani, 
			final Animation flosse7ani, final Animation flosse8ani, final Animation fish2ani) {
		this.outer = outer;
		this.flosse1ani = flosse1ani;
		this.flosse2ani = flosse2ani;
		this.flosse3ani = flosse3ani;
		this.flosse4ani = flosse4ani;
		this.flosse5ani = flosse5ani;
		this.flosse6ani = flosse6ani;
		this.flosse7ani = flosse7ani;
		this.flosse8ani = flosse8ani;
		this.fish2ani = fish2ani;
	}

	/**
	 * This field is the only path to the scene state. Every view and every layout value below is
	 * read from it or written back to it.
	 */
	final Scene131Interface.Scene131.AniStartHandler outer;

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * If inscene is false, nothing happens. The old views keep their state and no animation is
	 * restarted.
	 */
	public void onAnimationEnd(Animation animation) {
		if (this.outer.scene131.inscene) {
			// Drop the old fish and build it anew, then let it swim again
			this.outer.scene131.fischConScroll.clearAnimation();
			// The drawables are cleared before the views are dropped, so the old views stop
			// holding the fish bitmaps while the new ones are loaded.
			this.outer.scene131.fischConScroll.setBackgroundDrawable(null);
			this.outer.scene131.layerfisch.setBackgroundDrawable(null);
			this.outer.scene131.szene131_fischkoerper.setImageDrawable(null);
			this.outer.scene131.szene131_fischmaul1.setImageDrawable(null);
			this.outer.scene131.szene131_fischflosse1
					.setImageDrawable(null);
			this.outer.scene131.szene131_fischflosse2
					.setImageDrawable(null);
			this.outer.scene131.szene131_fischflosse3
					.setImageDrawable(null);
			this.outer.scene131.szene131_fischflosse4
					.setImageDrawable(null);
			this.outer.scene131.szene131_fischflosse5
					.setImageDrawable(null);
			this.outer.scene131.szene131_fischflosse6
					.setImageDrawable(null);
			this.outer.scene131.szene131_fischflosse7
					.setImageDrawable(null);
			this.outer.scene131.szene131_fischflosse8
					.setImageDrawable(null);
			// The old container leaves the bg layout; the new one is placed on it at .2077 and
			// .59 of the background, using the scene offsets and zoom.
			((RelativeLayout) this.outer.scene131.scene.findViewById(R.id.bg))
					.removeView(this.outer.scene131.fischConScroll);
			// The removal just above must still use the old fischConScroll reference. If this
			// assignment came first, the old container would stay in bg and the new one would be
			// added beside it.
			this.outer.scene131.fischConScroll = new ContainerView(
					this.outer.scene131.getActivity());
			PictureTools
					.placeImage(
							this.outer.scene131.fischConScroll,
							this.outer.scene131.myImages
									.getBitmap(R.drawable.szene131_fisch_koerper),
							.2077f, .59f,
							this.outer.scene131.offsetB, this.outer.scene131.offsetH,
							this.outer.scene131.hgW, this.outer.scene131.hgH,
							false, (RelativeLayout) this.outer.scene131.scene
									.findViewById(R.id.bg),
							this.outer.scene131.zoomFaktor);
			// The layer sits at 0,0 inside the new container and is sized from the same body
			// bitmap, hgW and hgH as the container. All fish parts are then placed inside this
			// layer, not inside the container directly.
			this.outer.scene131.layerfisch = new RelativeLayout(
					this.outer.scene131.getActivity());
			PictureTools
					.placeImage(
							this.outer.scene131.layerfisch,
							this.outer.scene131.myImages
									.getBitmap(R.drawable.szene131_fisch_koerper),
							0f, 0f, 0, 0,
							this.outer.scene131.hgW, this.outer.scene131.hgH,
							false, this.outer.scene131.fischConScroll,
							this.outer.scene131.zoomFaktor);
			// boden is the body bitmap. Its width and height are the reference size for placing
			// the body, the mouth and the fins. In the calls below, the two fractions are
			// positions relative to that size. For example, if the body were 308 px wide, the
			// mouth's .03246 would put it at about 10 px from the left.
			final Bitmap boden = this.outer.scene131.myImages
					.getBitmap(R.drawable.szene131_fisch_koerper);
			this.outer.scene131.szene131_fischkoerper = new ImageView(
					this.outer.scene131.getActivity());
			// The body fills the layer from 0,0 at its own size. It passes true where the
			// container and the layer passed false.
			PictureTools.placeImage(this.outer.scene131.szene131_fischkoerper,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_koerper),
					0f, 0f, 0, 0, boden.getWidth(), boden
							.getHeight(), true, this.outer.scene131.layerfisch,
					this.outer.scene131.zoomFaktor);
			this.outer.scene131.szene131_fischmaul1 = new ImageView(
					this.outer.scene131.getActivity());
			PictureTools.placeImage(this.outer.scene131.szene131_fischmaul1,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_maul1),
					.03246f, .4f, 0, 0,
					boden.getWidth(), boden.getHeight(), true,
					this.outer.scene131.layerfisch, this.outer.scene131.zoomFaktor);
			this.outer.scene131.szene131_fischflosse1 = new ImageView(
					this.outer.scene131.getActivity());
			PictureTools.placeImage(this.outer.scene131.szene131_fischflosse1,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_flosse1),
					.37013f, .1184f, 0, 0,
					boden.getWidth(), boden.getHeight(), true,
					this.outer.scene131.layerfisch, this.outer.scene131.zoomFaktor);
			this.outer.scene131.szene131_fischflosse2 = new ImageView(
					this.outer.scene131.getActivity());
			// Fins 2 to 4 reuse the szene131_fisch_flosse1 bitmap, and fins 5 to 8 use
			// szene131_fisch_flosse2. Fins 1 and 3 share the x value .37013, and fins 3 and 4
			// share the y value .28289.
			PictureTools.placeImage(this.outer.scene131.szene131_fischflosse2,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_flosse1),
					.53896f, 0.16440001F, 0, 0,
					boden.getWidth(), boden.getHeight(), true,
					this.outer.scene131.layerfisch, this.outer.scene131.zoomFaktor);
			this.outer.scene131.szene131_fischflosse3 = new ImageView(
					this.outer.scene131.getActivity());
			PictureTools.placeImage(this.outer.scene131.szene131_fischflosse3,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_flosse1),
					.37013f, .28289f, 0, 0,
					boden.getWidth(), boden.getHeight(), true,
					this.outer.scene131.layerfisch, this.outer.scene131.zoomFaktor);
			this.outer.scene131.szene131_fischflosse4 = new ImageView(
					this.outer.scene131.getActivity());
			PictureTools.placeImage(this.outer.scene131.szene131_fischflosse4,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_flosse1),
					.59740f, .28289f, 0, 0,
					boden.getWidth(), boden.getHeight(), true,
					this.outer.scene131.layerfisch, this.outer.scene131.zoomFaktor);
			this.outer.scene131.szene131_fischflosse5 = new ImageView(
					this.outer.scene131.getActivity());
			PictureTools.placeImage(this.outer.scene131.szene131_fischflosse5,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_flosse2),
					.44805f, .41447f, 0, 0,
					boden.getWidth(), boden.getHeight(), true,
					this.outer.scene131.layerfisch, this.outer.scene131.zoomFaktor);
			this.outer.scene131.szene131_fischflosse6 = new ImageView(
					this.outer.scene131.getActivity());
			PictureTools.placeImage(this.outer.scene131.szene131_fischflosse6,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_flosse2),
					.67530f, 0.45389998F, 0, 0,
					boden.getWidth(), boden.getHeight(), true,
					this.outer.scene131.layerfisch, this.outer.scene131.zoomFaktor);
			this.outer.scene131.szene131_fischflosse7 = new ImageView(
					this.outer.scene131.getActivity());
			PictureTools.placeImage(this.outer.scene131.szene131_fischflosse7,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_flosse2),
					.40909f, 0.55259997F, 0, 0,
					boden.getWidth(), boden.getHeight(), true,
					this.outer.scene131.layerfisch, this.outer.scene131.zoomFaktor);
			this.outer.scene131.szene131_fischflosse8 = new ImageView(
					this.outer.scene131.getActivity());
			PictureTools.placeImage(this.outer.scene131.szene131_fischflosse8,
					this.outer.scene131.myImages
							.getBitmap(R.drawable.szene131_fisch_flosse2),
					.53246f, .68420f, 0, 0,
					boden.getWidth(), boden.getHeight(), true,
					this.outer.scene131.layerfisch, this.outer.scene131.zoomFaktor);
			// The fins start only after every part has been created and attached to layerfisch.
			// That way each animation runs on a view that is already in the layout. Each fin has
			// its own Animation, so the fins can move independently.
			this.outer.scene131.szene131_fischflosse1
					.startAnimation(this.flosse1ani);
			this.outer.scene131.szene131_fischflosse2
					.startAnimation(this.flosse2ani);
			this.outer.scene131.szene131_fischflosse3
					.startAnimation(this.flosse3ani);
			this.outer.scene131.szene131_fischflosse4
					.startAnimation(this.flosse4ani);
			this.outer.scene131.szene131_fischflosse5
					.startAnimation(this.flosse5ani);
			this.outer.scene131.szene131_fischflosse6
					.startAnimation(this.flosse6ani);
			this.outer.scene131.szene131_fischflosse7
					.startAnimation(this.flosse7ani);
			this.outer.scene131.szene131_fischflosse8
					.startAnimation(this.flosse8ani);
			// The container's animation is started last. Its end is what can fire this listener
			// again, if the listener is attached to it.
			this.outer.scene131.fischConScroll.startAnimation(this.fish2ani);

		}
	}
}
