/*
 * Declares one operation that takes a Continuation and returns an Object.
 */
package app.scale;

import Bf.Continuation;

public interface ResultProvider {
    
    Object provide(Continuation cont);
}
