package app.data.dao;

import app.data.model.AppSuggestion;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend signatures. Each method returns its result, or a suspension marker, and resumes
 * through the continuation. getById resumes with null when no row matches.
 */
public interface SuggestionDao {

    Object insert(AppSuggestion appSuggestion, Continuation<? super Unit> continuation);

    Object getAll(Continuation<? super List<AppSuggestion>> continuation);

    Object getById(String id, Continuation<? super AppSuggestion> continuation);

    Object update(AppSuggestion appSuggestion, Continuation<? super Unit> continuation);

}
