/*
 * Gson type token that captures List<VocabularyGraph> for typed parsing.
 */
package io.selvotra.android.base.fragment;

import com.google.gson.reflect.TypeToken;

import io.selvotra.android.business.model.VocabularyGraph;

import java.util.List;

class CurveListToken extends TypeToken<List<VocabularyGraph>>{
}
