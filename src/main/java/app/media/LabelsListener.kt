package app.media

/** Receives the stored image labels that GallerySearchManager.loadLabels reads. */
interface LabelsListener {
    fun onLabelsLoaded(labels: List<ImageLabelResult>)
}
