/*
 * Finds the child views of one native ad layout by fixed resource ids under a single root view,
 * keeping each result in a field guarded by a matching checked flag. Get methods hand back the
 * stored view as found, which may be null and of any type. Find methods wrap it in an Optional
 * and, for most ids, return empty unless the view has the expected widget class. A get and a find
 * method for the same id share one field and one flag, so whichever is called first fills the
 * cache for the other.
 */
package com.hk.draberex.ads.admob.nativead;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.pritebex.fastlauncher.R;

import com.google.android.gms.ads.nativead.MediaView;

import java.util.Optional;

/**
 * Looks up the child views of a native ad layout on first request and caches the result,
 * so each view is searched for at most once.
 */
public class NativeAdViewHolder {

    /**
     * Shared by findMediaImageView, getMediaView and findMediaView, which all read R.id.media; the
     * runtime type of the view found there decides which of them returns it.
     */
    private View mediaView;
    private View bodyView;
    private View headlineView;
    private View priceView;
    /**
     * The appIcon and icon ids are looked up and cached separately, so a layout may supply either
     * one or both.
     */
    private View appIconView;
    private View starRatingView;
    private View callToActionView;
    private View iconView;
    private View storeView;
    private View advertiserView;
    /**
     * Declared as ImageView, unlike the other fields, so the assignment in findMainImageView casts
     * the lookup result and throws ClassCastException if R.id.mainImage is another kind of view.
     */
    private ImageView mainImageView;
    private View videoView;
    private View privacyIconView;
    private View cardView;
    private View titleView;
    private View closeButtonView;
    private View adChoicesView;
    private View logoView;
    private View mediaContainerView;
    private View imageView;

    /**
     * Every lookup searches only beneath this view, so ids that exist elsewhere in the window are
     * not found.
     */
    private final View rootView;

    public NativeAdViewHolder(View rootView) {
        this.rootView = rootView;
    }

    /**
     * @return the root view of the native ad layout
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * A flag is set even when the lookup returns null, so a missing view is remembered as missing
     * and never searched for again, even if it is added to the layout later.
     */
    private boolean mediaViewChecked = false;
    private boolean bodyViewChecked = false;
    private boolean headlineViewChecked = false;
    private boolean priceViewChecked = false;
    private boolean appIconViewChecked = false;
    private boolean starRatingViewChecked = false;
    private boolean callToActionViewChecked = false;
    private boolean iconViewChecked = false;
    private boolean storeViewChecked = false;
    private boolean advertiserViewChecked = false;
    private boolean mainImageViewChecked = false;
    private boolean videoViewChecked = false;
    private boolean privacyIconViewChecked = false;
    private boolean cardViewChecked = false;
    private boolean titleViewChecked = false;
    private boolean closeButtonViewChecked = false;
    private boolean adChoicesViewChecked = false;
    private boolean logoViewChecked = false;
    private boolean mediaContainerViewChecked = false;
    private boolean imageViewChecked = false;

    /**
     * Returns the media view only when it is an ImageView; an ImageView is not a MediaView, so in
     * that case getMediaView returns null and findMediaView returns empty.
     */
    public Optional<View> findMediaImageView() {
        if (!mediaViewChecked) {
            mediaView = rootView.findViewById(R.id.media);
            mediaViewChecked = true;
        }
        if (mediaView != null && mediaView instanceof ImageView) {
            return Optional.of((ImageView) mediaView);
        } else {
            return Optional.empty();
        }
    }

    /**
     * @return the media view, or {@code null} if it is missing or not a {@link MediaView}
     */
    public MediaView getMediaView() {
        if (!mediaViewChecked) {
            mediaView = rootView.findViewById(R.id.media);
            mediaViewChecked = true;
        }
        // The instanceof test is also false for null, so both a missing view and a view of another
        // type give null.
        return (mediaView instanceof MediaView) ? (MediaView) mediaView : null;
    }

    public Optional<MediaView> findMediaView() {
        if (!mediaViewChecked) {
            mediaView = rootView.findViewById(R.id.media);
            mediaViewChecked = true;
        }
        if (mediaView != null && mediaView instanceof MediaView) {
            return Optional.of((MediaView) mediaView);
        } else {
            return Optional.empty();
        }
    }


    /**
     * No type check: whatever view carries R.id.starRating is returned, while findStarRatingView
     * accepts only a TextView.
     */
    public View getStarRatingView() {
        if (!starRatingViewChecked) {
            starRatingView = rootView.findViewById(R.id.starRating);
            starRatingViewChecked = true;
        }
        return starRatingView;
    }

    public Optional<View> findStarRatingView() {
        if (!starRatingViewChecked) {
            starRatingView = rootView.findViewById(R.id.starRating);
            starRatingViewChecked = true;
        }
        // The Optional is declared as View, but only a TextView is returned, so a rating bar at
        // this id gives empty here and a value from getStarRatingView.
        if (starRatingView != null && starRatingView instanceof TextView) {
            return Optional.of((TextView) starRatingView);
        } else {
            return Optional.empty();
        }
    }

    public View getCallToActionView() {
        if (!callToActionViewChecked) {
            callToActionView = rootView.findViewById(R.id.callToAction);
            callToActionViewChecked = true;
        }
        return callToActionView;
    }

    /**
     * No type check: any view found under R.id.callToAction is wrapped, so callers needing a
     * Button or TextView must check the type themselves.
     */
    public Optional<View> findCallToActionView() {
        if (!callToActionViewChecked) {
            callToActionView = rootView.findViewById(R.id.callToAction);
            callToActionViewChecked = true;
        }
        if (callToActionView != null) {
            return Optional.of(callToActionView);
        } else {
            return Optional.empty();
        }
    }

    public View getAppIconView() {
        if (!appIconViewChecked) {
            appIconView = rootView.findViewById(R.id.appIcon);
            appIconViewChecked = true;
        }
        return appIconView;
    }

    /**
     * Only an ImageView passes, so a view of another type at R.id.appIcon gives empty here but is
     * still returned by getAppIconView.
     */
    public Optional<ImageView> findAppIconView() {
        if (!appIconViewChecked) {
            appIconView = rootView.findViewById(R.id.appIcon);
            appIconViewChecked = true;
        }
        if (appIconView != null && appIconView instanceof ImageView) {
            return Optional.of((ImageView) appIconView);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Has no raw getter, so a non-ImageView at R.id.icon cannot be reached through this holder.
     */
    public Optional<ImageView> findIconView() {
        if (!iconViewChecked) {
            iconView = rootView.findViewById(R.id.icon);
            iconViewChecked = true;
        }
        if (iconView != null && iconView instanceof ImageView) {
            return Optional.of((ImageView) iconView);
        } else {
            return Optional.empty();
        }
    }

    public View getStoreView() {
        if (!storeViewChecked) {
            storeView = rootView.findViewById(R.id.store);
            storeViewChecked = true;
        }
        return storeView;
    }

    /**
     * Only a TextView passes; getStoreView returns the same cached view without that check.
     */
    public Optional<TextView> findStoreView() {
        if (!storeViewChecked) {
            storeView = rootView.findViewById(R.id.store);
            storeViewChecked = true;
        }
        if (storeView != null && storeView instanceof TextView) {
            return Optional.of((TextView) storeView);
        } else {
            return Optional.empty();
        }
    }

    public View getAdvertiserView() {
        if (!advertiserViewChecked) {
            advertiserView = rootView.findViewById(R.id.advertiser);
            advertiserViewChecked = true;
        }
        return advertiserView;
    }

    /**
     * Only a TextView passes; getAdvertiserView returns the same cached view unfiltered.
     */
    public Optional<TextView> findAdvertiserView() {
        if (!advertiserViewChecked) {
            advertiserView = rootView.findViewById(R.id.advertiser);
            advertiserViewChecked = true;
        }
        if (advertiserView != null && advertiserView instanceof TextView) {
            return Optional.of((TextView) advertiserView);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Needs only a null check, because the typed field has already made a non-ImageView fail with
     * an exception during the lookup.
     */
    public Optional<ImageView> findMainImageView() {
        if (!mainImageViewChecked) {
            mainImageView = rootView.findViewById(R.id.mainImage);
            mainImageViewChecked = true;
        }
        if (mainImageView != null) {
            return Optional.of(mainImageView);
        } else {
            return Optional.empty();
        }
    }

    /**
     * The instanceof test alone covers null, so a missing view or a non-ImageView both give empty.
     */
    public Optional<ImageView> findImageView() {
        if (!imageViewChecked) {
            imageView = rootView.findViewById(R.id.image);
            imageViewChecked = true;
        }
        if (imageView instanceof ImageView) {
            return Optional.of((ImageView) imageView);
        } else {
            return Optional.empty();
        }
    }

    public View getHeadlineView() {
        if (!headlineViewChecked) {
            headlineView = rootView.findViewById(R.id.headline);
            headlineViewChecked = true;
        }
        return headlineView;
    }

    /**
     * Only a TextView passes; getHeadlineView returns the cached view whatever its type.
     */
    public Optional<TextView> findHeadlineView() {
        if (!headlineViewChecked) {
            headlineView = rootView.findViewById(R.id.headline);
            headlineViewChecked = true;
        }
        if (headlineView != null && headlineView instanceof TextView) {
            return Optional.of((TextView) headlineView);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Any view type is accepted; ofNullable maps a missing view to empty.
     */
    public Optional<View> findCloseButtonView() {
        if (!closeButtonViewChecked) {
            closeButtonView = rootView.findViewById(R.id.closeButton);
            closeButtonViewChecked = true;
        }
        return Optional.ofNullable(closeButtonView);
    }

    public View getPriceView() {
        if (!priceViewChecked) {
            priceView = rootView.findViewById(R.id.price);
            priceViewChecked = true;
        }
        return priceView;
    }

    /**
     * Only a TextView passes; getPriceView returns the cached view whatever its type.
     */
    public Optional<TextView> findPriceView() {
        if (!priceViewChecked) {
            priceView = rootView.findViewById(R.id.price);
            priceViewChecked = true;
        }
        if (priceView != null && priceView instanceof TextView) {
            return Optional.of((TextView) priceView);
        } else {
            return Optional.empty();
        }
    }

    /**
     * No type check: any view found under R.id.privacyIcon is wrapped.
     */
    public Optional<View> findPrivacyIconView() {
        if (!privacyIconViewChecked) {
            privacyIconView = rootView.findViewById(R.id.privacyIcon);
            privacyIconViewChecked = true;
        }
        if (privacyIconView != null) {
            return Optional.of(privacyIconView);
        } else {
            return Optional.empty();
        }
    }

    public View getMediaContainerView() {
        if (!mediaContainerViewChecked) {
            mediaContainerView = rootView.findViewById(R.id.mediaContainer);
            mediaContainerViewChecked = true;
        }
        return mediaContainerView;
    }

    /**
     * Goes through getMediaContainerView, so both share one lookup and return the same view of any
     * type.
     */
    public Optional<View> findMediaContainerView() {
        return Optional.ofNullable(getMediaContainerView());
    }

    /**
     * Any view type is accepted; ofNullable maps a missing view to empty.
     */
    public Optional<View> findAdChoicesView() {
        if (!adChoicesViewChecked) {
            adChoicesView = rootView.findViewById(R.id.adChoices);
            adChoicesViewChecked = true;
        }
        return Optional.ofNullable(adChoicesView);
    }

    /**
     * The instanceof test alone covers null, so a missing view or a non-ImageView both give empty.
     */
    public Optional<ImageView> findLogoView() {
        if (!logoViewChecked) {
            logoView = rootView.findViewById(R.id.logo);
            logoViewChecked = true;
        }
        if (logoView instanceof ImageView) {
            return Optional.of((ImageView) logoView);
        } else {
            return Optional.empty();
        }
    }

    public View getBodyView() {
        if (!bodyViewChecked) {
            bodyView = rootView.findViewById(R.id.body);
            bodyViewChecked = true;
        }
        return bodyView;
    }

    /**
     * Only a TextView passes; getBodyView returns the same cached view unfiltered.
     */
    public Optional<TextView> findBodyView() {
        if (!bodyViewChecked) {
            bodyView = rootView.findViewById(R.id.body);
            bodyViewChecked = true;
        }
        if (bodyView != null && bodyView instanceof TextView) {
            return Optional.of((TextView) bodyView);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Only an androidx CardView passes, so a plain layout or another card class at R.id.card gives
     * empty.
     */
    public Optional<CardView> findCardView() {
        if (!cardViewChecked) {
            cardView = rootView.findViewById(R.id.card);
            cardViewChecked = true;
        }
        if (cardView != null && cardView instanceof CardView) {
            return Optional.of((CardView) cardView);
        } else {
            return Optional.empty();
        }
    }

    /**
     * The instanceof test alone covers null, so a missing view or a non-TextView both give empty.
     */
    public Optional<TextView> findTitleView() {
        if (!titleViewChecked) {
            titleView = rootView.findViewById(R.id.title);
            titleViewChecked = true;
        }
        if (titleView instanceof TextView) {
            return Optional.of((TextView) titleView);
        } else {
            return Optional.empty();
        }
    }
}
