/*
 * Declares an abstract type that adds no members to BaseHelper.
 */
package io;

public abstract class CloseableHelper extends BaseHelper {}
