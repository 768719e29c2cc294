/*
 * Holds a second set of view ids under the snake_case names of their R.id entries, each copied
 * when the class is first initialized, for callers that want an R.id value. Several of these
 * entries are read by other holders too, so one number can be reached through more than one class.
 */
package resources;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ResourceIds {
    /**
     * Every value comes straight from R and is listed alphabetically; no field is computed from
     * another or checked.
     */
    public static int app_bar = R.id.app_bar;
    public static int arrow = R.id.arrow;
    public static int avatar_icon = R.id.avatar_icon;
    public static int badge_container = R.id.badge_container;
    public static int badge_icon = R.id.badge_icon;
    public static int caption = R.id.caption;
    public static int constraint_container = R.id.constraint_container;
    public static int container = R.id.container;
    public static int content = R.id.content;
    public static int content_layout = R.id.content_layout;
    public static int count_text = R.id.count_text;
    public static int daily_goal_icon = R.id.daily_goal_icon;
    /**
     * Same R.id.divider as ConstraintConstants.divider; divider_view below reads a different
     * entry.
     */
    public static int divider = R.id.divider;
    public static int divider_view = R.id.divider_view;
    public static int filter_container = R.id.filter_container;
    public static int flag_view = R.id.flag_view;
    public static int footer_container = R.id.footer_container;
    public static int goal_seekbar = R.id.goal_seekbar;
    public static int header_container = R.id.header_container;
    public static int header_subtitle = R.id.header_subtitle;
    public static int header_title = R.id.header_title;
    public static int help_icon = R.id.help_icon;
    public static int hint_text = R.id.hint_text;
    public static int history_list = R.id.history_list;
    public static int hub_badge_icon = R.id.hub_badge_icon;
    public static int hub_footer_container = R.id.hub_footer_container;
    public static int hub_progress_container = R.id.hub_progress_container;
    public static int icon = R.id.icon;
    public static int included_binding = R.id.included_binding;
    public static int label = R.id.label;
    public static int lesson_list = R.id.lesson_list;
    public static int level_text = R.id.level_text;
    public static int list_container = R.id.list_container;
    /**
     * R.id.logo is also read by ViewIds.logo.
     */
    public static int logo = R.id.logo;
    public static int note_input = R.id.note_input;
    public static int overlay_view = R.id.overlay_view;
    /**
     * Same R.id.pager as ConstraintConstants.pager and the pay ViewIds.pager.
     */
    public static int pager = R.id.pager;
    public static int primary_text = R.id.primary_text;
    public static int progress_container = R.id.progress_container;
    /**
     * R.id.scroll_view is also read by ViewIds.scroll_view, while ConstraintConstants.scrollView
     * reads the separate camelCase entry R.id.scrollView.
     */
    public static int scroll_view = R.id.scroll_view;
    public static int search_input = R.id.search_input;
    public static int secondary_text = R.id.secondary_text;
    public static int section_container = R.id.section_container;
    public static int share_icon = R.id.share_icon;
    public static int stats_container = R.id.stats_container;
    public static int status_text = R.id.status_text;
    public static int streak_text = R.id.streak_text;
    /**
     * subtitle and subtitle_text read two separate R entries, as do title and title_text below, so
     * using one for the other means a different id.
     */
    public static int subtitle = R.id.subtitle;
    public static int subtitle_text = R.id.subtitle_text;
    public static int thermometer = R.id.thermometer;
    public static int thermometer_label = R.id.thermometer_label;
    /**
     * R.id.title is also read by ViewIds.title and the pay ViewIds.title.
     */
    public static int title = R.id.title;
    public static int title_text = R.id.title_text;
    /**
     * Same R.id.toolbar as ConstraintConstants.toolbar.
     */
    public static int toolbar = R.id.toolbar;
    public static int tooltip = R.id.tooltip;
    public static int value = R.id.value;
}
