/*
 * Extracts every entry of a zip model to one output path as a task. openInputStream builds a
 * stream from the model, gives the first header to its c(), and wraps it with the password.
 * extractAllFiles then walks the header list: it gives each header to c(), hands the entry to
 * extractFile with a fresh buffer, and checks for cancellation afterwards. Both streams are closed
 * when the walk ends or fails.
 */
package zip.tasks;

import Cg.f_2;

import java.io.IOException;
import java.util.List;

import xg.h_2;

import yg.i_2;
import yg.k_2;
import yg.l_2;
import yg.q_2;

public class ExtractAllFilesTask extends AbstractExtractTask {

  private h_2 zipInputStream;
  private final char[] password;

  public ExtractAllFilesTask(q_2 zipModel, char[] password,
		  k_2 readDataHelper, AbstractZipTask.TaskConfig taskConfig) {
    super(zipModel, readDataHelper, taskConfig);
    this.password = password;
  }

  private i_2 getFirstFileHeader(q_2 zipModel) {
    // Returns null when the model's container or its header list is missing or empty;
    // openInputStream then skips the initial c() call.
    if (zipModel.a() == null ||
            zipModel.a().a() == null ||
            zipModel.a().a().size() == 0) {
      return null;
    }
    return (i_2) zipModel.a().a().get(0);
  }

  private xg.k_2 openInputStream(l_2 zipModel) throws IOException {
    // Kept in a field rather than a local so that extractAllFiles can call c() on it for each
    // entry and close it in its finally block.
    zipInputStream = f_2.b(getZipModel());

    i_2 fileHeader = getFirstFileHeader(getZipModel());
    if (fileHeader != null) {
      zipInputStream.c(fileHeader);
    }

    return new xg.k_2(zipInputStream, password, zipModel);
  }

  @Override
  protected long calculateWork(Object parameters) {
    ExtractParameters extractParameters = (ExtractParameters) parameters;
    return getTotalSize(extractParameters);
  }

  @Override
  protected void doWork(Object parameters, Ag.a_2 progressMonitor) throws IOException {
    ExtractParameters extractParameters = (ExtractParameters) parameters;
    extractAllFiles(extractParameters, progressMonitor);
  }

  /**
   * The parameters argument is not read; the result depends only on the model's header list.
   */
  protected long getTotalSize(ExtractParameters parameters) {
    return wg.c_2.c(getZipModel().a().a());
  }

  protected void extractAllFiles(ExtractParameters parameters,
		  Ag.a_2 progressMonitor) throws IOException {
    // try-with-resources closes the wrapping stream, and the finally also closes the inner
    // zipInputStream. The null check covers opening that failed before the field was assigned.
    try (xg.k_2 zipEntryStream = openInputStream(parameters.zipModel)) {
      for (i_2 fileHeader : (List<i_2>) getZipModel().a().a()) {
    	// macOS metadata entries are not extracted, only counted as done
    	if(fileHeader.i().startsWith("__MACOSX")) {
    		progressMonitor.l(fileHeader.l());
			continue;
		}
        // Every header, not only the first, is given to c() before extractFile reads it.
        zipInputStream.c(fileHeader);
        // A new buffer is allocated for each entry, sized by the model's a().
        byte readBuff[] = new byte[parameters.zipModel.a()];
        extractFile(zipEntryStream, fileHeader, parameters.outputPath,
                null, progressMonitor, readBuff);
        // This task's own check runs after each extracted entry and never after a skipped one.
        checkCancelled();
      }
    } finally {
      if (zipInputStream != null) {
        zipInputStream.close();
      }
    }
  }

  public static class ExtractParameters extends ZipModelParameters {
    /**
     * The enclosing task reads this private field directly, which Java allows for a nested class.
     */
    private final String outputPath;

    public ExtractParameters(String outputPath, l_2 zipModel) {
      super(zipModel);
      this.outputPath = outputPath;
    }
  }
}
