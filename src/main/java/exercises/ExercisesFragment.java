/*
 * Lists the current course's exercises, loading them in the background through one loader with id
 * 11. The list is reloaded each time the fragment resumes or a dialog closes. onCreate reads the
 * arguments and starts the loader, onCreateView builds the list and its adapter, and
 * onLoadFinished fills the adapter and updates the progress and empty views. On a fresh start the
 * arguments can ask for one exercise to open at once, found by uuid or by type. Every open passes
 * a paywall check first.
 */
package exercises;

import app.data.Course;
import app.exercise.ExerciseLoader;
import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import app.util.UiUtils;

import exercise.adapter.SkillListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import strings.StringIds;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;
import io.selvotra.android.exercise.activity.ExerciseBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExercisesFragment extends BaseFragment implements SkillListAdapter.OnSkillClickListener, LoaderManager.LoaderCallbacks<ExerciseLoader.ExerciseResult> {
        private SkillListAdapter adapter;
        private View progressView;
        private SelvotraTextView emptyView;
        private RecyclerView recyclerView;
        private Course course;
        private String[] categories;
        private boolean isCompleted;

        /**
         * This is true only when onCreate ran without saved state, and it is cleared after the
         * first load handled while the fragment is added. Later reloads from onResume or a
         * dismissed dialog therefore never reopen an exercise.
         */
        private boolean autoOpen = false;

        /**
         * Sorts a copy of the items by progress order, then opens the first item whose type
         * matches. Order latest sorts descending, any other non-empty order sorts ascending, and
         * an empty order leaves the list unsorted. Example: if items with orders 3 and 1 both
         * match, latest opens the one with order 3.
         */
        private void openByType(final String type, final String order, ExerciseLoader.ExerciseResult data) {
        logger.debug("checkOpenType()");

        int idx = -1;
        // Copying leaves the loader's list in its own order for the adapter, which already
        // received it.
        List<SkillListAdapter.SkillItem> items = new ArrayList<>(data.getItems());
        if (!TextUtils.isEmpty(order)) {
        Collections.sort(items, (lhs, rhs) -> "latest".equals(order)
          ? rhs.getProgress().getOrder() - lhs.getProgress().getOrder()
          : lhs.getProgress().getOrder() - rhs.getProgress().getOrder());
        }
        for (SkillListAdapter.SkillItem item : items) {
        if (item.getProgress().getType().equals(type)) {
        idx = items.indexOf(item);
        break;
        }
        }

        if (idx > -1) {
        // The sorted copy is passed so that idx points into the same list the exercise screen
        // receives.
        onSkillClicked(items, idx);
        } else {
        logger.warning("exercise with type not found");
        }
        }

        /**
         * Searches the unsorted loader list for the first item whose exercise uuid equals the
         * argument, and opens it with that same list.
         */
        private void openByUuid(final String uuid, ExerciseLoader.ExerciseResult data) {
        logger.debug("checkOpenUuid()");

        int idx = -1;
        for (SkillListAdapter.SkillItem item : data.getItems()) {
        if (item.getSkill().exerciseUuid.equals(uuid)) {
        idx = data.getItems().indexOf(item);
        break;
        }
        }

        if (idx > -1) {
        onSkillClicked(data.getItems(), idx);
        } else {
        logger.warning("exercise with uuid not found");
        }
        }

@Override
public Loader<ExerciseLoader.ExerciseResult> onCreateLoader(int id, Bundle args) {
        if(id == 11) {
        return new ExerciseLoader(app, course, isCompleted, categories);
        }

        return null;
        }

@Override
public void onLoadFinished(Loader<ExerciseLoader.ExerciseResult> loader, ExerciseLoader.ExerciseResult data) {
        logger.debug("onLoadFinished()");
        // Results can arrive after the fragment is detached; skipping them also leaves autoOpen
        // set.
        if(isAdded() && loader.getId() == 11) {
        adapter.setSkills(data.getItems());
        progressView.setVisibility(View.GONE);

        updateEmptyView();

        if (autoOpen && getArguments() != null && data.getItems() != null) {
        /* auto open related stuff */
        if (getArguments().getBoolean("io.selvotra.android.fragment.ExercisesFragment.EXTRA_OPEN_EXERCISE", false)) {
        final String type = getArguments().getString("io.selvotra.android.fragment.ExercisesFragment.EXTRA_TYPE");
        final String order = getArguments().getString("io.selvotra.android.fragment.ExercisesFragment.EXTRA_ORDER");
        final String uuid = getArguments().getString("io.selvotra.android.fragment.ExercisesFragment.EXTRA_UUID");
        logger.debug("arguments for automatic open: type: " + type + ", order: " + order + ", uuid: " + uuid);
        // A uuid takes precedence; type is tried only when no uuid was given.
        if (!TextUtils.isEmpty(uuid)) {
        openByUuid(uuid, data);
        } else if (!TextUtils.isEmpty(type)) {
        openByType(type, order, data);
        }
        }
        }
        autoOpen = false;
        }
        }

@Override
public void onResume() {
        super.onResume();

        // trigger reloading
        Loader<ExerciseLoader.ExerciseResult> loader = getLoaderManager().getLoader(11);
        // The loader from onCreate already exists on the first resume, so every resume, including
        // the first, starts a new load.
        if(loader != null) {
        loader.forceLoad();
        }

        }

public void updateEmptyView() {
        // Skipped while detached or before onCreateView has set emptyView; adapter is set in the
        // same call, so it is present whenever emptyView is.
        if(!isAdded() || emptyView == null) {
        return;
        }

        if(adapter.getItemCount() > 0) {
        emptyView.setVisibility(View.GONE);
        } else {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(isCompleted? StringIds.emptyCompletedExercises : StringIds.emptyExercises);
        }
        }

@Override
public void onDialogDismissed() {
        super.onDialogDismissed();

        // re-load exercises
        Loader<ExerciseLoader.ExerciseResult> loader = getLoaderManager().getLoader(11);
        if(loader != null) {
        logger.debug("onExercisesUpdated()");
        loader.forceLoad();
        }
        }

@Override
public void onLoaderReset(Loader<ExerciseLoader.ExerciseResult> loader) {
        }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        ViewGroup v = (ViewGroup)inflater.inflate(LayoutIds.fragmentExercises, container, false);

        progressView = UiUtils.findChildView(v, ViewIds.progress);
        emptyView = (SelvotraTextView) UiUtils.findChildView(v, ViewIds.emptyText);
        recyclerView = (RecyclerView) UiUtils.findChildView(v, ViewIds.exercisesList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SkillListAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        return v;
        }

@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        course = AccountManager.getInstance().getCourse();

        if(getArguments() != null) {
        final Bundle args = getArguments();
        this.isCompleted = args.getBoolean("io.selvotra.android.fragment.ExercisesFragment.EXTRA_IS_COMPLETED", false);
        this.categories = args.getStringArray("io.selvotra.android.exercise.fragment.ExercisesFragment.EXTRA_CATEGORIES");
        }

        // Saved state means the fragment is being recreated, where opening again would repeat the
        // earlier open.
        if (savedInstanceState == null) {
        autoOpen = true;
        }

        // initLoader reuses an existing loader with id 11 after recreation instead of starting a
        // new one.
        getLoaderManager().initLoader(11, null, this);
        }

@Override
public void onSkillClicked(List<SkillListAdapter.SkillItem> items, int position) {
        // Without the paid feature, a paywall is shown and no exercise starts.
        if (!SubscriptionsUtilCompat.isPaidFeatureEnabled()) {
        UiUtils.showPaywallPopup(activity, "Exercises", "Exercise");
        return;
        }

        // Only the first category from the arguments is passed on.
        Intent i = ExerciseBaseActivity.createExerciseIntent(items, position, (BaseActivity) getActivity(), categories[0]);

        if(i != null) {
        startActivity(i);
        }
        }
        }
