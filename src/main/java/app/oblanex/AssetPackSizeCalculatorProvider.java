/*
 * Creates a new AssetPackSizeCalculator on each get, using the context from contextProvider. That
 * provider must be a ContextProvider, or the cast throws ClassCastException.
 */
package app.oblanex;

import android.content.Context;

public final class AssetPackSizeCalculatorProvider implements app.inject.Provider {
  private final app.inject.Provider contextProvider;

  public AssetPackSizeCalculatorProvider(app.inject.Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    Context context = ((ContextProvider) contextProvider).getContext();
    return new AssetPackSizeCalculator(context);
  }
}
