/*
 * Adds a View getter to the single ResultProvider operation.
 */
package app.scale;

import android.view.View;

public interface ViewTarget extends ResultProvider {
    
    View getView();

}
