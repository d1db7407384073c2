/*
 * Binds the rows of a search results RecyclerView, with one nested holder class for each kind of
 * SearchResultItem: apps, gallery images, a gallery permission prompt, a native ad, contacts,
 * calendar events, web, store and map search options, and a group title with a more/less toggle.
 * Most bind methods cast the item to their expected subtype and return early on a mismatch, so the
 * reused views keep whatever they showed before. The contact, calendar and gallery holders check
 * their permission on every bind, report the result through a callback from their owner, and
 * switch between content and a grant prompt. Click handlers run their action first and then report
 * it to the shared ScreenTracker with pushAction. Several holders size their icons once in init
 * from the launcher's device profile.
 */
package app.search2

import ads.provider.AdManagerProvider
import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.net.Uri
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.ScreenTracker
import app.appsearch.LetterAvatar
import app.banner.AdSize2
import app.banner.BannerConfig
import app.banner.Side
import app.banner.Visibility
import app.calendar.formatEventTime
import resources.ResourceLoader
import app.search.model.SearchOptionType
import app.search.model.SearchResultItem
import app.ui.FontProvider
import app.ui.binding.AppItemBinding
import app.ui.binding.CardImageBinding
import app.ui.binding.FontPairBinding
import app.ui.binding.FontPreviewBinding
import app.ui.binding.ListItemActionBinding
import app.ui.binding.SettingsPanelBinding
import app.ui.binding.ThemeOptionBinding
import app.ui.calendaricon.DateIconDrawable
import app.ui.setDebouncedClickListener
import app.ui.context
import com.lanrivio.ralvetra.view.hide as gone
import app.analytics2.promoAppInfo
import app.wallpaper.util.dpToPxInt as px
import extensions.show as visible
import com.android.launcher3.ItemInfo
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.touch.ItemLongClickListener as LongClickHandler
import com.android.launcher3.touch.ItemClickHandler as TouchClickHelper
import com.bumptech.glide.Glide
import com.lanrivio.iosgallery.lib.details.PhotoDetailsActivity
import com.pritebex.smartsearch.utils.SearchHistoryManager
import java.util.Calendar

/**
 * Base for every row holder; eventScreen is shared by all subclasses so each click handler can
 * report a ("click", name) pair without its own reference.
 */
abstract class SearchResultViewHolder(
    root: View,
    val eventScreen: ScreenTracker,
) : RecyclerView.ViewHolder(root) {

    /**
     * Called each time a holder is reused for a new item, so implementations overwrite the text,
     * tags and click listeners left by the previous item.
     */
    abstract fun bind(item: SearchResultItem)

    /**
     * Default is a no-op, and none of the holders here override it.
     */
    open fun onRecycled() = Unit

    /**
     * App row: the whole row and the icon bubble both launch the app, and a separate button shows
     * where the app is placed in the launcher.
     */
    class AppResultViewHolder(
        private val binding: AppItemBinding,
        eventScreen: ScreenTracker,
    ) : SearchResultViewHolder(binding.root, eventScreen) {

        /**
         * These listeners are attached once, but they read the app from root.tag when clicked, so
         * they always act on whichever app the latest bind stored there.
         */
        init {
            binding.root.setOnClickListener {
                onAppClicked()
                eventScreen.pushAction("click", "click_app_result")
            }
            binding.appBubble.setOnClickListener {
                onAppClicked()
                eventScreen.pushAction("click", "click_app_result")
            }
            // bind puts the app info on the bubble's tag as well as the root's, so the long-press
            // handler gets the same item that a click would launch.
            binding.appBubble.setOnLongClickListener(LongClickHandler.INSTANCE)
            binding.appBubble.setLongPressTimeout(ViewConfiguration.getLongPressTimeout())
            binding.appBubble.setNeverShowText(true)
            binding.appBubble.setNeverShowBadge(true)
            binding.appBubble.setTextVisibility(false)
            binding.appBubble.setIconDisplay(5)
            // The bubble is squared to the device profile icon size, so an iconSizePx of 144 gives
            // a 144 by 144 bubble; the layout params must be MarginLayoutParams or the cast
            // throws.
            val launcher = Launcher.getLauncher(context)
            val iconSize = launcher.deviceProfile.iconSizePx
            binding.appBubble.setIconSize(iconSize)
            binding.appBubble.layoutParams =
                (binding.appBubble.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = iconSize
                    height = iconSize
                }
            val rect = Rect()
            if (launcher.deviceProfile.insets != null) {
                rect.set(launcher.deviceProfile.insets)
            }
        }

        override fun bind(item: SearchResultItem) {
            // Any other item type leaves the row as it was.
            val appItem = item as? SearchResultItem.AppResultItem ?: return
            binding.divider.isVisible = appItem.hasDivider
            binding.appName.text = appItem.appInfo.title
            binding.root.tag = appItem.appInfo
            binding.appBubble.tag = appItem.appInfo
            // The bubble may still hold an icon from a recycled row, so it is reset before the new
            // app is applied.
            binding.appBubble.resetIcon()
            binding.appBubble.applyFromApp(appItem.appInfo)
            // This listener is replaced on each bind so that it captures the current appItem's
            // component.
            binding.locateButton.setOnClickListener {
                Launcher.getLauncher(context).showAppLocation(appItem.appInfo.componentName)
                eventScreen.pushAction("click", "click_location_app_result")
            }
        }

        /**
         * Records the tagged app's target component in the search history before the launch is
         * handed to the shared click helper; a tag that is not an ItemInfo passes null to the
         * history call.
         */
        fun onAppClicked() {
            val info = binding.root.tag as? ItemInfo
            SearchHistoryManager.replaceComponentInHistory(info?.targetComponent)
            TouchClickHelper.INSTANCE.onClick(binding.root)
        }
    }

    /**
     * Image row that is shown only while the media read permission is granted; otherwise the card
     * collapses.
     */
    class GalleryResultViewHolder(
        private val binding: CardImageBinding,
        private val onMediaPermissionChanged: (Boolean) -> Unit,
        eventScreen: ScreenTracker,
    ) : SearchResultViewHolder(binding.root, eventScreen) {

        override fun bind(item: SearchResultItem) {
            val galleryItem = item as? SearchResultItem.GalleryResultItem ?: return
            // A launcher flag picks between the newer media-images permission and the legacy
            // storage permission, and the permission prompt holder below makes the same choice.
            val permission = if (LauncherFlags.USE_MEDIA_IMAGES_PERMISSION) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            val granted = ContextCompat.checkSelfPermission(binding.root.context, permission) ==
                PackageManager.PERMISSION_GRANTED
            // Called on every bind, including when the value has not changed, so the owner can get
            // the same value many times.
            onMediaPermissionChanged(granted)

            // When granted, Glide loads the item's URI into the image; when not, the card is set
            // to GONE so the row takes no space.
            if (granted) {
                binding.card.visibility = View.VISIBLE
                Glide.with(binding.imageResult.context)
                    .load(galleryItem.itemImage.uri)
                    .into(binding.imageResult)

                binding.imageResult.setDebouncedClickListener {
                    try {
                        context.startActivity(Intent().apply {
                            setClass(context, PhotoDetailsActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK starts the photo viewer in a fresh
                            // task, which is needed because the context may not be an Activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            setDataAndType(galleryItem.itemImage.uri.toUri(), "image/*")
                        })
                        // Logged after startActivity inside the try, so a failed launch is not
                        // counted. The call, SMS and contact clicks follow the same order.
                        eventScreen.pushAction("click", "click_item_gallery_result")
                    } catch (e: Exception) {
                        // A failed launch is only logged, and the user gets no message.
                        Log.e("actionGallery", e.toString())
                    }
                }
            } else {
                binding.card.visibility = View.GONE
            }
        }
    }

    /**
     * Prompt row that asks for the gallery permission; it shows no item data, so bind only
     * attaches the click handler.
     */
    class GalleryPermissionViewHolder(
        private val binding: FontPreviewBinding,
        eventScreen: ScreenTracker,
    ) : SearchResultViewHolder(binding.root, eventScreen) {

        init {
            val iconSize = Launcher.getLauncher(context).deviceProfile.iconSizePx
            binding.icGalleryPer.clipToOutline = true
            // Clips the icon to a rounded rectangle whose corner radius is a quarter of its width;
            // a 96px wide icon gets 24px corners.
            binding.icGalleryPer.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, view.width / 4f)
                }
            }
            binding.icGalleryPer.layoutParams =
                (binding.icGalleryPer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = iconSize
                    height = iconSize
                }
        }

        override fun bind(item: SearchResultItem) {
            // Logs the tap first, then requests the same permission that GalleryResultViewHolder
            // checks, with request code 17.
            binding.root.setDebouncedClickListener {
                eventScreen.pushAction("click", "permission_gallery")
                Launcher.getLauncher(binding.root.context).requestPermissions(
                    arrayOf(
                        if (LauncherFlags.USE_MEDIA_IMAGES_PERMISSION) {
                            Manifest.permission.READ_MEDIA_IMAGES
                        } else {
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                    ),
                    17,
                )
            }
        }
    }

    /**
     * Row that hosts a cached native ad inside a FrameLayout.
     */
    class AdViewHolder(
        private val adFrame: FrameLayout,
        eventScreen: ScreenTracker,
    ) : SearchResultViewHolder(adFrame, eventScreen) {

        private val launcher = Launcher.getLauncher(context)
        /**
         * Checked in bind together with the launcher state to decide whether to skip loading the
         * ad.
         */
        private var loaded = false

        init {
            // Replaces the frame's params so it fills the list's width and its height follows the
            // ad's content.
            adFrame.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT,
            )

            // 8.px(launcher) gives the side padding, applied left and right while the top and
            // bottom keep their current padding.
            val paddingSide = 8.px(launcher)
            adFrame.setPadding(
                paddingSide,
                adFrame.paddingTop,
                paddingSide,
                adFrame.paddingBottom,
            )
        }

        override fun bind(item: SearchResultItem) {
            // Loading is skipped only when loaded is true and the launcher is outside the SEARCH
            // state; in any other case each bind requests the cached ad again.
            if (loaded && !launcher.isInState(LauncherState.SEARCH)) {
                return
            }
            loadSearchNative()
        }

        /**
         * Asks the shared ad manager for the cached native ad stored under "search-page" and
         * applies it into adFrame, using a freshly built config and the "list" label.
         */
        private fun loadSearchNative() {
            AdManagerProvider.getInstance()
                .getCacheNative("search-page")
                .applyVisibility(adFrame, buildAdConfig(context), "list")
        }

        /**
         * Builds a new BannerConfig on every call, reading the colour and the shadow dimension
         * from the given context's resources.
         */
        fun buildAdConfig(context: Context): BannerConfig {
            return (BannerConfig.Builder())
                .setMarginBottom(Color.parseColor("#4deeeeee"))
                .setAutoHeight(true)
                .setPaddingRight(context.getColor(R.color.badge))
                .setTitleColor(Color.WHITE)
                .setMaxWidth(-1)
                .setVisibility(Visibility.SHOW_CROSS)
                .setAdSize(AdSize2.SMALL)
                .setSideAlign(Side.LEFT)
                .setPaddingTop(2131624477)
                .setVerticalAlign(
                    context.resources.getDimensionPixelSize(
                        R.dimen.search_shadow_size,
                    ),
                )
                .setShape(promoAppInfo())
                .setSkipAnimation(true)
                .build()
        }
    }

    /**
     * Contact row with a grant prompt; which of the two layouts is visible follows the
     * READ_CONTACTS permission at bind time.
     */
    class ContactResultViewHolder(
        private val binding: SettingsPanelBinding,
        private val onContactPermissionChanged: (Boolean) -> Unit,
        eventScreen: ScreenTracker,
    ) : SearchResultViewHolder(binding.root, eventScreen) {

        /**
         * Both images are sized to the launcher icon size; the prompt icon is clipped to a rounded
         * rectangle with quarter-width corners and the avatar to an oval.
         */
        init {
            val iconSize = Launcher.getLauncher(context).deviceProfile.iconSizePx
            binding.icGalleryPer.clipToOutline = true
            binding.icGalleryPer.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, view.width / 4f)
                }
            }

            binding.avatar.clipToOutline = true
            binding.avatar.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }

            binding.icGalleryPer.layoutParams =
                (binding.icGalleryPer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = iconSize
                    height = iconSize
                }

            binding.avatar.layoutParams =
                (binding.avatar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = iconSize
                    height = iconSize
                }
        }

        /**
         * The permission is checked again on every bind, because it can change while the list is
         * on screen.
         */
        override fun bind(item: SearchResultItem) {
            val granted = ContextCompat.checkSelfPermission(
                binding.root.context,
                Manifest.permission.READ_CONTACTS,
            ) == PackageManager.PERMISSION_GRANTED
            onContactPermissionChanged(granted)
            if (granted) {
                binding.layoutItemContact.visible()
                binding.layoutGrantPerContact.gone()
                bindContact(item)
            } else {
                binding.layoutItemContact.gone()
                binding.layoutGrantPerContact.visible()
                // Passing granted = false means this click always takes the request branch of
                // requestContactPermission.
                binding.layoutGrantPerContact.setDebouncedClickListener {
                    eventScreen.pushAction("click", "permission_contact")
                    requestContactPermission(binding, granted = false)
                }
            }
        }

        /**
         * Fills the contact layout; an item that is not a ContactResultItem leaves the views
         * unchanged.
         */
        fun bindContact(item: SearchResultItem) {
            val contactResult = item as? SearchResultItem.ContactResultItem ?: return
            binding.divider.isVisible = contactResult.hasDivider
            binding.titleText.text = contactResult.contactItem.name
            binding.phoneNumber.text = contactResult.contactItem.phone
            // The phone line is hidden when the number is null or empty.
            binding.phoneNumber.isVisible = !contactResult.contactItem.phone.isNullOrEmpty()

            val photoUri = contactResult.contactItem.photo
            // name is kept only when there is no photo, so the letter avatar is built only for
            // contacts that have no photo but do have a name; a contact with neither goes to the
            // Glide branch with an empty or null model, where person_icon is the error image.
            val name = if (photoUri.isNullOrEmpty()) contactResult.contactItem.name else null
            if (photoUri.isNullOrEmpty() && !name.isNullOrEmpty()) {
                // Draws the first character of the name, uppercased, in white on avatar_color_1,
                // so "anna" gives "A"; the name is known to be non-empty here, so getOrNull(0)
                // returns a real character.
                val letterAvatar = LetterAvatar.builder()
                    .beginConfig()
                    .background(context, R.drawable.ic_circle_white_24dp)
                    .textColor(Color.WHITE)
                    .useFont(FontProvider.getInstance().getTypeface(context, 2131296266))
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound(name.getOrNull(0).toString(), context.getColor(R.color.avatar_color_1))
                binding.avatar.setImageDrawable(letterAvatar)
            } else {
                Glide.with(binding.avatar.context)
                    .load(contactResult.contactItem.photo)
                    .error(R.drawable.person_icon)
                    .into(binding.avatar)
            }
            binding.call.setDebouncedClickListener {
                try {
                    // Keeps only digits and '+', so "+44 20-7946" becomes "+44207946"; a null
                    // phone becomes an empty string, and the dialer receives a bare "tel:".
                    val phone = contactResult.contactItem.phone?.filter { it.isDigit() || it == '+' }.orEmpty()
                    val intent = Intent(Intent.ACTION_DIAL).apply {
                        data = "tel:$phone".toUri()
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a context that is not an Activity.
                        if (binding.root.context !is Activity) {
                            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                    binding.root.context.startActivity(intent)
                    eventScreen.pushAction("click", "call")
                } catch (e: Exception) {
                    Log.e("actionCall", e.toString())
                }
            }
            binding.sms.setDebouncedClickListener {
                try {
                    val smsIntent = Intent(Intent.ACTION_VIEW)
                    // Uses the stored phone text as it is, without the digit filter that the call
                    // button applies.
                    smsIntent.data = "sms:${contactResult.contactItem.phone}".toUri()
                    context.startActivity(smsIntent)
                    eventScreen.pushAction("click", "sms")
                } catch (e: Exception) {
                    Log.e("actionSMS", e.toString())
                }
            }

            binding.root.setDebouncedClickListener {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Builds the contact's URI by appending its id to the Contacts content URI, so
                    // id 42 gives .../contacts/42.
                    intent.data = Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_URI,
                        contactResult.contactItem.id.toString(),
                    )
                    context.startActivity(intent)
                    eventScreen.pushAction("click", "click_item_contact_result")
                } catch (e: Exception) {
                    Log.e("actionCall", e.toString())
                }
            }
        }

        /**
         * With granted false, this requests READ_CONTACTS under request code 18; with true, it
         * shows the contact layout and hides the prompt directly.
         */
        fun requestContactPermission(binding: SettingsPanelBinding, granted: Boolean) {
            if (!granted) {
                Launcher.getLauncher(binding.root.context).requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    18,
                )
            } else {
                binding.layoutItemContact.visibility = View.VISIBLE
                binding.layoutGrantPerContact.visibility = View.GONE
            }
        }
    }

    /**
     * Calendar event row with a grant prompt, which follows the same permission pattern as the
     * contact row but uses READ_CALENDAR.
     */
    class CalendarResultViewHolder(
        private val binding: ThemeOptionBinding,
        private val onCalendarPermissionChanged: (Boolean) -> Unit,
        eventScreen: ScreenTracker,
    ) : SearchResultViewHolder(binding.root, eventScreen) {

        /**
         * Both icons get quarter-width rounded corners and the launcher icon size; imDateTime
         * later holds the generated date icon.
         */
        init {
            val iconSize = Launcher.getLauncher(context).deviceProfile.iconSizePx
            binding.icGalleryPer.clipToOutline = true
            binding.icGalleryPer.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, view.width / 4f)
                }
            }

            binding.imDateTime.clipToOutline = true
            binding.imDateTime.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, view.width / 4f)
                }
            }

            binding.icGalleryPer.layoutParams =
                (binding.icGalleryPer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = iconSize
                    height = iconSize
                }

            binding.imDateTime.layoutParams =
                (binding.imDateTime.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = iconSize
                    height = iconSize
                }
        }

        /**
         * As in the contact row, the permission result is reported on every bind before the
         * layouts are switched.
         */
        override fun bind(item: SearchResultItem) {
            val granted = ContextCompat.checkSelfPermission(
                binding.root.context,
                Manifest.permission.READ_CALENDAR,
            ) == PackageManager.PERMISSION_GRANTED
            onCalendarPermissionChanged(granted)
            if (granted) {
                binding.layoutItemCalendar.visible()
                binding.layoutGrantPerCalendar.gone()
                bindEvent(item)
            } else {
                binding.layoutItemCalendar.gone()
                binding.layoutGrantPerCalendar.visible()
                binding.layoutGrantPerCalendar.setDebouncedClickListener {
                    eventScreen.pushAction("click", "permission_calendar")
                    requestCalendarPermission(binding, granted = false)
                }
            }
        }

        /**
         * Fills the event layout; an item that is not a CalendarResultItem leaves the views
         * unchanged.
         */
        fun bindEvent(item: SearchResultItem) {
            val calendarItem = item as? SearchResultItem.CalendarResultItem ?: return

            val event = calendarItem.calendarEvent
            val timeString = event.formatEventTime(binding.root.context)
            binding.divider.isVisible = calendarItem.hasDivider

            binding.subtitleFont.text = calendarItem.calendarEvent.title
            binding.calendarDes.text = timeString
            // The time line is hidden when formatEventTime returns an empty string.
            binding.calendarDes.isVisible = timeString.isNotEmpty()

            // An event that starts on 5 March gives ("Mar", 5), which becomes an icon with month
            // "Mar" and day "5".
            val (month, day) = formatDate(calendarItem.calendarEvent.startTime)

            val datePairIcon = DateIconDrawable(
                context = binding.root.context,
                month = month.toString(),
                day = day.toString(),
            )
            binding.imDateTime.setImageDrawable(datePairIcon)

            // The click captures this event's id, so a reused row opens the event it currently
            // shows.
            binding.root.setDebouncedClickListener {
                openCalendarEvent(binding.root.context, calendarItem.calendarEvent.id)
                eventScreen.pushAction("click", "click_calendar_result")
            }
        }

        /**
         * With granted false, this requests READ_CALENDAR under request code 16; with true, it
         * reveals the event layout directly.
         */
        fun requestCalendarPermission(binding: ThemeOptionBinding, granted: Boolean) {
            if (!granted) {
                Launcher.getLauncher(binding.root.context).requestPermissions(
                    arrayOf(Manifest.permission.READ_CALENDAR),
                    16,
                )
            } else {
                binding.layoutItemCalendar.visibility = View.VISIBLE
                binding.layoutGrantPerCalendar.visibility = View.GONE
            }
        }

        /** Returns (month abbreviation, day of month); uses the current time when [timeMillis] is null. */
        fun formatDate(timeMillis: Long?): Pair<String, Int> {
            // Calendar.getInstance uses the default time zone, so the day shown can differ from
            // UTC near midnight; a null value leaves it at the current time.
            val calendar = Calendar.getInstance().apply {
                if (timeMillis != null) {
                    setTimeInMillis(timeMillis)
                }
            }
            // Calendar.MONTH counts from 0, so January indexes "Jan"; the abbreviations are
            // English whatever the device locale.
            val months = listOf(
                "Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec",
            )
            val monthAbbreviation = months[calendar.get(Calendar.MONTH)]
            return monthAbbreviation to calendar.get(Calendar.DAY_OF_MONTH)
        }

        /**
         * Builds the event URI from its id and checks that some activity can handle it; both a
         * missing handler and any exception show the same "No calendar app found" toast.
         */
        fun openCalendarEvent(context: Context, eventId: Long) {
            try {
                val eventUri: Uri = ContentUris.withAppendedId(
                    CalendarContract.Events.CONTENT_URI,
                    eventId,
                )

                val intent = Intent(Intent.ACTION_VIEW)
                    .setData(eventUri)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    Toast.makeText(
                        context,
                        "No calendar app found",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    "No calendar app found",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    /**
     * Row for a search option; the item's type picks which of the three callbacks from the owner a
     * click runs.
     */
    class WebSearchViewHolder(
        private val binding: ListItemActionBinding,
        private val onWebSearch: () -> Unit,
        private val onStoreSearch: () -> Unit,
        private val onMapSearch: () -> Unit,
        eventScreen: ScreenTracker,
    ) : SearchResultViewHolder(binding.root, eventScreen) {

        /**
         * The icon is loaded through ResourceLoader from the option's icon value, and the title is
         * set from its title.
         */
        override fun bind(item: SearchResultItem) {
            val optionItem = item as? SearchResultItem.SearchOptionsItem ?: return
            binding.divider.isVisible = optionItem.hasDivider
            binding.checkIcon.setImageDrawable(
                ResourceLoader.getDrawable(
                    context,
                    optionItem.itemOptionsModel.icon,
                ),
            )
            binding.valueText.setText(optionItem.itemOptionsModel.title)

            binding.root.setDebouncedClickListener {
                // Each branch runs its callback before logging; the callbacks take no arguments,
                // so the owner has to supply the query itself.
                when (optionItem.itemOptionsModel.type) {
                    SearchOptionType.WEB_SEARCH -> {
                        onWebSearch()
                        eventScreen.pushAction("click", "click_web_search")
                    }

                    SearchOptionType.MAP_SEARCH -> {
                        onMapSearch()
                        eventScreen.pushAction("click", "click_map_search")
                    }

                    SearchOptionType.STORE_SEARCH -> {
                        onStoreSearch()
                        eventScreen.pushAction("click", "click_store_search")
                    }
                }
            }
        }
    }

    /**
     * Group title row with a more/less toggle; moreAppResult gets the new expanded state on each
     * toggle.
     */
    class MoreAppViewHolder(
        private val binding: FontPairBinding,
        private val moreAppResult: (Boolean) -> Unit,
        eventScreen: ScreenTracker,
    ) : SearchResultViewHolder(binding.root, eventScreen) {

        /**
         * Held by the holder rather than the item and not reset in bind, so the first toggle after
         * a rebind flips this stored value, not showMore.
         */
        private var expanded: Boolean = false

        init {
            // Clears any compound drawables on the toggle text.
            binding.firstText.setCompoundDrawables(null, null, null, null)
        }

        override fun bind(item: SearchResultItem) {
            val groupTitleMoreItem = item as? SearchResultItem.GroupTitleItem ?: return
            binding.divider.isVisible = groupTitleMoreItem.hasDivider

            binding.secondText.setText(groupTitleMoreItem.title)

            // Only a title whose titleId is -101 can show the toggle, and only when showAction is
            // set; every other title hides firstText.
            if (groupTitleMoreItem.titleId == -101) {
                if (groupTitleMoreItem.showAction) {
                    binding.firstText.visibility = View.VISIBLE
                } else {
                    binding.firstText.visibility = View.GONE
                }

                // The starting label comes from showMore: true shows search_less and false shows
                // search_more.
                if (groupTitleMoreItem.showAction) {
                    binding.firstText.text = binding.root.context.getString(
                        if (groupTitleMoreItem.showMore) {
                            R.string.search_less
                        } else {
                            R.string.search_more
                        },
                    )
                }

                // A tap flips expanded, gives haptic feedback, relabels the toggle, sends the new
                // state to moreAppResult and then logs; starting from false, one tap shows
                // search_less and calls moreAppResult(true).
                binding.firstText.setOnClickListener {
                    if (groupTitleMoreItem.showAction) {
                        expanded = !expanded
                        binding.firstText.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                        )
                        binding.firstText.text = binding.root.context.getString(
                            if (expanded) {
                                R.string.search_less
                            } else {
                                R.string.search_more
                            },
                        )
                        moreAppResult(expanded)
                        eventScreen.pushAction("click", "click_more_app_result")
                    }
                }
            } else {
                binding.firstText.visibility = View.GONE
            }
        }
    }
}
