/*
 * Declares an empty abstract class with no members.
 */
package com.pritebex.fastlauncher.applibrary;

public abstract class AppLibraryHelper {
}
