/*
 * Models search result rows as one sealed hierarchy so that apps, contacts, calendar events,
 * gallery images, options, group titles and other rows can share one list. Each subclass passes an
 * id and a fixed type code to the base, which exposes them as id and type. isContentEqual starts
 * by matching id and type. Most subclasses then also compare their own fields.
 */
package app.search.model

import app.calendar.CalendarQuery
import app.contacts.ContactModel
import app.media.ImageLabelResult
import com.android.launcher3.AppInfo

/**
 * The type codes in use are 1 app, 2 group title, 3 gallery image, 4 contact, 5 calendar, 6
 * gallery request, 8 search option and 9 native.
 */
sealed class SearchResultItem (
    private val baseId:Long,
    private val baseType:Int
){

    open val id: Long
        get() = baseId

    abstract val typeName: String

    val type: Int
        get() = baseType

    /**
     * Items of different subclasses never match here, even with equal ids: a GroupTitleItem with
     * titleId 7 and a NativeItem with idItem 7 both have id 7, but their types are 2 and 9.
     */
    open fun isContentEqual(other: SearchResultItem): Boolean {
        return this.id == other.id && this.type == other.type
    }
    /**
     * The id is titleId widened to Long, and typeName is the groupItem string the caller passes
     * rather than a fixed name.
     */
    data class GroupTitleItem(
        val titleId: Int,
        val title: String,
        val showAction: Boolean,
        val titleAction: String,
        val showMore: Boolean=false,
        val hasDivider:Boolean=true,
        val groupItem: String,
    ) : SearchResultItem(titleId.toLong(), 2) {
        /** The form SearchResultsBuilder builds titles in: hasMore shows the action, showAll its state. */
        constructor(titleId: Int, title: String, hasMore: Boolean, actionText: String, showAll: Boolean = false, from: String) :
            this(titleId, title, hasMore, actionText, showAll, true, from)

        override val typeName: String = groupItem
        /**
         * hasDivider and groupItem are left out, so titles that differ only in these compare as
         * equal.
         */
        override fun isContentEqual(other: SearchResultItem): Boolean {
            return super.isContentEqual(other) && other is GroupTitleItem && this.titleId == other.titleId
                    && this.title == other.title && this.showAction == other.showAction
                    && this.titleAction == other.titleAction && this.showMore == other.showMore
        }
    }
    data class ContactResultItem(
        val idItem: Long,
        val contactItem: ContactModel,
        val hasDivider: Boolean=true
    ) : SearchResultItem(idItem, 4) {
        override val typeName: String = "ContactResult"
        /**
         * Matches on contact id, photo URL, phone number and title; hasDivider is not compared.
         */
        override fun isContentEqual(other: SearchResultItem): Boolean {
            return super.isContentEqual(other) && other is ContactResultItem && this.contactItem.contactId == other.contactItem.contactId
                    && this.contactItem.photoUrl == other.contactItem.photoUrl && this.contactItem.phoneNumber == other.contactItem.phoneNumber
                    && this.contactItem.title == other.contactItem.title
        }
    }
    data class SearchOptionsItem(
        val idItem: Long,
        val itemOptionsModel: ItemOptionsModel,
        val hasDivider: Boolean=true
    ) : SearchResultItem(idItem, 8) {
        override val typeName: String = "SearchOptions"
        /**
         * Compares the three ItemOptionsModel fields one by one; hasDivider is not compared.
         */
        override fun isContentEqual(other: SearchResultItem): Boolean {
            return super.isContentEqual(other) && other is SearchOptionsItem && other.itemOptionsModel.title == this.itemOptionsModel.title
                    && other.itemOptionsModel.iconRes == this.itemOptionsModel.iconRes && other.itemOptionsModel.type == this.itemOptionsModel.type
        }
    }
    data class GalleryResultItem(
        val idItem:Long,
        val itemIMG: ImageLabelResult
    ) : SearchResultItem(idItem, 3) {
        override val typeName: String = "GalleryResult"
        /**
         * Requires the whole ImageLabelResult to be equal, and then also checks its uri and
         * labels.
         */
        override fun isContentEqual(other: SearchResultItem): Boolean {
            return super.isContentEqual(other) && other is GalleryResultItem && other.itemIMG == this.itemIMG
                    && other.itemIMG.uri == this.itemIMG.uri && other.itemIMG.labels == this.itemIMG.labels
        }
    }

    data class GalleryRequestItem(
        val idItem:Long
    ) : SearchResultItem(idItem, 6) {
        /**
         * Shares the typeName of GalleryResultItem, but its type code is 6 rather than 3, so the
         * two never match in isContentEqual.
         */
        override val typeName: String = "GalleryResult"
        /**
         * Only id and type are compared, since this row carries no other data.
         */
        override fun isContentEqual(other: SearchResultItem): Boolean {
            return this.id == other.id && this.type == other.type
        }
    }

    /**
     * The id is the Int hash code of the component widened to Long. Apps whose components hash
     * alike get the same id.
     */
    data class AppResultItem(
        val appInfo: AppInfo,
        val hasDivider: Boolean=true
    ) : SearchResultItem(appInfo.componentName.hashCode().toLong(), 1) {
        override val typeName: String = "AppResult"
        /**
         * Unlike the contact, option and calendar rows, hasDivider is compared here, so changing
         * only the divider makes the row differ.
         */
        override fun isContentEqual(other: SearchResultItem): Boolean {
            return super.isContentEqual(other) && other is AppResultItem && this.appInfo.title == other.appInfo.title && this.appInfo.user == other.appInfo.user
                    && this.appInfo.isDisabled == other.appInfo.isDisabled && this.appInfo.componentName == other.appInfo.componentName && this.hasDivider == other.hasDivider
        }
    }

   data class CalendarResultItem(
        val idItem: Long,
        val eve: CalendarQuery,
        val hasDivider: Boolean=true
    ) : SearchResultItem(idItem, 5) {
        override val typeName: String = "CalendarResult"
        /**
         * Compares each listed event field, including start and end time, time zone and
         * recurrence; hasDivider is not compared.
         */
        override fun isContentEqual(other: SearchResultItem): Boolean {
            return super.isContentEqual(other) && other is CalendarResultItem && this.eve.id == other.eve.id
                    && this.eve.title == other.eve.title && this.eve.startTime == other.eve.startTime
                    && this.eve.endTime == other.eve.endTime
                    && this.eve.location == other.eve.location && this.eve.description == other.eve.description
                    && this.eve.calendarId == other.eve.calendarId
                    && this.eve.timeZone == other.eve.timeZone
                    && this.eve.allDay == other.eve.allDay
                    && this.eve.recurrence == other.eve.recurrence

        }
    }
    /**
     * The Int idItem is widened to Long for the base id, and typeName is the groupItem string the
     * caller passes.
     */
    data class NativeItem(
        val idItem:Int,
        val groupItem: String
    ) : SearchResultItem(idItem.toLong(), 9) {
        override val typeName: String = groupItem
        override fun isContentEqual(other: SearchResultItem): Boolean {
            return super.isContentEqual(other) && other is NativeItem && other.idItem == this.idItem
        }
    }
    companion object
}
