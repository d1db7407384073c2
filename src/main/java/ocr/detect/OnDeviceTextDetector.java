/*
 * A TextRecognizer built on TaskDetectorBase. The constructor passes the engine and executor to
 * the base class, keeps the options, and sends one creation event per instance to the given
 * logger. That event carries the thick or thin type and the converted logging option. process
 * hands images to the base class's processImage, and getFeatures derives the required features
 * from the stored options.
 */
package ocr.detect;

import com.google.android.gms.common.Feature;
import com.google.android.gms.internal.mlkit_vision_text_common.zzot;
import com.google.android.gms.internal.mlkit_vision_text_common.zzov;
import com.google.android.gms.internal.mlkit_vision_text_common.zzow;
import com.google.android.gms.internal.mlkit_vision_text_common.zzrx;
import com.google.android.gms.internal.mlkit_vision_text_common.zzsa;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuc;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuf;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import image.InputImage;
import text.TextRecognizer;
import text.TextRecognizerOptions;
import vision.TaskDetectorBase;

/**
 * Text recognizer that logs its creation and runs detection through the given engine.
 */
public final class OnDeviceTextDetector extends TaskDetectorBase implements TextRecognizer {
  private final TextRecognizerOptions options;

  OnDeviceTextDetector(
      DetectorEngineImpl detector,
      Executor executor,
      zzuc logger,
      TextRecognizerOptions options) {
    // The base class receives the engine and executor here, and process later relies on them
    // through processImage.
    super(detector, executor);
    this.options = options;
    boolean isThick = options.isThick();
    final zzow builder = new zzow();
    // The recorded type comes from options.isThick(): TYPE_THICK if true, TYPE_THIN otherwise.
    builder.e(isThick ? zzot.TYPE_THICK : zzot.TYPE_THIN);
    final zzrx detailsBuilder = new zzrx();
    final zzsa builder1 = new zzsa();
    // The options' logging option is converted by LoggingOptionConverter and nested into the
    // details that go into the event.
    builder1.a(LoggingOptionConverter.convert(options.getLoggingOption()));
    detailsBuilder.e(builder1.c());
    builder.h(detailsBuilder.f());
    // Because this runs in the constructor, one ON_DEVICE_TEXT_CREATE event is sent for each
    // detector created, before any image is processed.
    logger.d(zzuf.d(builder, 1), zzov.ON_DEVICE_TEXT_CREATE);
  }

  @Override
  public final Task process(InputImage image) {
    return super.processImage(image);
  }

  @Override
  public final Feature[] getFeatures() {
    // The feature list depends only on the options stored at construction.
    return AppSearchUtils.getFeatures(options);
  }
}
