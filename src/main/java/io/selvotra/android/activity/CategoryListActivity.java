/*
 * Shows a store-categories screen built from the first visible upsell placed at "store-categories"
 * in the public config, and finishes with a reported error when there is none. Each banner of that
 * upsell becomes an inflated row with an optional icon, a button text and an optional badge.
 * Tapping a row's button opens the banner's URL through SelvotraUriTargetActivity. The heading and
 * the two text fields are shown only when the upsell content has text for them.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.selvotra.android.R;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.data.Upsell;
import io.selvotra.android.utils.CategoryIconMapper;
import io.selvotra.android.utils.ViewUtils;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;

public class CategoryListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        // The upsells of the public config; the main version keeps no upsells of a course.
        String upsells = PublicConfig.getInstance().getStringConfig("upsells");

        Upsell cu = null;
        // With no upsell config, cu stays null and the screen closes below.
        if (!TextUtils.isEmpty(upsells)) {
            for (Upsell u : ViewUtils.parseUpsells(upsells)) {
                if (ViewUtils.isUpsellVisible(this, u)
                        && "store-categories".equals(u.getPlacement())) {
                    cu = u;
                    // The first visible match wins; later upsells with the same placement are
                    // ignored.
                    break;
                }
            }
        }
        if (cu == null) {
            log.reportError(new IllegalArgumentException("no store categories upsell found"), true);
            finish();
            // Returning keeps the view setup below from running without an upsell.
            return;
        }

        final SelvotraTextView headingText = (SelvotraTextView) UiUtils.findActivityView(this, R.id.headingText);
        final SelvotraTextView text1 = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text1);
        final SelvotraTextView text2 = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text2);
        LinearLayout bannersContainer = (LinearLayout) UiUtils.findActivityView(this, R.id.bannersContainer);

        Upsell.UpsellContent cv = cu.getContent();
        for (final Upsell.UpsellBanner ub : cv.getBanners()) {
            // Each row is inflated without a parent and then added, so rows appear in banner
            // order.
            View row = View.inflate(this, R.layout.category_upsell_banner, null);
            bannersContainer.addView(row);

            View button = (View) UiUtils.findChildView(row, R.id.button);
            SelvotraTextView buttonText = (SelvotraTextView) UiUtils.findChildView(row, R.id.buttonText);
            SelvotraTextView badgeText = (SelvotraTextView) UiUtils.findChildView(row, R.id.badgeText);
            ImageView icon = (ImageView) UiUtils.findChildView(row, R.id.icon);

            Integer drawable = null;
            // No icon name, or one the mapper has no resource for, hides the icon instead of
            // leaving an empty image.
            if (ub.getIcon() != null) {
                drawable = CategoryIconMapper.getIconResource(null, ub.getIcon());
            }
            if (drawable != null) {
                icon.setImageResource(drawable);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            buttonText.setXml(ub.getButtonText());
            // The badge view is hidden when the banner has no badge text.
            if (!TextUtils.isEmpty(ub.getBadge())) {
                badgeText.setXml(ub.getBadge());
                badgeText.setVisibility(View.VISIBLE);
            } else {
                badgeText.setVisibility(View.GONE);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ub is captured per row, so each button opens its own banner's URL.
                    onUpsellButtonClicked(ub.getUrl());
                }
            });
        }

        // text is reused for the heading and both text fields; each view is hidden when its text
        // is empty.
        String text = cv.getHeading();
        if (!TextUtils.isEmpty(text)) {
            headingText.setXml(text);
            headingText.setVisibility(View.VISIBLE);
        } else {
            headingText.setVisibility(View.GONE);
        }

        text = cv.getText1();
        if (!TextUtils.isEmpty(text)) {
            text1.setXml(text);
            text1.setVisibility(View.VISIBLE);
        } else {
            text1.setVisibility(View.GONE);
        }

        text = cv.getText2();
        if (!TextUtils.isEmpty(text)) {
            text2.setXml(text);
            text2.setVisibility(View.VISIBLE);
        } else {
            text2.setVisibility(View.GONE);
        }

        ViewUtils.setupUpsellDisclaimer((SelvotraTextView) UiUtils.findActivityView(this, R.id.disclaimerUpsellText));
    }

    /**
     * An empty or null URL does nothing beyond the log line.
     */
    private void onUpsellButtonClicked(String url) {
        log.info("onUpsellButtonClicked(): " + url);

        // process the click
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(this, SelvotraUriTargetActivity.class);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button just finishes this screen.
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }
}
