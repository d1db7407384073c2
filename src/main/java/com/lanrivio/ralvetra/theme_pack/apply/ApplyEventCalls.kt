/*
 * Sets the event name and returns the event, so calls can be chained.
 */
package com.lanrivio.ralvetra.theme_pack.apply

import app.analytics4.ImpressionEvent

fun ImpressionEvent.name(value: String): ImpressionEvent = setEventName(value)
