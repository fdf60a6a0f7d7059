/*
 * Wraps the main screen layout (R.layout.activity_main) in one object that holds a typed, non-null
 * reference to each view the screen's code works with. Callers either inflate the layout through
 * one of the inflate methods, or pass an already inflated tree to bind; both paths end in bind.
 * bind looks up every view by ID in a fixed order and stops at the first ID that cannot be found,
 * reporting that ID by name. The instance shares no state beyond its final fields, so it stays
 * valid for as long as the view tree it was bound to.
 */
package com.fenvevia.hotspotkeeper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevia.hotspotkeeper.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top view of the layout, typed as LinearLayout because bind casts the given root to that type;
   * it is private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and non-null for any instance, because bind throws before the
   * constructor is ever reached if a lookup returns null.
   */
  @NonNull
  public final FrameLayout bannerCard;

  @NonNull
  public final ViewFlipper bannerFlipper;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final MaterialButton btnBuy;

  @NonNull
  public final MaterialButton btnChoose;

  @NonNull
  public final MaterialButton btnManual;

  @NonNull
  public final MaterialButton btnScan;

  @NonNull
  public final MaterialButton btnStart;

  @NonNull
  public final MaterialButton btnStop;

  @NonNull
  public final MaterialButton btnStoreBanner;

  @NonNull
  public final LinearLayout controlPage;

  @NonNull
  public final TextInputEditText etPwd;

  @NonNull
  public final TextInputEditText etSsid;

  @NonNull
  public final LinearLayout llCandidates;

  @NonNull
  public final LinearLayout llManual;

  @NonNull
  public final LinearLayout nearbyPage;

  @NonNull
  public final ScrollView pageScroll;

  @NonNull
  public final MaterialCardView statusCard;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View statusDot;

  @NonNull
  public final MaterialSwitch swAutoStart;

  @NonNull
  public final TextInputLayout tilPwd;

  @NonNull
  public final TextView tvLog;

  @NonNull
  public final TextView tvManualToggle;

  @NonNull
  public final TextView tvScanHint;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so bind is the only way to get an instance, and every instance has passed all the ID
   * lookups.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bannerCard,
      @NonNull ViewFlipper bannerFlipper, @NonNull BottomNavigationView bottomNav,
      @NonNull MaterialButton btnBuy, @NonNull MaterialButton btnChoose,
      @NonNull MaterialButton btnManual, @NonNull MaterialButton btnScan,
      @NonNull MaterialButton btnStart, @NonNull MaterialButton btnStop,
      @NonNull MaterialButton btnStoreBanner, @NonNull LinearLayout controlPage,
      @NonNull TextInputEditText etPwd, @NonNull TextInputEditText etSsid,
      @NonNull LinearLayout llCandidates, @NonNull LinearLayout llManual,
      @NonNull LinearLayout nearbyPage, @NonNull ScrollView pageScroll,
      @NonNull MaterialCardView statusCard, @NonNull View statusDot,
      @NonNull MaterialSwitch swAutoStart, @NonNull TextInputLayout tilPwd,
      @NonNull TextView tvLog, @NonNull TextView tvManualToggle, @NonNull TextView tvScanHint,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.bannerCard = bannerCard;
    this.bannerFlipper = bannerFlipper;
    this.bottomNav = bottomNav;
    this.btnBuy = btnBuy;
    this.btnChoose = btnChoose;
    this.btnManual = btnManual;
    this.btnScan = btnScan;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.btnStoreBanner = btnStoreBanner;
    this.controlPage = controlPage;
    this.etPwd = etPwd;
    this.etSsid = etSsid;
    this.llCandidates = llCandidates;
    this.llManual = llManual;
    this.nearbyPage = nearbyPage;
    this.pageScroll = pageScroll;
    this.statusCard = statusCard;
    this.statusDot = statusDot;
    this.swAutoStart = swAutoStart;
    this.tilPwd = tilPwd;
    this.tvLog = tvLog;
    this.tvManualToggle = tvManualToggle;
    this.tvScanHint = tvScanHint;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the top view of the inflated tree; none of the other fields appear on screen unless
    // this view is attached to a window or parent.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here: the parent is passed only so the inflater can build layout
    // params for the root from it, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A parent is required when attachToParent is true; with a null parent, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if an ID is missing the root stays added to the parent
    // while this call throws.
    return bind(root);
  }

  /**
   * Can also be called on a tree inflated elsewhere; it needs the root to be a LinearLayout and
   * needs every listed ID somewhere under that root.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup leaves this block with id still holding the ID that was not found; on
    // success the block returns, so the code after it runs only on failure.
    missingId: {
      // Lookups run in field order, so only the first missing ID is reported: if bannerCard is
      // found but bannerFlipper is not, id holds R.id.bannerFlipper when the block is left.
      id = R.id.bannerCard;
      FrameLayout bannerCard = ViewBindings.findChildViewById(rootView, id);
      if (bannerCard == null) {
        break missingId;
      }

      id = R.id.bannerFlipper;
      ViewFlipper bannerFlipper = ViewBindings.findChildViewById(rootView, id);
      if (bannerFlipper == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnBuy;
      MaterialButton btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btnChoose;
      MaterialButton btnChoose = ViewBindings.findChildViewById(rootView, id);
      if (btnChoose == null) {
        break missingId;
      }

      id = R.id.btnManual;
      MaterialButton btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnScan;
      MaterialButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btnStart;
      MaterialButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnStop;
      MaterialButton btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.btnStoreBanner;
      MaterialButton btnStoreBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnStoreBanner == null) {
        break missingId;
      }

      id = R.id.controlPage;
      LinearLayout controlPage = ViewBindings.findChildViewById(rootView, id);
      if (controlPage == null) {
        break missingId;
      }

      id = R.id.etPwd;
      TextInputEditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.etSsid;
      TextInputEditText etSsid = ViewBindings.findChildViewById(rootView, id);
      if (etSsid == null) {
        break missingId;
      }

      id = R.id.llCandidates;
      LinearLayout llCandidates = ViewBindings.findChildViewById(rootView, id);
      if (llCandidates == null) {
        break missingId;
      }

      id = R.id.llManual;
      LinearLayout llManual = ViewBindings.findChildViewById(rootView, id);
      if (llManual == null) {
        break missingId;
      }

      id = R.id.nearbyPage;
      LinearLayout nearbyPage = ViewBindings.findChildViewById(rootView, id);
      if (nearbyPage == null) {
        break missingId;
      }

      id = R.id.pageScroll;
      ScrollView pageScroll = ViewBindings.findChildViewById(rootView, id);
      if (pageScroll == null) {
        break missingId;
      }

      id = R.id.statusCard;
      MaterialCardView statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.statusDot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.swAutoStart;
      MaterialSwitch swAutoStart = ViewBindings.findChildViewById(rootView, id);
      if (swAutoStart == null) {
        break missingId;
      }

      id = R.id.tilPwd;
      TextInputLayout tilPwd = ViewBindings.findChildViewById(rootView, id);
      if (tilPwd == null) {
        break missingId;
      }

      id = R.id.tvLog;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      id = R.id.tvManualToggle;
      TextView tvManualToggle = ViewBindings.findChildViewById(rootView, id);
      if (tvManualToggle == null) {
        break missingId;
      }

      id = R.id.tvScanHint;
      TextView tvScanHint = ViewBindings.findChildViewById(rootView, id);
      if (tvScanHint == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when every
      // child ID was found.
      return new ActivityMainBinding((LinearLayout) rootView, bannerCard, bannerFlipper, bottomNav,
          btnBuy, btnChoose, btnManual, btnScan, btnStart, btnStop, btnStoreBanner, controlPage,
          etPwd, etSsid, llCandidates, llManual, nearbyPage, pageScroll, statusCard, statusDot,
          swAutoStart, tilPwd, tvLog, tvManualToggle, tvScanHint, tvStatus);
    }
    // Turns the numeric ID into its resource name so the error is readable; it throws
    // Resources.NotFoundException if the ID has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException that carries the name of the first ID that
    // was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
