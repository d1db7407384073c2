/*
 * Builds TextRecognizer instances. Each is an OnDeviceTextDetector built from the factory's engine
 * for the given options, an executor resolved by ModelLoader from those options, and a logger for
 * their logging library.
 */
package ocr.detect;

import com.google.android.gms.internal.mlkit_vision_text_common.zzun;

import runtime.ModelLoader;
import text.TextRecognizer;
import text.TextRecognizerOptions;

/**
 * Creates {@link TextRecognizer} instances for given options.
 */
public final class DetectorProvider {

  private final DetectorFactory detectorFactory;

  private final ModelLoader modelLoader;

  DetectorProvider(DetectorFactory detectorFactory, ModelLoader modelLoader) {
    this.detectorFactory = detectorFactory;
    this.modelLoader = modelLoader;
  }

  /**
   * The cast expects detectorFactory to return a DetectorEngineImpl.
   */
  public final TextRecognizer create(TextRecognizerOptions options) {
    return new OnDeviceTextDetector(
        (DetectorEngineImpl) detectorFactory.get(options),
        modelLoader.resolveExecutor(options.getExecutor()),
        zzun.b(options.getLoggingLibraryName()),
        options);
  }
}
