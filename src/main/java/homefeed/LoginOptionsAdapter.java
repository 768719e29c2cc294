/*
 * Shows the sign-in or sign-up buttons listed in PublicConfig JSON as RecyclerView rows.
 * updateItems picks the config by mode and a locale key, falls back to its "default" entry, adds
 * the primary options, then a view-more toggle and, only when expanded, the secondary options.
 * Each row's background, icon, label and text color come from switches over the option's type
 * code. Clicking the toggle flips the expanded flag and rebuilds the list; any other click goes to
 * the OptionListener.
 */
package homefeed;

import app.databinding2.ExerciseItemBinding;

import app.logging2.ErrorReporter;

import app.resources.Colors;
import app.resources.DrawableIds;
import app.resources.Ids;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UiUtils;

import app.strings.StringIds;

import io.selvotra.android.business.data.PublicConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginOptionsAdapter extends RecyclerView.Adapter<LoginOptionsAdapter.BaseOptionViewHolder> {
    /**
     * The only view type; onCreateViewHolder returns null for any other.
     */
    private static final int TYPE_DEFAULT = 1;

    private static final int OPTION_TYPE_EMAIL = 1;
    private static final int OPTION_TYPE_EMAIL_VARIANT = 2;
    // The same codes as LoginActivity.handleLoginOption and RegistrationActivity.handleSignUpLoginOption.
    private static final int OPTION_TYPE_GOOGLE = 4;
    private static final int OPTION_TYPE_FACEBOOK = 3;
    private static final int OPTION_TYPE_WEIBO = 8;
    private static final int OPTION_TYPE_FEIDE = 7;
    private static final int OPTION_TYPE_APPLE = 6;
    // Toggle that shows or hides the secondary options
    private static final int OPTION_TYPE_VIEW_MORE = 9;

    private final ErrorReporter log = new ErrorReporter(getClass().getSimpleName());

    private final Context context;
    private final boolean accountCreation;
    /**
     * Replaced with a new list on each updateItems call, starting in the constructor, so it is
     * non-null once construction finishes.
     */
    private List<LoginOption> items;

    /**
     * Starts collapsed and is kept across rebuilds; only a click on the view-more row flips it.
     */
    private boolean secondaryExpanded = false;
    private final OptionListener listener;

    public LoginOptionsAdapter(Context context, OptionListener listener, boolean accountCreation) {
        this.context = context;
        this.listener = listener;
        this.accountCreation = accountCreation;
        updateItems();
    }

    /**
     * Appends one option per recognised name, in config order, with the name kept as the value;
     * matching is case-sensitive, unknown names are skipped and duplicates give duplicate rows.
     * For example ["google", "Email", "email"] adds GOOGLE (4) then EMAIL (1).
     */
    private void addOptions(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            try {
                String o = items.getString(i);
                if (o.equals("email")) {
                    this.items.add(new LoginOption(OPTION_TYPE_EMAIL, o));
                } else if (o.equals("facebook")) {
                    this.items.add(new LoginOption(OPTION_TYPE_FACEBOOK, o));
                } else if (o.equals("google")) {
                    this.items.add(new LoginOption(OPTION_TYPE_GOOGLE, o));
                } else if (o.equals("weibo")) {
                    this.items.add(new LoginOption(OPTION_TYPE_WEIBO, o));
                } else if (o.equals("apple")) {
                    this.items.add(new LoginOption(OPTION_TYPE_APPLE, o));
                } else if (o.equals("feide")) {
                    this.items.add(new LoginOption(OPTION_TYPE_FEIDE, o));
                }
            } catch (JSONException e) {
                // A bad entry is reported and skipped, and the loop goes on with the next index.
                log.captureExceptionHandled(e, true);
            }
        }
    }

    /**
     * Picks the button background by type; Google and Weibo share one.
     */
    private @DrawableRes
    int iconResource(LoginOption option) {
        switch (option.getType()) {
            case OPTION_TYPE_EMAIL:
            case OPTION_TYPE_EMAIL_VARIANT:
                return DrawableIds.emailButtonBackground;
            case OPTION_TYPE_GOOGLE:
            case OPTION_TYPE_WEIBO:
                return DrawableIds.googleButtonBackground;
            case OPTION_TYPE_FACEBOOK:
                return DrawableIds.facebookButtonBackground;
            case OPTION_TYPE_FEIDE:
                return DrawableIds.feideButtonBackground;
            case OPTION_TYPE_APPLE:
                return DrawableIds.appleButtonBackground;
            case OPTION_TYPE_VIEW_MORE:
                return DrawableIds.moreOptionsButtonBackground;
        }
        // Unknown types get 0, and setBackgroundResource(0) in bind clears the background.
        return 0;
    }

    /**
     * The view-more toggle has no case, so it gets null and bind hides its icon. Both email icons
     * are tinted with the same color textColor gives email rows.
     */
    private Drawable iconDrawable(LoginOption option) {
        switch (option.getType()) {
            case LoginOptionsAdapter.OPTION_TYPE_EMAIL:
                return UiUtils.getTintedDrawable(context, DrawableIds.emailIcon, UiUtils.resolveThemeColor(context, Ids.primaryButtonTextColor));
            case LoginOptionsAdapter.OPTION_TYPE_FACEBOOK:
                return ContextCompat.getDrawable(context, UiUtils.resolveAttributeResourceId(context, Ids.facebookIconDrawable));
            case LoginOptionsAdapter.OPTION_TYPE_GOOGLE:
                return ContextCompat.getDrawable(context, DrawableIds.googleIcon);
            case LoginOptionsAdapter.OPTION_TYPE_FEIDE:
                return UiUtils.getTintedDrawable(context, DrawableIds.feideIcon, UiUtils.resolveThemeColor(context, Ids.feideIconTint));
            case LoginOptionsAdapter.OPTION_TYPE_WEIBO:
                return ContextCompat.getDrawable(context, DrawableIds.weiboIcon);
            case LoginOptionsAdapter.OPTION_TYPE_APPLE:
                return ContextCompat.getDrawable(context, UiUtils.resolveAttributeResourceId(context, Ids.appleIconDrawable));
            case LoginOptionsAdapter.OPTION_TYPE_EMAIL_VARIANT:
                return UiUtils.getTintedDrawable(context, DrawableIds.emailVariantIcon, UiUtils.resolveThemeColor(context, Ids.primaryButtonTextColor));
        }
        return null;
    }

    /**
     * Sign-up or login text follows accountCreation; the toggle's text also follows
     * secondaryExpanded, so login mode while expanded gives loginFewerOptions. The email variant
     * has one label in both modes.
     */
    private @StringRes
    int labelResource(LoginOption option) {
        switch (option.getType()) {
            case OPTION_TYPE_EMAIL:
                return accountCreation ? StringIds.signUpWithEmail : StringIds.loginWithEmail;
            case OPTION_TYPE_FACEBOOK:
                return accountCreation ? StringIds.signUpWithFacebook : StringIds.loginWithFacebook;
            case OPTION_TYPE_APPLE:
                return accountCreation ? StringIds.signUpWithApple : StringIds.loginWithApple;
            case OPTION_TYPE_GOOGLE:
                return accountCreation ? StringIds.signUpWithGoogle : StringIds.loginWithGoogle;
            case OPTION_TYPE_FEIDE:
                return accountCreation ? StringIds.signUpWithFeide : StringIds.loginWithFeide;
            case OPTION_TYPE_WEIBO:
                return accountCreation ? StringIds.signUpWithWeibo : StringIds.loginWithWeibo;
            // After a toggle click, updateItems rebinds every row, so this label switches between
            // more and fewer.
            case OPTION_TYPE_VIEW_MORE:
                if (accountCreation) {
                    return secondaryExpanded ? StringIds.signUpFewerOptions : StringIds.signUpMoreOptions;
                }
                return secondaryExpanded ? StringIds.loginFewerOptions : StringIds.loginMoreOptions;
            case OPTION_TYPE_EMAIL_VARIANT:
                return StringIds.emailVariantLabel;
        }
        return 0;
    }

    /**
     * Google and Weibo, which share a background, also share a fixed color resource; the other
     * types go through UiUtils.resolveThemeColor.
     */
    private @ColorInt
    int textColor(LoginOption option) {
        switch (option.getType()) {
            case LoginOptionsAdapter.OPTION_TYPE_APPLE:
            case LoginOptionsAdapter.OPTION_TYPE_FEIDE:
            case LoginOptionsAdapter.OPTION_TYPE_EMAIL:
            case LoginOptionsAdapter.OPTION_TYPE_FACEBOOK:
            case LoginOptionsAdapter.OPTION_TYPE_EMAIL_VARIANT:
                return UiUtils.resolveThemeColor(context, Ids.primaryButtonTextColor);
            case LoginOptionsAdapter.OPTION_TYPE_GOOGLE:
            case LoginOptionsAdapter.OPTION_TYPE_WEIBO:
                return context.getResources().getColor(Colors.googleButtonTextColor);
            case LoginOptionsAdapter.OPTION_TYPE_VIEW_MORE:
                return UiUtils.resolveThemeColor(context, Ids.moreOptionsTextColor);
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(BaseOptionViewHolder baseHolder, int position) {
        baseHolder.bind(items.get(position));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems() {
        log.addExtra("updateItems() " + secondaryExpanded);

        String type = accountCreation ? "account-creation-options" : "login-options";

        JSONObject config = PublicConfig.getInstance().getJsonObjectConfig(type);
        // The locale key is a string resource, so it varies with the device's resource
        // configuration and selects the per-locale block in the config.
        String locale = context.getString(StringIds.loginOptionsLocaleKey);

        // A new list is made before the config checks, so a missing or broken config leaves the
        // adapter empty instead of showing stale rows.
        items = new ArrayList<>();
        if (config != null) {
            // optJSONObject gives null when the locale key is missing or not an object, which
            // falls back to "default"; if "default" is missing too, getJSONObject throws and the
            // list stays empty.
            JSONObject options = config.optJSONObject(locale);
            try {
                if (options == null) {
                    options = config.getJSONObject("default");
                }
                // Both arrays are read before any item is added, so a missing "secondary" key
                // leaves the list empty, not primary-only.
                JSONArray primary = options.getJSONArray("primary");
                JSONArray secondary = options.getJSONArray("secondary");

                log.addExtra("primary items: " + primary);
                log.addExtra("secondary items: " + secondary);

                addOptions(primary);
                // The toggle goes after the primaries and only when secondaries exist: primary
                // ["email","google"] with secondary ["apple"] gives EMAIL, GOOGLE, VIEW_MORE
                // collapsed and EMAIL, GOOGLE, VIEW_MORE, APPLE expanded. A secondary list of only
                // unknown names still shows the toggle.
                if (secondary.length() > 0) {
                    items.add(new LoginOption(OPTION_TYPE_VIEW_MORE, null));
                    if (secondaryExpanded) {
                        addOptions(secondary);
                    }
                }
            } catch (JSONException e) {
                log.captureExceptionHandled(e, true);
            }
        }

        // Runs on every path, errors included, since the whole list was replaced.
        notifyDataSetChanged();
    }

    @Override
    public BaseOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DEFAULT) {
            return new OptionViewHolder(ExerciseItemBinding.inflate(LayoutInflater.from(context), parent, false));
        }
        return null;
    }

    /**
     * One row: a type code and the config name, or null for the view-more toggle; the listener
     * receives this object.
     */
    public static class LoginOption {
        private int type;
        private String value;

        public LoginOption(int type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public int getType() {
            return type;
        }
    }

    public interface OptionListener {
        void onOptionClicked(LoginOption option);
    }

    public class OptionViewHolder extends BaseOptionViewHolder {
        private ExerciseItemBinding binding;

        public OptionViewHolder(@NonNull ExerciseItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The toggle is handled here and never reaches the listener; every other option does.
         */
        private void onItemClicked(LoginOption option, View v) {
            if (option.getType() == OPTION_TYPE_VIEW_MORE) {
                secondaryExpanded = !secondaryExpanded;
                updateItems();
            } else {
                listener.onOptionClicked(option);
            }
        }

        /**
         * Sets every property and the click listener on each bind, because recycled holders still
         * carry the previous row's state; the icon is shown or hidden both ways for the same
         * reason. The lambda captures this row's option.
         */
        @Override
        public void bind(LoginOption option) {
            binding.container.setBackgroundResource(iconResource(option));
            binding.text.setXml(labelResource(option));
            binding.text.setTextColor(textColor(option));

            binding.container.setOnClickListener(v -> onItemClicked(option, v));

            Drawable dr = iconDrawable(option);
            if (dr != null) {
                binding.icon.setVisibility(View.VISIBLE);
                binding.icon.setImageDrawable(dr);
            } else {
                binding.icon.setVisibility(View.GONE);
            }

        }
    }

    public abstract class BaseOptionViewHolder extends RecyclerView.ViewHolder {
        protected View view;

        public BaseOptionViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public abstract void bind(LoginOption option);
    }
}
