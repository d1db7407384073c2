/*
 * Creates a new AssetPackStorage on each get from two other providers. The context comes from
 * contextProvider, which must be a ContextProvider. The size calculator comes from
 * sizeCalculatorProvider, whose get must return an AssetPackSizeCalculator.
 */
package app.oblanex;

import android.content.Context;

public final class AssetPackStorageProvider implements app.inject.Provider {
  private final app.inject.Provider contextProvider;
  private final app.inject.Provider sizeCalculatorProvider;

  public AssetPackStorageProvider(app.inject.Provider contextProvider,
      app.inject.Provider sizeCalculatorProvider) {
    this.contextProvider = contextProvider;
    this.sizeCalculatorProvider = sizeCalculatorProvider;
  }

  @Override
  public final Object get() {
    Context context = ((ContextProvider) contextProvider).getContext();
    // Each call asks for a new calculator; with AssetPackSizeCalculatorProvider, every storage
    // gets its own instance.
    return new AssetPackStorage(context, (AssetPackSizeCalculator) sizeCalculatorProvider.get());
  }
}
