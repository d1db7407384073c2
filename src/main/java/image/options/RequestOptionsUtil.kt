/*
 * Merges and completes image request options. merge compares each supplied value with an existing
 * RequestOptions. Only when at least one differs does it release the old options and build new
 * ones, with supplied values taking precedence; otherwise it returns the same instance. Each
 * parameter has its own "absent" marker: null for objects, a special SpecialSize for width and
 * height, and DimensionUnit.def.notSet() for unitSize and duration. withDefaults always releases
 * its input, fills every absent field with a fixed default, and, like merge, leaves transaction
 * null.
 */
package image.options

import app.units.PackedTextUnit
import app.units.SpecialSize
import image.interp.Interpolator
import image.listener.NoopListener
import image.listener.RequestListener
import image.scale.CachePolicy
import image.scale.ContentScale
import image.scale.FilterQuality
import image.scale.ScaleType
import image.spec.ColorFilterSpec
import image.spec.ColorSpace2
import image.spec.DimensionUnit
import image.transform.CacheKey
import image.transform.Extras
import image.transform.Resolution
import image.transform.Transformations

/**
 * Width that withDefaults uses when the width is a special size.
 */
private val defaultSize = SpecialSize.of(14)
/**
 * Height that withDefaults uses when the height is a special size.
 */
private val zeroSize = SpecialSize.of(0)
/**
 * Duration that withDefaults uses when the duration is notSet.
 */
private val unspecifiedSize = DimensionUnit.def.unspecifiedSize()
/**
 * withDefaults also builds its fallback resolution from this value.
 */
val defaultDuration = DimensionUnit.def.defaultDuration()

/**
 * Releases spec and passes afterMethod through; merge calls it only after deciding to replace
 * spec.
 */
private fun consume(spec: RequestOptions, afterMethod: RequestTransaction?): RequestTransaction? {
    spec.release()
    return afterMethod
}

/**
 * Returns [spec] itself when none of the given values differs from it, otherwise a new
 * [RequestOptions] where the given values replace those of [spec].
 */
fun merge(
    spec: RequestOptions, unitSize: Long, colorSpace: ColorSpace2?, scale: Float,
    width: Long, scaleType: ScaleType?, contentScale: ContentScale?, filterQuality: FilterQuality?, cachePolicy: CachePolicy?, key: String?,
    height: Long, cacheKey: CacheKey?, extras: Extras?, interpolator: Interpolator?, duration: Long,
    transformations: Transformations?, colorFilter: ColorFilterSpec?,
    afterMethod: RequestTransaction?, listener: RequestListener?): RequestOptions {
        // A special width or height means "keep the old one". Example: a special width plus a
        // height that PackedTextUnit.isSame finds equal to spec.height leaves this false.
        val isSizeChanged = ((!SpecialSize.isSpecial(width)) && !PackedTextUnit.isSame(
            width,
            spec.width
        )) || (!SpecialSize.isSpecial(height) && !PackedTextUnit.isSame(height, spec.height)
                )

        // With a colorSpace, scale is compared; without one, unitSize counts only when set. A null
        // colorSpace against a spec that has one also counts as a change, and the rebuilt
        // resolution then comes from unitSize.
        val ratioChanged = (colorSpace == null && unitSize != DimensionUnit.def.notSet() && !DimensionUnit.isSame(
            unitSize,
            spec.sizeInfo.unitSize
        )) || colorSpace != spec.sizeInfo.colorSpace || (colorSpace != null && scale != spec.sizeInfo.scale)

        // cachePolicy is compared by identity (!==), so an equal but distinct instance counts as a
        // change; the other options are compared with equals.
        val optionsChanged = (contentScale != null && contentScale != spec.contentScale) || (
            scaleType != null && scaleType != spec.scaleType) || (
            cachePolicy != null && cachePolicy !== spec.cachePolicy
        ) || (
            filterQuality != null && filterQuality != spec.filterQuality
        ) || (transformations != null && transformations != spec.transformations)
        val textChanged = (key != null && key != spec.key) || (cacheKey != null && cacheKey != spec.cacheKey)

        // A single difference is enough to rebuild; extras, interpolator, colorFilter and listener
        // follow the null-means-absent rule, and duration follows the notSet rule.
        if (isSizeChanged || ratioChanged || optionsChanged || textChanged || extras != null && extras != spec.extras || (
                interpolator != null && interpolator != spec.interpolator
            ) || (
                duration != DimensionUnit.def.notSet() && !DimensionUnit.isSame(duration, spec.duration)
            ) ||  (colorFilter != null && colorFilter != spec.colorFilter) ||  (
                listener != null && listener != spec.listener
            )
        ) {
            // The resolution is built from the arguments, not copied from spec, so it depends only
            // on colorSpace and scale, or on unitSize.
            val resolution = if (colorSpace != null) {
                Resolution.factory.fromColorSpace(colorSpace, scale)
            } else Resolution.factory.fromSize(unitSize)
            // The old options are released only on this path; the unchanged path returns spec
            // without releasing it.
            consume(spec, afterMethod)
            // Each field takes the supplied value unless it is absent, and falls back to spec's
            // value.
            return RequestOptions(
                sizeInfo = spec.sizeInfo.withResolution(
                    resolution
                ), width = (if (!SpecialSize.isSpecial(width)) width else spec.width), scaleType = (scaleType ?: spec.scaleType), contentScale = (contentScale?: spec.contentScale), filterQuality = (
                    filterQuality ?: spec.filterQuality
                ), cachePolicy = (cachePolicy ?: spec.cachePolicy), key = (
                    key
                        ?: spec.key
                ), height = (
                    if (!SpecialSize.isSpecial(height)) height else spec.height
                ), cacheKey = (cacheKey ?: spec.cacheKey), extras = (
                    extras
                        ?: spec.extras
                ), interpolator = (
                    interpolator
                        ?: spec.interpolator
                ), duration = (
                    if (duration != DimensionUnit.def.notSet()) duration else spec.duration
                    ), transformations = (
                transformations
                ?: spec.transformations
            ), colorFilter = (
                colorFilter
                    ?: spec.colorFilter
            ), transaction = null, listener = (listener
                ?: spec.listener))
    }
    // Nothing differed, so the caller gets the same, unreleased instance back.
    return spec
}

/**
 * Completes spec: each null, special or notSet field gets a default, and set fields are kept.
 */
fun withDefaults(spec: RequestOptions): RequestOptions {
    // Unlike merge, spec is released on every call.
    spec.release()
    // contentScale, filterQuality and cacheKey are rebuilt through their of() factories even when
    // set; key falls back to an empty string.
    return RequestOptions(

            sizeInfo = spec.sizeInfo.withResolutionOr {
                // Passed as a lambda, so withResolutionOr decides whether this fallback resolution
                // is built at all.
                Resolution.factory.fromSize(defaultDuration)
            },

            width = (if (SpecialSize.isSpecial(spec.width)) defaultSize else spec.width),

            scaleType = (spec.scaleType ?: ScaleType.default()),

            contentScale = ContentScale.of(spec.contentScale?.value ?: ContentScale.default()),

            filterQuality = FilterQuality.of(spec.filterQuality?.value ?: FilterQuality.default()),

            cachePolicy = (spec.cachePolicy ?: CachePolicy.default()),
            key = (spec.key
                ?: ""),

            height = (if (SpecialSize.isSpecial(spec.height)) zeroSize else spec.height),

            cacheKey = (CacheKey.of(spec.cacheKey?.value ?: CacheKey.default())),
            extras = (spec.extras
                ?: Extras.empty()),
            interpolator = (spec.interpolator ?: Interpolator.default()),

            duration = (if (spec.duration == DimensionUnit.def.notSet()) unspecifiedSize else spec.duration),
            transformations = (
                    spec.transformations
                        ?: Transformations.default()
                    ),
            colorFilter = (
                    spec.colorFilter
                        ?: ColorFilterSpec.default()
                    ),
            transaction = null,
            listener = (spec.listener
                ?: NoopListener.instance))
}
