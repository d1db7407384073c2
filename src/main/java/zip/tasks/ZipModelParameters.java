/*
 * Base holder that gives task parameter subclasses a protected zip model field, set by the
 * constructor.
 */
package zip.tasks;

import yg.l_2;

public abstract class ZipModelParameters {
  protected l_2 zipModel;

  protected ZipModelParameters(l_2 zipModel) {
    this.zipModel = zipModel;
  }
}
