/*
 * Binds the activity_store layout, exposing its root FrameLayout and eighteen child views. Among
 * them are a ViewPager2 with its page indicator, a RecyclerView inside a NestedScrollView, and
 * several purchase-related buttons and text views. Callers go through inflate or bind: inflate
 * builds the tree from the layout resource and passes its root to bind. bind resolves each child
 * by id before calling the private constructor. Fields are final and set once, so a binding keeps
 * references to the one view tree it was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import io.selvotra.android.base.view.AnimatingViewPagerIndicator;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for activity_store: a FrameLayout root with arrow, btnBack, btnClose, btnPay, btnPurchase,
 * btnShowPlans, btnSubscribe, btnTrial, circleIndicator, footer, header, loadingView, pager,
 * priceContainer, productList, productListContainer, purchaseInfo, trialBanner.
 */
public final class ActivityStoreBinding implements ViewBinding {
  /**
   * The root is kept private and reached through getRoot, which returns it typed as FrameLayout
   * rather than as a plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * Several children, such as btnBack and btnClose, are held only as View, so callers needing a
   * narrower type must cast them themselves.
   */
  @NonNull
  public final View btnBack;

  @NonNull
  public final View btnClose;

  @NonNull
  public final SelvotraTextView btnPay;

  @NonNull
  public final SelvotraTextView btnPurchase;

  @NonNull
  public final View btnShowPlans;

  @NonNull
  public final SelvotraTextView btnSubscribe;

  @NonNull
  public final SelvotraTextView btnTrial;

  @NonNull
  public final AnimatingViewPagerIndicator circleIndicator;

  @NonNull
  public final View footer;

  @NonNull
  public final View header;

  @NonNull
  public final View loadingView;

  /**
   * Nothing in this class links pager to circleIndicator; any wiring between them is left to the
   * caller.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final NestedScrollView productListContainer;

  @NonNull
  public final SelvotraTextView purchaseInfo;

  @NonNull
  public final View trialBanner;

  private ActivityStoreBinding(
      @NonNull FrameLayout rootView,
      @NonNull ImageView arrow,
      @NonNull View btnBack,
      @NonNull View btnClose,
      @NonNull SelvotraTextView btnPay,
      @NonNull SelvotraTextView btnPurchase,
      @NonNull View btnShowPlans,
      @NonNull SelvotraTextView btnSubscribe,
      @NonNull SelvotraTextView btnTrial,
      @NonNull AnimatingViewPagerIndicator circleIndicator,
      @NonNull View footer,
      @NonNull View header,
      @NonNull View loadingView,
      @NonNull ViewPager2 pager,
      @NonNull LinearLayout priceContainer,
      @NonNull RecyclerView productList,
      @NonNull NestedScrollView productListContainer,
      @NonNull SelvotraTextView purchaseInfo,
      @NonNull View trialBanner) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnPay = btnPay;
    this.btnPurchase = btnPurchase;
    this.btnShowPlans = btnShowPlans;
    this.btnSubscribe = btnSubscribe;
    this.btnTrial = btnTrial;
    this.circleIndicator = circleIndicator;
    this.footer = footer;
    this.header = header;
    this.loadingView = loadingView;
    this.pager = pager;
    this.priceContainer = priceContainer;
    this.productList = productList;
    this.productListContainer = productListContainer;
    this.purchaseInfo = purchaseInfo;
    this.trialBanner = trialBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the returned root is detached and has no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; parent only supplies layout params. attachToParent then
    // decides whether addView runs, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind may throw after addView has run, which leaves the inflated root attached to parent even
    // though no binding is returned.
    return bind(root);
  }

  @NonNull
  public static ActivityStoreBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when the labeled block is left early, id names
    // the view that was not found.
    int id;
    missingId: {
      // The eighteen lookups follow field order, and each runs only when all earlier ones
      // succeeded. With both pager and footer absent, id stops at footer, the earlier of the two.
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.btnBack;
      View btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClose;
      View btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnPay;
      SelvotraTextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnPurchase;
      SelvotraTextView btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.btnShowPlans;
      View btnShowPlans = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPlans == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      SelvotraTextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.btnTrial;
      SelvotraTextView btnTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnTrial == null) {
        break missingId;
      }

      id = R.id.circleIndicator;
      AnimatingViewPagerIndicator circleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicator == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.priceContainer;
      LinearLayout priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.productList;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.productListContainer;
      NestedScrollView productListContainer = ViewBindings.findChildViewById(rootView, id);
      if (productListContainer == null) {
        break missingId;
      }

      id = R.id.purchaseInfo;
      SelvotraTextView purchaseInfo = ViewBindings.findChildViewById(rootView, id);
      if (purchaseInfo == null) {
        break missingId;
      }

      id = R.id.trialBanner;
      View trialBanner = ViewBindings.findChildViewById(rootView, id);
      if (trialBanner == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The FrameLayout cast is the last check
      // and throws ClassCastException for a root of any other type.
      return new ActivityStoreBinding(
          (FrameLayout) rootView,
          arrow,
          btnBack,
          btnClose,
          btnPay,
          btnPurchase,
          btnShowPlans,
          btnSubscribe,
          btnTrial,
          circleIndicator,
          footer,
          header,
          loadingView,
          pager,
          priceContainer,
          productList,
          productListContainer,
          purchaseInfo,
          trialBanner);
    }
    // getResourceName turns the failed id into its full package:type/name form, which is appended
    // to the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
