/*
 * PhotoInfo declares only getters for one photo result: its mode, label, index, format, bounds,
 * corners, options, metadata and link.
 */
package app.result;

import android.graphics.Point;
import android.graphics.Rect;

import photo.PhotoSource;

public interface PhotoInfo {

    PhotoSource.Mode getMode();

    String getLabel();

    int getIndex();

    int getFormat();

    Rect getBounds();

    Point[] getCorners();

    PhotoSource.Options getOptions();

    PhotoSource.Metadata getMetadata();

    public PhotoSource.Link getUrl();

}
