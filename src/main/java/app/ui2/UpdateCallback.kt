package app.ui2

interface UpdateCallback {
    fun onUpdate()
}
