/*
 * Converts AdUnitResponse to and from a structure of 76 elements whose keys are numeric strings,
 * as a kotlinx.serialization GeneratedSerializer. The descriptor gives each element's key and
 * whether it is optional, and childSerializers gives each element's serializer in the same index
 * order. deserialize reads the elements either in fixed order or as the decoder reports their
 * indices, and records in three Int bit masks which of the 76 indices it saw. It passes the masks
 * and all values to AdUnitResponse's constructor, while serialize hands all writing to
 * AdUnitResponse's write$Self. The descriptor, the serializer array, the decoding branches and the
 * constructor argument order must therefore all agree on index order and element types.
 */
@file:OptIn(InternalSerializationApi::class)
// The plugin's descriptor and primitive serializers are internal; they are used directly, as generated code does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import tech.jalvalor.core_sdk.core.AdUnitResponse

/**
 * A stateless singleton: every call works only on its arguments and on the shared, immutable
 * descriptor, so one instance can serve any format and any number of calls. Because it implements
 * GeneratedSerializer, the library can ask it for child serializers as well as for encoding and
 * decoding.
 */
object CoreConfigSerializer : GeneratedSerializer<AdUnitResponse> {
    /**
     * The serial name string identifies this structure to formats, and 76 is the element count the
     * descriptor reports. That count must equal the number of addElement calls below, 76 for
     * indices 0 to 75, so adding or removing an element means changing it too. Passing this lets
     * the descriptor take each element's own descriptor from childSerializers.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o2", this, 76).apply {
            // The first argument is the key a format uses for the element, and the element's
            // position in this list is the index used in childSerializers, deserialize and the bit
            // masks. Keys are not index plus one: index 0 is "1", index 10 is "12", index 22 is
            // "25" and index 75 is "80". The second argument marks the element optional, and only
            // "1" here and "12" at index 10 pass false.
            addElement("1", false)
            addElement("3", true)
            addElement("4", true)
            addElement("5", true)
            addElement("6", true)
            addElement("7", true)
            addElement("8", true)
            addElement("9", true)
            addElement("10", true)
            addElement("11", true)
            // Index 10, key "12", is the second and last required element. Its child serializer is
            // a non-nullable list of ConfigSerializer, matching how both decoding paths read it
            // with decodeSerializableElement rather than the nullable variant.
            addElement("12", false)
            addElement("13", true)
            addElement("14", true)
            addElement("15", true)
            addElement("16", true)
            addElement("17", true)
            addElement("18", true)
            addElement("19", true)
            addElement("20", true)
            addElement("21", true)
            addElement("22", true)
            addElement("23", true)
            // Index 22 takes key "25", so from here up to index 60 (key "63") each key is the
            // index plus three. Before this line, from index 1 ("3") to index 21 ("23"), each key
            // is the index plus two.
            addElement("25", true)
            addElement("26", true)
            addElement("27", true)
            addElement("28", true)
            addElement("29", true)
            addElement("30", true)
            addElement("31", true)
            addElement("32", true)
            addElement("33", true)
            addElement("34", true)
            addElement("35", true)
            addElement("36", true)
            addElement("37", true)
            addElement("38", true)
            addElement("39", true)
            addElement("40", true)
            addElement("41", true)
            addElement("42", true)
            addElement("43", true)
            addElement("44", true)
            addElement("45", true)
            addElement("46", true)
            addElement("47", true)
            addElement("48", true)
            addElement("49", true)
            addElement("50", true)
            addElement("51", true)
            addElement("52", true)
            addElement("53", true)
            addElement("54", true)
            addElement("55", true)
            addElement("56", true)
            addElement("57", true)
            addElement("58", true)
            addElement("59", true)
            addElement("60", true)
            addElement("61", true)
            addElement("62", true)
            addElement("63", true)
            // Index 61 takes key "65" and index 62 takes "66". From index 63 ("68") to index 75
            // ("80"), each key is the index plus five.
            addElement("65", true)
            addElement("66", true)
            addElement("68", true)
            addElement("69", true)
            addElement("70", true)
            addElement("71", true)
            addElement("72", true)
            addElement("73", true)
            addElement("74", true)
            addElement("75", true)
            addElement("76", true)
            addElement("77", true)
            addElement("78", true)
            addElement("79", true)
            // Index 75, the 76th and last element. During decoding it maps to bit 11 of bitMask2,
            // the highest bit any path sets.
            addElement("80", true)
        }

    /**
     * Position k of this array is the serializer for element k of the descriptor, so reordering it
     * without also reordering the addElement calls and the decoding branches would pair keys with
     * the wrong types. For example, position 10 is the list serializer used for cnf and position
     * 18 is the nullable Boolean serializer used for refreshTime. Positions 0 and 10 are the only
     * non-nullable entries, matching the two required elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // A new array is built on every call. The .nullable wrappers let each optional element
        // hold a JSON-style null as well as a value, while the plain String and list serializers
        // at positions 0 and 10 accept no null.
        return arrayOf(
            kotlinx.serialization.internal.StringSerializer,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            ListSerializer(ConfigSerializer),
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.BooleanSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.BooleanSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.BooleanSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.BooleanSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.BooleanSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.BooleanSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.StringSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
            kotlinx.serialization.internal.IntSerializer.nullable,
        )
    }

    /**
     * Builds an AdUnitResponse in three steps: it opens the structure, fills 76 local variables
     * and three bit masks by one of two paths, and closes the structure before calling the
     * constructor. No value is checked here beyond what each element serializer and the decoder
     * enforce, so whether required elements are present is known only from the masks handed to the
     * constructor.
     */
    override fun deserialize(decoder: Decoder): AdUnitResponse {

        // Element index i is tracked in mask i / 32 at bit i % 32. For example, index 45 is bit 13
        // of bitMask1 and index 70 is bit 6 of bitMask2. Starting at 0 means no element has been
        // seen.
        var bitMask0 = 0
        var bitMask1 = 0
        var bitMask2 = 0

        // Every variable starts as null and keeps the type of its childSerializers position. After
        // decoding, null may mean either that the element was absent or that it was read as an
        // explicit null, and only the bit masks tell these apart.
        var unitId: String? = null
        var cp: String? = null
        var ap: Int? = null
        var bm: Int? = null
        var an: String? = null
        var war: String? = null
        var ts: String? = null
        var ID: Int? = null
        var NBL: Int? = null
        var cpu: String? = null
        // cnf is nullable only here. It is decoded with a non-nullable list serializer, so it
        // stays null only when element "12" never appears in the input.
        var cnf: List<Config>? = null
        var af: String? = null
        var aw: Int? = null
        var ah: Int? = null
        var father: Int? = null
        var triggersPerLifetime: Int? = null
        var triggerCappingTime: Int? = null
        var triggerCappingEnabled: Int? = null
        var refreshTime: Boolean? = null
        var cachingEnabled: Int? = null
        var localAdCacheKey: Boolean? = null
        var ppm: String? = null
        var adExpected: Int? = null
        var s: Int? = null
        var ECPM: Int? = null
        var rst: Int? = null
        var tag: Int? = null
        var secondBidderTimeout: Int? = null
        var primaryBidderTimeout: Int? = null
        var pt: String? = null
        var bsc: Int? = null
        var dact: String? = null
        var cCacheKey: Int? = null
        var isPrivateBannerAd: String? = null
        var privateBannerAdKey: Int? = null
        var cBannerRefreshTime: String? = null
        var isRefreshPrivateBannerAd: String? = null
        var cns: Int? = null
        var cid: Boolean? = null
        var tp: Int? = null
        var adxAdunit1: Boolean? = null
        var adx1: Int? = null
        var adx1Live: Int? = null
        var adxAdunit2: String? = null
        var adx2: Int? = null
        var adx2Live: Int? = null
        var adxAdunit3: String? = null
        var adx3: String? = null
        var adx3Live: String? = null
        var inneractiveSpotId: String? = null
        var inneractiveAdId: String? = null
        var bannerRef: String? = null
        var metasAdId: String? = null
        var digitalTurbineAppId: String? = null
        var digitalTurbineAdId: String? = null
        var mintegralAppId: String? = null
        var mintegralAdId: String? = null
        var vunglePlacementId: String? = null
        var vungleApkId: String? = null
        var pubonAppId: String? = null
        var pubonAdUnitId: String? = null
        var yandexDefaultBlockId: String? = null
        var cacheKey: String? = null
        var hbCache: Boolean? = null
        var pixalateAppId: String? = null
        var pixalateAdId: String? = null
        var renderFill: String? = null
        var DAFilter: Int? = null
        var sessionTTL: Int? = null
        var bannerAd60: Int? = null
        var bannerAdId: Boolean? = null
        var privateAd: Int? = null
        var videoAd: String? = null
        var videoBannerId: String? = null
        var videoInterstitialId: Int? = null
        var videoRewardedId: Int? = null

        // beginStructure returns the CompositeDecoder used for all element reads, and run makes it
        // the receiver of the calls below. The same decoder must receive endStructure after the
        // last read on either path.
        decoder.beginStructure(descriptor).run {
            if (decodeSequentially()) { // Elements arrive in declaration order, so all are read directly
                // -1 has all 32 bits set, so it marks indices 0 to 31 in bitMask0 and indices 32
                // to 63 in bitMask1 as present, because this path reads every one of them.
                bitMask0 = -1
                bitMask1 = -1
                // 0xFFF sets only the 12 low bits, one for each of indices 64 to 75. Setting
                // higher bits would mark indices that the descriptor does not have.
                bitMask2 = 0xFFF
                // Index 0 is required and non-null, so it is read with decodeStringElement instead
                // of a nullable serializer. Each following call passes its own index in ascending
                // order from 0 to 75, because a sequential decoder returns elements in exactly
                // that order.
                unitId = decodeStringElement(descriptor, 0)
                cp = decodeNullableSerializableElement(descriptor, 1, kotlinx.serialization.internal.StringSerializer.nullable)
                ap = decodeNullableSerializableElement(descriptor, 2, kotlinx.serialization.internal.IntSerializer.nullable)
                bm = decodeNullableSerializableElement(descriptor, 3, kotlinx.serialization.internal.IntSerializer.nullable)
                an = decodeNullableSerializableElement(descriptor, 4, kotlinx.serialization.internal.StringSerializer.nullable)
                war = decodeNullableSerializableElement(descriptor, 5, kotlinx.serialization.internal.StringSerializer.nullable)
                ts = decodeNullableSerializableElement(descriptor, 6, kotlinx.serialization.internal.StringSerializer.nullable)
                ID = decodeNullableSerializableElement(descriptor, 7, kotlinx.serialization.internal.IntSerializer.nullable)
                NBL = decodeNullableSerializableElement(descriptor, 8, kotlinx.serialization.internal.IntSerializer.nullable)
                cpu = decodeNullableSerializableElement(descriptor, 9, kotlinx.serialization.internal.StringSerializer.nullable)
                // Index 10 is the only element read with a non-nullable serializer other than
                // index 0, so a null in the input here fails inside the list serializer rather
                // than leaving cnf null.
                cnf = decodeSerializableElement(descriptor, 10, ListSerializer(ConfigSerializer))
                af = decodeNullableSerializableElement(descriptor, 11, kotlinx.serialization.internal.StringSerializer.nullable)
                aw = decodeNullableSerializableElement(descriptor, 12, kotlinx.serialization.internal.IntSerializer.nullable)
                ah = decodeNullableSerializableElement(descriptor, 13, kotlinx.serialization.internal.IntSerializer.nullable)
                father = decodeNullableSerializableElement(descriptor, 14, kotlinx.serialization.internal.IntSerializer.nullable)
                triggersPerLifetime = decodeNullableSerializableElement(descriptor, 15, kotlinx.serialization.internal.IntSerializer.nullable)
                triggerCappingTime = decodeNullableSerializableElement(descriptor, 16, kotlinx.serialization.internal.IntSerializer.nullable)
                triggerCappingEnabled = decodeNullableSerializableElement(descriptor, 17, kotlinx.serialization.internal.IntSerializer.nullable)
                refreshTime = decodeNullableSerializableElement(descriptor, 18, kotlinx.serialization.internal.BooleanSerializer.nullable)
                cachingEnabled = decodeNullableSerializableElement(descriptor, 19, kotlinx.serialization.internal.IntSerializer.nullable)
                localAdCacheKey = decodeNullableSerializableElement(descriptor, 20, kotlinx.serialization.internal.BooleanSerializer.nullable)
                ppm = decodeNullableSerializableElement(descriptor, 21, kotlinx.serialization.internal.StringSerializer.nullable)
                adExpected = decodeNullableSerializableElement(descriptor, 22, kotlinx.serialization.internal.IntSerializer.nullable)
                s = decodeNullableSerializableElement(descriptor, 23, kotlinx.serialization.internal.IntSerializer.nullable)
                ECPM = decodeNullableSerializableElement(descriptor, 24, kotlinx.serialization.internal.IntSerializer.nullable)
                rst = decodeNullableSerializableElement(descriptor, 25, kotlinx.serialization.internal.IntSerializer.nullable)
                tag = decodeNullableSerializableElement(descriptor, 26, kotlinx.serialization.internal.IntSerializer.nullable)
                secondBidderTimeout = decodeNullableSerializableElement(descriptor, 27, kotlinx.serialization.internal.IntSerializer.nullable)
                primaryBidderTimeout = decodeNullableSerializableElement(descriptor, 28, kotlinx.serialization.internal.IntSerializer.nullable)
                pt = decodeNullableSerializableElement(descriptor, 29, kotlinx.serialization.internal.StringSerializer.nullable)
                bsc = decodeNullableSerializableElement(descriptor, 30, kotlinx.serialization.internal.IntSerializer.nullable)
                dact = decodeNullableSerializableElement(descriptor, 31, kotlinx.serialization.internal.StringSerializer.nullable)
                cCacheKey = decodeNullableSerializableElement(descriptor, 32, kotlinx.serialization.internal.IntSerializer.nullable)
                isPrivateBannerAd = decodeNullableSerializableElement(descriptor, 33, kotlinx.serialization.internal.StringSerializer.nullable)
                privateBannerAdKey = decodeNullableSerializableElement(descriptor, 34, kotlinx.serialization.internal.IntSerializer.nullable)
                cBannerRefreshTime = decodeNullableSerializableElement(descriptor, 35, kotlinx.serialization.internal.StringSerializer.nullable)
                isRefreshPrivateBannerAd = decodeNullableSerializableElement(descriptor, 36, kotlinx.serialization.internal.StringSerializer.nullable)
                cns = decodeNullableSerializableElement(descriptor, 37, kotlinx.serialization.internal.IntSerializer.nullable)
                cid = decodeNullableSerializableElement(descriptor, 38, kotlinx.serialization.internal.BooleanSerializer.nullable)
                tp = decodeNullableSerializableElement(descriptor, 39, kotlinx.serialization.internal.IntSerializer.nullable)
                adxAdunit1 = decodeNullableSerializableElement(descriptor, 40, kotlinx.serialization.internal.BooleanSerializer.nullable)
                adx1 = decodeNullableSerializableElement(descriptor, 41, kotlinx.serialization.internal.IntSerializer.nullable)
                adx1Live = decodeNullableSerializableElement(descriptor, 42, kotlinx.serialization.internal.IntSerializer.nullable)
                adxAdunit2 = decodeNullableSerializableElement(descriptor, 43, kotlinx.serialization.internal.StringSerializer.nullable)
                adx2 = decodeNullableSerializableElement(descriptor, 44, kotlinx.serialization.internal.IntSerializer.nullable)
                adx2Live = decodeNullableSerializableElement(descriptor, 45, kotlinx.serialization.internal.IntSerializer.nullable)
                adxAdunit3 = decodeNullableSerializableElement(descriptor, 46, kotlinx.serialization.internal.StringSerializer.nullable)
                adx3 = decodeNullableSerializableElement(descriptor, 47, kotlinx.serialization.internal.StringSerializer.nullable)
                adx3Live = decodeNullableSerializableElement(descriptor, 48, kotlinx.serialization.internal.StringSerializer.nullable)
                inneractiveSpotId = decodeNullableSerializableElement(descriptor, 49, kotlinx.serialization.internal.StringSerializer.nullable)
                inneractiveAdId = decodeNullableSerializableElement(descriptor, 50, kotlinx.serialization.internal.StringSerializer.nullable)
                bannerRef = decodeNullableSerializableElement(descriptor, 51, kotlinx.serialization.internal.StringSerializer.nullable)
                metasAdId = decodeNullableSerializableElement(descriptor, 52, kotlinx.serialization.internal.StringSerializer.nullable)
                digitalTurbineAppId = decodeNullableSerializableElement(descriptor, 53, kotlinx.serialization.internal.StringSerializer.nullable)
                digitalTurbineAdId = decodeNullableSerializableElement(descriptor, 54, kotlinx.serialization.internal.StringSerializer.nullable)
                mintegralAppId = decodeNullableSerializableElement(descriptor, 55, kotlinx.serialization.internal.StringSerializer.nullable)
                mintegralAdId = decodeNullableSerializableElement(descriptor, 56, kotlinx.serialization.internal.StringSerializer.nullable)
                vunglePlacementId = decodeNullableSerializableElement(descriptor, 57, kotlinx.serialization.internal.StringSerializer.nullable)
                vungleApkId = decodeNullableSerializableElement(descriptor, 58, kotlinx.serialization.internal.StringSerializer.nullable)
                pubonAppId = decodeNullableSerializableElement(descriptor, 59, kotlinx.serialization.internal.StringSerializer.nullable)
                pubonAdUnitId = decodeNullableSerializableElement(descriptor, 60, kotlinx.serialization.internal.StringSerializer.nullable)
                yandexDefaultBlockId = decodeNullableSerializableElement(descriptor, 61, kotlinx.serialization.internal.StringSerializer.nullable)
                cacheKey = decodeNullableSerializableElement(descriptor, 62, kotlinx.serialization.internal.StringSerializer.nullable)
                hbCache = decodeNullableSerializableElement(descriptor, 63, kotlinx.serialization.internal.BooleanSerializer.nullable)
                pixalateAppId = decodeNullableSerializableElement(descriptor, 64, kotlinx.serialization.internal.StringSerializer.nullable)
                pixalateAdId = decodeNullableSerializableElement(descriptor, 65, kotlinx.serialization.internal.StringSerializer.nullable)
                renderFill = decodeNullableSerializableElement(descriptor, 66, kotlinx.serialization.internal.StringSerializer.nullable)
                DAFilter = decodeNullableSerializableElement(descriptor, 67, kotlinx.serialization.internal.IntSerializer.nullable)
                sessionTTL = decodeNullableSerializableElement(descriptor, 68, kotlinx.serialization.internal.IntSerializer.nullable)
                bannerAd60 = decodeNullableSerializableElement(descriptor, 69, kotlinx.serialization.internal.IntSerializer.nullable)
                bannerAdId = decodeNullableSerializableElement(descriptor, 70, kotlinx.serialization.internal.BooleanSerializer.nullable)
                privateAd = decodeNullableSerializableElement(descriptor, 71, kotlinx.serialization.internal.IntSerializer.nullable)
                videoAd = decodeNullableSerializableElement(descriptor, 72, kotlinx.serialization.internal.StringSerializer.nullable)
                videoBannerId = decodeNullableSerializableElement(descriptor, 73, kotlinx.serialization.internal.StringSerializer.nullable)
                videoInterstitialId = decodeNullableSerializableElement(descriptor, 74, kotlinx.serialization.internal.IntSerializer.nullable)
                // The last sequential read, index 75. No loop runs on this path, so control goes
                // straight to endStructure after this line.
                videoRewardedId = decodeNullableSerializableElement(descriptor, 75, kotlinx.serialization.internal.IntSerializer.nullable)
            } else {

                // The loop runs until the decoder reports DECODE_DONE and then clears this flag.
                var notEnd = true

                // decodeElementIndex returns the index of the next element in whatever order the
                // input holds them. Elements missing from the input are never returned, so their
                // variables stay null and their bits stay 0. Any index other than DECODE_DONE and
                // 0 to 75, including CompositeDecoder.UNKNOWN_NAME, reaches the else branch and
                // throws UnknownFieldException.
                while (notEnd) when (val i = decodeElementIndex(descriptor)) {
                    // DECODE_DONE means no elements remain, so only this branch ends the loop.
                    CompositeDecoder.DECODE_DONE -> notEnd = false
                    // Each branch decodes one element into its variable and then sets that
                    // element's bit. If decoding throws, the bit stays unset and the exception
                    // leaves deserialize before the constructor runs.
                    0 -> run {
                        unitId = decodeStringElement(descriptor, i)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> run {
                        // The variable's current value is passed as the previous value. If the
                        // input repeats an element, the second read receives what the first
                        // produced, and the element serializer decides whether to replace it. The
                        // bit is set with or, so a repeat leaves the mask unchanged.
                        cp = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, cp)
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    2 -> run {
                        ap = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, ap)
                        bitMask0 = bitMask0 or (1 shl 2)
                    }
                    3 -> run {
                        bm = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, bm)
                        bitMask0 = bitMask0 or (1 shl 3)
                    }
                    4 -> run {
                        an = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, an)
                        bitMask0 = bitMask0 or (1 shl 4)
                    }
                    5 -> run {
                        war = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, war)
                        bitMask0 = bitMask0 or (1 shl 5)
                    }
                    6 -> run {
                        ts = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, ts)
                        bitMask0 = bitMask0 or (1 shl 6)
                    }
                    7 -> run {
                        ID = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, ID)
                        bitMask0 = bitMask0 or (1 shl 7)
                    }
                    8 -> run {
                        NBL = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, NBL)
                        bitMask0 = bitMask0 or (1 shl 8)
                    }
                    9 -> run {
                        cpu = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, cpu)
                        bitMask0 = bitMask0 or (1 shl 9)
                    }
                    10 -> run {
                        // The list read also receives the previously decoded list, so a repeated
                        // "12" is handled by the list serializer's own merge logic instead of
                        // being discarded here.
                        cnf = decodeSerializableElement(descriptor, i, ListSerializer(ConfigSerializer), cnf)
                        bitMask0 = bitMask0 or (1 shl 10)
                    }
                    11 -> run {
                        af = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, af)
                        bitMask0 = bitMask0 or (1 shl 11)
                    }
                    12 -> run {
                        aw = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, aw)
                        bitMask0 = bitMask0 or (1 shl 12)
                    }
                    13 -> run {
                        ah = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, ah)
                        bitMask0 = bitMask0 or (1 shl 13)
                    }
                    14 -> run {
                        father = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, father)
                        bitMask0 = bitMask0 or (1 shl 14)
                    }
                    15 -> run {
                        triggersPerLifetime = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, triggersPerLifetime)
                        bitMask0 = bitMask0 or (1 shl 15)
                    }
                    16 -> run {
                        triggerCappingTime = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, triggerCappingTime)
                        bitMask0 = bitMask0 or (1 shl 16)
                    }
                    17 -> run {
                        triggerCappingEnabled = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, triggerCappingEnabled)
                        bitMask0 = bitMask0 or (1 shl 17)
                    }
                    18 -> run {
                        refreshTime = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.BooleanSerializer.nullable, refreshTime)
                        bitMask0 = bitMask0 or (1 shl 18)
                    }
                    19 -> run {
                        cachingEnabled =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, cachingEnabled)
                        bitMask0 = bitMask0 or (1 shl 19)
                    }
                    20 -> run {
                        localAdCacheKey =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.BooleanSerializer.nullable, localAdCacheKey)
                        bitMask0 = bitMask0 or (1 shl 20)
                    }
                    21 -> run {
                        ppm = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, ppm)
                        bitMask0 = bitMask0 or (1 shl 21)
                    }
                    22 -> run {
                        adExpected =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, adExpected)
                        bitMask0 = bitMask0 or (1 shl 22)
                    }
                    23 -> run {
                        s = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, s)
                        bitMask0 = bitMask0 or (1 shl 23)
                    }
                    24 -> run {
                        ECPM = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, ECPM)
                        bitMask0 = bitMask0 or (1 shl 24)
                    }
                    25 -> run {
                        rst = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, rst)
                        bitMask0 = bitMask0 or (1 shl 25)
                    }
                    26 -> run {
                        tag = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, tag)
                        bitMask0 = bitMask0 or (1 shl 26)
                    }
                    27 -> run {
                        secondBidderTimeout =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, secondBidderTimeout)
                        bitMask0 = bitMask0 or (1 shl 27)
                    }
                    28 -> run {
                        primaryBidderTimeout =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, primaryBidderTimeout)
                        bitMask0 = bitMask0 or (1 shl 28)
                    }
                    29 -> run {
                        pt = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, pt)
                        bitMask0 = bitMask0 or (1 shl 29)
                    }
                    30 -> run {
                        bsc = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, bsc)
                        bitMask0 = bitMask0 or (1 shl 30)
                    }
                    31 -> run {
                        dact = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, dact)
                        // 1 shl 31 is Int.MIN_VALUE, so seeing index 31 makes bitMask0 negative.
                        // If all 32 indices 0 to 31 are seen, bitMask0 becomes -1, the same value
                        // the sequential path assigns.
                        bitMask0 = bitMask0 or (1 shl 31)
                    }
                    32 -> run {
                        cCacheKey = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, cCacheKey)
                        // Index 32 is the first element tracked in bitMask1. Its bit is 32 - 32 =
                        // 0, and indices 33 to 63 continue as bits 1 to 31.
                        bitMask1 = bitMask1 or (1 shl 0)
                    }
                    33 -> run {
                        isPrivateBannerAd =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, isPrivateBannerAd)
                        bitMask1 = bitMask1 or (1 shl 1)
                    }
                    34 -> run {
                        privateBannerAdKey =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, privateBannerAdKey)
                        bitMask1 = bitMask1 or (1 shl 2)
                    }
                    35 -> run {
                        cBannerRefreshTime =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, cBannerRefreshTime)
                        bitMask1 = bitMask1 or (1 shl 3)
                    }
                    36 -> run {
                        isRefreshPrivateBannerAd =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, isRefreshPrivateBannerAd)
                        bitMask1 = bitMask1 or (1 shl 4)
                    }
                    37 -> run {
                        cns = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, cns)
                        bitMask1 = bitMask1 or (1 shl 5)
                    }
                    38 -> run {
                        cid = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.BooleanSerializer.nullable, cid)
                        bitMask1 = bitMask1 or (1 shl 6)
                    }
                    39 -> run {
                        tp = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, tp)
                        bitMask1 = bitMask1 or (1 shl 7)
                    }
                    40 -> run {
                        adxAdunit1 = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.BooleanSerializer.nullable, adxAdunit1)
                        bitMask1 = bitMask1 or (1 shl 8)
                    }
                    41 -> run {
                        adx1 = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, adx1)
                        bitMask1 = bitMask1 or (1 shl 9)
                    }
                    42 -> run {
                        adx1Live = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, adx1Live)
                        bitMask1 = bitMask1 or (1 shl 10)
                    }
                    43 -> run {
                        adxAdunit2 = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, adxAdunit2)
                        bitMask1 = bitMask1 or (1 shl 11)
                    }
                    44 -> run {
                        adx2 = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, adx2)
                        bitMask1 = bitMask1 or (1 shl 12)
                    }
                    45 -> run {
                        adx2Live = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, adx2Live)
                        bitMask1 = bitMask1 or (1 shl 13)
                    }
                    46 -> run {
                        adxAdunit3 = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, adxAdunit3)
                        bitMask1 = bitMask1 or (1 shl 14)
                    }
                    47 -> run {
                        adx3 = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, adx3)
                        bitMask1 = bitMask1 or (1 shl 15)
                    }
                    48 -> run {
                        adx3Live = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, adx3Live)
                        bitMask1 = bitMask1 or (1 shl 16)
                    }
                    49 -> run {
                        inneractiveSpotId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, inneractiveSpotId)
                        bitMask1 = bitMask1 or (1 shl 17)
                    }
                    50 -> run {
                        inneractiveAdId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, inneractiveAdId)
                        bitMask1 = bitMask1 or (1 shl 18)
                    }
                    51 -> run {
                        bannerRef = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, bannerRef)
                        bitMask1 = bitMask1 or (1 shl 19)
                    }
                    52 -> run {
                        metasAdId = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, metasAdId)
                        bitMask1 = bitMask1 or (1 shl 20)
                    }
                    53 -> run {
                        digitalTurbineAppId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, digitalTurbineAppId)
                        bitMask1 = bitMask1 or (1 shl 21)
                    }
                    54 -> run {
                        digitalTurbineAdId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, digitalTurbineAdId)
                        bitMask1 = bitMask1 or (1 shl 22)
                    }
                    55 -> run {
                        mintegralAppId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, mintegralAppId)
                        bitMask1 = bitMask1 or (1 shl 23)
                    }
                    56 -> run {
                        mintegralAdId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, mintegralAdId)
                        bitMask1 = bitMask1 or (1 shl 24)
                    }
                    57 -> run {
                        vunglePlacementId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, vunglePlacementId)
                        bitMask1 = bitMask1 or (1 shl 25)
                    }
                    58 -> run {
                        vungleApkId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, vungleApkId)
                        bitMask1 = bitMask1 or (1 shl 26)
                    }
                    59 -> run {
                        pubonAppId = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, pubonAppId)
                        bitMask1 = bitMask1 or (1 shl 27)
                    }
                    60 -> run {
                        pubonAdUnitId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, pubonAdUnitId)
                        bitMask1 = bitMask1 or (1 shl 28)
                    }
                    61 -> run {
                        yandexDefaultBlockId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, yandexDefaultBlockId)
                        bitMask1 = bitMask1 or (1 shl 29)
                    }
                    62 -> run {
                        cacheKey = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, cacheKey)
                        bitMask1 = bitMask1 or (1 shl 30)
                    }
                    63 -> run {
                        hbCache = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.BooleanSerializer.nullable, hbCache)
                        // Index 63 uses bit 31, the sign bit of bitMask1, the same way index 31
                        // uses the sign bit of bitMask0.
                        bitMask1 = bitMask1 or (1 shl 31)
                    }
                    64 -> run {
                        pixalateAppId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, pixalateAppId)
                        // Index 64 starts bitMask2 at bit 0, since 64 / 32 = 2 and 64 % 32 = 0.
                        // Indices 65 to 75 follow as bits 1 to 11.
                        bitMask2 = bitMask2 or (1 shl 0)
                    }
                    65 -> run {
                        pixalateAdId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, pixalateAdId)
                        bitMask2 = bitMask2 or (1 shl 1)
                    }
                    66 -> run {
                        renderFill = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, renderFill)
                        bitMask2 = bitMask2 or (1 shl 2)
                    }
                    67 -> run {
                        DAFilter = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, DAFilter)
                        bitMask2 = bitMask2 or (1 shl 3)
                    }
                    68 -> run {
                        sessionTTL = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, sessionTTL)
                        bitMask2 = bitMask2 or (1 shl 4)
                    }
                    69 -> run {
                        bannerAd60 = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, bannerAd60)
                        bitMask2 = bitMask2 or (1 shl 5)
                    }
                    70 -> run {
                        bannerAdId = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.BooleanSerializer.nullable, bannerAdId)
                        bitMask2 = bitMask2 or (1 shl 6)
                    }
                    71 -> run {
                        privateAd = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, privateAd)
                        bitMask2 = bitMask2 or (1 shl 7)
                    }
                    72 -> run {
                        videoAd = decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, videoAd)
                        bitMask2 = bitMask2 or (1 shl 8)
                    }
                    73 -> run {
                        videoBannerId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.StringSerializer.nullable, videoBannerId)
                        bitMask2 = bitMask2 or (1 shl 9)
                    }
                    74 -> run {
                        videoInterstitialId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, videoInterstitialId)
                        bitMask2 = bitMask2 or (1 shl 10)
                    }
                    75 -> run {
                        videoRewardedId =
                            decodeNullableSerializableElement(descriptor, i, kotlinx.serialization.internal.IntSerializer.nullable, videoRewardedId)
                        // Index 75 sets bit 11 of bitMask2. If all of indices 64 to 75 arrive,
                        // bitMask2 equals 0xFFF, matching the sequential path.
                        bitMask2 = bitMask2 or (1 shl 11)
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            // Both paths reach this call once every element has been read, closing the structure
            // that beginStructure opened on the same descriptor. This gives the decoder its chance
            // to finish reading that structure before the object is built.
            endStructure(descriptor)
        }

        // Arguments must follow the constructor's parameter order: the three masks, then the 76
        // values in index order from unitId (index 0) to videoRewardedId (index 75), then a
        // trailing null. Moving any value out of index order would pass it to the wrong parameter,
        // or fail to compile if the types differ.
        return AdUnitResponse(
            bitMask0, bitMask1, bitMask2,
            unitId,
            cp,
            ap,
            bm,
            an,
            war,
            ts,
            ID,
            NBL,
            cpu,
            cnf,
            af,
            aw,
            ah,
            father,
            triggersPerLifetime,
            triggerCappingTime,
            triggerCappingEnabled,
            refreshTime,
            cachingEnabled,
            localAdCacheKey,
            ppm,
            adExpected,
            s,
            ECPM,
            rst,
            tag,
            secondBidderTimeout,
            primaryBidderTimeout,
            pt,
            bsc,
            dact,
            cCacheKey,
            isPrivateBannerAd,
            privateBannerAdKey,
            cBannerRefreshTime,
            isRefreshPrivateBannerAd,
            cns,
            cid,
            tp,
            adxAdunit1,
            adx1,
            adx1Live,
            adxAdunit2,
            adx2,
            adx2Live,
            adxAdunit3,
            adx3,
            adx3Live,
            inneractiveSpotId,
            inneractiveAdId,
            bannerRef,
            metasAdId,
            digitalTurbineAppId,
            digitalTurbineAdId,
            mintegralAppId,
            mintegralAdId,
            vunglePlacementId,
            vungleApkId,
            pubonAppId,
            pubonAdUnitId,
            yandexDefaultBlockId,
            cacheKey,
            hbCache,
            pixalateAppId,
            pixalateAdId,
            renderFill,
            DAFilter,
            sessionTTL,
            bannerAd60,
            bannerAdId,
            privateAd,
            videoAd,
            videoBannerId,
            videoInterstitialId,
            videoRewardedId,
            null,
        )
    }

    /**
     * Encodes value through write$Self on AdUnitResponse rather than element by element here. That
     * function decides which elements are written and in what order, using the indices of the
     * descriptor passed to it.
     */
    override fun serialize(
        encoder: Encoder,
        value: AdUnitResponse,
    ) {
        // Opens the structure with this object's descriptor, so the encoder sees the same 76 keys
        // that deserialize reads.
        val output = encoder.beginStructure(descriptor)
        // The same descriptor goes to write$Self, so the element indices it writes line up with
        // the addElement order above.
        AdUnitResponse.`write$Self`(value, output, descriptor)
        // Closes the structure opened on this encoder. It must follow write$Self, because the
        // encoder may complete the structure's output only here.
        output.endStructure(descriptor)
    }
}
