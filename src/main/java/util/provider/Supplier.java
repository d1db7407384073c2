/*
 * Declares a source whose get returns an untyped Object value.
 */
package util.provider;

public interface Supplier {
	Object get();
}
