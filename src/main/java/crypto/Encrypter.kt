package crypto

/** Turns a request body into what the bid server reads (ApiClient.request). */
fun interface Encrypter {
    fun encrypt(data: String): String
}

/** Turns a bid server response into plain text (ApiClient.request). */
fun interface Decrypter {
    fun decrypt(data: String): String
}
