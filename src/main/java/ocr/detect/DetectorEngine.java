package ocr.detect;

import common.DetectionException;
import image.InputImage;
import text.TextResult;

/**
 * Interface to support different underlying detector APIs.
 */
interface DetectorEngine {

  /**
   * Throws DetectionException when setup fails. This is separate from failures inside process.
   */
  void initialize() throws DetectionException;

  /**
   * Runs a text detection for an {@link InputImage}.
   * @throws DetectionException if an error occurs during text detection
   */
  TextResult process(InputImage image)
      throws DetectionException;

  void release();
}
