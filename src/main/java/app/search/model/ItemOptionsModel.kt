/*
 * Holds a search option's title, icon resource id and option type.
 */
package app.search.model

data class ItemOptionsModel(val title:String,val iconRes:Int,val type:SearchOptionType)
