package app.glide

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

// Glide's bitmap transformations under the names the favourites strip uses.
typealias CenterCropTransform = CenterCrop
typealias RoundedCornersTransform = RoundedCorners
