/*
 * Runs the app's main screen: a three-page ViewPager kept in step with a bottom navigation bar, a
 * toolbar drawer with news, assets, share, rate, alarm and exit actions, and the full-screen ad
 * flow. onCreate wires the views, stores the server URLs in static fields, fetches a messaging
 * token and starts ad setup last. Ad setup is a chain: ReklamStart sets default counters and
 * fetches a JSON config off the main thread, ReklamData applies it, ReklamlarStart gathers
 * consent, and initializeMobileAdsSdk then FullscreanLooad load an interstitial. The static
 * counters and the static ad reference are shared with ReklamKontrol and ShowTamekran, which run
 * on every page change.
 */
package com.zalmenia.altinfiyatlari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalmenia.altinfiyatlari.activitys.ActivityGrafikler;
import com.zalmenia.altinfiyatlari.activitys.VarliklarimActivity;
import com.zalmenia.altinfiyatlari.adapters.ViewStateAdapterAna;
import com.zalmenia.altinfiyatlari.fragments.FragmentHaberler;
import com.zalmenia.altinfiyatlari.helper.Favoriler;
import com.zalmenia.altinfiyatlari.helper.IntentLinkleri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLException;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
	Toolbar toolbar;
	DrawerLayout drawer;
	View header;
	NavigationView navigationView;
	ViewStateAdapterAna sectionsPagerAdapter;
	IntentLinkleri iLinkleri;
	ViewPager viewPager;
	/**
	 * Filled from string resources in onCreate; null until the first MainActivity has been
	 * created.
	 */
	public static String ServerUrl;
	public static String ServerUrlNews;
	public static String ServerUrlBanks;
	private static final String TAG = "Loglar_consentForm" ;
	private ConsentInformation consentInformation;
	/**
	 * 1 asks for an interstitial to be shown as soon as one loads, while
	 * ilkacilisReklamGosterildimi is still false; set from the config's intro value and by
	 * ShowTamekran when no ad is ready.
	 */
	static int reklamgosterilebilirmi = 0;
	/**
	 * The one current interstitial: replaced on each successful load and set to null on a failed
	 * load; ShowTamekran shows it only when it is non-null.
	 */
	public static InterstitialAd mInterstitialAd;
	public static boolean ilkacilisReklamGosterildimi = false;
	public static Activity statikcontext;
	public static int ITEMS_FIRST_AD = 3;
	public static int ITEMS_PER_AD = 12 ;
	public static boolean AramaItemGosterilsinmi= true;
	/**
	 * Page changes needed before the next interstitial: 1 at start, so the first page change shows
	 * one, then tamEkranReklamSayisiRepater for each later round; reklamKontrol counts page
	 * changes in the current round.
	 */
	public static int tamEkranReklamSayisi = 0;
	public static int tamEkranReklamSayisiRepater = 0;
	public static int reklamKontrol = 0;
	/**
	 * Messaging token; stays null until FirebaseIdAl's request succeeds.
	 */
	public static String firebaseId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// A launch intent carrying a chart code opens the chart screen on top right away; the rest
		// of onCreate still runs beneath it.
		GrafikAc(this.getIntent());
		IlkKayit();
		// DrawerMenu runs before iLinkleri is built below; the alarm button reads iLinkleri only
		// when tapped, which is after onCreate has finished.
		DrawerMenu(); // drawer menum



		// statikcontext is static and holds the latest MainActivity. The static ReklamKontrol and
		// ShowTamekran depend on it being set before any page change.
		statikcontext = this;
		ServerUrl = this.getResources().getString(R.string.server_url);
		ServerUrlNews = this.getResources().getString(R.string.server_url_news);
		ServerUrlBanks = this.getResources().getString(R.string.server_url_banks);
		iLinkleri = new IntentLinkleri(this);
		// BEHAVIOR_SET_USER_VISIBLE_HINT keeps the behaviour where pager fragments learn through
		// setUserVisibleHint whether they are the page on screen.
		sectionsPagerAdapter = new ViewStateAdapterAna(getSupportFragmentManager(), ViewStateAdapterAna.BEHAVIOR_SET_USER_VISIBLE_HINT);
		viewPager = findViewById(R.id.view_pager_ana);
		// A limit of 2 keeps two pages on each side alive, so with the three pages the bottom bar
		// maps to, none is destroyed when switching.
		viewPager.setOffscreenPageLimit(2);

		sectionsPagerAdapter.notifyDataSetChanged();
		viewPager.setAdapter(sectionsPagerAdapter);
		// Set before the page-change listener is added below, so this initial selection reaches
		// neither ReklamKontrol nor bottonNav, which is still unassigned here.
		viewPager.setCurrentItem(0);
		viewPager.canScrollHorizontally(0);
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
				Log.d("asd", String.valueOf(i));
			}

			@Override
			public void onPageSelected(int i) {
				// Every page selection, whether by swipe or by a bottom-nav tap, counts toward the
				// next interstitial.
				ReklamKontrol();
				Log.d("asd", "onPageSelected");

				// The page index maps to the bottom-nav items in order: 0 markets, 1 banks, 2
				// converter. Selecting the item calls the listener below, which sets the same page
				// again. The converter and news pages hide the search item; the markets page shows
				// it again, with its menu prepared anew.
				if (i == 0) {
					AramaItemGosterilsinmi = true;
					invalidateOptionsMenu();
					bottonNav.setSelectedItemId(R.id.alt_piyasalar);
				} else if (i == 1) {
					bottonNav.setSelectedItemId(R.id.alt_bankalar);
				} else if (i == 2) {
					bottonNav.setSelectedItemId(R.id.alt_cevirici);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {


			}
		});


		// altnavigasyon itemlerinin onlistener i nin ayarları
		bottonNav = findViewById(R.id.bottomNavigation);
		// Setting the page that is already shown does not fire onPageSelected again, so this
		// listener and the pager listener settle after one round.
		bottonNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				Log.d("asd", String.valueOf(item.getItemId()));
				switch (item.getItemId()) {
					case R.id.alt_bankalar:
						viewPager.setCurrentItem(1);
						break;
					case R.id.alt_cevirici:
						viewPager.setCurrentItem(2);
						break;
					case R.id.alt_piyasalar:
						viewPager.setCurrentItem(0);
						break;
				}
				return true;
			}
		});

		// The bottom bar is hidden while the soft keyboard is open and shown again when it closes.
		KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
			@Override
			public void onVisibilityChanged(boolean isOpen) {
				if (isOpen) {

					bottonNav.setVisibility(View.GONE);
				} else {

					bottonNav.setVisibility(View.VISIBLE);
				}

			}
		});

		FirebaseIdAl();
		IlkKayit();
		// Starts the ad chain last, after statikcontext is set, because the ad callbacks call
		// ShowTamekran.
		ReklamStart();
	}
	/**
	 * Opens the chart screen only when the intent has a non-empty kod extra; tip defaults to 0
	 * when absent. Called from onCreate for the launch intent and from onNewIntent for later ones.
	 */
	void GrafikAc(Intent i) {
		if(i != null) {
			String kod = i.getStringExtra("kod");
			int tip = i.getIntExtra("tip", 0);
			if (kod != null && !kod.isEmpty()) {
				Intent grafikIntent = new Intent(this, ActivityGrafikler.class);
				grafikIntent.putExtra("kod", kod);
				grafikIntent.putExtra("tip", tip);
				startActivity(grafikIntent);
			}
		}
	}

	// An alarm notification reaches a running MainActivity here, as it is single top.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GrafikAc(intent);
	}

	/**
	 * The token arrives asynchronously in the listener; on failure the exception is logged and
	 * firebaseId keeps its previous value.
	 */
	void FirebaseIdAl() {
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(@NonNull Task<String> task) {
						if (!task.isSuccessful()) {
							Log.w(TAG, "Fetching FCM registration token failed", task.getException());
							return;
						}

						firebaseId = task.getResult();
						Log.d("loglar_token",firebaseId);
					}
				});
	}

	/**
	 * Sets the toolbar as the action bar and makes its navigation icon open the drawer from the
	 * start edge.
	 */
	void DrawerMenu() {
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Find our drawer view
		drawer = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.nav_view);
		// Setup drawer view
		if (navigationView != null) {
			setupDrawerContent(navigationView);
		}
		// getSupportActionBar is non-null here because setSupportActionBar was just called with
		// the toolbar.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_menu);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawer.openDrawer(GravityCompat.START);
			}
		});
		// get Drawer header view
		header = navigationView.getHeaderView(0);
		// butonları alalım
		Sosyalbutonlar();
	}

	// drawerleri hazırlayalım
	BottomNavigationView bottonNav;
	/**
	 * Only the news item does anything beyond closing the drawer; any other item just closes it.
	 */
	private void setupDrawerContent(NavigationView navigationView) {
		navigationView.setNavigationItemSelectedListener(
				new NavigationView.OnNavigationItemSelectedListener() {
					@Override
					public boolean onNavigationItemSelected(MenuItem item) {
						if (item.getItemId() == R.id.nav_haberler) {
							// News goes over the main pages; back pops it off again.
							getSupportFragmentManager().beginTransaction()
									.add(R.id.main_content, new FragmentHaberler())
									.addToBackStack(null).commit();
						}
						drawer.closeDrawers();
						return true;
					}
				});
	}



	@Override
	public void onBackPressed() {
		// With fragments on the back stack, back removes the top one synchronously; with none, it
		// asks before finishing instead of leaving at once.
		final FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStackImmediate();
				// News hid the search item; back on the markets page it shows again.
				if (viewPager.getCurrentItem() == 0) {
					AramaItemGosterilsinmi = true;
					invalidateOptionsMenu();
				}
			} else {
				CliseDialogPanel();
			}
		} else {
			CliseDialogPanel();
		}
	}

	/**
	 * Yes finishes the activity; No, or tapping outside because the dialog is cancelable, only
	 * dismisses it.
	 */
	void CliseDialogPanel() {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage("Çıkış yapmak istiyormusunuz?").setCancelable(true)
				.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						finish();
					}
				}).setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * Wires the drawer header buttons; header must already be set, as DrawerMenu does just before
	 * calling this. Each button except alarm and exit closes the drawer after launching its
	 * screen.
	 */
	void Sosyalbutonlar() {
		FrameLayout btnVarliklarim = header.findViewById(R.id.btnVarliklarim);
		FrameLayout btnPaylas = header.findViewById(R.id.btnPaylas);
		FrameLayout btnOyla = header.findViewById(R.id.btnOyla);
		FrameLayout btnCikis = header.findViewById(R.id.btnCikis);
		FrameLayout btnAlarm = header.findViewById(R.id.btnAlarm);
		btnCikis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.exit(0);
				finish();
			}
		});

		btnVarliklarim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, VarliklarimActivity.class);
				startActivity(intent);
				drawer.close();
			}
		});
		btnPaylas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, MagazaLinki());
				startActivity(Intent.createChooser(intent, "Paylaş"));

				drawer.close();
			}
		});
		btnOyla.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = MagazaLinki();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK together with NEW_DOCUMENT opens the store page in its own task rather
				// than on top of this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				startActivity(intent);

				drawer.close();
			}
		});
		btnAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iLinkleri.AlarmaGit();
			}
		});
	}

	// The app's store link: the store app's when the package is known, the web page's otherwise.
	String MagazaLinki() {
		final String appPackageName = getPackageName(); // package name of the app
		String url = "";
		try {
			// getPackageInfo throws when the package is not found; any exception here selects the
			// web URL in the catch.
			getPackageManager().getPackageInfo(appPackageName, 0);
			url = "market://details?id=" + appPackageName;
		} catch (Exception e) {
			url = "https://play.google.com/store/apps/details?id=" + appPackageName;
		}
		return url;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		return false;
	}

	// ilk kaydedileceklere yaratma işlemleri
	void IlkKayit() {
		Favoriler favoriler = new Favoriler(this);
		favoriler.IlkKayit();
	}

	/**
	 * Defaults that hold unless the config replaces them: no intro ad, an interstitial on the
	 * first page change, then one every 8 page changes. The config fetch then runs in
	 * BackroundWorker, whose onPostExecute calls ReklamData on the main thread.
	 */
	void ReklamStart(){
		reklamKontrol = 0;
		tamEkranReklamSayisi = 1;
		tamEkranReklamSayisiRepater=8;
		reklamgosterilebilirmi=0;
		new BackroundWorker().execute();
	}


	/**
	 * Expects an object with code and, when code is 0, an android object holding the ints intro,
	 * first and repeating. Fields are set in that order, so a missing key stops the later ones
	 * while the earlier ones stay changed, and a body that is not JSON keeps all defaults. A
	 * caught parse error still goes on to ReklamlarStart, so consent and ads start without a
	 * config.
	 */
	void ReklamData(String v){
		try {
			JSONObject json = new JSONObject(v);
			int code = json.getInt("code");

			if (code == 0) {
				JSONObject adData = json.getJSONObject("android");
				reklamgosterilebilirmi = adData.getInt("intro");
				tamEkranReklamSayisi = adData.getInt("first");
				tamEkranReklamSayisiRepater = adData.getInt("repeating");
			}

		}catch (Exception E){
			Log.d("asd_hata",E.getMessage());
		}
		ReklamlarStart();
	}


	/**
	 * Asks the consent SDK for the current consent status and shows the consent form when
	 * required; each path, success or error, ends in initializeMobileAdsSdk.
	 */
	void ReklamlarStart(){
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation( this);
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				() -> {
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(
							MainActivity.this,
							loadAndShowError -> {
								if (loadAndShowError != null) {
									// Consent gathering failed.
									Log.w(TAG, String.format("%s: %s",
											loadAndShowError.getErrorCode(),
											loadAndShowError.getMessage()));
								}

								// Whether the form succeeded or failed, the SDK is started only
								// if the consent status allows ads.
								initializeMobileAdsSdk();
							}
					);
				},
				requestConsentError -> {
					// Consent gathering failed.
					Log.w(TAG, String.format("%s: %s",
							requestConsentError.getErrorCode(),
							requestConsentError.getMessage()));

					// A failed consent-info request goes on to the same consent check.
					initializeMobileAdsSdk();
				});
	}

	private void initializeMobileAdsSdk() {
		// The SDK is initialized and an interstitial loaded only when canRequestAds allows it.
		if (consentInformation.canRequestAds()) {
			Log.d(TAG, "Consent status is sufficient to request ads.");
			// FullscreanLooad is called only after initialization completes, so the first load
			// request always follows SDK start.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
					Log.d("reklam_consentInformation", "Mobile Ads SDK initialized.");
					// SDK başlatıldıktan sonra reklamları yükleyebiliriz
					FullscreanLooad();

				}
			});
		} else {
			// Consent yeterli değilse SDK başlatılmıyor, tam ekran reklam yüklenmiyor
			Log.w("reklam", "Cannot request ads. Consent not obtained or not required.");
		}
	}

	/**
	 * Opens the consent SDK's privacy options form so the user can change the earlier choice; the
	 * only handling is logging a form error.
	 */
	public void loadPrivacyOptionsForm() {
		UserMessagingPlatform.showPrivacyOptionsForm(
				this,
				formError -> {
					if (formError != null) {
						Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
					}
				});


	}

	/**
	 * Each call starts a new load; on success the result replaces mInterstitialAd and gets its
	 * content callback before any show.
	 */
	public void FullscreanLooad(){
		AdRequest adRequest = new AdRequest.Builder().build();
		// Tam ekran reklam da
		Log.d("loglar", "Tam ekran reklam yüklenmeye başladı");
		InterstitialAd.load(this, getResources().getString(R.string.reklam_edmob_tamekran), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				mInterstitialAd = interstitialAd;
				FulscreanEventAyarla();
				Log.d("loglar", "Tam ekran reklam yüklendi");
				// Shows on load when the config asked for an intro ad or an earlier ShowTamekran
				// found no ad ready, but only while ilkacilisReklamGosterildimi is false;
				// ShowTamekran sets it on its first show, so later pending requests are not
				// replayed here.
				if(reklamgosterilebilirmi==1 && !ilkacilisReklamGosterildimi){
					Log.d("loglar", "Tam ekran reklam intro aktif");
					ShowTamekran();
					ilkacilisReklamGosterildimi = true;
				}else{
					Log.d("loglar", "Tam ekran reklam intro pasif");
				}
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				mInterstitialAd = null;
				Log.d("loglar", "Reklam yükleme hatası: " + loadAdError.getMessage());
			}
		});
	}


	/**
	 * Must run after mInterstitialAd is assigned; the callback is attached to that one ad.
	 */
	void FulscreanEventAyarla(){
		mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
			@Override
			public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
				super.onAdFailedToShowFullScreenContent(adError);
				Log.d("loglar", "Reklam gösteriminde hata: " + adError.getMessage());
			}

			@Override
			public void onAdShowedFullScreenContent() {
				super.onAdShowedFullScreenContent();
				Log.d("loglar", "Reklam tam ekran gösterildi");
				// An interstitial can be shown only once, so the next one is requested as soon as
				// this one appears.
				FullscreanLooad();
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				super.onAdDismissedFullScreenContent();
				Log.d("loglar", "Reklam kapatıldı");
			}
		});
	}
	/**
	 * Counts page changes and shows an interstitial when the count reaches the current threshold.
	 * Example with the defaults: the first call makes the count 1, 1 % 1 is 0, so the threshold
	 * becomes 8, the count resets and an ad is shown; the next show then comes on the eighth call.
	 * A threshold of 0 from the config makes the modulo throw, which the catch logs, so no ad is
	 * shown.
	 */
	public static void ReklamKontrol(){
		try {
			reklamKontrol++;
			Log.d("loglar", "Reklam kontrol tetiklendi: " + reklamKontrol);
			if (reklamKontrol % tamEkranReklamSayisi == 0) {
				tamEkranReklamSayisi = tamEkranReklamSayisiRepater;
				reklamKontrol=0;
				Log.d("loglar", "Tam ekran reklam gösterim şartı sağlandı");
				ShowTamekran();
			}
		}catch (Exception E){Log.d("asd_hata",E.getMessage());}
	}

	/**
	 * Shows the current ad over statikcontext, so a MainActivity must have been created first.
	 * When no ad is loaded it sets reklamgosterilebilirmi to 1, so the next successful load in
	 * FullscreanLooad may show one.
	 */
	public static void ShowTamekran(){
		try {
			if (mInterstitialAd != null) {

				Log.d("loglar", "Tam ekran reklam gösteriliyor");
				mInterstitialAd.show(statikcontext);
				ilkacilisReklamGosterildimi = true;
				reklamgosterilebilirmi = 0;
			} else {
				Log.d("loglar", "Reklam henüz yüklenmedi");
				reklamgosterilebilirmi = 1; // tekrar gösterime alınması için
			}
		}catch (Exception e){Log.d("asd reklam hata",e.getMessage());}
	}


	/**
	 * Fetches the ad config on a background thread and hands the result to ReklamData on the main
	 * thread. As an inner class it holds this activity until the task ends.
	 */
	public class BackroundWorker extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... strings) {
			// ayarların olduğu linkimiz
			String link = "http://config.example/h1/altin-ads.json";
			try {
				// linke gidiliyor
				URL url = new URL(link);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
				urlConnection.setRequestProperty("X-XmlAX", "x-http");
				// 10 seconds each for connecting and for reading; a timeout is caught below like
				// any other failure.
				urlConnection.setConnectTimeout(10000);
				urlConnection.setReadTimeout(10000);
				urlConnection.connect();
				// let's get the response
				urlConnection.getResponseCode();
				try (InputStream inputStream = urlConnection.getInputStream()) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String lines;
					// Lines are joined without separators; JSON parsing does not need them.
					while ((lines = reader.readLine()) != null){
						stringBuilder.append(lines);
					}

					return stringBuilder.toString();
				}
			} catch (SSLException E) {
				Log.d("hata", E.toString());
			} catch (Exception E) {
				Log.d("hata", E.toString());

			}
			// Reached only after a failure: the link string is returned, and since it is not a
			// JSON object, ReklamData's parse fails and the defaults stay.
			return link;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			ReklamData(s);
		}
	}
}
