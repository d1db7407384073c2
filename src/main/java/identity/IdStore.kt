package identity

import java.util.concurrent.atomic.AtomicReference

/** The publisher id the RTB SDK was given (CrackleRtbSdk.setPubId). */
object IdStore {
    val id = AtomicReference("")

    fun setId(id: String) = this.id.set(id)
}
