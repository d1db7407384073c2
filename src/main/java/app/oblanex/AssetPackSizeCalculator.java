/*
 * Reports how many bytes the files under the app's "oblanex" folder in its internal files
 * directory take. It walks the folder tree recursively and adds up the length of every plain file.
 */
package app.oblanex;

import android.content.Context;

import java.io.File;

final class AssetPackSizeCalculator {
  private final Context context;

  AssetPackSizeCalculator(Context context) {
    this.context = context;
  }

  /**
   * A plain file contributes its own length, and a directory contributes the sum over its
   * children, so nested folders add up at every depth.
   */
  private static long directorySize(File folder) {
    if (!folder.isDirectory()) {
      return folder.length();
    }

    long size = 0;
    File[] list = folder.listFiles();

    // listFiles returns null when the folder cannot be read, and such a folder then counts as 0
    // bytes.
    if (list != null) {
      for (int i = 0; i < list.length; ++i) {
        size += directorySize(list[i]);
      }
    }

    return size;
  }

  final long getAssetPackSize() {
    File filesDir = context.getFilesDir();
    // If oblanex does not exist, isDirectory is false and File.length returns 0, so the size is
    // 0.
    File oblaNexDir = new File(filesDir, "oblanex");
    return directorySize(oblaNexDir);
  }
}
