/*
 * Runs a multi-step wizard that builds a lesson of words, swapping step fragments into one
 * container and keeping shared state in a headless data fragment found by tag. On a fresh start it
 * shows the start step, and whenever no lesson is held it creates a draft lesson on the server.
 * Step fragments call back through the host interface, and each callback issues server calls whose
 * success handlers update the data fragment and then run a follow-on Runnable. Calls are chained
 * by nesting Runnables: marked removals first, then adds, renames, publishing or reloads, then
 * navigation. Each request shows a cancelable progress indicator, and each error handler hides it
 * and shows an error.
 */
package io.selvotra.android.bribevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import ui.ViewUtils;

import wizardres.AnimRes;
import wizardres.AttrRes;
import wizardres.ColorRes;
import wizardres.Drawables;
import wizardres.ResourceIds;
import wizardres.Strings;

import core.LessonService;
import core.Session;

import fragment.AddWordsFragment;
import fragment.ContextChangeFragment;
import fragment.ContextPreviewFragment;
import fragment.CourseWizardDataFragment;
import fragment.CourseWizardHost;
import fragment.OcrAnalyzedFragment;
import fragment.PublishFragment;
import fragment.RequestTextFragment;
import fragment.SentenceFeedbackFragment;
import fragment.StartFragment;
import fragment.TextInputFragment;
import fragment.WordListFragment;
import fragment.WordsPreviewFragment;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.bribevo.OnBoardingContainer;

import java.util.ArrayList;
import java.util.List;

import models.AddWordsResponse;
import models.ContextPool;
import models.CreateLessonRequest;
import models.Lesson;
import models.LessonWord;
import models.LessonWordsResponse;
import models.NewWordRequest;
import models.RemoveWordsRequest;
import models.RemoveWordsResponse;
import models.ResizeLessonRequest;
import models.ResizeLessonResponse;

import api.ApiCallback;
import api.ApiClient;

import content.FeatureFlags;
import content.LessonPublisher;

import executor.BackgroundExecutor;

import dialogs.DialogFactory;
import dialogs.LoadingHelper;

import http.ApiCall;

import analytics.Analytics;
import common.BaseFragment;
import databinding.CourseWizardBinding;
import navigation.IntentFactory;
import publishing.CoursePublishStatus;

/**
 * Implements CourseWizardHost so step fragments can drive the wizard, and OnBoardingContainer.Host
 * for the onboarding view in the layout.
 */
public class BribeVoActivity extends BaseActivity implements CourseWizardHost, OnBoardingContainer.Host {

    /**
     * moveTo and onCreate put every step under TAG_FRAGMENT with replace, so one lookup by this
     * tag finds the current step.
     */
    private static final String TAG_FRAGMENT = "io.selvotra.android.bribevo.activity.BribeVoActivity.TAG_FRAGMENT";
    private static final String TAG_DATA_FRAGMENT = "io.selvotra.android.bribevo.activity.BribeVoActivity.TAG_DATA_FRAGMENT";

    private CourseWizardBinding binding;

    /**
     * Builds the layout and binds the onboarding host. On a fresh start it adds the start step and
     * the data fragment. Whenever the data fragment holds no lesson, including after recreation,
     * it requests a draft lesson for the current course. Failure of that request goes back and
     * shows an error.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CourseWizardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.onBoarding.init(this);

        // Fragments are restored by the fragment manager on recreation, so they are added only
        // when there is no saved state.
        if (savedInstanceState == null) {
            Analytics.track("CreateCourse", "Click", null);
            getSupportFragmentManager().beginTransaction()
                    .replace(ResourceIds.content, new StartFragment(), TAG_FRAGMENT)
                    .commit();
            // commitNow adds the data fragment synchronously so getDataFragment below finds it; a
            // plain commit would still be pending and the lookup would return null.
            getSupportFragmentManager().beginTransaction().add(new CourseWizardDataFragment(), TAG_DATA_FRAGMENT).commitNow();

            if (FeatureFlags.Companion.shouldShow(FeatureFlags.Feature.CUSTOM_DECKS)) {
                DialogFactory.Companion.newInstance(FeatureFlags.Feature.CUSTOM_DECKS).show(getSupportFragmentManager(), "p");
                FeatureFlags.Companion.markShown(FeatureFlags.Feature.CUSTOM_DECKS);
            }
        }

        final CourseWizardDataFragment data = getDataFragment();

        if (data.getLesson() == null) {
            CreateLessonRequest request = new CreateLessonRequest();
            request.setDraft(true);
            request.setCourseId(Session.getInstance().getCurrentCourse().id);

            final ApiCall<Lesson> call = ApiClient.getInstance().getService().createLesson("0", request);
            call.enqueue(new ApiCallback<Lesson>() {
                @Override
                public void onError(String err, int statusCode) {
                    LOG.e("failed creating lesson: " + statusCode + ", " + err);
                    hideProgress();
                    // At this point the back stack is empty, so handleBack ends up finishing the
                    // activity.
                    onBack();
                    ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
                }

                @Override
                public void onSuccess(Lesson response) {
                    hideProgress();
                    data.setLesson(response);
                }
            });
            showProgress(new LoadingHelper.OnCancelListener() {
                @Override
                public void onCancel() {
                    call.cancel();
                }
            });
        }
    }

    /**
     * Forwards keyboard visibility and height to the current step's hook, which does nothing
     * unless the step overrides it. The cast assumes the tagged fragment is a BaseWizardFragment.
     */
    @Override
    protected void onKeyboardChanged(boolean visible, int height) {
        super.onKeyboardChanged(visible, height);
        BaseWizardFragment fragment = (BaseWizardFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment != null) {
            fragment.onKeyboardVisibilityChanged(visible, height);
        }
    }

    @Override
    protected void onStartTracked() {
        super.onStartTracked();
        Analytics.track("BribeVo", "open", null);
    }

    /**
     * Saves the draft for later and closes the activity on success. If the title differs from the
     * lesson's name, the lesson is renamed first with a null published flag, and the save runs
     * only after the rename succeeds. Does nothing when no lesson exists yet.
     */
    @Override
    public void onSaveForLater(String title) {
        LOG.d("onSaveForLaterDone()");

        final Lesson lesson = getDataFragment().getLesson();
        if (lesson == null) {
            return;
        }

        if (!title.equals(lesson.getName())) {
            renameLesson(title, null, new Runnable() {
                @Override
                public void run() {
                    saveLessonForLater(lesson);
                }
            });
        } else {
            saveLessonForLater(lesson);
        }
    }

    @Override
    public void onRequestText(int size) {
        RequestTextFragment fragment = new RequestTextFragment();
        Bundle args = new Bundle();
        // The size travels in the fragment arguments under this key, so the key must match what
        // the request-text step reads.
        args.putInt("io.selvotra.android.bribevo.fragment.BribeVoRequestTextFragment.EXTRA_REQUEST", size);
        fragment.setArguments(args);
        moveTo(fragment);
    }

    /**
     * The word is kept in the data fragment rather than in arguments; onSentenceFeedbackDone reads
     * it back and clears it.
     */
    @Override
    public void onOpenSentenceFeedback(LessonWord word) {
        LOG.d("onOpenSentenceFeedback()");
        getDataFragment().setFeedbackWord(word);
        moveTo(new SentenceFeedbackFragment());
    }

    /**
     * Chains three server steps: replace the lesson's words with up to 50 taken from the OCR text,
     * publish, then start learning. A failure at any step shows an error and the rest of the chain
     * never runs.
     */
    @Override
    public void onOcrLearn() {
        LOG.d("onOcrLearn()");

        addWordsToLesson(getDataFragment().getOcrText(), 50, "automatic", new Runnable() {
            @Override
            public void run() {
                publishLesson(new Runnable() {
                    @Override
                    public void run() {
                        startLearning();
                    }
                });
            }
        });
    }

    @Override
    public void onEndDoorslamContinue() {
        LOG.d("onEndDoorslamContinue()");
        startLearning();
    }

    /**
     * Clearing the text means a later onTextInputDone treats any non-empty text as changed and
     * rebuilds the words.
     */
    @Override
    public void onAddWords() {
        LOG.d("onAddWords()");
        getDataFragment().getLesson().setText("");
        moveTo(new AddWordsFragment());
    }

    /**
     * Flushes words marked for removal to the server, then reloads the full word list before the
     * preview step opens.
     */
    @Override
    public void onWordsPreviewDone() {
        LOG.d("onWordsPreviewDone()");

        Runnable r = new Runnable() {
            @Override
            public void run() {
                loadLessonWords(new Runnable() {
                    @Override
                    public void run() {
                        moveTo(new WordsPreviewFragment());
                    }
                });
            }
        };

        // The removal request is sent only when something is marked; otherwise the reload runs at
        // once.
        if (getDataFragment().getRemovedWords().size() > 0) {
            removeWordsFromLesson(getDataFragment().getRemovedWords(), r);
        } else {
            r.run();
        }
    }

    /**
     * Applies a chosen text source. If words are loaded and the choice equals the saved one, only
     * local state is refreshed. Otherwise marked removals are flushed, and the lesson's words are
     * rebuilt from its text with the chosen value passed as source. The action then records the
     * choice and notifies the text-input step.
     */
    @Override
    public void onTextChosen(final String text) {
        final Lesson lesson = getDataFragment().getLesson();

        Runnable action = new Runnable() {
            @Override
            public void run() {
                // This runs after AddWordsCallback stored the server's saved text, so the chosen
                // value overwrites it.
                getDataFragment().setSavedText(text);
                BaseWizardFragment fragment = (BaseWizardFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
                if (fragment instanceof TextInputFragment) {
                    ((TextInputFragment) fragment).onSourceChanged();
                }
            }
        };

        if (getDataFragment().getLessonWords() != null && TextUtils.equals(text, getDataFragment().getSavedText())) {
            action.run();
        } else if (getDataFragment().getRemovedWords().size() > 0) {
            removeWordsFromLesson(getDataFragment().getRemovedWords(), new Runnable() {
                @Override
                public void run() {
                    addWordsToLesson(lesson.getText(), 50, text, action);
                }
            });
        } else {
            addWordsToLesson(lesson.getText(), 50, text, action);
        }

        // Tracked on every call, whether or not a request was sent.
        Analytics.track("BribeVo", text, null);
    }

    @Override
    public void onBack() {
        handleBack();
    }

    @Override
    public OnBoardingContainer getOnBoarding() {
        return binding.onBoarding;
    }

    @Override
    public void onHidden() {
        LOG.d("onOnBoardingHidden()");
    }

    /**
     * Builds the add task up front so it can run directly or as the follow-on of
     * removeAllWordsFromLesson. The branch uses the lesson's wordCount field, not the size of the
     * local word list; size becomes the request's limit.
     */
    private void addWordsToLesson(final String text, final int size, final String source,
                                  final Runnable onDone) {
        LOG.d("addWordsToLesson()");

        final Lesson lesson = getDataFragment().getLesson();

        final Runnable t = new AddWordsTask(this, text, size, source, lesson, onDone);

        // existing words are cleared before the new ones are added
        if (lesson.getWordCount() > 0) {
            removeAllWordsFromLesson(t);
        } else {
            t.run();
        }
    }

    /**
     * Finishes the size step. If the loaded list already has the requested size, it goes straight
     * back. Otherwise it resizes on the server first, and back runs only on success; for example,
     * 20 loaded words and a request of 30 trigger a resize.
     */
    @Override
    public void onChangeLessonSizeDone(final int size) {
        LOG.d("onChangeLessonSizeDone(): size: " + size);

        final Lesson lesson = getDataFragment().getLesson();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                onBack();
            }
        };

        if (getDataFragment().getLessonWords() != null && getDataFragment().getLessonWords().size() == size) {
            r.run();
        } else {
            resizeLesson(r, size);
        }
    }

    /**
     * Asks the server to resize the lesson and mirrors the change locally. Added words are
     * inserted before the first hidden word, or appended if none is hidden; words with removed ids
     * are dropped. Only one of the two is applied, and added words take precedence when both are
     * present.
     */
    private void resizeLesson(final Runnable onDone, int wordCount) {
        LOG.d("resizeLesson() " + wordCount);

        final Lesson lesson = getDataFragment().getLesson();

        ResizeLessonRequest request = new ResizeLessonRequest();
        request.setSize(wordCount);

        final ApiCall<ResizeLessonResponse> call = ApiClient.getInstance().getService().resizeLesson("0", lesson.getId(), request);
        call.enqueue(new ApiCallback<ResizeLessonResponse>() {
            @Override
            public void onError(String err, int statusCode) {
                hideProgress();
                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
            }

            @Override
            public void onSuccess(ResizeLessonResponse response) {
                // The lesson takes the size reported by the server rather than the requested
                // wordCount.
                lesson.setSize(response.getSize());

                List<LessonWord> w = getDataFragment().getLessonWords();

                if (response.getAdded() != null && response.getAdded().size() > 0) {
                    // For words [a, b(hidden), c] the index is 1, so the added words land between
                    // a and b.
                    int idx = indexOfFirstHidden(w);
                    if (idx >= 0) {
                        w.addAll(idx, response.getAdded());
                    } else {
                        w.addAll(response.getAdded());
                    }
                } else if (response.getRemovedIds() != null && response.getRemovedIds().size() > 0) {
                    // Matches are collected first and removed afterwards, because removing while
                    // iterating with for-each fails on standard Java lists.
                    ArrayList<LessonWord> removed = new ArrayList();
                    for (LessonWord l : w) {
                        if (response.getRemovedIds().contains(l.getId())) {
                            removed.add(l);
                        }
                    }
                    w.removeAll(removed);
                }

                // Progress is hidden only after the list is updated, and then the follow-on runs.
                hideProgress();

                onDone.run();
            }
        });
        showProgress(new LoadingHelper.OnCancelListener() {
            @Override
            public void onCancel() {
                call.cancel();
            }
        });
    }

    /**
     * Returns the position of the first word whose hidden flag is true, or -1 if there is none; a
     * null flag counts as not hidden. indexOf returns the first element equal to the match, so an
     * equal earlier entry would give its position instead.
     */
    private int indexOfFirstHidden(List<LessonWord> words) {
        for (LessonWord l : words) {
            if (l.isHidden() != null && l.isHidden()) {
                return words.indexOf(l);
            }
        }
        return -1;
    }

    /**
     * Deletes every word of the lesson on the server, then zeroes the local size and clears the
     * loaded and pending words before running onDone.
     */
    private void removeAllWordsFromLesson(final Runnable onDone) {
        LOG.d("removeAllWordsFromLesson()");
        final CourseWizardDataFragment data = getDataFragment();
        final ApiCall<RemoveWordsResponse> call = ApiClient.getInstance().getService().removeAllWords("0", data.getLesson().getId());
        call.enqueue(new ApiCallback<RemoveWordsResponse>() {
            @Override
            public void onError(String err, int statusCode) {
                hideProgress();
                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
            }

            @Override
            public void onSuccess(RemoveWordsResponse response) {
                getDataFragment().getLesson().setSize(0);
                getDataFragment().getLessonWords().clear();
                getDataFragment().getPendingWords().clear();

                onDone.run();
            }
        });
        showProgress(new LoadingHelper.OnCancelListener() {
            @Override
            public void onCancel() {
                call.cancel();
            }
        });
    }

    /**
     * Sends the ids of the given words for removal. On success it drops those words from the
     * loaded list and empties the given list in place. Callers pass the data fragment's
     * removed-words list, so clearing it makes their next size check skip removal.
     */
    private void removeWordsFromLesson(final List<LessonWord> words, final Runnable onDone) {
        LOG.d("removeWordsFromLesson()");
        RemoveWordsRequest request = new RemoveWordsRequest();
        ArrayList<Integer> ids = new ArrayList<>();
        for (LessonWord l : words) {
            ids.add(l.getId());
        }
        request.setIds(ids);
        final ApiCall<RemoveWordsResponse> call = ApiClient.getInstance().getService().removeWords("0", getDataFragment().getLesson().getId(), request);
        call.enqueue(new ApiCallback<RemoveWordsResponse>() {
            @Override
            public void onError(String err, int statusCode) {
                hideProgress();
                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
            }

            @Override
            public void onSuccess(RemoveWordsResponse response) {
                hideProgress();
                getDataFragment().getLessonWords().removeAll(words);
                words.clear();

                onDone.run();
            }
        });
        showProgress(new LoadingHelper.OnCancelListener() {
            @Override
            public void onCancel() {
                call.cancel();
            }
        });
    }

    /**
     * Offers feedback on a word with a chance to undo. The word is taken from the data fragment
     * and cleared, and a long snackbar offers undo. Whether feedback is sent is decided in
     * FeedbackSnackbarCallback when the snackbar is dismissed; the undo click itself only logs.
     * Returns early when no feedback word is set.
     */
    @Override
    public void onSentenceFeedbackDone(final String text, final String source) {
        final LessonWord word = getDataFragment().getFeedbackWord();

        if (word == null) {
            return;
        }

        LOG.d("onSentenceFeedbackDone(), " + word.getText() + " " + text);

        // Cleared before the snackbar shows; the callback keeps its own reference, and a repeated
        // call returns early.
        getDataFragment().setFeedbackWord(null);

        Snackbar snackbar = Snackbar.make(findViewById(ResourceIds.content), Strings.feedbackSent, Snackbar.LENGTH_LONG).setAction(Strings.undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.d("undo");
            }
        });
        snackbar.addCallback(new FeedbackSnackbarCallback(this, text, source, word));
        snackbar.setActionTextColor(getResources().getColor(ColorRes.snackbarAction));
        snackbar.show();
    }

    /**
     * Returns null until the data fragment is committed; onCreate commits it synchronously on a
     * fresh start.
     */
    @Override
    public CourseWizardDataFragment getDataFragment() {
        return (CourseWizardDataFragment) getSupportFragmentManager().findFragmentByTag(TAG_DATA_FRAGMENT);
    }

    @Override
    public void onOnBoardingShown(OnBoardingContainer.Config config) {
        LOG.d("onOnBoardingShown()");
        OnBoardingContainer.setOnBoardingShown(config.getType(), true);
    }

    @Override
    public void onContextPreviewDone() {
        LOG.d("onContextPreviewDone()");
        moveTo(new ContextPreviewFragment());
    }

    /**
     * Publishes the lesson on the server. On success it stores the returned lesson in the data
     * fragment and through LessonPublisher for the current course, tracks the event, then runs
     * onDone.
     */
    private void publishLesson(final Runnable onDone) {
        LOG.d("onPublishDonePublishLesson()");

        final Lesson lesson = getDataFragment().getLesson();

        final ApiCall<Lesson> call = ApiClient.getInstance().getService().publishLesson("0", lesson.getId());
        call.enqueue(new ApiCallback<Lesson>() {
            @Override
            public void onError(String err, int statusCode) {
                hideProgress();
                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
            }

            @Override
            public void onSuccess(Lesson response) {
                getDataFragment().setLesson(response);
                hideProgress();

                LessonPublisher.storeLesson(Session.getInstance().getCurrentCourse(), response);

                Analytics.track("CoursePublished", "Click", null);

                onDone.run();
            }
        });
        showProgress(() -> cancelPublishRequest(call));
    }

    /**
     * Updates the name and published flag on the server. The local lesson object is changed before
     * the request, so it keeps the new values even if the call fails. On success it is replaced by
     * the server's copy before onDone runs.
     */
    private void renameLesson(final String name, final Boolean published, final Runnable onDone) {
        LOG.d("onPublishDoneSetName()");

        final Lesson lesson = getDataFragment().getOrCreateLesson();
        lesson.setName(name);
        lesson.setPublished(published);

        final ApiCall<Lesson> call = ApiClient.getInstance().getService().updateLesson("0", lesson.getId(), lesson);
        call.enqueue(new ApiCallback<Lesson>() {
            @Override
            public void onError(String err, int statusCode) {
                hideProgress();
                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
            }

            @Override
            public void onSuccess(Lesson response) {
                getDataFragment().setLesson(response);
                onDone.run();
            }
        });
        showProgress(new LoadingHelper.OnCancelListener() {
            @Override
            public void onCancel() {
                call.cancel();
            }
        });
    }

    /**
     * Saves an edited context word. The reply replaces the first loaded word with the same id, the
     * context selection is cleared, and the wizard goes back.
     */
    @Override
    public void onContextWordSaved(LessonWord oldWord, LessonWord newWord) {
        final Lesson lesson = getDataFragment().getLesson();

        final ApiCall<LessonWord> call = ApiClient.getInstance().getService().updateWord("0", lesson.getId(), oldWord.getId(), newWord);
        call.enqueue(new ApiCallback<LessonWord>() {
            @Override
            public void onError(String err, int statusCode) {
                hideProgress();
                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
            }

            @Override
            public void onSuccess(LessonWord response) {
                hideProgress();

                CourseWizardDataFragment data = getDataFragment();
                data.setContextPool(null);
                data.setContextWord(null);

                List<LessonWord> words = data.getLessonWords();
                for (int i = 0; i < words.size(); i++) {
                    // equals compares the boxed ids by value; == would compare references.
                    if (words.get(i).getId().equals(response.getId())) {
                        words.set(i, response);
                        break;
                    }
                }
                onBack();
                Analytics.track("ContextSentencePoolSaved", "Click", null);
            }
        });
        showProgress(new LoadingHelper.OnCancelListener() {
            @Override
            public void onCancel() {
                call.cancel();
            }
        });
    }

    /**
     * Fetches the context sentence pool for a word, stores the pool and the word in the data
     * fragment, then opens the change step.
     */
    @Override
    public void onContextChangeStarted(final LessonWord word) {
        LOG.d("onContextChangeStarted()");

        final Lesson lesson = getDataFragment().getLesson();

        final ApiCall<ContextPool> call = ApiClient.getInstance().getService().getContextPool("0", lesson.getId(), word.getId());
        call.enqueue(new ApiCallback<ContextPool>() {
            @Override
            public void onError(String err, int statusCode) {
                hideProgress();
                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
            }

            @Override
            public void onSuccess(ContextPool response) {
                hideProgress();

                CourseWizardDataFragment data = getDataFragment();
                data.setContextPool(response);
                data.setContextWord(word);

                moveTo(new ContextChangeFragment());
                Analytics.track("ContextSentencePoolOpen", "Click", null);
            }
        });
        showProgress(new LoadingHelper.OnCancelListener() {
            @Override
            public void onCancel() {
                call.cancel();
            }
        });
    }

    /**
     * Leaves the wizard for the hub. Polling starts with the flag false, where startLearning
     * passes true. FLAG_ACTIVITY_CLEAR_TOP brings an existing hub forward and removes the
     * activities above it.
     */
    @Override
    public void onEndDoorslamBack() {
        LOG.d("onEndDoorslamBack()");

        LessonService.startPolling(Session.getInstance().getCurrentCourse(), getDataFragment().getLesson(), false);

        Intent intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Adds one typed word. Marked removals are flushed first, then a manual request with limit 1
     * and autoSelect off is sent. On success the returned words are appended and the first is
     * passed to the text-input step. An empty reply turns the first ignored reason into an error
     * message.
     */
    @Override
    public void onAddManualWord(final String word) {
        LOG.d("onAddManualWord(): " + word);

        final Lesson lesson = getDataFragment().getLesson();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                NewWordRequest request = new NewWordRequest();
                request.setText(word);
                request.setLimit(1);
                request.setSource("vocabulary");
                request.setAutoSelect(false);
                request.setManual(true);

                final ApiCall<AddWordsResponse> call = ApiClient.getInstance().getService().addWords("0", lesson.getId(), request);
                call.enqueue(new ApiCallback<AddWordsResponse>() {
                    @Override
                    public void onError(String err, int statusCode) {
                        hideProgress();
                        ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
                    }

                    @Override
                    public void onSuccess(AddWordsResponse response) {
                        hideProgress();

                        if (response.getWords().size() > 0) {
                            getDataFragment().getLessonWords().addAll(response.getWords());
                            BaseWizardFragment fragment = (BaseWizardFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
                            if (fragment instanceof TextInputFragment) {
                                ((TextInputFragment) fragment).onWordAdded(response.getWords().get(0));
                            }
                        } else {
                            // Only the first ignored entry's reason is used; with no entries the
                            // reason stays null and the generic add error is shown.
                            String reason;
                            if (response.getIgnored().size() > 0) {
                                reason = response.getIgnored().get(0).getReason();
                            } else {
                                reason = null;
                            }
                            LOG.d("ignored: " + reason);

                            if (!TextUtils.isEmpty(reason)) {
                                // The five no-* reasons share the unavailable message, duplicate
                                // gets its own, and any other reason falls back to the generic add
                                // error; a reason of duplicate shows errorDuplicateWord.
                                switch (reason) {
                                    case "no-form-translation":
                                    case "no-lexical-unit":
                                    case "no-content":
                                    case "no-context":
                                    case "no-context-translation":
                                        ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorWordUnavailable, null);
                                        break;
                                    case "duplicate":
                                        ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDuplicateWord, null);
                                        break;
                                    default:
                                        ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorAddWord, null);
                                        break;
                                }
                            } else {
                                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorAddWord, null);
                            }
                        }
                    }
                });
                showProgress(new LoadingHelper.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        call.cancel();
                    }
                });
            }
        };

        if (getDataFragment().getRemovedWords().size() > 0) {
            removeWordsFromLesson(getDataFragment().getRemovedWords(), r);
        } else {
            r.run();
        }
    }

    /**
     * Replaces the loaded words with the server's full list for the lesson. clear followed by
     * addAll keeps the same list object, so code holding that reference sees the update.
     */
    private void loadLessonWords(final Runnable onDone) {
        final ApiCall<LessonWordsResponse> call = ApiClient.getInstance().getService().getLessonWords("0", getDataFragment().getLesson().getId());
        call.enqueue(new ApiCallback<LessonWordsResponse>() {
            @Override
            public void onError(String err, int statusCode) {
                hideProgress();
                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
            }

            @Override
            public void onSuccess(LessonWordsResponse response) {
                hideProgress();

                getDataFragment().getLessonWords().clear();
                getDataFragment().getLessonWords().addAll(response.getWords());

                onDone.run();
            }
        });
        showProgress(new LoadingHelper.OnCancelListener() {
            @Override
            public void onCancel() {
                call.cancel();
            }
        });
    }

    /**
     * Hands activation or polling to the background executor, then opens the learn screen and
     * finishes the wizard without waiting for that work.
     */
    private void startLearning() {
        LOG.d("startLearning()");

        final Lesson lesson = getDataFragment().getLesson();

        BackgroundExecutor.getInstance().execute(() -> activateOrPollLesson(lesson));

        startActivity(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity"));
        finish();
    }

    /**
     * Runs on the background executor. If the course's stored publish status is PUBLISHED with a
     * non-empty link uuid, the lesson is activated by that uuid at once. Otherwise polling starts
     * with the flag true.
     */
    private void activateOrPollLesson(final Lesson lesson) {
        CoursePublishStatus s = LessonService.getPublishStatus(Session.getInstance().getCurrentCourse(), lesson.getId());

        if (s != null
                && s.getStatus() == LessonPublisher.LessonStatus.PUBLISHED
                && !TextUtils.isEmpty(s.getLessonInfo().getLink().getUuid())) {
            LOG.d("onEndDoorslamContinue() activate now");
            LessonService.activateLesson(Session.getInstance().getCurrentCourse(), s.getLessonInfo().getLink().getUuid(), true, true);
        } else {
            LOG.d("onEndDoorslamContinue() start polling");
            LessonService.startPolling(Session.getInstance().getCurrentCourse(), lesson, true);
        }
    }

    /**
     * Flushes marked removals, then opens the word list step.
     */
    @Override
    public void onCustomise() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                moveTo(new WordListFragment());
            }
        };

        if (getDataFragment().getRemovedWords().size() > 0) {
            removeWordsFromLesson(getDataFragment().getRemovedWords(), r);
        } else {
            r.run();
        }
    }

    /**
     * Opens the text-input step, first rebuilding the lesson's words from the new text (up to 50,
     * source automatic) unless it equals the lesson's stored text. AddWordsCallback stores the
     * text on success, so resubmitting the same text only navigates.
     */
    @Override
    public void onTextInputDone(String text) {
        LOG.d("onTextInputDone(): " + text);

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                moveTo(new TextInputFragment());
            }
        };

        Lesson lesson = getDataFragment().getLesson();
        if (TextUtils.equals(lesson.getText(), text)) {
            r.run();
        } else {
            addWordsToLesson(text, 50, "automatic", r);
        }
    }

    /**
     * The OCR result is kept in the data fragment, where onOcrLearn and onOcrCustomise read it
     * later.
     */
    @Override
    public void onOcrAnalyzed(String ocredText) {
        LOG.d("onOcrAnalyzed(): " + ocredText);

        getDataFragment().setOcrText(ocredText);
        moveTo(new OcrAnalyzedFragment());
    }

    /**
     * Reuses the typed-text path with the OCR text, so the same 50-word rebuild and unchanged-text
     * check apply.
     */
    @Override
    public void onOcrCustomise() {
        LOG.d("onOcrCustomise()");
        onTextInputDone(getDataFragment().getOcrText());
    }

    /**
     * Saves the lesson returned by the request-text step and goes back on success; a null lesson
     * just goes back.
     */
    @Override
    public void onTextRequestDone(Lesson lesson) {
        LOG.d("onTextRequestDone()");

        if (lesson != null) {
            final ApiCall<Lesson> call = ApiClient.getInstance().getService().updateLesson("0", lesson.getId(), lesson);
            call.enqueue(new ApiCallback<Lesson>() {
                @Override
                public void onError(String err, int statusCode) {
                    hideProgress();
                    ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
                }

                @Override
                public void onSuccess(Lesson response) {
                    hideProgress();
                    getDataFragment().setLesson(response);
                    onBack();
                }
            });
            showProgress(new LoadingHelper.OnCancelListener() {
                @Override
                public void onCancel() {
                    call.cancel();
                }
            });
        } else {
            onBack();
        }
    }

    /**
     * Publishes and then opens the publish step. The lesson is published directly only when the
     * name matches and its current published flag equals isPrivate. Otherwise it is first renamed,
     * with isPrivate stored as the published flag. For example, an unpublished lesson, isPrivate
     * false and the same name skip the rename.
     */
    @Override
    public void onPublishDone(final String name, final boolean isPrivate) {
        LOG.d("onPublishDone()");

        final Lesson lesson = getDataFragment().getLesson();
        // A null published flag counts as false.
        boolean published = lesson != null && lesson.isPublished() != null && lesson.isPublished() ? true : false;

        if (lesson == null) {
            return;
        }

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                moveTo(new PublishFragment());
            }
        };

        if (name.equals(lesson.getName()) && published == isPrivate) {
            publishLesson(r);
        } else {
            renameLesson(name, isPrivate, new Runnable() {
                @Override
                public void run() {
                    publishLesson(r);
                }
            });
        }
    }

    /**
     * Replaces the current step and adds the change to the back stack, so back returns to the
     * previous step. Non-elevated steps use the theme's activity animations, elevated ones the
     * wizard's own. commitAllowingStateLoss lets this run from network callbacks after state is
     * saved, but such a change is lost if the activity is then recreated.
     */
    private void moveTo(BaseWizardFragment fragment) {
        LOG.d("moveTo(): " + fragment);

        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        if (!fragment.isElevated()) {
            f.setCustomAnimations(
                    ViewUtils.resolveAttr(this, android.R.attr.activityOpenEnterAnimation),
                    ViewUtils.resolveAttr(this, android.R.attr.activityOpenExitAnimation),
                    ViewUtils.resolveAttr(this, android.R.attr.activityCloseEnterAnimation),
                    ViewUtils.resolveAttr(this, android.R.attr.activityCloseExitAnimation));
        } else {
            f.setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.exit, AnimRes.popExit);
        }
        f.addToBackStack(null);
        f.replace(ResourceIds.content, fragment, TAG_FRAGMENT);
        f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        f.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back is handled in this order. An open onboarding view is hidden. A step that does not
     * handle back closes the whole activity. Otherwise the back stack is popped, or the activity
     * finishes when the stack is empty.
     */
    private void handleBack() {
        LOG.d("onBack()");

        if (binding != null && binding.onBoarding.getVisibility() == View.VISIBLE) {
            binding.onBoarding.hide(null);
            return;
        }

        BaseWizardFragment fragment = (BaseWizardFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment != null && !fragment.handlesBack()) {
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Used by the progress cancel lambda in saveLessonForLater, as cancelPublishRequest is in
     * publishLesson.
     */
    private static void cancelSaveRequest(ApiCall<Lesson> call) {
        call.cancel();
    }

    private static void cancelPublishRequest(ApiCall<Lesson> call) {
        call.cancel();
    }

    /**
     * Marks the lesson saved on the server. On success it stores the returned lesson locally and
     * through LessonPublisher, then finishes the activity.
     */
    private void saveLessonForLater(final Lesson lesson) {
        LOG.d("onSaveForLaterSaveLesson()");

        final ApiCall<Lesson> call = ApiClient.getInstance().getService().saveLesson("0", lesson.getId());
        call.enqueue(new ApiCallback<Lesson>() {
            @Override
            public void onError(String err, int statusCode) {
                hideProgress();
                ViewUtils.showError(BribeVoActivity.this, Drawables.errorIcon, Strings.errorDefault, null);
            }

            @Override
            public void onSuccess(Lesson response) {
                getDataFragment().setLesson(response);
                hideProgress();
                LessonPublisher.storeLesson(Session.getInstance().getCurrentCourse(), response);
                finish();
            }
        });
        showProgress(() -> cancelSaveRequest(call));
    }

    /**
     * Base for each wizard step. It binds the host on attach, sets up the toolbar's navigation
     * icon, back action and title, and raises elevated steps above the ones below.
     */
    public static abstract class BaseWizardFragment extends BaseFragment {

        /**
         * Set in onAttach and null before that.
         */
        protected CourseWizardHost containerListener;

        /**
         * False makes back close the whole wizard instead of popping to the previous step; see
         * handleBack.
         */
        protected abstract boolean handlesBack();

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The cast requires the host activity to implement CourseWizardHost; otherwise
            // attaching throws ClassCastException.
            containerListener = (CourseWizardHost) context;
        }

        protected abstract int getNavigationIconRes();
        protected abstract String getTitleText();

        /**
         * True selects the wizard's own animations in moveTo and sets this view's elevation to
         * 100.
         */
        protected boolean isElevated() {
            return false;
        }

        protected void onKeyboardVisibilityChanged(boolean visible, int height) {
        }

        @Override
        public void onViewCreated(final View view, final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final Toolbar toolbar = (Toolbar) ViewUtils.findView(view, ResourceIds.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationIcon(ViewUtils.getTintedDrawable(getContext(), getNavigationIconRes(), ViewUtils.resolveColor(getContext(), AttrRes.navigationIconTint)));
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.hideKeyboard(getContext(), false, null, v.getWindowToken());
                        // The keyboard is hidden first, then back goes through the host, the same
                        // path as the system back key.
                        containerListener.onBack();
                    }
                });
                toolbar.setNavigationContentDescription(Strings.navigateBack);
                toolbar.setTitle(getTitleText());
            }
            if (isElevated()) {
                ViewCompat.setElevation(view, 100);
            }
        }

        @Override
        public void onFragmentShown() {
        }

        @Override
        public void onFragmentHidden() {
        }
    }
}
