package gallery.model

enum class MediaType {
    PHOTO,
    VIDEO
}
