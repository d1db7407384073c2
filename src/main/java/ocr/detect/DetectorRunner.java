/*
 * Forwards detect calls to the engine's createLogEvent and returns its result unchanged.
 */
package ocr.detect;

import com.google.android.gms.internal.mlkit_vision_text_common.zzes;
import com.google.android.gms.internal.mlkit_vision_text_common.zznw;
import com.google.android.gms.internal.mlkit_vision_text_common.zztr;

/**
 * Passes calls through to a {@link DetectorEngineImpl}.
 */
public final class DetectorRunner {

  public final DetectorEngineImpl detector;

  public DetectorRunner(DetectorEngineImpl detector) {
    this.detector = detector;
  }

  /**
   * trackingData must be a zzes; any other object throws ClassCastException.
   */
  public final zztr detect(Object trackingData, int index, zznw detectionResultSender) {
    return detector.createLogEvent((zzes) trackingData, index, detectionResultSender);
  }
}
