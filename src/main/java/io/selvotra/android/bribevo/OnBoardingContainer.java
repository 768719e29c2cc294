/*
 * Dims the whole screen with a translucent overlay that leaves an optional rounded hole around a
 * highlighted rectangle, and shows a title, a message and one or two buttons for a single
 * onboarding step. init must run first to set the host and the paint, and the child views are
 * looked up only in onAttachedToWindow. show stores the Config; once the views exist it fills
 * them, fades the view in and reports to the host. Any button fades the view out through hide,
 * which clears the config. Static helpers keep a per-type "already shown" flag in Prefs.
 */
package io.selvotra.android.bribevo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import e8.ViewUtils;

import e9.ColorRes;

import e9.ResourceIds;

import h8.Prefs;

import io.selvotra.android.base.view.SelvotraTextView;

import n8.Logger;

/**
 * Onboarding overlay for the course wizard.
 * <p>
 * Whole idea is to highlight part of the screen (via {@link RectF}) and show some description text
 * in there. After pressing any button, whole OnBoarding is closed. User can only see one message
 * at a time.
 */
public class OnBoardingContainer extends FrameLayout {
  private static Logger LOG = new Logger("OnBoardingContainer");

  private Path path;
  private Paint paint;
  private View contentView;
  private SelvotraTextView titleView;
  private SelvotraTextView messageView;
  private SelvotraTextView primaryButton;
  private SelvotraTextView secondaryButton;
  private View buttonContainer;
  private View dividerView;
  /**
   * The config being displayed, also read by onDraw to place the hole; null before the first show
   * and from the moment hide is called.
   */
  private Config currentConfig;
  private Host host;

  public OnBoardingContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The key ends with the type number, so type 3 reads "..._SHOWN_3"; a type that was never stored
   * reads as false.
   */
  public static boolean isOnBoardingShown(int type) {
    LOG.debug("isOnBoardingShown() " + type);

    String key = "io.selvotra.android.data.PS.KEY_CW_ONBOARDING_TYPE_SHOWN_" + type;

    return Prefs.getInstance().getBoolean(key, false);
  }

  public static void setOnBoardingShown(int type, boolean shown) {
    LOG.debug("setOnBoardingShown() " + type);

    String key = "io.selvotra.android.data.PS.KEY_CW_ONBOARDING_TYPE_SHOWN_" + type;

    Prefs.getInstance().putBoolean(key, shown);
  }

  /**
   * Fades out over 250 ms. A non-null callback replaces host.onHidden rather than running in
   * addition to it.
   */
  public void hide(final ViewUtils.EndCallback callback) {
    LOG.debug("hide()");

    ViewUtils.animateVisibility(this, false, 250, new ViewUtils.EndCallback() {
      @Override
      public void onAnimationEnd() {
        OnBoardingContainer.this.setVisibility(View.GONE);
        // Alpha goes back to 1 after the view is already GONE, so it is not left transparent for
        // later use.
        OnBoardingContainer.this.setAlpha(1f);

        if (callback != null) {
          callback.onAnimationEnd();
        }
        else {
          host.onHidden();
        }
      }
    }).alpha(0f).start();

    // This is cleared at once, not when the fade ends, so any redraw during the fade-out finds no
    // highlight rectangle and covers the whole view.
    currentConfig = null;
  }

  /**
   * Sets paint and host, which onDraw and the animation callbacks use, so it has to run before
   * show and before the first draw.
   */
  public void init(Host host) {
    LOG.debug("init()");

    this.host = host;
    // FrameLayout skips onDraw by default, and without onDraw the overlay would never be painted.
    setWillNotDraw(false);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(getContext().getResources().getColor(ColorRes.onboardingOverlay));

    // we want to intercept all the clicks on our view
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
  }

  public void show(final Config config) {
    LOG.debug("show(): " + config);

    currentConfig = config;

    // Before attachment the child views are still null, so only the config is kept;
    // onAttachedToWindow calls show again with it.
    if (contentView == null) {
      return;
    }

    titleView.setXml(config.titleRes);
    messageView.setXml(config.messageRes);

    // A primaryButtonRes of 0, the default, selects the single-button layout below. Any non-zero
    // value shows both buttons and the button container.
    if (config.primaryButtonRes != 0) {
      primaryButton.setTextColor(getContext().getResources().getColor(ColorRes.onboardingButtonAccent));
      primaryButton.setXml(config.primaryButtonRes);
      primaryButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          hide(null);
          if (config.secondaryAction != null) {
            config.secondaryAction.run();
          }
        }
      });

      secondaryButton.setXml(config.secondaryButtonRes);
      secondaryButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          hide(null);

          if (config.primaryAction != null) {
            config.primaryAction.run();
          }
        }
      });

      secondaryButton.setVisibility(VISIBLE);
      buttonContainer.setVisibility(VISIBLE);
    }
    else {
      // The lone button gets a different text color from the accent used in the two-button layout.
      primaryButton.setTextColor(getContext().getResources().getColor(ColorRes.onboardingButtonText));
      // only one option is present, so it is shown on the primary button
      primaryButton.setXml(config.secondaryButtonRes);
      primaryButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          hide(null);

          if (config.primaryAction != null) {
            config.primaryAction.run();
          }
        }
      });

      secondaryButton.setVisibility(GONE);
      buttonContainer.setVisibility(GONE);
    }

    if (config.dividerVisible) {
      dividerView.setVisibility(View.VISIBLE);
    }
    else {
      dividerView.setVisibility(View.GONE);
    }

    // The view is made visible at alpha 0 and invalidated, so onDraw cuts the hole for the new
    // config before the fade-in starts.
    setVisibility(View.VISIBLE);
    setAlpha(0f);
    invalidate();

    ViewUtils.animateVisibility(this, true, 250, new ViewUtils.EndCallback() {
      @Override
      public void onAnimationEnd() {
        OnBoardingContainer.this.setAlpha(1f);
        // The host hears about the shown content only after the 250 ms fade-in has finished.
        host.onContentShown(config);
      }
    }).alpha(1f).start();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // The lookups run on every attach, and show depends on them through its contentView null
    // check.
    contentView = ViewUtils.findView(this, ResourceIds.onboardingContent);
    titleView = ViewUtils.findView(this, ResourceIds.onboardingTitle);
    messageView = ViewUtils.findView(this, ResourceIds.onboardingMessage);
    primaryButton = ViewUtils.findView(this, ResourceIds.onboardingPrimaryButton);
    secondaryButton = ViewUtils.findView(this, ResourceIds.onboardingSecondaryButton);
    buttonContainer = ViewUtils.findView(this, ResourceIds.onboardingButtonContainer);
    dividerView = ViewUtils.findView(this, ResourceIds.onboardingDivider);

    // show or replace content data, if there was any set before onAttached
    if (currentConfig != null) {
      show(currentConfig);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();

    // The path is created once and reused. Even-odd fill makes the overlap of the full-screen
    // rectangle and the inner rounded rectangle count twice, so that area stays unpainted and
    // forms the hole.
    if (path == null) {
      path = new Path();
      path.setFillType(Path.FillType.EVEN_ODD);
    }

    // Before layout, width and height are 0, so the path is not rebuilt.
    if (width > 0 && height > 0) {
      // Each of the four corners takes an x and a y radius, which gives eight equal values of 8 dp
      // converted to pixels.
      float r = ViewUtils.dpToPx(getContext(), 8f);
      float[] radii = new float[]{r, r, r, r, r, r, r,
          r};

      path.reset();
      path.addRect(0, 0, width, height, Path.Direction.CW);

      RectF rect = currentConfig != null ? currentConfig.highlightRect : null;
      if (rect != null) {
        // The padding is in pixels and widens the rectangle on every side. For example, rect (100,
        // 200, 300, 260) with padding 10 becomes (90, 190, 310, 270).
        int padding = currentConfig.highlightPadding;

        path.addRoundRect(
            rect.left - padding,
            rect.top - padding,
            rect.right + padding,
            rect.bottom + padding,
            radii,
            Path.Direction.CW);
      }
    }

    if (path != null) {
      canvas.drawPath(path, paint);
    }

    super.onDraw(canvas);
  }

  public interface Action {
    void run();
  }

  /**
   * onHidden runs after a fade-out that was started without a callback. onContentShown runs after
   * each fade-in.
   */
  public interface Host {
    void onHidden();

    void onContentShown(Config config);
  }

  /**
   * Builder-style settings for one onboarding step. Each setter returns this, so calls can be
   * chained, and the outer class reads the fields directly.
   */
  public static class Config {
    private int type;
    private RectF highlightRect;
    private int highlightPadding;
    private int titleRes;
    private int messageRes;
    /**
     * Left at 0 unless set, which puts the overlay in single-button mode.
     */
    private int primaryButtonRes;
    private int secondaryButtonRes;
    private boolean dividerVisible;
    private Action primaryAction;
    private Action secondaryAction;

    public Config(int type) {
      this.highlightPadding = 0;
      this.type = type;
    }

    public int getType() {
      return type;
    }

    public Config setHighlightRect(RectF highlightRect) {
      this.highlightRect = highlightRect;
      return this;
    }

    public Config setHighlightPadding(int highlightPadding) {
      this.highlightPadding = highlightPadding;
      return this;
    }

    public Config setPrimaryAction(Action primaryAction) {
      this.primaryAction = primaryAction;
      return this;
    }

    public Config setSecondaryButtonRes(int secondaryButtonRes) {
      this.secondaryButtonRes = secondaryButtonRes;
      return this;
    }

    public Config setSecondaryAction(Action secondaryAction) {
      this.secondaryAction = secondaryAction;
      return this;
    }

    public Config setPrimaryButtonRes(int primaryButtonRes) {
      this.primaryButtonRes = primaryButtonRes;
      return this;
    }

    public Config setMessageRes(int messageRes) {
      this.messageRes = messageRes;
      return this;
    }

    public Config setTitleRes(int titleRes) {
      this.titleRes = titleRes;
      return this;
    }
  }
}
