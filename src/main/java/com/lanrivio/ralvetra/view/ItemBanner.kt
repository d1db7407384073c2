/*
 * Holds one banner's type, title, description, backgrounds, image and id list as mutable fields.
 */
package com.lanrivio.ralvetra.view

data class ItemBanner(
    var type: Int,
    var title: String,
    var des: String,
    var bg: List<String>,
    var image: String,
    var listId: List<Int>
)
