/*
 * Shows a vocabulary-level screen in which a seek bar value drives a curve chart, a highlighted
 * word list, a level caption and a next/done button. A retained VocabularyDataFragment reads two
 * cached JSON files on a background thread and calls back on the main thread through
 * DataLoadedListener. setupContent then wires the views to the fragment's lists. While loading
 * runs, onCreate shows a progress dialog. Because the fragment survives recreation, a rebuilt
 * activity either uses its lists at once or replaces its listener and waits. Every progress
 * change, from the user or from the next button, recomputes the highlights, the caption and the
 * button.
 */
package io.selvotra.android.hub.activity;

import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import app.client.android.hub.databinding.VocabularyBinding;
import app.data.Course;
import app.util.UiUtils;

import core.StringIds;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.model.ScoredWord;
import io.selvotra.android.business.model.VocabularyGraph;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.CourseUrlUtils;
import io.selvotra.android.business.utils.FeatureUtils;
import io.selvotra.android.business.utils.FileStorageUtils;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.insights.view.VocabularySeekBar;

import network.Api;

import res.ColorRes;

import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VocabularyActivity extends BaseActivity {

    private static final String TAG_DATA = "io.selvotra.android.hub.activity.VocabularyActivity.TAG_DATA";

    private VocabularyBinding binding;
    /**
     * Six captions for six progress bands; updateLevelIcon picks one by threshold, and
     * setupContent measures all of them to size the caption view.
     */
    private int[] levelTextIds = {
            StringIds.vocabularyCaption0,
            StringIds.vocabularyCaption1,
            StringIds.vocabularyCaption2,
            StringIds.vocabularyCaption3,
            StringIds.vocabularyCaption4,
            StringIds.vocabularyCaption5
    };

    /**
     * Words whose points exceed the current progress get both a background and a foreground span
     * in the highlight color. The rest are appended unchanged, so the whole list is rebuilt on
     * each call.
     */
    private void showWords(int seekBarProgress, List<ScoredWord> words) {
        SpannableStringBuilder b = new SpannableStringBuilder();

        for (ScoredWord w : words) {
            SpannableStringBuilder bw = new SpannableStringBuilder(w.getWord());

            if (w.getPoints() > seekBarProgress) {
                BackgroundColorSpan bcs = new BackgroundColorSpan(UiUtils.getColor(this, ColorRes.highlight));
                bw.setSpan(bcs, 0, bw.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan fcs = new ForegroundColorSpan(UiUtils.getColor(this, ColorRes.highlight));
                bw.setSpan(fcs, 0, bw.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            b.append(bw);
        }

        binding.wordsText.setText(b);
    }

    /**
     * The next-button listener captures the progress it was built with. It stays current because
     * this method runs again on every progress change. Below 5000 a click moves the bar to the
     * first tick position, in array order, that is greater than that progress; at 5000 or above
     * the button finishes the screen.
     */
    private void updateNextButton(int seekBarProgress) {
        if (seekBarProgress < 5000.0f) {
            binding.nextButton.setXml(StringIds.btn_next);
            binding.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int v : VocabularySeekBar.TICK_POSITIONS) {
                        if (v > seekBarProgress) {
                            binding.seekBar.setProgress(v);
                            break;
                        }
                    }

                }
            });

        } else {
            binding.nextButton.setXml(StringIds.vocabularyDone);
            binding.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * The thresholds map progress to caption index: for example 1200 fails the checks against 100
     * and 500 and passes the one against 1500, giving index 2; any value of 5000 or more gives
     * index 5.
     */
    private void updateLevelIcon(int seekBarProgress) {
        if (seekBarProgress < 100) {
            binding.levelIcon.setXml(levelTextIds[0]);
        } else if (seekBarProgress < 500) {
            binding.levelIcon.setXml(levelTextIds[1]);
        } else if (seekBarProgress < 1500) {
            binding.levelIcon.setXml(levelTextIds[2]);
        } else if (seekBarProgress < 3000) {
            binding.levelIcon.setXml(levelTextIds[3]);
        } else if (seekBarProgress < 5000) {
            binding.levelIcon.setXml(levelTextIds[4]);
        } else {
            binding.levelIcon.setXml(levelTextIds[5]);
        }
    }

    /**
     * Lays out the text at the view's current width, so the result is only meaningful after the
     * view has been laid out; before that the width is 0.
     */
    public int measureTextHeight(Spannable s, SelvotraTextView tv) {
        StaticLayout l = new StaticLayout(s, tv.getPaint(), tv.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        return l.getHeight();
    }

    /**
     * The content view is set only here, once both lists are present; without data the screen
     * closes instead.
     */
    private void setupContent(final VocabularyDataFragment fragment) {
        if (fragment.hasData()) {
            setContentView(binding.getRoot());
        } else {
            log.error("no data");

            finish();
            return;
        }

        binding.curveView.setData(fragment.curve);

        // setProgress calls from the next button also reach this listener, so a button jump
        // updates every view the same way a drag does.
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (binding == null) {
                    return;
                }

                if (binding.curveView.getVisibility() == View.VISIBLE) {
                    binding.curveView.setLearnedWords(i);
                }
                if (binding.wordsText.getVisibility() == View.VISIBLE) {
                    showWords(binding.seekBar.getProgress(), fragment.words);
                }
                updateLevelIcon(seekBar.getProgress());
                updateNextButton(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Posted so it runs after layout, when levelIcon has a real width for measuring. It also
        // draws the initial state, since no progress change has fired yet.
        binding.levelIcon.post(new Runnable() {
            @Override
            public void run() {
                if (binding.wordsText.getVisibility() == View.VISIBLE) {
                    showWords(binding.seekBar.getProgress(), fragment.words);
                }

                updateLevelIcon(binding.seekBar.getProgress());
                updateNextButton(binding.seekBar.getProgress());

                // reserve enough height for the tallest of the level texts
                for (int id : levelTextIds) {
                    Spannable s = binding.levelIcon.getStringHelper().parse(getString(id));

                    int h = measureTextHeight(s, binding.levelIcon);
                    // The minimum height only ever grows to the tallest caption, so the layout
                    // does not shift when the caption changes.
                    if (h > binding.levelIcon.getMinHeight()) {
                        binding.levelIcon.setMinHeight(h);
                    }
                }
            }
        });

        binding.wordsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.curveTab.setSelected(false);
                binding.wordsTab.setSelected(true);

                // INVISIBLE rather than GONE keeps the hidden tab's space, so switching tabs does
                // not resize the layout.
                binding.curveView.setVisibility(View.INVISIBLE);
                binding.wordsText.setVisibility(View.VISIBLE);

                showWords(binding.seekBar.getProgress(), fragment.words);
            }
        });

        binding.curveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.curveTab.setSelected(true);
                binding.wordsTab.setSelected(false);

                binding.curveView.setVisibility(View.VISIBLE);
                binding.wordsText.setVisibility(View.INVISIBLE);

                binding.curveView.setLearnedWords(binding.seekBar.getProgress());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is inflated before the checks but not shown; setupContent attaches it once
        // data is available.
        binding = VocabularyBinding.inflate(getLayoutInflater());

        final Course course = AccountManager.getInstance().getCourse();
        if (course == null) {
            finish();
            return;
        }

        if (!FeatureUtils.hasFeature(course, "vocabulary_curve")) {
            finish();
            return;
        }

        // A fragment found by this tag is the retained one from an earlier instance of this
        // activity.
        VocabularyDataFragment vdf = (VocabularyDataFragment) getSupportFragmentManager().findFragmentByTag(TAG_DATA);

        if (vdf != null && vdf.hasData()) {
            setupContent(vdf);
        } else {
            // An existing fragment without data is reused rather than replaced, so a load that is
            // already running is not started twice.
            final VocabularyDataFragment f = vdf != null ? vdf : new VocabularyDataFragment();

            showProgressDialogWithDelay(null);

            // setup runs before the fragment is added: its onCreate starts loading, and the
            // main-thread callback reads the listener. For a reused fragment this swaps the
            // listener to this activity instance.
            f.setup(course, new DataLoadedListener() {
                @Override
                public void onLoaded() {
                    hideProgressDialog();

                    setupContent(f);
                }
            });

            // Only a newly created fragment is added; a reused one is already registered under
            // TAG_DATA.
            if (vdf == null) {
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                t.add(f, TAG_DATA);
                t.commit();
            }
        }

        // The curve tab starts selected, matching the curve view that the tab handlers treat as
        // the default visible view.
        binding.curveTab.setSelected(true);
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Retained, view-less holder for the loaded curve and word lists. It loads them once when it
     * is created and reports through the listener set by setup.
     */
    public static class VocabularyDataFragment extends BaseFragment {
        private Course course;
        private List<VocabularyGraph> curve;
        private List<ScoredWord> words;

        private DataLoadedListener listener;

        /**
         * Files are read and parsed off the main thread. The listener is always posted back, even
         * when a file is missing or an exception stops parsing. setupContent then closes the
         * screen, because hasData needs both lists.
         */
        private void loadData() {
            logger.info("init()");
            ThreadDispatcher.getInstance().postBackground(new Runnable() {
                @Override
                public void run() {
                    Gson g = Api.getGson();

                    File curveFile = getCachedFile("vocabulary_curve");
                    File wordsFile = getCachedFile("vocabulary_text");

                    logger.info("init() " + (curveFile != null ? curveFile.getAbsoluteFile() : "null"));
                    logger.info("init() " + (wordsFile != null ? wordsFile.getAbsoluteFile() : "null"));

                    // Both files are required; if either is missing both lists stay null and
                    // hasData reports false.
                    if (curveFile != null && wordsFile != null) {

                        try {
                            String json = AppUtils.readFileContentByPath(curveFile.getAbsolutePath());
                            curve = g.fromJson(json, new TypeToken<List<VocabularyGraph>>() {
                            }.getType());

                            json = AppUtils.readFileContentByPath(wordsFile.getAbsolutePath());
                            words = g.fromJson(json, new TypeToken<List<ScoredWord>>() {
                            }.getType());
                        } catch (IOException | JsonParseException e) {
                            logger.logError(e);
                        }
                    }

                    ThreadDispatcher.getInstance().postMain(new Runnable() {
                        @Override
                        public void run() {
                            // A fragment that is no longer attached drops the result instead of
                            // calling into a destroyed activity.
                            if (!isAdded()) {
                                return;
                            }

                            listener.onLoaded();
                        }
                    });
                }
            });
        }

        /**
         * Resolves the course's file name for the given key and returns its storage file, calling
         * downloadFile first when it is not on disk. It returns null when there is no course, no
         * file name for the key, or an exception.
         */
        private File getCachedFile(String name) {
            if (course == null) {
                return null;
            }

            try {
                String filename = CourseUrlUtils.getV1Value(course, name);
                if (filename == null) {
                    return null;
                }

                File f = FileStorageUtils.getStorageFile(app, filename, FileStorageUtils.StorageType.DATA);
                if (!f.exists()) {
                    FileStorageUtils.downloadFile(app, filename, FileStorageUtils.StorageType.DATA);
                }

                return f;
            } catch (Exception e) {
                logger.logError(e);
            }

            return null;
        }

        /**
         * Both lists must be loaded; one alone is not enough to draw the screen.
         */
        private boolean hasData() {
            return curve != null && words != null;
        }

        public void setup(Course course, DataLoadedListener listener) {
            this.course = course;
            this.listener = listener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Retaining the instance keeps the lists across configuration changes. loadData
            // therefore runs once per fragment instance rather than once per activity.
            setRetainInstance(true);
            loadData();
        }
    }

    public interface DataLoadedListener {
        void onLoaded();
    }
}
