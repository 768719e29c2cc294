/*
 * Gson type token that captures List<ScoredWord> for typed parsing.
 */
package io.selvotra.android.base.fragment;

import com.google.gson.reflect.TypeToken;

import io.selvotra.android.business.model.ScoredWord;

import java.util.List;

class TextListToken extends TypeToken<List<ScoredWord>>{
}
