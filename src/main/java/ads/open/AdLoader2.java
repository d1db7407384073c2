/*
 * Loads one full-screen ad for a set unit id and reports it through AdLoadCallback.
 */
package ads.open;

public interface AdLoader2 {
    void setAdUnitId(String adUnitId);
    void load(AdLoadCallback callback);

}
