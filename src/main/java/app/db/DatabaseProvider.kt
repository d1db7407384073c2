/*
 * Exposes one app-wide database value, built from a DatabaseInitializer through v_2.e.
 */
package app.db

import runtime.v_2

object DatabaseProvider {

    val database = v_2.e { DatabaseInitializer() }
}
