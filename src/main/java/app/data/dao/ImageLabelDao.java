package app.data.dao;

import kotlin.coroutines.Continuation;
import app.media.ImageLabelResult;

/**
 * Persistence calls for image label results. Each one takes a continuation as its last parameter.
 */
public interface ImageLabelDao {
    Object insertLabelResult(ImageLabelResult imageLabelResult, Continuation continuation);

    Object deleteLabelResult(ImageLabelResult imageLabelResult, Continuation continuation);

    Object getLabelResult(String str, Continuation continuation);

    Object getAllLabelResults(Continuation continuation);

    Object getAllUris(Continuation continuation);
}
