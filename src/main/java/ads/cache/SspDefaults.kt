package ads.cache

/** The SSP adapters that CrackleSdk loads by reflection, and their names. */
object SspDefaults {
    val classNames: List<String> = listOf(
        "tech.jalvalor.s3.ZZS3",
        "tech.jalvalor.s10.ZZS10",
        "tech.jalvalor.s13.ZZS13",
        "tech.jalvalor.s14.ZZS14",
        "tech.jalvalor.s3.ZZS17",
        "tech.jalvalor.s3.ZZS20",
        "tech.jalvalor.s3.ZZS23",
        "tech.jalvalor.s14.ZZS24",
    )

    /** Every adapter name, the SSP list used when no memory/CPU key narrows it. */
    val sspList: List<String> = listOf("3", "10", "13", "14", "17", "20", "23", "24")
}
