/*
 * Mixes banner ads into a list that an adapter shows. addBannerAds inserts AdView objects into the
 * shared list at fixed steps. Once more than half of an AdView row's height is on screen, an ad is
 * requested for it. setupScrollListener ties that check to the RecyclerView, and loadAd ensures
 * each AdView is requested at most once.
 */
package com.zalmenia.altinfiyatlari.helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;

import java.util.ArrayList;

/*
* Liste içindeki banner reklamlar bu sınıftan eklenip yönetiliyor.
* Reklamlar görünür olduklarında yükleniyor.
* */
public class ReklamManager {
    private final Context context;
    private final RecyclerView recyclerView;
    /**
     * Holds both content items and AdViews. It is changed in place, so an adapter using the same
     * list sees the inserted ads.
     */
    private final ArrayList<Object> sonList;
    /**
     * Reused on every check rather than allocating a new Rect for each visible row.
     */
    private final Rect scrollBounds = new Rect();

    public ReklamManager(Context context, RecyclerView recyclerView, ArrayList<Object> sonList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.sonList = sonList;
    }

    public void addBannerAds() {
        // Each insert shifts later items by one and raises size, so the ITEMS_PER_AD step counts
        // the ad row itself and must be positive for the loop to end. When i equals size, an ad is
        // appended at the end. Calling this twice inserts a second set of ads.
        for (int i = MainActivity.ITEMS_FIRST_AD; i <= sonList.size(); i += MainActivity.ITEMS_PER_AD) {
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(context.getString(R.string.reklam_admob_banner));
            sonList.add(i, adView);
        }
    }

    public void checkVisibleAdsAndLoad() {
        // The cast fails for a layout manager that is not a LinearLayoutManager; when no layout
        // manager is set, the check is simply skipped.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        // For an empty list both positions are NO_POSITION (-1), so get(-1) throws and the catch
        // ends the loop.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            try {
                Object item = sonList.get(i);
                if (item instanceof AdView) {
                    AdView adView = (AdView) item;
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null) {
                        // The height in pixels of the visible part of the row, used to judge how
                        // much of the ad shows.
                        view.getGlobalVisibleRect(scrollBounds);
                        // reklamın yarısından fazlası görünüyorsa yükle
                        if (scrollBounds.height() > adView.getAdSize().getHeightInPixels(context) / 2) {
                            // MEDIUM_RECTANGLE is 250 dp high. On a screen with 2 px per dp that
                            // is 500 px, so more than 250 visible px triggers the load.
                            loadAd(adView, i);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an index past the end of a list that is changing, stops
                // this pass; the next scroll runs the check again.
                break;
            }
        }
    }

    private void loadAd(AdView adView, int position) {
        // The listener doubles as a marker. It is set before the first request and never cleared,
        // so each AdView is requested once, and an ad that failed is not retried here.
        if (!adView.isLoading() && adView.getAdListener() == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // position is the list index at the time of the request; later inserts can
                    // move the row.
                    Log.d("ReklamManager", position + ". pozisyonda reklam yüklendi");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.e("ReklamManager", position + ". pozisyonda hata: " + error.getMessage());
                }
            });
            adView.loadAd(adRequest);
        }
    }

    public void setupScrollListener() {
        // Runs on every scroll step. Each new list gets a new manager, so the listeners of earlier
        // managers are dropped first.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled also fires with dx and dy of 0 when a layout changes the visible
                // range, so ads visible right after the first layout are checked too.
                checkVisibleAdsAndLoad();
            }
        });
    }
}
