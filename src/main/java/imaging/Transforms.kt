package imaging

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

// Glide's bitmap transformations under the names the album grid uses.
typealias CenterCropTransform = CenterCrop
typealias RoundedCornersTransform = RoundedCorners
