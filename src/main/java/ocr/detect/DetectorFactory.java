/*
 * Builds a DetectorEngineImpl for a TextRecognizerOptions, which DetectorProvider obtains through
 * get(options). It chooses between LegacyDetectorEngine and ModelDetectorEngine, then wraps the
 * chosen engine together with a logger named by the options' logging library.
 */
package ocr.detect;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuc;
import com.google.android.gms.internal.mlkit_vision_text_common.zzun;

import runtime.ComponentFactory;
import runtime.ContextProvider;
import text.TextRecognizerOptions;

/**
 * Creates {@link DetectorEngineImpl} instances.
 */
public final class DetectorFactory extends ComponentFactory {

  /**
   * Used to interact with the application's context.
   */
  private final ContextProvider contextProvider;

  public DetectorFactory(ContextProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  protected final Object create(Object obj) {
    // The argument must be a TextRecognizerOptions; any other type throws ClassCastException.
    final TextRecognizerOptions options = (TextRecognizerOptions) obj;
    final zzuc logger = zzun.b(options.getLoggingLibraryName());
    ContextProvider provider = contextProvider;
    boolean engineEnabled = DetectorEngineImpl.enabled;
    Context context = provider.getContext();

    // Older Play services without a thick model fall back to the legacy engine.
    DetectorEngine detectorEngine =
        GoogleApiAvailabilityLight.h().b(context) < 204700000 && !options.isThick()
            ? new LegacyDetectorEngine(context)
            : new ModelDetectorEngine(context, options, logger);

    return new DetectorEngineImpl(logger, detectorEngine, options);
  }
}
