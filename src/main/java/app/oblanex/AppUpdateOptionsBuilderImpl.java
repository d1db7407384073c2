/*
 * Builds AppUpdateOptions and records in a bit mask which required properties have been set. build
 * fails with a message that names each missing property, and returns the options only when both
 * have been set.
 */
package app.oblanex;

final class AppUpdateOptionsBuilderImpl extends AppUpdateOptions.AppUpdateOptionsBuilder {
  private int appUpdateType;
  private boolean allowAssetPackDeletion;
  /**
   * Bit 1 marks appUpdateType as set and bit 2 marks allowAssetPackDeletion, so 3 means both.
   * Setting a value again just sets the same bit, so repeated calls are harmless.
   */
  private byte setFlags;

  @Override
  public final AppUpdateOptions build() {
    // Example: if only setAppUpdateType was called, setFlags is 1, bit 2 is clear, and the message
    // reads "Missing required properties: allowAssetPackDeletion".
    if (setFlags != 3) {
      StringBuilder builder = new StringBuilder();
      if ((setFlags & 1) == 0) {
        builder.append(" appUpdateType");
      }
      if ((setFlags & 2) == 0) {
        builder.append(" allowAssetPackDeletion");
      }
      throw new IllegalStateException("Missing required properties:" + builder);
    }
    return new AppUpdateOptionsImpl(appUpdateType, allowAssetPackDeletion, null);
  }

  @Override
  public final AppUpdateOptions.AppUpdateOptionsBuilder setAllowAssetPackDeletion(
      boolean allowAssetPackDeletion) {
    this.allowAssetPackDeletion = allowAssetPackDeletion;
    setFlags |= 2;
    return this;
  }

  public final AppUpdateOptions.AppUpdateOptionsBuilder setAppUpdateType(int appUpdateType) {
    this.appUpdateType = appUpdateType;
    setFlags |= 1;
    return this;
  }
}
