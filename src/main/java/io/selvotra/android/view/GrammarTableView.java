package io.selvotra.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.adapter.ConjugationAdapter;
import io.selvotra.android.adapter.TenseAdapter;
import io.selvotra.android.data.ConjugationData;
import io.selvotra.android.data.Tense;
import io.selvotra.android.data.TranslationSet;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setData must run before toggleFullView or any tense callback, because the views and adapters
 * those use are assigned only in initView2.
 */
public class GrammarTableView extends ScrollView implements TenseAdapter.TenseListener {
    private Logger log = new Logger(this.getClass().getSimpleName());
    private TenseAdapter tensesAdapter;
    private ConjugationAdapter conjugationAdapter;
    private List<Tense> tenses;
    private String title;
    private HashMap<String, String> verbForms;

    private boolean fullView = false;
    private View descriptionContainer;
    private TextView fullViewButton;
    private SelvotraTextView descriptionTitle;
    private SelvotraTextView descriptionContent;

    private GrammarTableListener listener;

    public GrammarTableView(Context context) {
        super(context);
    }

    public GrammarTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrammarTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showTense(Tense tense) {
        conjugationAdapter.setForms(tense.getForms());
        descriptionTitle.setText(tense.getTitle());
        descriptionContent.setXml(tense.getDescription());
    }

    /**
     * Runs at the end of every setData, so each call looks up the views again, reattaches the
     * listeners and creates new adapters.
     */
    private void initView2() {
        log.debug("initView()");

        SelvotraTextView conjugationTitle = ViewHelper.findView(this, R.id.conjugationTitle);
        View closeConjugationButton = ViewHelper.findView(this, R.id.closeConjugationButton);
        fullViewButton = ViewHelper.findView(this, R.id.fullViewButton);

        closeConjugationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close acts only when a listener is set. Full view is collapsed after onClose, so
                // onFullViewChanged(false) follows it.
                if (listener != null) {
                    listener.onClose();
                    if (fullView) {
                        toggleFullView();
                    }
                }
            }
        });

        fullViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullView();
            }
        });

        // Key "0" holds the infinitive used by the title template.
        conjugationTitle.setXml(title, verbForms);

        descriptionContainer = ViewHelper.findView(this, R.id.descriptionContainer);
        descriptionTitle = ViewHelper.findView(this, R.id.descriptionTitle);
        descriptionContent = ViewHelper.findView(this, R.id.descriptionContent);

        RecyclerView conjugationRecycler = ViewHelper.findView(this, R.id.conjugationRecycler);
        conjugationRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        conjugationAdapter = new ConjugationAdapter(getContext());
        conjugationRecycler.setAdapter(conjugationAdapter);

        RecyclerView tensesRecycler = ViewHelper.findView(this, R.id.tensesRecycler);
        tensesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        tensesAdapter = new TenseAdapter(getContext(), this);
        tensesRecycler.setAdapter(tensesAdapter);

        tensesAdapter.setTenses(tenses);
        Tense t = tensesAdapter.getActiveTense();
        if (t != null) {
            showTense(t);
        }
    }

    @Override
    public void onActiveTenseChanged(Tense tense) {
        log.debug("onActiveTenseChanged()");
        showTense(tense);
    }

    public void setData(JSONObject generatedData, ConjugationData conjugationData, TranslationSet translationSet) {
        TextFormatter tf = new TextFormatter(getContext());

        String descBefore = getContext().getString(R.string.grammar_table_fr);
        // A missing grammar string becomes empty, so no group is then marked active by tense name.
        String answer = translationSet.getWordData().getGrammar() != null ? translationSet.getWordData().getGrammar() : "";

        tenses = new ArrayList<>();
        title = tf.format(descBefore, conjugationData.getTitle());
        verbForms = new HashMap<>();

        JSONObject grammarData;
        try {
            // A missing grammarData object throws here, which replaces grammarData with an empty
            // object, so every form lookup below comes out empty.
            grammarData = generatedData.getJSONObject("grammarData");
            JSONArray infinitive = grammarData.optJSONArray("Ver:Inf");
            if (infinitive != null && infinitive.length() > 0) {
                verbForms.put("0", infinitive.getString(0));
            }
        } catch (JSONException e) {
            grammarData = new JSONObject();
            log.error(e);
        }

        int id = 0;
        boolean activeFound = false;

        for (ConjugationData.ConjugationGroup g : conjugationData.getGroups()) {
            List<Tense.ConjugationForm> forms = new ArrayList<>();
            // A group is active when the grammar string contains its tense name, or when one of
            // its forms equals the word, ignoring case.
            boolean active = answer.contains(g.getTense());

            if (!TextUtils.isEmpty(g.getKeyTemplate())) {
                for (String p : conjugationData.getPersons().getKeys()) {
                    try {
                        String w = "";
                        try {
                            // The key comes from the template. For example, "${tense}:${person}"
                            // with tense "A" and person "B" gives "A:B".
                            JSONArray forma = grammarData.getJSONArray(g.getKeyTemplate()
                                    .replace("${tense}", g.getTense())
                                    .replace("${person}", p));

                            if (forma.length() > 0) {
                                w = forma.getString(0);
                            }
                        } catch (JSONException ignored) {
                        }

                        boolean cA = w.equalsIgnoreCase(translationSet.getWord());

                        if (cA) {
                            active = true;
                        }

                        // Persons without a form are left out of the table instead of being shown
                        // blank.
                        if (!TextUtils.isEmpty(w)) {
                            String jKey = g.getTense() + "+" + p;

                            // pronoun lookup: tense-specific short form first, then the generic person forms
                            JSONArray tmpArray;
                            // The fallback only skips keys that are missing. An empty array found
                            // at an earlier key ends the chain and gives an empty pronoun.
                            tmpArray = grammarData.optJSONArray(jKey + ":short");
                            if (tmpArray == null) {
                                tmpArray = grammarData.optJSONArray(jKey);
                            }
                            if (tmpArray == null) {
                                tmpArray = grammarData.optJSONArray(p + ":short");
                            }
                            if (tmpArray == null) {
                                tmpArray = grammarData.optJSONArray(p);
                            }

                            tmpArray = tmpArray != null && tmpArray.length() > 0 ? tmpArray : null;
                            String pr = tmpArray != null ? tmpArray.getString(0) : "";

                            forms.add(new Tense.ConjugationForm(pr, w, cA));
                        }
                    } catch (JSONException e) {
                        log.error(e);
                    }
                }
            } else if (g.getKeys() != null) {
                // Groups built from fixed keys have no pronoun, and keys with missing or empty
                // arrays are skipped.
                for (String key : g.getKeys()) {
                    try {
                        JSONArray tt = grammarData.getJSONArray(key);
                        if (tt.length() > 0) {
                            String value = tt.getString(0);
                            boolean cA = value.equalsIgnoreCase(translationSet.getWord());
                            if (cA) {
                                active = true;
                            }
                            forms.add(new Tense.ConjugationForm("", value, cA));
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }

            // A group can be active by its tense name alone, even with no forms, and more than one
            // group can be active.
            if (active) {
                activeFound = true;
            }
            // Ids follow the group order starting at 0. Title and description go through the same
            // formatter with descBefore.
            tenses.add(new Tense(id++, tf.format(descBefore, g.getTitle()), tf.format(descBefore, g.getDescription()), forms, active));
        }

        // select the first tense if nothing else is active
        if (!activeFound) {
            // This needs at least one group; with none, tenses is empty and get(0) throws
            // IndexOutOfBoundsException.
            tenses.get(0).setActive(true);
        }

        initView2();
    }

    public boolean isFullView() {
        return fullView;
    }

    public void toggleFullView() {
        fullView = !fullView;
        log.debug("onToggleFullView(): " + fullView);

        // The cast depends on the parent giving this view FrameLayout-style layout params.
        LayoutParams params = (LayoutParams) getLayoutParams();

        int margins = ThemeUtils.dpToPx(getContext(), 8.0f);

        if (fullView) {
            descriptionContainer.setVisibility(VISIBLE);
            fullViewButton.setText(R.string.btn_show_less);
            params.setMargins(0, margins, 0, 0);
        } else {
            descriptionContainer.setVisibility(GONE);
            fullViewButton.setText(R.string.btn_see_full_conjugation);
            params.setMargins(0, 0, 0, 0);
        }

        if (listener != null) {
            listener.onFullViewChanged(fullView);
        }

        if (tensesAdapter != null) {
            tensesAdapter.setFullView(fullView);
        }

        // Posted so the scroll reset runs after the current visibility and margin changes have
        // been handled.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, 0);
            }
        });
    }

    /**
     * True once setData has run, even if the list of tenses is empty.
     */
    public boolean hasTenses() {
        return tenses != null;
    }

    public void setListener(GrammarTableListener listener) {
        this.listener = listener;
    }

    public interface GrammarTableListener {
        void onClose();

        void onFullViewChanged(boolean b);
    }
}
