/*
 * Turns VAST ad-response XML, given as a stream or a string, into a VastResponse tree using an
 * Android pull parser. The text is first normalized: BOM, line endings, NUL characters, a missing
 * xsi declaration and bare ampersands. Then a recursive descent of XmlPullParser extension
 * functions walks the elements, one function per element kind, and each one consumes its element
 * up to its END_TAG. Most parts recover locally by logging into the shared errors list and
 * substituting a default or dropping the child, while the Ad, Wrapper, InLine, Linear, MediaFiles
 * and VAST levels throw VastException subtypes instead. Each public entry point clears that list
 * first and copies it into the ParseSuccess or ParseFailure it returns.
 */
package vast

import android.util.Xml
import java.io.InputStream
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * The public entry points are parse and parseFromAdm, and normalizeXml is internal. Every other
 * member is a private helper reached from those entry points, and the only mutable state is the
 * errors list.
 */
class VastParser {

    /**
     * Collects recoverable problems for the current parse through addError. Each entry point
     * clears it at the start and hands out a copy made with toList, so a returned result keeps its
     * list even after the next call clears this one.
     */
    private val errors = ArrayList<VastParseException>()

    internal fun normalizeXml(xml: String): String {
        return try {
            val base = xml
                .trim('\uFEFF') // strip BOM
                .replace("\r\n", "\n").replace("\r", "\n")
                .replace("\u0000", "")
                .trim()

            // declare the xsi namespace when it is used but missing
            val withXsi = if (base.contains("xsi:") && !base.contains("xmlns:xsi"))
                // The declaration is inserted into the first "<VAST" occurrence only. The check is
                // a plain substring test, so "xsi:" anywhere in the text triggers it, and a root
                // written in other letter case gets no declaration.
                base.replaceFirst("<VAST", "<VAST xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
            else base

            // Runs on the output of the previous steps. fixAmpersands logs and returns its own
            // input if it fails, so this step does not reach the catch below.
            fixAmpersands(withXsi)
        } catch (e: Throwable) {
            // Logs the failure and falls back to the original, un-normalized string, so the parser
            // still gets a chance at the raw input.
            addError("normalizeVastXml", "normalization failed, using raw XML", e)
            xml
        }
    }

    /**
     * Creates a pull parser with namespace processing off and lets init attach the input. With
     * namespaces off, element and attribute names arrive exactly as written, prefixes included,
     * which is why every lookup uses getAttributeValue(null, name). Any failure, including one
     * thrown inside init, is rethrown as VastParseException2.
     */
    private fun buildParser(init: (XmlPullParser) -> Unit): XmlPullParser = try {
        Xml.newPullParser().apply {
            setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            init(this)
        }
    } catch (e: Throwable) {
        throw VastParseException2("Failed to build XML parser -L 1277 ", e)
    }

    /**
     * Maps the event attribute after trimming, and the match is case-sensitive. Null, unknown
     * names and differently cased names such as "Start" all fall to OTHER_AD_INTERACTION, so every
     * tracking URL keeps some type.
     */
    private fun toTrackingEvent(event: String?): TrackingEventType = when (event?.trim()) {
        "creativeView" -> TrackingEventType.CREATIVE_VIEW
        "start" -> TrackingEventType.START
        "firstQuartile" -> TrackingEventType.FIRST_QUARTILE
        "midpoint" -> TrackingEventType.MIDPOINT
        "thirdQuartile" -> TrackingEventType.THIRD_QUARTILE
        "complete" -> TrackingEventType.COMPLETE
        "mute" -> TrackingEventType.MUTE
        "unmute" -> TrackingEventType.UNMUTE
        "pause" -> TrackingEventType.PAUSE
        "resume" -> TrackingEventType.RESUME
        "rewind" -> TrackingEventType.REWIND
        "skip" -> TrackingEventType.SKIP
        "playerExpand" -> TrackingEventType.PLAYER_EXPAND
        "playerCollapse" -> TrackingEventType.PLAYER_COLLAPSE
        "acceptInvitation" -> TrackingEventType.ACCEPT_INVITATION
        "close" -> TrackingEventType.CLOSE
        "closeLinear" -> TrackingEventType.CLOSE_LINEAR
        "progress" -> TrackingEventType.PROGRESS
        "otherAdInteraction" -> TrackingEventType.OTHER_AD_INTERACTION
        "error" -> TrackingEventType.ERROR
        "loaded" -> TrackingEventType.LOADED
        "interactiveStart" -> TrackingEventType.INTERACTIVE_START
        "verificationNotExecuted" -> TrackingEventType.VERIFICATION_NOT_EXECUTED
        else -> TrackingEventType.OTHER_AD_INTERACTION
    }

    /**
     * The match ignores case and surrounding whitespace: " Audio " gives AUDIO. Null and any value
     * other than audio or hybrid give VIDEO.
     */
    private fun parseAdType(raw: String?): AdType = try {
        when (raw?.lowercase()?.trim()) {
            "audio" -> AdType.AUDIO
            "hybrid" -> AdType.HYBRID
            else -> AdType.VIDEO
        }
    } catch (e: Throwable) {
        addError("AdType", "adType parse failed", e); AdType.VIDEO
    }

    /**
     * Only "streaming", in any case and trimmed, selects STREAMING. Null, "progressive" and
     * anything else give PROGRESSIVE.
     */
    private fun parseDelivery(raw: String?): Delivery = try {
        when (raw?.lowercase()?.trim()) {
            "streaming" -> Delivery.STREAMING
            else -> Delivery.PROGRESSIVE
        }
    } catch (e: Throwable) {
        addError("Delivery", "parse error, using default, Delivery", e); Delivery.PROGRESSIVE
    }

    // Truncated markup reaches the end of the document inside an element; failing there ends the loops that wait for
    // its END_TAG, which would otherwise read END_DOCUMENT for ever.
    private fun XmlPullParser.nextInDocument(): Int =
        next().also { if (it == XmlPullParser.END_DOCUMENT) throw XmlPullParserException("Unexpected end of document") }

    /**
     * Consumes the current element and all its descendants, leaving the parser on its END_TAG so
     * that the caller's next() moves to the following sibling. Depth counts nesting: for
     * <a><b/></a> it goes to 2 at <b>, back to 1 at </b> and to 0 at </a>. When the parser is not
     * on a START_TAG it does nothing, which is the case when a child parser has already reached
     * its own END_TAG before dropElement runs.
     */
    private fun XmlPullParser.skipElement() {
        try {
            if (eventType != XmlPullParser.START_TAG) return
            var depth = 1
            while (depth != 0) {
                when (nextInDocument()) {
                    XmlPullParser.START_TAG -> depth++
                    XmlPullParser.END_TAG -> depth--
                }
            }
        } catch (e: Throwable) {
            // Errors, including the end-of-document one from nextInDocument, are logged and not
            // rethrown. Callers continue looping from wherever the parser stopped.
            addError("skipSafe", "XML error while skipping element", e)
        }
    }

    // Re-serializes the children of the current element as XML text.
    private fun XmlPullParser.readRawXml(): String {
        // Must be entered on the START_TAG of the wrapping element, which depth 1 stands for. That
        // element's own END_TAG ends the loop before it is written, so only the inner markup is
        // returned. Example: <Extension><A k="1&amp;2">t</A></Extension> yields <A
        // k="1&amp;2">t</A>, because the parsed value 1&2 is escaped again.
        return try {
            val sb = StringBuilder()
            var depth = 1

            loop@ while (depth > 0) {
                when (nextInDocument()) {
                    XmlPullParser.START_TAG -> {
                        depth += 1
                        // A START_TAG without a name still counts toward depth, so nesting stays
                        // balanced, but it is not written out.
                        val tag = name ?: continue
                        sb.append("<").append(tag)
                        for (i in 0 until attributeCount) {
                            val an = getAttributeName(i) ?: continue
                            // Attribute values are re-escaped only for & and the double quote,
                            // which is enough to place them back inside double-quoted attributes.
                            val av = (getAttributeValue(i) ?: "")
                                .replace("&", "&amp;").replace("\"", "&quot;")
                            sb.append(" ").append(an).append("=\"").append(av).append("\"")
                        }
                        sb.append(">")
                    }
                    XmlPullParser.END_TAG -> {
                        // The decrement happens first. Reaching zero means the wrapping element
                        // has closed, and the parser stays on that END_TAG, as the calling loops
                        // expect.
                        depth -= 1; if (depth <= 0) break@loop
                        val endTag = name ?: ""
                        sb.append("</").append(endTag).append(">")
                    }
                    XmlPullParser.TEXT -> {
                        val t = text ?: ""
                        // Text is re-escaped only for & and <, the two characters that would
                        // otherwise break re-parsing of the output.
                        sb.append(t.replace("&", "&amp;").replace("<", "&lt;"))
                    }
                    XmlPullParser.CDSECT -> {
                        val t = text ?: ""
                        sb.append("<![CDATA[").append(t).append("]]>")
                    }
                }
            }
            sb.toString()
        } catch (e: Throwable) {
            // On failure the partial output is discarded, and an empty string is returned after
            // logging.
            addError("readRawXml", "raw XML read failed", e)
            ""
        }
    }


    /**
     * Reads the version attribute before the text, because nextText moves the parser off the
     * START_TAG and attributes are only readable there. The same attributes-first order holds in
     * every parser below. Blank text becomes "Unknown".
     */
    private fun XmlPullParser.parseAdSystem(): AdSystem {
        return try {
            val version = getAttributeValue(null, "version")
            var value = readElementText("AdSystem")
            if (value.isBlank()) value = "Unknown"
            AdSystem(name = value, version = version)
        } catch (e: Throwable) {
            addError("AdSystem", "parse error, using default, AdSystem", e)
            AdSystem(name = "Unknown", version = null)
        }
    }

    private fun XmlPullParser.parseAdParameters(): AdParameters {
        return try {
            // Only the exact strings "true" and "false" are accepted. Anything else, including
            // "TRUE" or a missing attribute, counts as false.
            val xmlEncoded = getAttributeValue(null, "xmlEncoded")?.toBooleanStrictOrNull() ?: false
            val value = readElementText("AdParameters")
            AdParameters(value, xmlEncoded)
        } catch (e: Throwable) {
            addError("AdParameters", "parse error, using default, AdParameters", e)
            AdParameters(value = "", xmlEncoded = false)
        }
    }

    /**
     * Collects each Verification child and skips other children whole. Because parseVerification
     * recovers internally, a broken Verification usually arrives as the default one with a null
     * vendor. If the loop itself fails, the entries collected so far are discarded and an empty
     * list is returned.
     */
    private fun XmlPullParser.parseAdVerifications(): List<Verification> {
        val verifications = mutableListOf<Verification>()
        return try {
            // Standard child loop used throughout: every START_TAG child is fully consumed by its
            // handler. The next END_TAG that next() reaches can therefore only be this element's
            // own end, and text and other events between children are ignored.
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Verification" -> {
                        runCatching { parseVerification() }.getOrNull()?.let { verifications.add(it) }
                    }
                    else -> skipElement()
                }
            }
            verifications
        } catch (e: Throwable) {
            addError("AdVerifications", "parse error, using default, AdVerifications", e)
            emptyList()
        }
    }

    /**
     * The category text is trimmed but not whitespace-collapsed, and authority is null when the
     * attribute is absent.
     */
    private fun XmlPullParser.parseAdCategory(): AdCategory {
        return try {
            val authority = getAttributeValue(null, "authority")
            var value = readElementText("Category")
            AdCategory(authority = authority, value = value)
        } catch (e: Throwable) {
            addError("Category", "parse error, using default, Category", e)
            AdCategory(authority = null, value = "")
        }
    }

    /**
     * Same shape as parseAdCategory: the id attribute is read first, and the trimmed text becomes
     * the name, possibly empty.
     */
    private fun XmlPullParser.parseAdvertiser(): Advertiser {
        return try {
            val id = getAttributeValue(null, "id")
            var value = readElementText("Advertiser")
            Advertiser(name = value, id = id)
        } catch (e: Throwable) {
            addError("Advertiser", "parse error, using default, Advertiser", e)
            Advertiser(name = "", id = null)
        }
    }

    /**
     * Called on the BlockedAdCategories element itself, so the whole element's text becomes one
     * entry. The label passed to readElementText only names the source in error messages.
     */
    private fun XmlPullParser.parseBlockedAdCategory(): BlockedAdCategory {
        return try {
            val authority = getAttributeValue(null, "authority")
            var value = readElementText("BlockedAdCategories")
            BlockedAdCategory(authority = authority, value = value)
        } catch (e: Throwable) {
            addError("BlockedAdCategory", "parse error, using default, BlockedAdCategory", e)
            BlockedAdCategory(authority = null, value = "")
        }
    }

    private fun XmlPullParser.parsePricing(): Pricing {
        return try {
            val modelRaw = getAttributeValue(null, "model")?.trim() ?: "CPM"
            val currencyRaw = getAttributeValue(null, "currency")?.trim() ?: "USD"
            // Empty text is replaced before cleaning, and again after it, so text with no digit or
            // dot, such as "free", ends as "0.0" and therefore 0.0.
            val rawText = readElementText("Pricing").ifEmpty { "0.0" }
            val cleaned = rawText.replace(Regex("[^0-9.]"), "").ifEmpty { "0.0" }
            val valueDecimal = cleaned.toDoubleOrNull() ?: 0.0

            // valueOf needs an exact enum constant name after upper-casing, so "cpm" maps to CPM.
            // An unknown model is logged and CPM is used, without failing the whole Pricing.
            val model = runCatching { PricingModel.valueOf(modelRaw.uppercase()) }
                .onFailure { addError("Pricing", "unknown pricing model '$modelRaw', defaulting to CPM", it) }
                .getOrDefault(PricingModel.CPM)

            Pricing(model = model, currency = currencyRaw, value = valueDecimal)
        } catch (e: Throwable) {
            addError("Pricing", "parse error, using default, Pricing", e)
            Pricing(model = PricingModel.CPM, currency = "USD", value = 0.0)
        }
    }

    /**
     * Sorts child URLs into three lists by element name, in document order. Empty URLs are
     * skipped, duplicates are kept, and an id that is absent stays null.
     */
    private fun XmlPullParser.parseViewableImpression(): ViewableImpression {
        return try {
            val id = getAttributeValue(null, "id")
            val viewable = mutableListOf<String>()
            val notViewable = mutableListOf<String>()
            val viewUndetermined = mutableListOf<String>()

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Viewable" -> readUrlText("Viewable").takeIf { it.isNotEmpty() }?.let(viewable::add)
                    "NotViewable" -> readUrlText("NotViewable").takeIf { it.isNotEmpty() }?.let(notViewable::add)
                    "ViewUndetermined" -> readUrlText("ViewUndetermined").takeIf { it.isNotEmpty() }?.let(viewUndetermined::add)
                    else -> skipElement()
                }
            }
            ViewableImpression(id, viewable, notViewable, viewUndetermined)
        } catch (e: Throwable) {
            addError("ViewableImpression", "parse error, using default, ViewableImpression", e)
            ViewableImpression(null, emptyList(), emptyList(), emptyList())
        }
    }

    /**
     * The URL is whitespace-collapsed by readUrlText. An empty URL still yields an Impression
     * instead of being skipped.
     */
    private fun XmlPullParser.parseImpression(): Impression {
        return try {
            val id = getAttributeValue(null, "id")
            val value = readUrlText("Impression")
            Impression(id = id, url = value)
        } catch (e: Throwable) {
            addError("Impression", "parse error, using default, Impression", e)
            Impression(id = null, url = "")
        }
    }

    /**
     * Unlike most group parsers, this one propagates failure: a VastException passes through
     * unchanged and anything else is wrapped. Each child is guarded by runCatching, so one bad
     * child is dropped without failing the group. Only an error in the loop itself, such as
     * reaching the end of the document, escapes. Mezzanine keeps the last one seen.
     */
    private fun XmlPullParser.parseMediaFiles(): MediaFiles {
        return try {
            val mediaFiles = mutableListOf<MediaFile>()
            val interactiveCreativeFiles = mutableListOf<InteractiveCreativeFile>()
            val closedCaptionFiles = mutableListOf<ClosedCaptionFile>()
            var mezzanine: Mezzanine? = null

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "MediaFile" -> runCatching { parseMediaFile() }.getOrNull()?.let(mediaFiles::add)
                    "Mezzanine" -> mezzanine = runCatching { parseMezzanine() }.getOrNull()
                    "InteractiveCreativeFile" -> runCatching { parseInteractiveCreativeFile() }.getOrNull()?.let(interactiveCreativeFiles::add)
                    "ClosedCaptionFiles" -> runCatching { parseClosedCaptionFiles() }.getOrNull()?.let(closedCaptionFiles::addAll)
                    else -> skipElement()
                }
            }
            MediaFiles(mediaFiles, mezzanine, interactiveCreativeFiles, closedCaptionFiles)
        } catch (e: VastException) {
            throw e
        } catch (e: Throwable) {
            throw VastParseException("Failed parsing <MediaFiles> -L 571 ", e)
        }
    }

    /**
     * type falls back to the mediaType attribute and then to an empty string. Width and height
     * default to 0, while the bitrate fields stay null when missing or not whole numbers:
     * bitrate="800.5" gives null.
     */
    private fun XmlPullParser.parseMediaFile(): MediaFile {
        return try {
            val id = getAttributeValue(null, "id")
            val delivery = parseDelivery(getAttributeValue(null, "delivery"))
            val type = getAttributeValue(null, "type")
                ?: getAttributeValue(null, "mediaType")
                ?: ""
            val width = getAttributeValue(null, "width")?.toIntOrNull() ?: 0
            val height = getAttributeValue(null, "height")?.toIntOrNull() ?: 0
            val codec = getAttributeValue(null, "codec")
            val bitrate = getAttributeValue(null, "bitrate")?.toIntOrNull()
            val minBitrate = getAttributeValue(null, "minBitrate")?.toIntOrNull()
            val maxBitrate = getAttributeValue(null, "maxBitrate")?.toIntOrNull()
            val scalable = getAttributeValue(null, "scalable")?.toBooleanStrictOrNull()
            val maintainAspectRatio = getAttributeValue(null, "maintainAspectRatio")?.toBooleanStrictOrNull()
            val fileSize = getAttributeValue(null, "fileSize")?.toLongOrNull()
            val mediaType = getAttributeValue(null, "mediaType")
            val apiFramework = getAttributeValue(null, "apiFramework")
            // The URL is read after all attributes, since reading text moves the parser off the
            // START_TAG.
            val url = readUrlText("MediaFile")

            MediaFile(
                id = id, delivery = delivery, type = type, width = width, height = height,
                codec = codec, bitrate = bitrate, minBitrate = minBitrate, maxBitrate = maxBitrate,
                scalable = scalable, maintainAspectRatio = maintainAspectRatio, fileSize = fileSize,
                mediaType = mediaType, apiFramework = apiFramework, url = url
            )
        } catch (e: Throwable) {
            addError("MediaFile", "parse error, using default, MediaFile", e)
            MediaFile(
                id = null, delivery = Delivery.PROGRESSIVE, type = "", width = 0, height = 0,
                codec = null, bitrate = null, minBitrate = null, maxBitrate = null, scalable = null,
                maintainAspectRatio = null, fileSize = null, mediaType = null, apiFramework = null, url = ""
            )
        }
    }

    /**
     * Each ClosedCaptionFile that throws is logged and skipped through dropElement, and the rest
     * keep document order. Type and language stay null when absent.
     */
    private fun XmlPullParser.parseClosedCaptionFiles(): List<ClosedCaptionFile> {
        val closedCaptionFiles = mutableListOf<ClosedCaptionFile>()
        return try {
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "ClosedCaptionFile" -> {
                        try {
                            val type = getAttributeValue(null, "type")
                            val language = getAttributeValue(null, "language")
                            val url = readUrlText("ClosedCaptionFile")
                            closedCaptionFiles.add(ClosedCaptionFile(type, language, url))
                        } catch (e: Throwable) { dropElement("ClosedCaptionFile", e) }
                    }
                    else -> skipElement()
                }
            }
            closedCaptionFiles
        } catch (e: Throwable) {
            addError("ClosedCaptionFiles", "parse error, using default, ClosedCaptionFiles", e)
            emptyList()
        }
    }

    /**
     * variableDuration is true only for the exact string "true". The URL text is read last, after
     * the attributes.
     */
    private fun XmlPullParser.parseInteractiveCreativeFile(): InteractiveCreativeFile {
        return try {
            val type = getAttributeValue(null, "type")
            val apiFramework = getAttributeValue(null, "apiFramework")
            val variableDuration = getAttributeValue(null, "variableDuration")?.toBooleanStrictOrNull() ?: false
            val value = readUrlText("InteractiveCreativeFile")
            InteractiveCreativeFile(type, apiFramework, value, variableDuration)
        } catch (e: Throwable) {
            addError("InteractiveCreativeFile", "parse error, using default, InteractiveCreativeFile", e)
            InteractiveCreativeFile(null, null, "", false)
        }
    }

    /**
     * Unlike MediaFile, a missing type stays null here, while width and height still default to 0
     * and delivery to PROGRESSIVE.
     */
    private fun XmlPullParser.parseMezzanine(): Mezzanine {
        return try {
            val id = getAttributeValue(null, "id")
            val delivery = parseDelivery(getAttributeValue(null, "delivery"))
            val type = getAttributeValue(null, "type")
            val width = getAttributeValue(null, "width")?.toIntOrNull() ?: 0
            val height = getAttributeValue(null, "height")?.toIntOrNull() ?: 0
            val codec = getAttributeValue(null, "codec")
            val fileSize = getAttributeValue(null, "fileSize")?.toLongOrNull()
            val mediaType = getAttributeValue(null, "mediaType")
            val url = readUrlText("Mezzanine")

            Mezzanine(
                id = id, delivery = delivery, type = type, width = width, height = height,
                codec = codec, fileSize = fileSize, mediaType = mediaType, url = url
            )
        } catch (e: Throwable) {
            addError("Mezzanine", "parse error, using default, Mezzanine", e)
            Mezzanine(
                id = null, delivery = Delivery.PROGRESSIVE, type = null, width = 0, height = 0,
                codec = null, fileSize = null, mediaType = null, url = ""
            )
        }
    }

    /**
     * Gathers resources, tracking events and parameters from the children, and a failing resource
     * is dropped on its own. VerificationParameters text is trimmed but not whitespace-collapsed,
     * empty text leaves it null, and a later occurrence replaces an earlier one.
     */
    private fun XmlPullParser.parseVerification(): Verification {
        return try {
            val vendor = getAttributeValue(null, "vendor")
            val javaScriptResources = mutableListOf<JavaScriptResource>()
            val executableResources = mutableListOf<ExecutableResource>()
            val trackingEvents = mutableListOf<TrackingEvent>()
            var verificationParameters: String? = null

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "JavaScriptResource" -> {
                        try {
                            val apiFramework = getAttributeValue(null, "apiFramework")
                            val browserOptional = getAttributeValue(null, "browserOptional")?.toBooleanStrictOrNull() ?: false
                            val value = readUrlText("JavaScriptResource")
                            javaScriptResources.add(JavaScriptResource(apiFramework, browserOptional, value))
                        } catch (e: Throwable) { dropElement("JavaScriptResource", e) }
                    }
                    "ExecutableResource" -> {
                        try {
                            val apiFramework = getAttributeValue(null, "apiFramework")
                            val type = getAttributeValue(null, "type")
                            val value = readUrlText("ExecutableResource")
                            executableResources.add(ExecutableResource(apiFramework, type, value))
                        } catch (e: Throwable) { dropElement("ExecutableResource", e) }
                    }
                    "TrackingEvents" -> runCatching { parseTrackingEvents() }.getOrNull()?.let(trackingEvents::addAll)
                    "VerificationParameters" ->
                        verificationParameters = readElementText("VerificationParameters").takeIf { it.isNotEmpty() }
                    else -> skipElement()
                }
            }
            Verification(vendor, javaScriptResources, executableResources, trackingEvents, verificationParameters)
        } catch (e: Throwable) {
            addError("Verification", "parse error, using default, Verification", e)
            Verification(null, emptyList(), emptyList(), emptyList(), null)
        }
    }

    /**
     * Each Extension keeps its inner markup as text from readRawXml, so vendor XML of any shape is
     * carried along without being parsed. The type attribute is read before readRawXml moves past
     * the START_TAG.
     */
    private fun XmlPullParser.parseExtensions(): List<Extension> {
        val extensions = mutableListOf<Extension>()
        return try {
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Extension" -> {
                        try {
                            val type = getAttributeValue(null, "type")
                            val value = readRawXml()
                            extensions.add(Extension(type, value))
                        } catch (e: Throwable) { dropElement("Extension", e) }
                    }
                    else -> skipElement()
                }
            }
            extensions
        } catch (e: Throwable) {
            addError("Extensions", "parse error, using default, Extensions", e)
            emptyList()
        }
    }

    /**
     * require throws XmlPullParserException unless the parser is on a START_TAG named Ad, and the
     * outer catch wraps that as VastParseException. Both the InLine and Inline spellings are
     * accepted. A child that throws is logged and left null, so an Ad can come back with neither
     * part. If both parts appear, both are kept, and a repeated one keeps the last.
     */
    private fun XmlPullParser.parseAd(): VastAd {
        try {
            require(XmlPullParser.START_TAG, null, "Ad")
            val id = getAttributeValue(null, "id")
            val sequence = getAttributeValue(null, "sequence")?.toIntOrNull()
            val adType = parseAdType(getAttributeValue(null, "adType"))
            val conditionalAd = getAttributeValue(null, "conditionalAd")?.toBooleanStrictOrNull()
            var inline: InLineAd? = null
            var wrapper: WrapperAd? = null
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "InLine", "Inline" -> {
                        try { inline = parseInLine()
                        } catch (e: Throwable) { dropElement("Inline", e) }
                    }
                    "Wrapper" -> {
                        // When parseWrapper fails validation it has already read up to its
                        // END_TAG, so the skipElement inside dropElement finds no START_TAG and
                        // leaves the position alone.
                        try { wrapper = parseWrapper()
                        } catch (e: Throwable) { dropElement("Wrapper", e) }
                    }
                    else -> skipElement()
                }
            }
            return VastAd(id, sequence, adType, conditionalAd, inline, wrapper)
        } catch (e: VastException) {
            throw e
        } catch (e: Throwable) {
            throw VastParseException("Failed parsing <Ad> - L 145 ", e)
        }
    }

    /**
     * Accumulates children much like parseInLine, but ends with a rule: a blank VASTAdTagURI
     * throws VastValidationException, which passes through the VastException catch unchanged. The
     * three accepted spellings of the tag URI element all fill one field, and the last one wins.
     * Error URLs accumulate in order, with empty ones skipped.
     */
    private fun XmlPullParser.parseWrapper(): WrapperAd {
        try {
            require(XmlPullParser.START_TAG, null, "Wrapper")
            val allowMultipleAds = getAttributeValue(null, "allowMultipleAds")?.toBooleanStrictOrNull()
            val followAdditionalWrappers = getAttributeValue(null, "followAdditionalWrappers")?.toBooleanStrictOrNull()
            var adSystem: AdSystem? = null
            var adServingId = ""
            val impressions = mutableListOf<Impression>()
            val error = mutableListOf<String>()
            var vastAdTagUrl = ""
            val creatives = mutableListOf<Creative>()
            val blockedAdCategories = mutableListOf<BlockedAdCategory>()
            var viewableImpression: ViewableImpression? = null
            val adVerifications = mutableListOf<Verification>()
            val extensions = mutableListOf<Extension>()

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "AdSystem" -> {
                        adSystem = runCatching { parseAdSystem() }.getOrNull()
                    }
                    "AdServingId" -> adServingId = readElementText("AdServingId")
                    "Impression" -> runCatching { parseImpression() }.getOrNull()?.let(impressions::add)
                    "ViewableImpression" -> {
                        viewableImpression = runCatching { parseViewableImpression() }.getOrNull()
                    }
                    "Error" -> readUrlText("Wrapper.Error").takeIf { it.isNotEmpty() }?.let(error::add)
                    "VASTAdTagURI", "VastAdTagURI", "VastAdTagUri" -> vastAdTagUrl = readUrlText("VASTAdTagURI")
                    "AdVerifications" -> {
                        val parsed = runCatching { parseAdVerifications() }.getOrNull()
                        if (parsed != null) adVerifications.addAll(parsed)
                    }
                    "Creatives" -> {
                        val parsed = runCatching { parseCreatives() }.getOrNull()
                        if (parsed != null) creatives.addAll(parsed)
                    }
                    "BlockedAdCategories" -> {
                        val blocked = runCatching { parseBlockedAdCategory() }.getOrNull()
                        if (blocked != null) blockedAdCategories.add(blocked)
                    }
                    "Extensions" -> {
                        val parsed = runCatching { parseExtensions() }.getOrNull()
                        if (parsed != null) extensions.addAll(parsed)
                    }
                    else -> skipElement()
                }
            }

            // A missing AdSystem, or one that failed to parse, is replaced with "Unknown" instead
            // of rejecting the Wrapper.
            val resolvedAdSystem = adSystem ?: AdSystem(name = "Unknown", version = null)
            if (vastAdTagUrl.isBlank()) throw VastValidationException("VASTAdTagURI", "Wrapper")

            return WrapperAd(resolvedAdSystem, adServingId, vastAdTagUrl, impressions, error, creatives,
                blockedAdCategories, adVerifications, allowMultipleAds, followAdditionalWrappers,
                viewableImpression, extensions)
        } catch (e: VastException) {
            throw e
        } catch (e: Throwable) {
            throw VastParseException("Failed parsing <Wrapper> -L 293", e)
        }
    }

    /**
     * A Creative that throws is left out. parseCreative catches its own failures and returns an
     * all-empty Creative, so such entries appear in the list as placeholders.
     */
    private fun XmlPullParser.parseCreatives(): List<Creative> {
        val creatives = mutableListOf<Creative>()
        return try {
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Creative" -> runCatching { parseCreative() }.getOrNull()?.let(creatives::add)
                    else -> skipElement()
                }
            }
            creatives
        } catch (e: Throwable) {
            addError("Creatives", "parse error, using default, Creatives", e)
            emptyList()
        }
    }

    /**
     * Linear, NonLinearAds and CompanionAds each keep their last occurrence, and one that throws
     * is logged and skipped through dropElement. UniversalAdId entries accumulate, and a read
     * failure there yields an entry with an empty idValue and a null registry.
     */
    private fun XmlPullParser.parseCreative(): Creative {
        return try {
            var id = getAttributeValue(null, "id")
            var adId = getAttributeValue(null, "adId")
            var sequence = getAttributeValue(null, "sequence")?.toIntOrNull()
            var apiFramework = getAttributeValue(null, "apiFramework")
            var universalAdIds = mutableListOf<UniversalAdId>()
            var creativeExtensions = mutableListOf<CreativeExtension>()
            var linear: LinearAd? = null
            var nonLinear: NonLinearAds? = null
            var companion: CompanionAds? = null

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Linear" -> {
                        try { linear = parseLinear()
                        } catch (e: Throwable) { dropElement("Linear", e) }
                    }
                    "NonLinearAds" -> {
                        try { nonLinear = parseNonLinearAds()
                        } catch (e: Throwable) { dropElement("NonLinearAds", e) }
                    }
                    "CompanionAds" -> {
                        try { companion = parseCompanionAds()
                        } catch (e: Throwable) { dropElement("CompanionAds", e) }
                    }
                    "UniversalAdId" -> {
                        val parsed = runCatching {
                            try {
                                val idRegistry = getAttributeValue(null, "idRegistry")
                                val value = readElementText("UniversalAdId")
                                UniversalAdId(idRegistry = idRegistry, idValue = value)
                            } catch (e: Throwable) {
                                addError("UniversalAdId", "parse error, using default, UniversalAdId", e)
                                UniversalAdId(idRegistry = null, idValue = "")
                            }
                        }.getOrNull()
                        if (parsed != null) universalAdIds.add(parsed)
                    }
                    "CreativeExtensions" -> {
                        val parsed = runCatching { parseCreativeExtensions() }.getOrNull()
                        if (parsed != null) creativeExtensions.addAll(parsed)
                    }
                    else -> skipElement()
                }
            }
            Creative(
                id = id, adId = adId, sequence = sequence, universalAdIds = universalAdIds,
                linear = linear, nonLinearAds = nonLinear, companionAds = companion,
                creativeExtensions = creativeExtensions, apiFramework = apiFramework
            )
        } catch (e: Throwable) {
            addError("Creative", "parse error, using default, Creative", e)
            Creative(null, null, null, emptyList(), null, null, null, emptyList(), null)
        }
    }

    /**
     * Same pattern as parseExtensions: each CreativeExtension keeps its inner markup as raw text
     * and its type attribute as written.
     */
    private fun XmlPullParser.parseCreativeExtensions(): List<CreativeExtension> {
        val creativeExtensions = mutableListOf<CreativeExtension>()
        return try {
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "CreativeExtension" -> {
                        try {
                            val type = getAttributeValue(null, "type")
                            val value = readRawXml()
                            creativeExtensions.add(CreativeExtension(type, value))
                        } catch (e: Throwable) { dropElement("CreativeExtension", e) }
                    }
                    else -> skipElement()
                }
            }
            creativeExtensions
        } catch (t: Throwable) {
            addError("CreativeExtensions", "parse error, using default, CreativeExtensions", t)
            emptyList()
        }
    }

    /**
     * The skip offset is looked up as skipoffset first and then as skipOffset. A blank Duration
     * becomes "00:00:00", and a missing or dropped MediaFiles becomes an empty group, so LinearAd
     * always has both. Failures outside the guarded children propagate: a VastException unchanged,
     * others wrapped.
     */
    private fun XmlPullParser.parseLinear(): LinearAd {
        try {
            var vastOffset = getAttributeValue(null, "skipoffset") ?: getAttributeValue(null, "skipOffset")
            var mediaFiles: MediaFiles? = null
            var duration = ""
            var adParameters: AdParameters? = null
            var videoClicks: VideoClicks? = null
            val trackingEvents = mutableListOf<TrackingEvent>()
            val icons = mutableListOf<Icon>()

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Duration" -> duration = readElementText("Duration")
                    "MediaFiles" -> {
                        // parseMediaFiles rethrows instead of recovering, so its failure is caught
                        // here and the element dropped. mediaFiles then stays null unless another
                        // MediaFiles follows, and the empty group is used later.
                        try { mediaFiles = parseMediaFiles()
                        } catch (e: Throwable) { dropElement("MediaFiles", e) }
                    }
                    "TrackingEvents" -> runCatching { parseTrackingEvents() }.getOrNull()?.let(trackingEvents::addAll)
                    "AdParameters" -> adParameters = runCatching { parseAdParameters() }.getOrNull()
                    "Icons" -> runCatching { parseIcons() }.getOrNull()?.let(icons::addAll)
                    "VideoClicks" -> videoClicks = runCatching { parseVideoClicks() }.getOrNull()
                    else -> skipElement()
                }
            }
            val durationNormalized = if (duration.isBlank()) "00:00:00" else duration
            return LinearAd(vastOffset, durationNormalized, adParameters,
                mediaFiles ?: MediaFiles(emptyList(), null, emptyList(), emptyList()), videoClicks, icons, trackingEvents)
        } catch (e: VastException) {
            throw e
        } catch (e: Throwable) {
            throw VastParseException("Failed parsing <Linear> -L 529 ", e)
        }
    }

    /**
     * Blank URLs are discarded for all three kinds. ClickThrough keeps the last non-blank one,
     * while the tracking and custom lists keep all of theirs in document order, each with its
     * optional id.
     */
    private fun XmlPullParser.parseVideoClicks(): VideoClicks {
        return try {
            var videoClick: ClickThrough? = null
            val videoClicks = mutableListOf<ClickTracking>()
            val customVideoClicks = mutableListOf<CustomClick>()

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "ClickThrough" -> {
                        try {
                            ClickThrough(id = getAttributeValue(null, "id"), url = readUrlText("ClickThrough"))
                                .takeIf { !it.url.isBlank() }?.let { videoClick = it }
                        } catch (e: Throwable) { dropElement("ClickThrough", e) }
                    }
                    "ClickTracking" -> {
                        try {
                            ClickTracking(id = getAttributeValue(null, "id"), url = readUrlText("ClickTracking"))
                                .takeIf { !it.url.isBlank() }?.let(videoClicks::add)
                        } catch (e: Throwable) { dropElement("ClickTracking", e) }
                    }
                    "CustomClick" -> {
                        try {
                            CustomClick(id = getAttributeValue(null, "id"), url = readUrlText("CustomClick"))
                                .takeIf { !it.url.isBlank() }?.let(customVideoClicks::add)
                        } catch (e: Throwable) { dropElement("CustomClick", e) }
                    }
                    else -> skipElement()
                }
            }

            VideoClicks(videoClick, videoClicks, customVideoClicks)
        } catch (e: Throwable) {
            addError("VideoClicks", "parse error, using default, VideoClicks", e)
            VideoClicks(null, emptyList(), emptyList())
        }
    }

    /**
     * A Tracking element with a blank URL is skipped. The event attribute goes through
     * toTrackingEvent, so unknown names still produce entries, and offset is kept as the raw
     * string or null.
     */
    private fun XmlPullParser.parseTrackingEvents(): List<TrackingEvent> {
        val trackingEvents = mutableListOf<TrackingEvent>()
        return try {
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Tracking" -> {
                        try {
                            // This local eventType holds the attribute string, and inside this
                            // block it shadows the parser's eventType property. Use this.eventType
                            // there if the parser state is needed.
                            val eventType = getAttributeValue(null, "event")
                            val offset = getAttributeValue(null, "offset")
                            val value = readUrlText("Tracking")
                            if (value.isNotBlank()) {
                                trackingEvents.add(TrackingEvent(toTrackingEvent(eventType), offset, value))
                            }
                        } catch (e: Throwable) { dropElement("Tracking", e) }
                    }
                    else -> skipElement()
                }
            }
            trackingEvents
        } catch (e: Throwable) {
            addError("TrackingEvents", "parse error, using default, TrackingEvents", e)
            emptyList()
        }
    }

    /**
     * Combines the NonLinear children with tracking events from any number of TrackingEvents
     * blocks, appended in document order.
     */
    private fun XmlPullParser.parseNonLinearAds(): NonLinearAds {
        return try {
            val nonLinears = mutableListOf<NonLinear>()
            val trackingEvents = mutableListOf<TrackingEvent>()
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "NonLinear" -> runCatching { parseNonLinear() }.getOrNull()?.let(nonLinears::add)
                    "TrackingEvents" -> runCatching { parseTrackingEvents() }.getOrNull()?.let(trackingEvents::addAll)
                    else -> skipElement()
                }
            }
            NonLinearAds(nonLinears, trackingEvents)
        } catch (e: Throwable) {
            addError("NonLinearAds", "parse error, using default, NonLinearAds", e)
            NonLinearAds(emptyList(), emptyList())
        }
    }

    /**
     * Reads the attributes first, and the slot attribute is looked up as adSlotId. Only the last
     * resource of any of the three kinds is kept, and with none the resource is an empty
     * NonLinearStaticResource. HTMLResource text is only trimmed, while static and iframe
     * resources are whitespace-collapsed.
     */
    private fun XmlPullParser.parseNonLinear(): NonLinear {
        return try {
            val id = getAttributeValue(null, "id")
            val width = getAttributeValue(null, "width")?.toIntOrNull() ?: 0
            val height = getAttributeValue(null, "height")?.toIntOrNull() ?: 0
            val expandedWidth = getAttributeValue(null, "expandedWidth")?.toIntOrNull()
            val expandedHeight = getAttributeValue(null, "expandedHeight")?.toIntOrNull()
            val scalable = getAttributeValue(null, "scalable")?.toBooleanStrictOrNull()
            val maintainAspectRatio = getAttributeValue(null, "maintainAspectRatio")?.toBooleanStrictOrNull()
            val minSuggestedDuration = getAttributeValue(null, "minSuggestedDuration")
            val apiFramework = getAttributeValue(null, "apiFramework")
            val adSlotID = getAttributeValue(null, "adSlotId")
            val pxratio = getAttributeValue(null, "pxratio")?.toFloatOrNull()
            var nonLinearResource: CreativeBase? = null
            var nonLinearClickThrough: String? = null
            val nonLinearClickTracking = mutableListOf<String>()
            var adParameters: AdParameters? = null

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "StaticResource" -> {
                        val creativeType = getAttributeValue(null, "creativeType")
                        // creativeType must be read before readUrlText moves the parser off the
                        // StaticResource START_TAG.
                        nonLinearResource = NonLinearStaticResource(creativeType, readUrlText("StaticResource"))
                    }
                    "IFrameResource" -> nonLinearResource = NonLinearIFrameResource(url = readUrlText("IFrameResource"))
                    "HTMLResource" -> nonLinearResource = Html(readElementText("HTMLResource"))
                    "NonLinearClickThrough" ->
                        nonLinearClickThrough = readUrlText("NonLinearClickThrough").takeIf { it.isNotEmpty() }
                    "NonLinearClickTracking" ->
                        readUrlText("NonLinearClickTracking").takeIf { it.isNotEmpty() }?.let(nonLinearClickTracking::add)
                    "AdParameters" -> adParameters = runCatching { parseAdParameters() }.getOrNull()
                    else -> skipElement()
                }
            }

            NonLinear(
                id, width, height, expandedWidth, expandedHeight, scalable, maintainAspectRatio,
                minSuggestedDuration, apiFramework, adSlotID, pxratio, nonLinearResource
                    ?: NonLinearStaticResource(null, ""),
                nonLinearClickThrough, nonLinearClickTracking, adParameters
            )
        } catch (e: Throwable) {
            addError("NonLinear", "parse error, using default, NonLinear", e)
            NonLinear(
                null, 0, 0, null, null, null, null, null, null, null, null,
                NonLinearStaticResource(null, ""), null, emptyList(), null
            )
        }
    }


    /**
     * The required attribute is matched ignoring case and surrounding whitespace. Values that are
     * absent or not recognized give NONE, and Companion children that throw are left out.
     */
    private fun XmlPullParser.parseCompanionAds(): CompanionAds {
        return try {
            val required = getAttributeValue(null, "required")?.lowercase()?.trim().let {
                when (it) {
                    "all" -> CompanionRequired.ALL
                    "any" -> CompanionRequired.ANY
                    else -> CompanionRequired.NONE
                }
            }

            val companions = mutableListOf<Companion>()
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Companion" -> runCatching { parseCompanion() }.getOrNull()?.let(companions::add)
                    else -> skipElement()
                }
            }
            CompanionAds(required, companions)
        } catch (e: Throwable) {
            addError("CompanionAds", "parse error, using default, CompanionAds", e)
            CompanionAds(CompanionRequired.NONE, emptyList())
        }
    }

    /**
     * renderingMode accepts "end-card" and "concurrent" in any case, and everything else,
     * including null, is DEFAULT. Unlike NonLinear, each resource kind has its own field, so one
     * Companion can carry static, iframe and HTML resources together, each keeping the last seen.
     */
    private fun XmlPullParser.parseCompanion(): Companion {
        return try {
            val id = getAttributeValue(null, "id")
            val width = getAttributeValue(null, "width")?.toIntOrNull() ?: 0
            val height = getAttributeValue(null, "height")?.toIntOrNull() ?: 0
            val assetWidth = getAttributeValue(null, "assetWidth")?.toIntOrNull()
            val assetHeight = getAttributeValue(null, "assetHeight")?.toIntOrNull()
            val expandedWidth = getAttributeValue(null, "expandedWidth")?.toIntOrNull()
            val expandedHeight = getAttributeValue(null, "expandedHeight")?.toIntOrNull()
            val apiFramework = getAttributeValue(null, "apiFramework")
            val adSlotID = getAttributeValue(null, "adSlotId")
            val pxratio = getAttributeValue(null, "pxratio")?.toFloatOrNull()
            val renderingMode = getAttributeValue(null, "renderingMode")?.lowercase()?.trim().let {
                when (it) {
                    "end-card" -> CompanionRenderingMode.END_CARD
                    "concurrent" -> CompanionRenderingMode.CONCURRENT
                    else -> CompanionRenderingMode.DEFAULT
                }
            }

            var staticResource: StaticResource? = null
            var iFrameResource: IFrameResource? = null
            var htmlResource: HtmlResource? = null
            var altText: String? = null
            var companionClickThrough: String? = null
            val companionClickTracking = mutableListOf<String>()
            var adParameters: AdParameters? = null
            val trackingEvents = mutableListOf<TrackingEvent>()

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "StaticResource" -> {
                        val creativeType = getAttributeValue(null, "creativeType")
                        staticResource = StaticResource(creativeType, readUrlText("StaticResource"))
                    }
                    "IFrameResource" -> iFrameResource = IFrameResource(url = readUrlText("IFrameResource"))
                    "HTMLResource" -> htmlResource = HtmlResource(html = readElementText("HTMLResource"))
                    "AltText" -> altText = readElementText("AltText").takeIf { it.isNotEmpty() }
                    "TrackingEvents" -> runCatching { parseTrackingEvents() }.getOrNull()?.let(trackingEvents::addAll)
                    "CompanionClickThrough" ->
                        companionClickThrough = readUrlText("CompanionClickThrough").takeIf { it.isNotEmpty() }
                    "CompanionClickTracking" ->
                        readUrlText("CompanionClickTracking").takeIf { it.isNotEmpty() }?.let(companionClickTracking::add)
                    "AdParameters" -> adParameters = runCatching { parseAdParameters() }.getOrNull()
                    else -> skipElement()
                }
            }

            Companion(
                id, width, height, assetWidth, assetHeight, expandedWidth, expandedHeight,
                apiFramework, adSlotID, pxratio, renderingMode, staticResource, iFrameResource, htmlResource,
                altText, companionClickThrough, companionClickTracking, adParameters, trackingEvents
            )
        } catch (e: Throwable) {
            addError("Companion", "parse error, using default, Companion", e)
            Companion(
                null, 0, 0, null, null, null, null, null, null, null, CompanionRenderingMode.DEFAULT,
                null, null, null, null, null, emptyList(), null, emptyList()
            )
        }
    }

    /**
     * An Icon that throws is left out. parseIcon returns an all-null Icon on its own failures, so
     * those appear as placeholder entries.
     */
    private fun XmlPullParser.parseIcons(): List<Icon> {
        val icons = mutableListOf<Icon>()
        return try {
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Icon" -> {
                        runCatching { parseIcon() }.getOrNull()?.let(icons::add)
                    }
                    else -> skipElement()
                }
            }
            icons
        } catch (e: Throwable) {
            addError("Icons", "parse error, using default, Icons", e)
            emptyList()
        }
    }

    /**
     * Width and height stay null when missing, unlike the 0 used by MediaFile, while positions,
     * duration and offset are kept as raw strings. IconViewTracking URLs accumulate with empty
     * ones skipped, and each resource kind keeps its last occurrence.
     */
    private fun XmlPullParser.parseIcon(): Icon {
        return try {
            val program = getAttributeValue(null, "program")
            val width = getAttributeValue(null, "width")?.toIntOrNull()
            val height = getAttributeValue(null, "height")?.toIntOrNull()
            val xPosition = getAttributeValue(null, "xPosition")
            val yPosition = getAttributeValue(null, "yPosition")
            val duration = getAttributeValue(null, "duration")
            val offset = getAttributeValue(null, "offset")
            val apiFramework = getAttributeValue(null, "apiFramework")
            val pxratio = getAttributeValue(null, "pxratio")?.toFloatOrNull()
            val altText = getAttributeValue(null, "altText")
            val hoverText = getAttributeValue(null, "hoverText")

            var staticResource: StaticResource? = null
            var iFrameResource: IFrameResource? = null
            var htmlResource: HtmlResource? = null
            val iconViewTrackings = mutableListOf<String>()
            var iconClicks: IconClicks? = null

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "StaticResource" -> {
                        val creativeType = getAttributeValue(null, "creativeType")
                        staticResource = StaticResource(creativeType, readUrlText("StaticResource"))
                    }
                    "IFrameResource" -> iFrameResource = IFrameResource(url = readUrlText("IFrameResource"))
                    "HTMLResource" -> htmlResource = HtmlResource(html = readElementText("HTMLResource"))
                    "IconViewTracking" -> readUrlText("IconViewTracking").takeIf { it.isNotEmpty() }?.let(iconViewTrackings::add)
                    "IconClicks" -> iconClicks = runCatching { parseIconClicks() }.getOrNull()
                    else -> skipElement()
                }
            }

            Icon(
                program, width, height, xPosition, yPosition, duration, offset, apiFramework, pxratio,
                altText, hoverText, staticResource, iFrameResource, htmlResource,
                iconViewTrackings, iconClicks
            )
        } catch (t: Throwable) {
            addError("Icon", "parse error, using default, Icon", t)
            Icon(
                null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, emptyList(), null
            )
        }
    }

    /**
     * Empty IconClickThrough text becomes null, and a later one replaces an earlier one. Tracking
     * URLs accumulate, and fallback images from every IconClickFallbackImages block are appended.
     */
    private fun XmlPullParser.parseIconClicks(): IconClicks {
        return try {
            var iconClickThrough: String? = null
            val iconClickTrackings = mutableListOf<String>()
            val iconClickFallbackImages = mutableListOf<IconClickFallbackImage>()

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "IconClickThrough" -> iconClickThrough = readUrlText("IconClickThrough").ifEmpty { null }
                    "IconClickTracking" -> readUrlText("IconClickTracking").takeIf { it.isNotEmpty() }?.let(iconClickTrackings::add)
                    "IconClickFallbackImages" -> runCatching { parseIconClickFallbackImages() }.getOrNull()?.let(iconClickFallbackImages::addAll)
                    else -> skipElement()
                }
            }

            IconClicks(iconClickThrough, iconClickTrackings, iconClickFallbackImages)
        } catch (t: Throwable) {
            addError("IconClicks", "parse error, using default, IconClicks", t)
            IconClicks(null, emptyList(), emptyList())
        }
    }

    /**
     * Collects the IconClickFallbackImage children in order and skips other elements whole. A
     * failure in the loop discards the partial list.
     */
    private fun XmlPullParser.parseIconClickFallbackImages(): List<IconClickFallbackImage> {
        val fallbackImages = mutableListOf<IconClickFallbackImage>()
        return try {
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "IconClickFallbackImage" -> runCatching { parseIconClickFallbackImage() }.getOrNull()?.let(fallbackImages::add)
                    else -> skipElement()
                }
            }
            fallbackImages
        } catch (t: Throwable) {
            addError("IconClickFallbackImages", "parse error, using default, IconClickFallbackImages", t)
            emptyList()
        }
    }

    /**
     * AltText defaults to an empty string when absent, and as in Companion each resource kind
     * keeps its own field, with the last occurrence winning.
     */
    private fun XmlPullParser.parseIconClickFallbackImage(): IconClickFallbackImage {
        return try {
            val width = getAttributeValue(null, "width")?.toIntOrNull()
            val height = getAttributeValue(null, "height")?.toIntOrNull()
            var altText = ""
            var staticResource: StaticResource? = null
            var iFrameResource: IFrameResource? = null
            var htmlResource: HtmlResource? = null

            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "AltText" -> altText = readElementText("AltText")
                    "StaticResource" -> {
                        val creativeType = getAttributeValue(null, "creativeType")
                        staticResource = StaticResource(creativeType, readUrlText("StaticResource"))
                    }
                    "IFrameResource" -> iFrameResource = IFrameResource(url = readUrlText("IFrameResource"))
                    "HTMLResource" -> htmlResource = HtmlResource(html = readElementText("HTMLResource"))
                    else -> skipElement()
                }
            }

            IconClickFallbackImage(width, height, altText, staticResource, iFrameResource, htmlResource)
        } catch (t: Throwable) {
            addError("IconClickFallbackImage", "parse error, using default, IconClickFallbackImage", t)
            IconClickFallbackImage(null, null, null, null, null, null)
        }
    }


    /**
     * Reads text-only content and collapses every whitespace run, line breaks included, into one
     * space before trimming: "  ab\n   cd " gives "ab cd". nextText fails when the element has
     * child elements, which is logged and returns "". When not on a START_TAG it returns ""
     * without moving the parser.
     */
    private fun XmlPullParser.readUrlText(label: String): String {
        if (eventType != XmlPullParser.START_TAG) return ""
        return try {
            val txt = nextText().orEmpty().replace("\\s+".toRegex(), " ").trim()
            txt
        } catch (e: Throwable) {
            addError(label.ifEmpty { "readUrlText" }, "URL text read failed", e); ""
        }
    }

    /**
     * Like readUrlText but only trims the ends, keeping inner whitespace and line breaks, which
     * matters for HTML and parameter payloads. It has the same not-on-START_TAG and failure
     * behaviour.
     */
    private fun XmlPullParser.readElementText(label: String): String {
        if (eventType != XmlPullParser.START_TAG) return ""
        return try {
            nextText().trim()
        } catch (e: Throwable) {
            addError(label.ifEmpty { "readElementText" }, "text read failed", e); ""
        }
    }

    /**
     * Matches an '&' that does not start one of the five predefined entities or a numeric
     * reference ending in ';'. "a&b" becomes "a&amp;b", and "&amp;" and "&#38;" stay as they are.
     * "&nbsp;" becomes "&amp;nbsp;", and "&#x;" is escaped because at least one hex digit is
     * required.
     */
    private val ampersandPattern = Regex("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)")

    // Escapes bare ampersands while leaving CDATA sections untouched.
    private fun fixAmpersands(xml: String): String {
        // Only text outside CDATA is rewritten. For example, "x&y<![CDATA[a&b]]>z&w" becomes
        // "x&amp;y<![CDATA[a&b]]>z&amp;w".
        return try {
            // Copies the text through in segments: the ampersand pattern is applied to the plain
            // text before each CDATA section, and the section itself is appended verbatim.
            val out = StringBuilder(xml.length)
            var i = 0
            while (i < xml.length) {
                val cdStart = xml.indexOf("<![CDATA[", i)
                if (cdStart == -1) {
                    val rest = xml.substring(i)
                    out.append(ampersandPattern.replace(rest, "&amp;"))
                    break
                }
                val before = xml.substring(i, cdStart)
                out.append(ampersandPattern.replace(before, "&amp;"))
                // The search for the terminator starts past the nine characters of the "<![CDATA["
                // opener.
                val cdEnd = xml.indexOf("]]>", cdStart + 9)
                if (cdEnd == -1) {
                    // An unterminated CDATA section is copied unchanged to the end, so nothing
                    // after its opener is escaped.
                    out.append(xml.substring(cdStart))
                    break
                } else {
                    out.append(xml, cdStart, cdEnd + 3)
                    // Adding 3 moves past the three characters of "]]>", so the next round starts
                    // right after the section.
                    i = cdEnd + 3
                }
            }
            out.toString()
        } catch (e: Throwable) {
            // Logs the failure and returns the input unescaped, and normalizeXml continues with
            // it.
            addError("fixAmpersandsOutsideCdata", "ampersand fix failed, using input XML", e)
            xml
        }
    }

    /**
     * Records a recoverable problem without interrupting parsing. For example, addError("Pricing",
     * "x", e) stores a VastParseException with message "Pricing: x" and cause e.
     */
    private fun addError(
        container: String,
        message: String,
        throwable: Throwable?
    ) {
        errors += VastParseException(
            message = "$container: $message",
            cause = throwable
        )
    }

    /**
     * Logs the loss of a child and skips what remains of it. If the failing parser already sits on
     * the child's END_TAG, skipElement does nothing. If the parser is still on a START_TAG, the
     * rest of that element is consumed.
     */
    private fun XmlPullParser.dropElement(tag: String, throwable: Throwable) {
        addError(tag, "dropped <$tag>", throwable)
        skipElement()
    }

    /**
     * Reads the whole stream into a string and then follows the same path as parseFromAdm. Null or
     * blank input gives ParseFailure with EmptyResponseException, and read errors, VAST
     * exceptions, XML errors and anything else each become a ParseFailure with a matching error.
     * Otherwise the result is ParseSuccess, and every result carries the errors logged so far.
     */
    fun parse(stream: InputStream?): VastResponse {
        // Cleared before anything else, so even the early failures below report only this call's
        // problems.
        errors.clear()
        if (stream == null) {
            return ParseFailure(
                error = EmptyResponseException(),
                parseExceptions = errors.toList()
            )
        }

        val xml = try {
            // use closes the stream whether or not reading succeeds, and bufferedReader decodes as
            // UTF-8 by default.
            stream.bufferedReader().use { it.readText() }
        } catch (e: Throwable) {
            return ParseFailure(
                error = VastParseException("Failed to read stream - L 41", e),
                parseExceptions = errors.toList()
            )
        }

        try {
            if (xml.isBlank()) {
                return ParseFailure(
                    error = EmptyResponseException(),
                    parseExceptions = errors.toList()
                )
            }
            return try {
                // normalizeXml runs inside the init lambda given to buildParser, so the cleaned
                // text is what the parser sees.
                val parser = buildParser { it.setInput(StringReader(normalizeXml(xml))) }
                // nextTag skips leading whitespace and the prolog and stops on the root START_TAG,
                // where parseVast expects to start. Non-whitespace text before the root makes it
                // throw XmlPullParserException, handled below.
                parser.nextTag()
                val vast = parser.parseVast()

                ParseSuccess(
                    response = vast,
                    parseExceptions = errors.toList()
                )

            } catch (vastException: VastException) {
                ParseFailure(
                    error = vastException,
                    parseExceptions = errors.toList()
                )

            } catch (xmlException: XmlPullParserException) {
                ParseFailure(
                    error = VastParseException2(xmlException.message ?: "XML error", xmlException),
                    parseExceptions = errors.toList()
                )

            } catch (throwable: Throwable) {
                ParseFailure(
                    error = VastParseException(
                        message = "Unexpected error in parse(stream)",
                        cause = throwable
                    ),
                    parseExceptions = errors.toList()
                )
            }
        } catch (e: Throwable) {
            // Outer guard for anything that escapes the inner handlers, such as a failure while
            // building one of the results.
            return ParseFailure(
                error = VastParseException("Parsing Error - L 52", e),
                parseExceptions = errors.toList()
            )
        }
    }

    /**
     * Same pipeline as parse, for markup already held in a string. Null or blank input gives
     * EmptyResponseException, and all other outcomes match those of parse.
     */
    fun parseFromAdm(adm: String?): VastResponse {
        errors.clear()

        try {
            if (adm.isNullOrBlank()) {
                return ParseFailure(
                    error = EmptyResponseException(),
                    parseExceptions = errors.toList()
                )
            }

            try {
                // normalizeXml is applied inside the init lambda, as in parse, and adm is non-null
                // here after the blank check.
                val parser = buildParser { it.setInput(StringReader(normalizeXml(adm))) }
                parser.nextTag()
                val vast = parser.parseVast()

                return ParseSuccess(
                    response = vast,
                    parseExceptions = errors.toList()
                )

            } catch (vastException: VastException) {
                return ParseFailure(
                    error = vastException,
                    parseExceptions = errors.toList()
                )

            } catch (xmlException: XmlPullParserException) {
                return ParseFailure(
                    error = VastParseException2(xmlException.message ?: "XML error", xmlException),
                    parseExceptions = errors.toList()
                )

            } catch (throwable: Throwable) {
                return ParseFailure(
                    error = VastParseException(
                        message = "Unexpected error in parseFromAdm",
                        cause = throwable
                    ),
                    parseExceptions = errors.toList()
                )
            }

        } catch (e: Throwable) {
            return ParseFailure(
                error = VastParseException("Parsing Error - ADM -L 61", e),
                parseExceptions = errors.toList()
            )
        }
    }

    /**
     * Expects the parser on the root START_TAG, as left by nextTag. The root name is compared
     * ignoring case, while child names below are matched exactly. A failing Ad is logged and
     * dropped so that the other ads still parse, and for Error only the last non-empty URL is
     * kept. Running out of document throws from nextInDocument and is wrapped.
     */
    private fun XmlPullParser.parseVast(): VastResponse2 {
        try {
            val tag = name?.trim().orEmpty()
            if (!tag.equals("VAST", ignoreCase = true)) {
                // A wrong root is a validation failure, and the VastException catch below rethrows
                // it unchanged.
                throw VastValidationException("<VAST> ", "Tag missing")
            }
            val version = getAttributeValue(null, "version")
            val ads = mutableListOf<VastAd>()
            var error: String? = null
            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "Ad" -> {
                        try {
                            ads.add(parseAd())
                        } catch (e: Throwable) {
                            // The failed Ad is logged and skipped through dropElement, and the
                            // loop carries on with the next sibling.
                            dropElement("Ad", e)
                        }
                    }
                    "Error" -> error = readUrlText("VAST.Error").takeIf { it.isNotEmpty() }
                    else -> skipElement()
                }
            }
            return VastResponse2(version, ads, error)
        } catch (e: VastException) {
            throw e
        } catch (e: Throwable) {
            throw VastParseException("Failed parsing <VAST> -L 104", e)
        }
    }

    /**
     * Checks only that it starts on a START_TAG, not the element's name, then accumulates the
     * children. Repeated single-valued fields such as AdTitle or Pricing keep the last value,
     * while lists keep every entry. Empty Description and Survey become null, and Expires must be
     * a plain integer after trim: " 3600 " gives 3600, "1h" gives null.
     */
    private fun XmlPullParser.parseInLine(): InLineAd {
        try {
            if (eventType != XmlPullParser.START_TAG) {
                throw VastParseException2("Expected START_TAG for InLine", null)
            }

            var adSystem: AdSystem? = null
            var adTitle = ""
            var adServingId = ""
            val impressions = mutableListOf<Impression>()
            val creatives = mutableListOf<Creative>()
            val categories = mutableListOf<AdCategory>()
            var description: String? = null
            var advertiser: Advertiser? = null
            var pricing: Pricing? = null
            val extensions = mutableListOf<Extension>()
            var survey: String? = null
            var expires: Long? = null
            val error = mutableListOf<String>()
            var viewableImpression: ViewableImpression? = null
            val adVerifications = mutableListOf<Verification>()


            while (nextInDocument() != XmlPullParser.END_TAG) {
                if (eventType != XmlPullParser.START_TAG) continue
                when (name?.trim()) {
                    "AdSystem" -> {
                        adSystem = runCatching { parseAdSystem() }.getOrNull()
                    }
                    "AdTitle" -> adTitle = readElementText("AdTitle")
                    "AdServingId" -> adServingId = readElementText("AdServingId")
                    "Impression" -> runCatching { parseImpression() }.getOrNull()?.let(impressions::add)
                    "ViewableImpression" -> {
                        viewableImpression = runCatching { parseViewableImpression() }.getOrNull()
                    }
                    "Error" -> readUrlText("InLine.Error").takeIf { it.isNotEmpty() }?.let(error::add)
                    "Creatives" -> {
                        val parsed = runCatching { parseCreatives() }.getOrNull()
                        if (parsed != null) creatives.addAll(parsed)
                    }
                    "AdVerifications" -> {
                        val parsed = runCatching { parseAdVerifications() }.getOrNull()
                        if (parsed != null) adVerifications.addAll(parsed)
                    }
                    "Pricing" -> pricing = runCatching { parsePricing() }.getOrNull()
                    "Category" -> runCatching { parseAdCategory() }.getOrNull()?.let(categories::add)
                    "Description" -> description = readElementText("Description").takeIf { it.isNotEmpty() }
                    "Advertiser" -> advertiser = runCatching { parseAdvertiser() }.getOrNull()
                    "Survey" -> survey = readElementText("Survey").takeIf { it.isNotEmpty() }
                    "Expires" -> expires = readElementText("Expires").toLongOrNull()
                    "Extensions" -> {
                        val parsed = runCatching { parseExtensions() }.getOrNull()
                        if (parsed != null) extensions.addAll(parsed)
                    }
                    else -> skipElement()
                }
            }

            // A missing AdSystem, or one that failed to parse, becomes "Unknown" with a null
            // version instead of rejecting the InLine.
            val resolvedAdSystem = adSystem ?: AdSystem(name = "Unknown", version = null)

            return InLineAd(resolvedAdSystem,adTitle, adServingId, impressions, creatives, categories,
                description, advertiser, pricing, survey, expires, error, viewableImpression,
                adVerifications, extensions)
        } catch (e: VastException) {
            throw e
        } catch (e: Throwable) {
            throw VastParseException("Failed parsing <InLine> -L 227", e)
        }
    }
}
