/*
 * Lets receivers register with a provider, which hands them values wrapped in a Supplier.
 */
package util.provider;

public interface ValueProvider {
	void addListener(ValueReceiver receiver);
	
	interface ValueReceiver {
		void onValue(Supplier value);
	}
	
}
