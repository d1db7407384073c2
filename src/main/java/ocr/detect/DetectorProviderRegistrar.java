/*
 * Builds a DetectorProvider from the DetectorFactory and ModelLoader that the container returns
 * for those classes.
 */
package ocr.detect;

import components.ComponentContainer;
import components.ComponentRegistrar;
import runtime.ModelLoader;

/**
 * Supplies a {@link DetectorProvider} built from the container's components.
 */
public final class DetectorProviderRegistrar implements ComponentRegistrar {

  @Override
  public final Object create(ComponentContainer container) {
    return new DetectorProvider(
        (DetectorFactory) container.get(DetectorFactory.class),
        (ModelLoader) container.get(ModelLoader.class)
    );
  }
}
