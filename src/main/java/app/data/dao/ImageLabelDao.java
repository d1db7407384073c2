package app.data.dao;

import Bf.b_2;
import app.media.ImageLabelResult;

/**
 * Persistence calls for image label results. Each one takes a continuation as its last parameter.
 */
public interface ImageLabelDao {
    Object insertLabelResult(ImageLabelResult imageLabelResult, b_2 continuation);

    Object deleteLabelResult(ImageLabelResult imageLabelResult, b_2 continuation);

    Object getLabelResult(String str, b_2 continuation);

    Object getAllLabelResults(b_2 continuation);

    Object getAllUris(b_2 continuation);
}
