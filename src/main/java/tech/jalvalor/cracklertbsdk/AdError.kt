/*
 * Carries an error as an integer code paired with a message.
 */
package tech.jalvalor.cracklertbsdk

data class AdError(val code: Int, val message: String)
