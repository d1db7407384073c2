package ocr.detect;

import components.ComponentContainer;
import components.ComponentRegistrar;
import runtime.ContextProvider;

/** Supplies a {@link DetectorFactory} built from the container's {@link ContextProvider}. */
public final class DetectorFactoryRegistrar implements ComponentRegistrar {

  /**
   * Builds a new factory on each call. The container must provide a ContextProvider.
   */
  @Override
  public final Object create(ComponentContainer container) {
    return new DetectorFactory((ContextProvider) container.get(ContextProvider.class));
  }
}
