/*
 * Runs a swipe-driven picture book as a single activity that swaps page fragments into the root
 * layout and manages narration, sound, autoplay and a paid full version around them. Touches on
 * the root layout go to a gesture detector that holds gestureHandler, and that handler reads a
 * "direction" string and steps through a page state machine keyed by actualScene. On most pages
 * the first right swipe plays the page's first stage and the next one lowers the curtain and
 * replaces the page. Each page is built with this activity's gestureHandler and vorhangaufHandler
 * and hands back its own handlers, which the activity keeps as the current page's. The swipeOn
 * flag blocks further gestures during a change until a timer or the curtain animation clears it,
 * while branch choices, settings and the full-version flag persist in shared preferences.
 */
package com.belrifen.kb.tim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every page class has its own callback interface listed here, next to
 * BillingProcessor.IBillingHandler, whose four callbacks come at the end of the class; bp is built
 * with this activity as that handler.
 */
public class KBframeworkActivity extends FragmentActivity implements
		Scene1Interface, Scene2Interface, Scene31Interface, Scene4Interface,
		Scene51Interface, Scene6Interface, Scene12Interface, Scene7Interface,
		Scene8Interface, 
		Scene91Interface, 
		Scene10Interface,
		Scene11Interface,
		Scene131Interface,
		Scene14Interface,
		Scene15Interface,
		Scene16Interface,
		Scene132Interface,
		Scene92Interface,
		Scene52Interface,
		Scene32Interface,
		EndscreenInterface,
		BillingProcessor.IBillingHandler
		{
	/**
	 * Set to this in onCreate and cast back to Activity when a purchase dialog calls bp.purchase,
	 * so the dialogs depend on onCreate having run.
	 */
	public Context c;
	/**
	 * Holds a single effect, id 1, which loadSounds registers as the page-turn sound; every
	 * playSound(1) in the gesture handler plays that effect.
	 */
	private SoundManager mSoundManager;
	/**
	 * These five handlers point at the page now shown. Each page change reads them from the new
	 * page. The activity then uses them to stop that page's animation, start its first stage, and
	 * pass the sound, narration and autoplay switches from the menu.
	 */
	Handler actualAniStopHandler;
	Handler firstSwipeHandler;
	Handler sprecherHandler;
	Handler tonHandler;
	Handler autoPlayHandler;
	/**
	 * Built in onCreate around MyGestureDetector, which is given gestureHandler; gestureListener
	 * feeds it the root layout's touch events.
	 */
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * True while the current page's first stage has not been triggered: a right swipe with it true
	 * plays that stage and clears it, a later one moves on, and page changes set it back to true.
	 */
	boolean firstSwipe = true;
	boolean secondSwipe = true;
	/**
	 * Read from the starting Intent's "screen" bundle and passed unchanged to every page
	 * constructor.
	 */
	int width, height;
	/**
	 * Shared preferences from PreferenceHelper: onCreate reads them, and the menu toggles, branch
	 * choices and purchases write to them.
	 */
	SharedPreferences einstellungen;
	/**
	 * soundOn, autoPlay and sprecherOn mirror the menu toggles. Each szene pair records which of
	 * two alternative pages was chosen at a branch, and the code always sets one of a pair true
	 * and the other false. Later pages receive the pairs: szene31/32 go to Scene4 and Scene92,
	 * szene51/52 to Scene8 and Scene131, and szene131/132 to Scene15. szene91/92 are stored but
	 * passed to no page here.
	 */
	public boolean soundOn = true, autoPlay = false, sprecherOn = true,
			szene31 = false, szene32 = false, szene51 = false, szene52 = false,
			szene91 = false, szene92 = false, szene131 = false, szene132 = false;
	/**
	 * Gate for gestureHandler: a message is acted on only while this is true, and handling clears
	 * it at once. A gesture that arrives during a transition is therefore dropped until a 1.5 s
	 * timer, an unmatched case or the end of the curtain animation sets it back.
	 */
	public boolean swipeOn = true;
	/**
	 * Curtain animation loaded in onCreate with fill-after, so the curtain holds its last frame
	 * until vorhangaufHandler clears it.
	 */
	Animation VorhangwegAni;
	/**
	 * Curtain image drawn over the page: made visible at each page change and hidden again when
	 * VorhangwegAni ends.
	 */
	ImageView vorhang;
	/**
	 * Kept from onCreateOptionsMenu so that one toggle can change another item's icon, as
	 * narration and autoplay do.
	 */
	Menu globalMenu;
	/**
	 * Narration clip that createUpgradeDialog plays when narration is on; created in onCreate.
	 */
	MediaPlayer zurvollversion;
	/**
	 * Narration clip that createAktionDialog plays when narration is on; created in onCreate.
	 */
	MediaPlayer aktion25;

	/**
	 * Google Play billing processor: created in onCreate, given activity results first in
	 * onActivityResult, and released in onDestroy.
	 */
	BillingProcessor bp;
	/**
	 * Picks the store: when true, purchases go through the Amazon PurchasingManager with SKU
	 * "tim_vollversion" and onStart registers MyObserver; when false, bp buys "tim_full".
	 */
	boolean AMAZON = false;
	/**
	 * Whether the full version is owned. It is loaded from the "full" preference in onCreate and
	 * set by either purchase callback, and it gates every page after page 8.
	 */
	boolean FULL = false;
	/**
	 * Chooses which dialog page 8 shows when FULL is false: the offer dialog while true, the
	 * upgrade dialog after onCreate clears it.
	 */
	boolean aktion = true;

	/**
	 * Shows a title-less dialog from the dialog_expansion layout with the upgrade header. The next
	 * button only closes it; a tap on the table closes it and starts a purchase in the selected
	 * store. The dialog does not change FULL: the purchase result arrives later in
	 * onProductPurchased or MyObserver.
	 */
	public void createUpgradeDialog(){
		final Dialog alert = new Dialog(this);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = LayoutInflater.from(this);
		View dialogView = li.inflate(R.layout.dialog_expansion, null);
		alert.setContentView(dialogView);
		Button next = (Button) dialogView.findViewById(R.id.but_next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alert.cancel();
			}
		});
		TextView header = (TextView) dialogView.findViewById(R.id.headerText);
		header.setText(getResources().getString(R.string.upgrade_header));
		// Narration starts after show, so the clip plays while the dialog is on screen; with
		// narration off the dialog stays silent.
		alert.show();
		
		if (sprecherOn) {
			zurvollversion.start();
		}
		// The purchase is started by a tap anywhere on the table, not by a dedicated button.
		TableLayout downloadTable = (TableLayout) dialogView.findViewById(R.id.tableText);
		downloadTable.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alert.cancel();
				if(AMAZON){
					PurchasingManager.initiatePurchaseRequest("tim_vollversion");
				}
				else{
					// bp.purchase needs an Activity to launch the store's purchase flow; the
					// flow's result returns through onActivityResult, which hands it to bp.
					bp.purchase(((Activity)c), "tim_full");
				}
			}
		});
	}
	/**
	 * Works like createUpgradeDialog but uses the aktion layout and the aktion25 clip, and offers
	 * two purchase triggers, the buy button and the table. Both run the same store selection. Page
	 * 8 opens this dialog instead of the upgrade dialog while aktion is true.
	 */
	public void createAktionDialog(){
		final Dialog alert = new Dialog(this);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = LayoutInflater.from(this);
		View dialogView = li.inflate(R.layout.aktion, null);
		alert.setContentView(dialogView);
		Button next = (Button) dialogView.findViewById(R.id.but_next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alert.cancel();
			}
		});
		alert.show();
		if (sprecherOn) {
			aktion25.start();
		}
		Button buy = (Button) dialogView.findViewById(R.id.but_buy);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alert.cancel();
				if(AMAZON){
					PurchasingManager.initiatePurchaseRequest("tim_vollversion");
				}
				else{
					bp.purchase(((Activity)c), "tim_full");
				}
			}
		});
		TableLayout downloadTable = (TableLayout) dialogView.findViewById(R.id.tableText);
		downloadTable.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alert.cancel();
				if(AMAZON){
					PurchasingManager.initiatePurchaseRequest("tim_vollversion");
				}
				else{
					bp.purchase(((Activity)c), "tim_full");
				}
			}
		});
	}

	/**
	 * Builds a scrolling credits dialog entirely in code, with a ScrollView wrapping one TextView,
	 * so no layout resource is involved.
	 */
	public void createInfoDialog() {
		final Dialog dialog1 = new Dialog(this);
		dialog1.setTitle("Music & Sound Info");
		ScrollView ll = new ScrollView(this);
		TextView tv = new TextView(this);

		// Credits for the music and sound sources, each followed by its web address. Linkify below
		// turns every address in this text into a link span, so any entry added with an address
		// becomes tappable.
		final SpannableString s = new SpannableString(
				"MUSIC\n"
						+ "FREE CARTOON TRACK 03\n"
						+ "http://www.royalty-free-music-room.com/cartoon-music.html\n\n"
						+ "Empty rooms (small theme) by _ghost\n"
						+ "http://dig.ccmixter.org/\n\n"
						+ "DoKashiteru_-_ditto_ditto_.mp3 by DoKashiteru\n"
						+ "http://dig.ccmixter.org/\n\n"
						+ "Black_Rainbow.mp3 by Pitx\n"
						+ "http://dig.ccmixter.org/\n\n"
						+ "Silence_Await.mp3 by cdk\n"
						+ "http://dig.ccmixter.org/\n\n"
						+ "SOUNDS\n"
						+ "Kitchen.PlatesSraping.Faucet.wav by jessepash\n"
						+ "http://www.freesound.org/people/jessepash/sounds/139974/\n\n"
						+ "slurping.wav by fille1000\n"
						+ "http://www.freesound.org/people/fille1000/sounds/67230/\n\n"
						+ "Switch_Light_On_Off_Neon_Lamp.wav by klangmanufaktur\n"
						+ "http://www.freesound.org/people/klangmanufaktur/sounds/144931/\n\n"
						+ "MEAT SIZZLE.wav by Ch0cchi\n"
						+ "http://www.freesound.org/people/Ch0cchi/sounds/15292/\n\n"
						+ "MemoryMoon_shining-organ_grab-filtha.wav by suonho\n"
						+ "http://www.freesound.org/people/suonho/sounds/28091/\n\n"
						+ "doing.the.dishes.plates1.wav by andriala\n"
						+ "http://www.freesound.org/people/andriala/sounds/21769/\n\n"
						+ "ARENA_AUF_SCHALKE.wav by studiob\n"
						+ "http://www.freesound.org/people/studiob/sounds/63587/\n\n"
						+ "goalloop.wav by huubjeroen\n"
						+ "http://www.freesound.org/people/huubjeroen/sounds/113698/\n\n"
						+ "20060706.night.forest02.flac by dobroide\n"
						+ "http://www.freesound.org/people/dobroide/sounds/20575/\n\n"
						+ "Skinnjacka.wav by Zoom H4\n"
						+ "http://www.freesound.org/people/Zoom%20H4/sounds/97167/\n\n"
						+ "Zoo_ses2.wav by freesound\n"
						+ "http://www.freesound.org/people/freesound/sounds/25272/\n\n"
						+ "Crocodile 1\n"
						+ "http://www.partnersinrhyme.com/soundfx/animals/AlligatorsCrocodiles.shtml\n\n"
						+ "Crocodile 2\n"
						+ "http://www.partnersinrhyme.com/soundfx/animals/AlligatorsCrocodiles.shtml\n\n"
						+ "FAKE MONKEY CHATTER 001.wav by sandyrb\n"
						+ "http://www.freesound.org/people/sandyrb/sounds/41382/\n\n"
						+ "stream2.wav by mystiscool\n"
						+ "http://www.freesound.org/people/mystiscool/sounds/7138/\n\n"
						+ "Voice elephant.mp3 by vataaa\n"
						+ "http://www.freesound.org/people/vataaa/sounds/148873/\n\n"
						+ "tiger roar by videog\n"
						+ "http://www.freesound.org/people/videog/sounds/149190/\n\n"
						+ "Lions two.mp3 by Bidone\n"
						+ "http://www.freesound.org/people/Bidone/sounds/69571/\n\n"
						+ "wind.ogg by Black Boe\n"
						+ "http://www.freesound.org/people/Black%20Boe/sounds/22331/\n\n"
						+ "reinsamba_Nightingale_song_dublostinspace4-rwrk.wav by suonho\n"
						+ "http://www.freesound.org/people/suonho/sounds/59341/\n\n"
						+ "reinsamba_Nightingale_song_dublostinspace3-rwrk.wav by suonho\n"
						+ "http://www.freesound.org/people/suonho/sounds/59340/\n\n"
						+ "reinsamba_Nightingale_song_dublostinspace2-rwrk.wav by suonho\n"
						+ "http://www.freesound.org/people/suonho/sounds/59338/\n\n"
						+ "wind.wav by ERH\n"
						+ "http://www.freesound.org/people/ERH/sounds/34338/\n\n"
						+ "woosh_02.wav by Glaneur de sons\n" + "http://www.freesound.org/people/Glaneur%20de%20sons/sounds/34172/\n\n"
						+ "chair squeek.wav by offthesky\n"
						+ "http://www.freesound.org/people/offthesky/sounds/35801/\n\n"
						+ "oceanwavescrushing.wav by Luftrum\n"
						+ "http://www.freesound.org/people/Luftrum/sounds/48412/\n\n"
						+ "weirdbreath.wav by Wolfsinger\n"
						+ "http://www.freesound.org/people/Wolfsinger/sounds/25714/\n\n"
						+ "wind.ogg by Black Boe\n" + "http://www.freesound.org/people/Black%20Boe/sounds/22331/\n\n"
						+ "nord_analog_howling_wind_storm.wav by medialint\n"
						+ "http://www.freesound.org/people/medialint/sounds/11863/\n\n"
						+ "concrete blocks moving2.wav by FreqMan \n"
						+ "http://www.freesound.org/people/FreqMan/sounds/25846/\n\n"
						+ "Thump01.wav by FreqMan\n"
						+ "http://www.freesound.org/people/FreqMan/sounds/20793/\n\n"
						+ "ying footstep 01.wav by martian\n"
						+ "http://www.freesound.org/people/martian/sounds/19293/\n\n"
						+ "atmo_dripstone cave.mp3 by Connum\n"
						+ "http://www.freesound.org/people/Connum/sounds/17332/\n\n"
						+ "Electronics-Flashlight-Plastic-Button-01.wav by D W\n"
						+ "http://www.freesound.org/people/D%20W/sounds/152537/\n\n"
						+ "ab001 chimes on wind.wav by Robinhood76\n"
						+ "http://www.freesound.org/people/Robinhood76/sounds/62967/\n\n"
						+ "crystal_glass.wav by reinsamba\n"
						+ "http://www.freesound.org/people/reinsamba/sounds/35631/\n\n"

						+ "bullet ricochet.wav by aust_paul\n"
						+ "http://www.freesound.org/people/aust_paul/sounds/30932/\n\n"
						+ "bullet ricochet.wav by aust_paul\n"
						+ "http://www.freesound.org/people/aust_paul/sounds/30932/\n\n"
						+ "MemoryMoon_shining-organ_grab-filtha.wav by suonho\n"
						+ "http://www.freesound.org/people/suonho/sounds/28091/\n\n"
						+ "grenade.wav by ljudman\n"
						+ "http://www.freesound.org/people/ljudman/sounds/33245/\n\n"
						+ "eel fishing 2.wav by mystiscool\n"
						+ "http://www.freesound.org/people/mystiscool/sounds/7054/\n\n"
						+ "My Dog George.wav by ronfont\n"
						+ "http://www.freesound.org/people/ronfont/sounds/30344/\n\n"
						+ "running hard surface.wav by bevangoldswain\n"
						+ "http://www.freesound.org/people/bevangoldswain/sounds/54779/\n\n"
						+ "Wind Gust by crashoverride61088\n"
						+ "http://www.freesound.org/people/crashoverride61088/sounds/146932/\n\n"
						+ "breaking_a_bottle_no2.wav by Connum\n"
						+ "http://www.freesound.org/people/Connum/sounds/66520/\n\n"
						+ "jaw_harp2.mp3 by 3bagbrew\n"
						+ "http://www.freesound.org/people/3bagbrew/sounds/95600/\n\n"
						+ "Balloon Inflating.wav by gelo_papas\n"
						+ "http://www.freesound.org/people/gelo_papas/sounds/52070/\n\n"
						+ "object-hit\n"
						+ "http://www.freesound.org/people/CosmicEmbers/sounds/160760//\n\n");
		// Adds URL spans in place over each web address; that works because a SpannableString can
		// carry spans, which a plain String cannot.
		Linkify.addLinks(s, Linkify.WEB_URLS);
		tv.setText(s);
		// Without LinkMovementMethod the TextView would draw the link spans but ignore taps on
		// them.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		// Padding is in pixels: 10 left and right, 0 top, 20 bottom.
		tv.setPadding(10, 0, 10, 20);
		// A ScrollView takes exactly one child; wrapping the TextView lets the long credit list
		// scroll inside the dialog.
		ll.addView(tv);
		dialog1.setContentView(ll);
		dialog1.show();
	}

	 /**
	  * Gives each result to bp first and passes it to the superclass only when bp does not handle
	  * it, so the store purchase flow completes here while other results still reach fragments.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent
	 data) {
	 if (!bp.handleActivityResult(requestCode, resultCode, data)) {
	 super.onActivityResult(requestCode, resultCode, data);
	 }
	 }

	/**
	 * Ordering matters here: window features before the layout, then billing and clips, the offer
	 * cut-off, the layout, preferences, the Intent's page setup, the first page, sounds and
	 * finally gestures. The handler fields gestureHandler and vorhangaufHandler already exist when
	 * this runs, because field initializers run at construction.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// the page is built below from the Intent each time, with this activity's handlers: a
		// page that the system saved is not handed back (it could not be built without them)
		super.onCreate(null);
		// requestWindowFeature has to come before setContentView further down, or the platform
		// throws; updateFullscreenStatus adds its window flags at the same early stage.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		updateFullscreenStatus(true);
		
		// IN-APP billing
		bp = new BillingProcessor(this,
                "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
		// MediaPlayer.create returns prepared players, so the dialogs can call start on them
		// directly.
		zurvollversion = MediaPlayer.create(this, R.raw.zurvollversion);
		aktion25 = MediaPlayer.create(this, R.raw.aktion25);
		
		// aktion stays true unless the current time is past the fixed cut-off parsed here. With no
		// time in the pattern, the cut-off is midnight at the start of that day in the device's
		// default time zone. If parsing fails, the stack trace is printed and aktion keeps its
		// true value.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			Date strDate = sdf.parse("31/07/2014");
			if (System.currentTimeMillis() > strDate.getTime()) {
				aktion = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		setContentView(R.layout.main);
		// Keeps the display from turning off while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		c = this;
		einstellungen = PreferenceHelper.getAnwendungsEinstellungen(this);

		// Defaults when a key is missing: sound on, autoplay off, narration on, no branch chosen
		// and not full.
		soundOn = einstellungen.getBoolean("checkboxSound", true);
		autoPlay = einstellungen.getBoolean("checkAutoPlay", false);
		sprecherOn = einstellungen.getBoolean("checkboxSprecher", true);
		szene31 = einstellungen.getBoolean("szene31", false);
		szene32 = einstellungen.getBoolean("szene32", false);
		szene51 = einstellungen.getBoolean("szene51", false);
		szene52 = einstellungen.getBoolean("szene52", false);
		szene91 = einstellungen.getBoolean("szene91", false);
		szene92 = einstellungen.getBoolean("szene92", false);
		szene131 = einstellungen.getBoolean("szene131", false);
		szene132 = einstellungen.getBoolean("szene132", false);
		FULL = einstellungen.getBoolean("full", false);
		// The starting Intent has to carry a "screen" bundle with width, height and startScene;
		// startScene picks the first page.
		Bundle bundle = getIntent().getExtras();
		Bundle layout = bundle.getBundle("screen");
		width = layout.getInt("width");
		height = layout.getInt("height");
		Log.i(this.toString(), "width: " + width);
		int startScene = layout.getInt("startScene");

		// Collects the first page; the transaction is committed once the switch below has added
		// it.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		vorhang = (ImageView) findViewById(R.id.vorhang);
		// vorhangweg is loaded once and reused for every page change; the curtain starts hidden.
		VorhangwegAni = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.vorhangweg);
		VorhangwegAni.setFillAfter(true);
		vorhang.setVisibility(View.INVISIBLE);

		// instantiate our fragment (which will be added to the container)
		switch (startScene) {
		case (1):
			Scene1 scene1 = new Scene1(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene1.getAniStopHandler();
			firstSwipeHandler = scene1.getFirstSwipeHandler();
			sprecherHandler = scene1.sprecherHandler;
			tonHandler = scene1.tonHandler;
			autoPlayHandler = scene1.autoPlayHandler;
			actualScene = 1;
			fragmentTransaction.add(R.id.root, scene1);
			break;
		case (2):
			Scene2 scene2 = new Scene2(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene2.getAniStopHandler();
			firstSwipeHandler = scene2.getFirstSwipeHandler();
			sprecherHandler = scene2.sprecherHandler;
			autoPlayHandler = scene2.autoPlayHandler;
			tonHandler = scene2.tonHandler;
			actualScene = 2;

			fragmentTransaction.add(R.id.root, scene2);
			break;
		// Page 4 gets the page-3 choice restored from preferences.
		case (4):
			Scene4 scene4 = new Scene4(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn, szene31,
					szene32);
			actualAniStopHandler = scene4.getAniStopHandler();
			firstSwipeHandler = scene4.getFirstSwipeHandler();
			sprecherHandler = scene4.sprecherHandler;
			autoPlayHandler = scene4.autoPlayHandler;
			tonHandler = scene4.tonHandler;
			actualScene = 4;
			fragmentTransaction.add(R.id.root, scene4);
			break;
		case (6):
			Scene6 scene6 = new Scene6(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene6.getAniStopHandler();
			firstSwipeHandler = scene6.getFirstSwipeHandler();
			sprecherHandler = scene6.sprecherHandler;
			tonHandler = scene6.tonHandler;
			autoPlayHandler = scene6.autoPlayHandler;
			actualScene = 6;
			fragmentTransaction.add(R.id.root, scene6);
			break;
		case (7):
			Scene7 scene7 = new Scene7(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene7.getAniStopHandler();
			firstSwipeHandler = scene7.getFirstSwipeHandler();
			sprecherHandler = scene7.sprecherHandler;
			tonHandler = scene7.tonHandler;
			autoPlayHandler = scene7.autoPlayHandler;
			actualScene = 7;
			fragmentTransaction.add(R.id.root, scene7);
			break;
		// Page 8 gets the page-5 choice restored from preferences.
		case (8):
			Scene8 scene8 = new Scene8(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn, szene51,
					szene52);
			actualAniStopHandler = scene8.getAniStopHandler();
			firstSwipeHandler = scene8.getFirstSwipeHandler();
			sprecherHandler = scene8.sprecherHandler;
			tonHandler = scene8.tonHandler;
			autoPlayHandler = scene8.autoPlayHandler;
			actualScene = 8;
			fragmentTransaction.add(R.id.root, scene8);
			break;
			
			
			
		// Opens Scene91 and records 91, so later gestures follow the page-91 cases.
		case (9):
			Scene91 scene91 = new Scene91(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene91.getAniStopHandler();
			firstSwipeHandler = scene91.getFirstSwipeHandler();
			sprecherHandler = scene91.sprecherHandler;
			tonHandler = scene91.tonHandler;
			autoPlayHandler = scene91.autoPlayHandler;
			actualScene = 91;
			fragmentTransaction.add(R.id.root, scene91);
			break;
		case (10):
			Scene10 scene10 = new Scene10(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene10.getAniStopHandler();
			firstSwipeHandler = scene10.getFirstSwipeHandler();
			sprecherHandler = scene10.sprecherHandler;
			tonHandler = scene10.tonHandler;
			autoPlayHandler = scene10.autoPlayHandler;
			actualScene = 10;
			fragmentTransaction.add(R.id.root, scene10);
			break;
		case (11):
			Scene11 scene11 = new Scene11(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene11.getAniStopHandler();
			firstSwipeHandler = scene11.getFirstSwipeHandler();
			sprecherHandler = scene11.sprecherHandler;
			tonHandler = scene11.tonHandler;
			autoPlayHandler = scene11.autoPlayHandler;
			actualScene = 11;
			fragmentTransaction.add(R.id.root, scene11);
			break;
		case (12):
			Scene12 scene12 = new Scene12(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene12.getAniStopHandler();
			firstSwipeHandler = scene12.getFirstSwipeHandler();
			sprecherHandler = scene12.sprecherHandler;
			tonHandler = scene12.tonHandler;
			autoPlayHandler = scene12.autoPlayHandler;
			actualScene = 12;
			fragmentTransaction.add(R.id.root, scene12);
			break;
		// Scene131 is built with the page-5 choice, as it is when reached from page 12.
		case (13):
			Scene131 scene13 = new Scene131(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn,szene51,szene52);
			actualAniStopHandler = scene13.getAniStopHandler();
			firstSwipeHandler = scene13.getFirstSwipeHandler();
			sprecherHandler = scene13.sprecherHandler;
			tonHandler = scene13.tonHandler;
			autoPlayHandler = scene13.autoPlayHandler;
			actualScene = 131;
			fragmentTransaction.add(R.id.root, scene13);
			break;
		case (14):
			Scene14 scene14 = new Scene14(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene14.getAniStopHandler();
			firstSwipeHandler = scene14.getFirstSwipeHandler();
			sprecherHandler = scene14.sprecherHandler;
			tonHandler = scene14.tonHandler;
			autoPlayHandler = scene14.autoPlayHandler;
			actualScene = 14;
			fragmentTransaction.add(R.id.root, scene14);
			break;
		// Page 15 gets the page-13 choice restored from preferences.
		case (15):
			Scene15 scene15 = new Scene15(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn,szene131,szene132);
			actualAniStopHandler = scene15.getAniStopHandler();
			firstSwipeHandler = scene15.getFirstSwipeHandler();
			sprecherHandler = scene15.sprecherHandler;
			tonHandler = scene15.tonHandler;
			autoPlayHandler = scene15.autoPlayHandler;
			actualScene = 15;
			fragmentTransaction.add(R.id.root, scene15);
			break;
		case (16):
			Scene16 scene16 = new Scene16(width, height, gestureHandler,
					vorhangaufHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = scene16.getAniStopHandler();
			firstSwipeHandler = scene16.getFirstSwipeHandler();
			sprecherHandler = scene16.sprecherHandler;
			tonHandler = scene16.tonHandler;
			autoPlayHandler = scene16.autoPlayHandler;
			actualScene = 16;
			fragmentTransaction.add(R.id.root, scene16);
			break;
		// The end page is recorded as 21, which the gesture handler treats as the last page.
		case (21):
			endscreen endScreen = new endscreen(width, height,
					vorhangaufHandler, gestureHandler, autoPlay, soundOn, sprecherOn);
			actualAniStopHandler = endScreen.getAniStopHandler();
			firstSwipeHandler = endScreen.getFirstSwipeHandler();
			sprecherHandler = endScreen.sprecherHandler;
			tonHandler = endScreen.tonHandler;
			autoPlayHandler = endScreen.autoPlayHandler;
			actualScene = 21;
			fragmentTransaction.add(R.id.root, endScreen);
			break;
		}

		// Sound setup comes after the commit; it only needs to be ready before the first gesture
		// arrives.
		fragmentTransaction.commit();
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		// Registers the page-turn sound under id 1, the id every playSound call uses.
		loadSounds();

		gestureDetector = new GestureDetector(new MyGestureDetector(
				gestureHandler));
		// Reports a touch as consumed only when the gesture detector handles it; otherwise the
		// touch goes on to other handling.
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					Log.i(this.toString(), "true");
					return true;
				}
				return false;
			}
		};

		// The listener sits on the same root layout that holds the page fragments.
		LinearLayout l = (LinearLayout) findViewById(R.id.root);
		l.setOnTouchListener(gestureListener);
	}

	/**
	 * Key of the page now shown: plain page numbers, two- or three-digit codes for branch pages
	 * (31, 32, 51, 52, 91, 92, 131, 132) and 21 for the end page. gestureHandler picks its case
	 * from this value and updates it at each change.
	 */
	public int actualScene = 1;
	/**
	 * Handed to every page. Any message starts the curtain-away animation; when the animation
	 * ends, the curtain is hidden and swipes are allowed again. Forward page changes and branch
	 * choices start no timer, so after them swipes stay blocked until this animation ends.
	 */
	final Handler vorhangaufHandler = new Handler() {

		public void handleMessage(Message msg) {
			vorhang.startAnimation(VorhangwegAni);
			// Setting the listener right after startAnimation still catches the end, because the
			// animation runs over later frames; each message installs a fresh listener, replacing
			// the old one.
			VorhangwegAni.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation anim) {
				}

				public void onAnimationRepeat(Animation anim) {
				}

				public void onAnimationEnd(Animation anim) {
					// clearAnimation drops the filled final frame; without it the curtain would
					// keep that transformation even after being shown again at the next change.
					vorhang.clearAnimation();
					vorhang.setVisibility(View.INVISIBLE);
					swipeOn = true;
				}
			});
		}
	};

	/**
	 * Reads the "direction" string from each message: RIGHT2LEFT moves forward, LEFT2RIGHT moves
	 * back, and SZENE31 to SZENE132 jump straight to a chosen alternative page. Messages that
	 * arrive while swipeOn is false are ignored entirely.
	 */
	final Handler gestureHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (swipeOn) {
				swipeOn = false;
				Bundle b = msg.getData();
				// Because && binds tighter than ||, the test below reads as RIGHT2LEFT, or (not
				// FULL and a SZENE9 choice). Example: with FULL false, actualScene 8 and SZENE92,
				// the test is true, the page-8 case opens a purchase dialog, and the page stays.
				// With FULL true, SZENE92 fails the test and reaches its own branch further down.
				Log.i(this.toString(), "MESSAGE: " + b.getString("direction"));
				// a way chosen past page 8 meets the same full-version gate as a swipe there
				if (b.getString("direction").equals("RIGHT2LEFT")
						|| !FULL && b.getString("direction").startsWith("SZENE9")) {
					// A forward change builds one transaction, fills it only when a page is
					// replaced, and commits it after the chain.
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					// Page 1. The first right swipe sends firstSwipeHandler an empty message to
					// start the page's first stage, plays the turn sound and reopens swipes after
					// 1500 ms. The next right swipe shows the curtain, stops the page and replaces
					// it with Scene2.
					if (actualScene == 1) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							// Each of these Timers starts its own thread; after 1500 ms the task
							// sets swipeOn back to true, which ends the block set at the top of
							// the handler.
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							vorhang.setVisibility(View.VISIBLE);
							// The stop message has to go out before actualAniStopHandler is
							// overwritten with the new page's handler. In the other order the stop
							// would reach the new page and the old page's animation would keep
							// running.
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene2 scene = new Scene2(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							// Taking over the new page's handlers makes later menu switches and
							// the next stop message reach the page that is actually shown.
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							// firstSwipe returns to true so that the new page's first right swipe
							// plays its first stage. actualScene is updated so the next message
							// takes the new page's case. swipeOn stays false until
							// vorhangaufHandler finishes the curtain.
							firstSwipe = true;
							actualScene = 2;
						}
					} else if (actualScene == 2) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
							firstSwipe = true;
							secondSwipe = false;
						}
					} else if (actualScene == 31) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							secondSwipe = false;
							szene31 = true;
							szene32 = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene4 scene = new Scene4(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn, szene31,
									szene32);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 4;
						}
					} else if (actualScene == 32) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							secondSwipe = false;
							szene31 = false;
							szene32 = true;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene4 scene = new Scene4(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn, szene31,
									szene32);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;

							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 4;
						}
					} else if (actualScene == 4) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							// Next Fragment
							Scene51 scene = new Scene51(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 51;
						}
					} else if (actualScene == 51) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							secondSwipe = false;
							szene51 = true;
							szene52 = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene6 scene = new Scene6(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 6;
						}
					} else if (actualScene == 52) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							secondSwipe = false;
							szene51 = false;
							szene52 = true;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene6 scene = new Scene6(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;

							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 6;
						}
					} else if (actualScene == 6) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene7 scene = new Scene7(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 7;
						}
					} else if (actualScene == 7) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene8 scene = new Scene8(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn, szene51,
									szene52);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 8;
						}
					} else if (actualScene == 8) {
						if(FULL){
							if (firstSwipe) {
								firstSwipeHandler.sendEmptyMessage(0);
								firstSwipe = false;
								if (soundOn && !autoPlay) {
									mSoundManager
											.playSound(1);
								}
								Timer aniTimer = new Timer();
								aniTimer.schedule(new TimerTask() {
									public void run() {
										swipeOn = true;
									}
								}, 1500);
							} else {
								swipeOn = true;
							}
						}
						else{
							if(aktion){
								createAktionDialog();
							}
							else{
								createUpgradeDialog();
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						}
					} 
					else if (actualScene == 91) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							szene91 = true;
							szene92 = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene10 scene = new Scene10(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 10;
						}
					} 
					else if (actualScene == 92) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							szene92 = true;
							szene91 = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene10 scene = new Scene10(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 10;
						}
					} 
					else if (actualScene == 10) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							// Next Fragment
							Scene11 scene = new Scene11(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 11;
						}
					}
					else if (actualScene == 11) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							// Next Fragment
							Scene12 scene = new Scene12(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 12;
						}
					}
					else if (actualScene == 12) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							// Next Fragment
							Scene131 scene = new Scene131(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn,szene51,szene52);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 131;
						}
					}
					else if (actualScene == 131) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							szene131 = true;
							szene132 = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene14 scene = new Scene14(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 14;
						}
					} 
					else if (actualScene == 132) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							szene131 = false;
							szene132 = true;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							// Next Fragment
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Scene14 scene = new Scene14(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 14;
						}
					}
					else if (actualScene == 14) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							// Next Fragment
							Scene15 scene = new Scene15(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn,szene131,szene132);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 15;
						}
					}
					else if (actualScene == 15) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							// Next Fragment
							Scene16 scene = new Scene16(width, height,
									gestureHandler, vorhangaufHandler,
									autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = scene.getAniStopHandler();
							firstSwipeHandler = scene.getFirstSwipeHandler();
							sprecherHandler = scene.sprecherHandler;
							tonHandler = scene.tonHandler;
							autoPlayHandler = scene.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, scene);
							firstSwipe = true;
							actualScene = 16;
						}
					}
					else if (actualScene == 16) {
						if (firstSwipe) {
							firstSwipeHandler.sendEmptyMessage(0);
							firstSwipe = false;
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							Timer aniTimer = new Timer();
							aniTimer.schedule(new TimerTask() {
								public void run() {
									swipeOn = true;
								}
							}, 1500);
						} else {
							vorhang.setVisibility(View.VISIBLE);
							actualAniStopHandler.sendEmptyMessage(0);
							if (soundOn && !autoPlay) {
								mSoundManager
										.playSound(1);
							}
							// Next Fragment
							endscreen endScreen = new endscreen(width, height,
									vorhangaufHandler, gestureHandler, autoPlay, soundOn, sprecherOn);
							actualAniStopHandler = endScreen
									.getAniStopHandler();
							firstSwipeHandler = endScreen
									.getFirstSwipeHandler();
							sprecherHandler = endScreen.sprecherHandler;
							tonHandler = endScreen.tonHandler;
							autoPlayHandler = endScreen.autoPlayHandler;
							fragmentTransaction.replace(R.id.root, endScreen);
							firstSwipe = true;
							actualScene = 21;
						}
					}
					else if (actualScene == 21) {
						if (firstSwipe) {
							finish();
						}
					}
					else {
						swipeOn = true;
					}

					// Committed even when no page was replaced; an empty transaction commits with
					// no effect.
					fragmentTransaction.commit();
				}

				else if (b.getString("direction").equals("LEFT2RIGHT")) {
					Log.i(this.toString(), "back SWIPE");
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					// Page 2 goes back to Scene1.
					if (actualScene == 2) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene1 scene = new Scene1(width, height,
								gestureHandler, vorhangaufHandler, autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 1;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					}
					else if (actualScene == 31) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene2 scene = new Scene2(width, height, gestureHandler,
								vorhangaufHandler, autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 2;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} else if (actualScene == 32) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene2 scene = new Scene2(width, height, gestureHandler,
								vorhangaufHandler, autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 2;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} else if (actualScene == 51) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene4 scene = new Scene4(width, height,
								gestureHandler, vorhangaufHandler, autoPlay, soundOn, sprecherOn,
								szene31, szene32);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 4;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} else if (actualScene == 52) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene4 scene = new Scene4(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn, szene31,
								szene32);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;

						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 4;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);

					} 
					else if (actualScene == 91) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene8 scene = new Scene8(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn, szene51,
								szene52);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 8;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);

					} 
					else if (actualScene == 92) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene8 scene = new Scene8(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn, szene51,
								szene52);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;

						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 8;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);

					} 
					
					else if (actualScene == 4) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene2 scene = new Scene2(width, height, gestureHandler,
								vorhangaufHandler, autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 2;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} else if (actualScene == 5) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene4 scene = new Scene4(width, height,
								gestureHandler, vorhangaufHandler, autoPlay, soundOn, sprecherOn,
								szene31, szene32);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 4;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} else if (actualScene == 6) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene51 scene = new Scene51(width, height,
								gestureHandler, vorhangaufHandler, autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 51;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} else if (actualScene == 7) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene6 scene = new Scene6(width, height,
								gestureHandler, vorhangaufHandler, autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 6;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} else if (actualScene == 8) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene7 scene = new Scene7(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;

						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 7;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);

					} 
					else if (actualScene == 9) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene8 scene = new Scene8(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn, szene51,
								szene52);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = false;
						actualScene = 8;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} else if (actualScene == 10) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene8 scene = new Scene8(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn, szene51,
								szene52);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 8;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					}
					else if (actualScene == 11) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene10 scene = new Scene10(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 10;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					}
					else if (actualScene == 12) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene11 scene = new Scene11(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 11;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					}
					else if (actualScene == 131) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene12 scene = new Scene12(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 12;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} 
					else if (actualScene == 132) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene12 scene = new Scene12(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 12;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} 
					else if (actualScene == 14) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene12 scene = new Scene12(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 12;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} 
					else if (actualScene == 15) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene14 scene = new Scene14(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 14;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					} 
					else if (actualScene == 16) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene15 scene = new Scene15(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn,szene131,szene132);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 15;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					}
					else if (actualScene == 20) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene52 scene = new Scene52(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 19;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					}
					else if (actualScene == 21) {
						vorhang.setVisibility(View.VISIBLE);
						actualAniStopHandler.sendEmptyMessage(0);
						if (soundOn && !autoPlay) {
							mSoundManager
									.playSound(1);
						}
						// Next Fragment
						Scene16 scene = new Scene16(width, height,
								gestureHandler, vorhangaufHandler,
								autoPlay, soundOn, sprecherOn);
						actualAniStopHandler = scene.getAniStopHandler();
						firstSwipeHandler = scene.getFirstSwipeHandler();
						sprecherHandler = scene.sprecherHandler;
						tonHandler = scene.tonHandler;
						autoPlayHandler = scene.autoPlayHandler;
						fragmentTransaction.replace(R.id.root, scene);
						firstSwipe = true;
						actualScene = 16;
						Timer aniTimer = new Timer();
						aniTimer.schedule(new TimerTask() {
							public void run() {
								swipeOn = true;
							}
						}, 1500);
					}
					else {
						swipeOn = true;
					}

					fragmentTransaction.commit();
				}
				else if(b.getString("direction").equals("SZENE31")){
					szene31 = true;
					szene32 = false;
					// commit writes the choice synchronously, so onCreate restores it on the next
					// start and Scene4 and Scene92 receive it then.
					SharedPreferences.Editor editor = einstellungen.edit();
					editor.putBoolean("szene31", true);
					editor.putBoolean("szene32", false);
					editor.commit();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					vorhang.setVisibility(View.VISIBLE);
					actualAniStopHandler.sendEmptyMessage(0);
					if (soundOn && !autoPlay) {
						mSoundManager.playSound(1);
					}
					// Next Fragment
					Scene31 scene = new Scene31(width, height,
							gestureHandler, vorhangaufHandler, autoPlay,
							soundOn, sprecherOn, szene31);

					actualAniStopHandler = scene.getAniStopHandler();
					firstSwipeHandler = scene.getFirstSwipeHandler();
					sprecherHandler = scene.sprecherHandler;
					tonHandler = scene.tonHandler;
					autoPlayHandler = scene.autoPlayHandler;
					fragmentTransaction.replace(R.id.root, scene);
					firstSwipe = true;
					actualScene = 31;
					fragmentTransaction.commit();
				}
				else if(b.getString("direction").equals("SZENE32")){
					szene31 = false;
					szene32 = true;
					SharedPreferences.Editor editor = einstellungen.edit();
					editor.putBoolean("szene31", false);
					editor.putBoolean("szene32", true);
					editor.commit();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					vorhang.setVisibility(View.VISIBLE);
					actualAniStopHandler.sendEmptyMessage(0);
					if (soundOn && !autoPlay) {
						mSoundManager.playSound(1);
					}
					// Next Fragment
					Scene32 scene = new Scene32(width, height,
							gestureHandler, vorhangaufHandler, autoPlay,
							soundOn, sprecherOn);

					actualAniStopHandler = scene.getAniStopHandler();
					firstSwipeHandler = scene.getFirstSwipeHandler();
					sprecherHandler = scene.sprecherHandler;
					tonHandler = scene.tonHandler;
					autoPlayHandler = scene.autoPlayHandler;
					fragmentTransaction.replace(R.id.root, scene);
					firstSwipe = true;
					actualScene = 32;
					fragmentTransaction.commit();
				}
				else if(b.getString("direction").equals("SZENE51")){
					szene51 = true;
					szene52 = false;
					SharedPreferences.Editor editor = einstellungen.edit();
					editor.putBoolean("szene51", true);
					editor.putBoolean("szene52", false);
					editor.commit();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					vorhang.setVisibility(View.VISIBLE);
					actualAniStopHandler.sendEmptyMessage(0);
					if (soundOn && !autoPlay) {
						mSoundManager.playSound(1);
					}
					// Next Fragment
					Scene51 scene = new Scene51(width, height,
							gestureHandler, vorhangaufHandler, autoPlay,
							soundOn, sprecherOn);

					actualAniStopHandler = scene.getAniStopHandler();
					firstSwipeHandler = scene.getFirstSwipeHandler();
					sprecherHandler = scene.sprecherHandler;
					tonHandler = scene.tonHandler;
					autoPlayHandler = scene.autoPlayHandler;
					fragmentTransaction.replace(R.id.root, scene);
					firstSwipe = true;
					actualScene = 51;
					fragmentTransaction.commit();
				}
				else if(b.getString("direction").equals("SZENE52")){
					szene51 = false;
					szene52 = true;
					SharedPreferences.Editor editor = einstellungen.edit();
					editor.putBoolean("szene51", false);
					editor.putBoolean("szene52", true);
					editor.commit();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					vorhang.setVisibility(View.VISIBLE);
					actualAniStopHandler.sendEmptyMessage(0);
					if (soundOn && !autoPlay) {
						mSoundManager.playSound(1);
					}
					// Next Fragment
					Scene52 scene = new Scene52(width, height,
							gestureHandler, vorhangaufHandler, autoPlay,
							soundOn, sprecherOn);

					actualAniStopHandler = scene.getAniStopHandler();
					firstSwipeHandler = scene.getFirstSwipeHandler();
					sprecherHandler = scene.sprecherHandler;
					tonHandler = scene.tonHandler;
					autoPlayHandler = scene.autoPlayHandler;
					fragmentTransaction.replace(R.id.root, scene);
					firstSwipe = true;
					actualScene = 52;
					fragmentTransaction.commit();
				}
				
				//SZENE 91/92
				else if(b.getString("direction").equals("SZENE91")){
					szene91 = true;
					szene92 = false;
					SharedPreferences.Editor editor = einstellungen.edit();
					editor.putBoolean("szene91", true);
					editor.putBoolean("szene92", false);
					editor.commit();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					vorhang.setVisibility(View.VISIBLE);
					actualAniStopHandler.sendEmptyMessage(0);
					if (soundOn && !autoPlay) {
						mSoundManager.playSound(1);
					}
					// Next Fragment
					Scene91 scene = new Scene91(width, height,
							gestureHandler, vorhangaufHandler, autoPlay,
							soundOn, sprecherOn);

					actualAniStopHandler = scene.getAniStopHandler();
					firstSwipeHandler = scene.getFirstSwipeHandler();
					sprecherHandler = scene.sprecherHandler;
					tonHandler = scene.tonHandler;
					autoPlayHandler = scene.autoPlayHandler;
					fragmentTransaction.replace(R.id.root, scene);
					firstSwipe = true;
					actualScene = 91;
					fragmentTransaction.commit();
				}
				else if(b.getString("direction").equals("SZENE92")){
					szene91 = false;
					szene92 = true;
					SharedPreferences.Editor editor = einstellungen.edit();
					editor.putBoolean("szene91", false);
					editor.putBoolean("szene92", true);
					editor.commit();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					vorhang.setVisibility(View.VISIBLE);
					actualAniStopHandler.sendEmptyMessage(0);
					if (soundOn && !autoPlay) {
						mSoundManager.playSound(1);
					}
					// Next Fragment
					Scene92 scene = new Scene92(width, height,
							gestureHandler, vorhangaufHandler, autoPlay,
							soundOn, sprecherOn, szene31, szene32);

					actualAniStopHandler = scene.getAniStopHandler();
					firstSwipeHandler = scene.getFirstSwipeHandler();
					sprecherHandler = scene.sprecherHandler;
					tonHandler = scene.tonHandler;
					autoPlayHandler = scene.autoPlayHandler;
					fragmentTransaction.replace(R.id.root, scene);
					firstSwipe = true;
					actualScene = 92;
					fragmentTransaction.commit();
				}
				
				//SZENE 131/132
				else if(b.getString("direction").equals("SZENE131")){
					szene131 = true;
					szene132 = false;
					SharedPreferences.Editor editor = einstellungen.edit();
					editor.putBoolean("szene131", true);
					editor.putBoolean("szene132", false);
					editor.commit();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					vorhang.setVisibility(View.VISIBLE);
					actualAniStopHandler.sendEmptyMessage(0);
					if (soundOn && !autoPlay) {
						mSoundManager.playSound(1);
					}
					// Next Fragment
					Scene131 scene = new Scene131(width, height,
							gestureHandler, vorhangaufHandler, autoPlay,
							soundOn, sprecherOn, szene51,szene52);

					actualAniStopHandler = scene.getAniStopHandler();
					firstSwipeHandler = scene.getFirstSwipeHandler();
					sprecherHandler = scene.sprecherHandler;
					tonHandler = scene.tonHandler;
					autoPlayHandler = scene.autoPlayHandler;
					fragmentTransaction.replace(R.id.root, scene);
					firstSwipe = true;
					actualScene = 131;
					fragmentTransaction.commit();
				}
				else if(b.getString("direction").equals("SZENE132")){
					szene131 = false;
					szene132 = true;
					SharedPreferences.Editor editor = einstellungen.edit();
					editor.putBoolean("szene131", false);
					editor.putBoolean("szene132", true);
					editor.commit();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					vorhang.setVisibility(View.VISIBLE);
					actualAniStopHandler.sendEmptyMessage(0);
					if (soundOn && !autoPlay) {
						mSoundManager.playSound(1);
					}
					// Next Fragment
					Scene132 scene = new Scene132(width, height,
							gestureHandler, vorhangaufHandler, autoPlay,
							soundOn, sprecherOn);

					actualAniStopHandler = scene.getAniStopHandler();
					firstSwipeHandler = scene.getFirstSwipeHandler();
					sprecherHandler = scene.sprecherHandler;
					tonHandler = scene.tonHandler;
					autoPlayHandler = scene.autoPlayHandler;
					fragmentTransaction.replace(R.id.root, scene);
					firstSwipe = true;
					actualScene = 132;
					fragmentTransaction.commit();
				}
			}
		}
	};

	// Swipe HANDLER END
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * While AMAZON is true, each start registers a new MyObserver with PurchasingManager so that
	 * purchase responses reach this activity.
	 */
	@Override
	protected void onStart()
	{
	    super.onStart();
	    if (AMAZON) {
	    	PurchasingManager.registerObserver(new MyObserver());
	    }
	}

	/**
	 * bp is released before the superclass teardown; the null check covers an activity destroyed
	 * before onCreate assigned it.
	 */
	@Override
	protected void onDestroy() {
		if (bp != null) {
			bp.release();
		}
		super.onDestroy();
	}

	/**
	 * Observer for the Amazon in-app purchasing library. Only purchase responses are acted on;
	 * item data responses are ignored.
	 */
	private class MyObserver extends BasePurchasingObserver {

	      public MyObserver() {
	         // The base observer takes the activity as its context.
	         super(KBframeworkActivity.this);
	      }

	      @Override
	      public void onItemDataResponse(ItemDataResponse itemDataResponse) 
	      {

	      }

	      @Override
	      public void onPurchaseResponse(PurchaseResponse purchaseResponse) 
	      {

	         // Both SUCCESSFUL and ALREADY_ENTITLED unlock the full version, so a repeated
	         // purchase of an owned item also sets FULL. Any other status is only logged.
	         PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();

	         Log.d("AMAZON inApp", "status: " + status.name());
	         if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL ||
	        	 status == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
	        	 Log.i(this.toString(), "DO THE FULL UPGRADE");
	     		FULL = true;
	     		// Saving "full" makes onCreate load FULL as true on later starts.
	     		SharedPreferences.Editor editor = einstellungen.edit();
	     		editor.putBoolean("full", true);
	     		editor.commit();
	         }
	      }

	   } // end of class MyObserver

	/**
	 * Only the on-state icons are set here; for a setting that is off, the item keeps the icon
	 * inflated from R.menu.standard. The menu is stored in globalMenu for cross-updates.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		globalMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.standard, menu);

		MenuItem soundItem = menu.findItem(R.id.ton);
		MenuItem sprecherItem = menu.findItem(R.id.sprecher);
		MenuItem autoPlayItem = menu.findItem(R.id.autoplay);
		if (soundOn) {
			soundItem.setIcon(getResources().getDrawable(
					R.drawable.menusoundtrue));
		}
		if (sprecherOn) {
			sprecherItem.setIcon(getResources().getDrawable(
					R.drawable.menusprechertrue));
		}
		if (autoPlay) {
			autoPlayItem.setIcon(getResources().getDrawable(
					R.drawable.menuautoplaytrue));
		}
		return true;
	}

	/**
	 * Each toggle flips its flag, saves it, swaps its icon, and sends the current page's matching
	 * handler a Message whose "switch" value is ON or OFF. The method returns true for every item,
	 * handled or not.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local preferences reference, fetched again through PreferenceHelper, shadows the
		// field of the same name.
		SharedPreferences einstellungen = PreferenceHelper.getAnwendungsEinstellungen(this);
		SharedPreferences.Editor editor = einstellungen.edit();
		switch (item.getItemId()) {
		case R.id.ton:
			if (soundOn) {
				editor.putBoolean("checkboxSound", false);
				item.setIcon(getResources().getDrawable(
						R.drawable.menusoundfalse));
				Bundle b = new Bundle();
				b.putString("switch", "OFF");
				// obtainMessage reuses a pooled Message already targeted at tonHandler; the page
				// applies the switch when it handles the message.
				Message msg = tonHandler.obtainMessage();
				msg.setData(b);
				tonHandler.sendMessage(msg);
				soundOn = false;
			} else {
				editor.putBoolean("checkboxSound", true);
				item.setIcon(getResources()
						.getDrawable(R.drawable.menusoundtrue));
				Bundle b = new Bundle();
				b.putString("switch", "ON");
				Message msg = tonHandler.obtainMessage();
				msg.setData(b);
				tonHandler.sendMessage(msg);
				soundOn = true;
			}
			editor.commit();
			break;

		// Example: with narration and autoplay both on, turning narration off sends OFF to
		// sprecherHandler and autoPlayHandler, saves checkboxSprecher and checkAutoPlay as false,
		// and shows both off icons.
		case R.id.sprecher:
			if (sprecherOn) {
				editor.putBoolean("checkboxSprecher", false);
				item.setIcon(getResources().getDrawable(
						R.drawable.menusprecherfalse));
				Bundle b = new Bundle();
				b.putString("switch", "OFF");
				Message msg = sprecherHandler.obtainMessage();
				msg.setData(b);
				sprecherHandler.sendMessage(msg);
				sprecherOn = false;
				if (autoPlay) {
					// the page is told too, so that its narration no longer turns it
					b = new Bundle();
					b.putString("switch", "OFF");
					msg = autoPlayHandler.obtainMessage();
					msg.setData(b);
					autoPlayHandler.sendMessage(msg);
					editor.putBoolean("checkAutoPlay", false);
					MenuItem autoPlayItem = globalMenu.findItem(R.id.autoplay);
					autoPlayItem.setIcon(getResources().getDrawable(
							R.drawable.menuautoplayfalse));
					autoPlay = false;
				}
			} else {
				editor.putBoolean("checkboxSprecher", true);
				item.setIcon(getResources().getDrawable(
						R.drawable.menusprechertrue));
				Bundle b = new Bundle();
				b.putString("switch", "ON");
				Message msg = sprecherHandler.obtainMessage();
				msg.setData(b);
				sprecherHandler.sendMessage(msg);
				sprecherOn = true;
			}
			editor.commit();
			break;

		// Turning autoplay on sends ON to the page and also switches narration on, updating the
		// flag, its icon and its preference. Turning it off leaves narration as it is.
		case R.id.autoplay:
			if (autoPlay) {
				editor.putBoolean("checkAutoPlay", false);
				item.setIcon(getResources().getDrawable(
						R.drawable.menuautoplayfalse));
				Bundle b = new Bundle();
				b.putString("switch", "OFF");
				Message msg = autoPlayHandler.obtainMessage();
				msg.setData(b);
				autoPlayHandler.sendMessage(msg);
				autoPlay = false;
			} else {
				editor.putBoolean("checkAutoPlay", true);
				item.setIcon(getResources().getDrawable(
						R.drawable.menuautoplaytrue));
				Bundle b = new Bundle();
				b.putString("switch", "ON");
				Message msg = autoPlayHandler.obtainMessage();
				msg.setData(b);
				autoPlayHandler.sendMessage(msg);
				if (sprecherOn == false) {
					MenuItem sprecherItem = globalMenu.findItem(R.id.sprecher);
					sprecherItem.setIcon(getResources().getDrawable(
							R.drawable.menusprechertrue));
					sprecherOn = true;
					editor.putBoolean("checkboxSprecher", true);
				}
				autoPlay = true;
			}
			editor.commit();
			break;

		// Opens the music and sound credits.
		case R.id.soundsmusic:
			createInfoDialog();
			break;
		// Finishing the activity also leads to onDestroy, which releases bp.
		case R.id.exit:
			finish();
			break;
		}
		return true;
	}

	/**
	 * Id 1 is the key every playSound call in the gesture handler uses.
	 */
	private void loadSounds() {
		mSoundManager.addSound(1, R.raw.turnpage);
	}

	/**
	 * Sets one of the two flags and clears the other, because a FORCE_NOT_FULLSCREEN flag left in
	 * place would override FULLSCREEN. onCreate calls it with true before the layout is set.
	 */
	private void updateFullscreenStatus(boolean bUseFullscreen) {
		if (bUseFullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Only "tim_full" unlocks the full version; purchases of any other product id do nothing here.
	 * The unlock is saved under the same "full" key the Amazon path uses.
	 */
	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		if(productId.equals("tim_full")){
		Log.i(this.toString(), "DO THE FULL UPGRADE");
		FULL = true;
		SharedPreferences.Editor editor = einstellungen.edit();
		editor.putBoolean("full", true);
		editor.commit();
		}
	}
	/**
	 * Nothing is done once billing is initialized; purchases are acted on only in
	 * onProductPurchased.
	 */
	@Override
	public void onBillingInitialized() {
	}
	
	/**
	 * A restored purchase history is not checked here, so it does not change FULL.
	 */
	@Override
	public void onPurchaseHistoryRestored() {
	}

	/**
	 * Billing errors are ignored; FULL stays as it was and the dialog is already closed.
	 */
	@Override
	public void onBillingError(int errorCode, Throwable error) {
	}
}
