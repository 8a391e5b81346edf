/*
 * TaggedDelegate is one adapter class that implements many unrelated callback and handle
 * interfaces and routes each call to whatever object the untyped `delegate` field holds. The
 * constructor picks `delegate` (and `kind`), and every overridden method casts `delegate` to the
 * one type it expects before forwarding. A method called on an instance built for a different role
 * therefore fails with a ClassCastException instead of doing nothing. The roles shown include a
 * consent-source map, app-id preferences, a native-ad loader, image-reader and image-plane
 * wrappers, result completers, a measurement client and service, fragment permission results and
 * menu callbacks. `delegate` is the only per-instance state; `kind` changes behavior only in the
 * kind-only constructor and in toString.
 */
package app.adapter

import ads.MobileAdsState
import ads.ReadyAdapterStatus

import adquery.QueryTimer

import android.app.BroadcastOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.Image
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.core.os.HandlerCompat
import androidx.fragment.app.M_2

import auth.AuthRequestBuilder
import auth.AuthRequestOptions
import auth.TokenResult

import authimpl.UserImpl

import banner.BannerRequestFactory

import callbacks.DispatchingListener

import camera.ImageFrame
import camera.ImageReaderHandle
import camera.PlatformImageReader
import camera.SizedImageFrame

import cameracore.ImageAvailableListener
import cameracore.ImageTags
import cameracore.PlaneHandle
import cameracore.ValueObserver

import channel.MethodResult

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.ads.zzbkg
import com.google.android.gms.internal.ads.zzbxc
import com.google.android.gms.internal.ads.zzfwf
import com.google.android.gms.internal.ads.zzgyv
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth

import concurrent.ResultCompleter

import core.BroadcastHelper
import core.ConsentSource
import core.ConsentType
import core.EventCallback
import core.ImageMetadata
import core.MeasurementClient
import core.MeasurementService
import core.NetworkCallback

import counters.Ticker

import firebase.AppInstance

import formats.AdFormatType

import futures.FutureListener

import imageinfo.ImageInfoHolder

import initstatus.InitializationReport

import inject.InstanceSupplier

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.EnumMap
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicLong

import listeners.PaidEventForwarder

import logging.AdLog

import logs.TaggedLog

import menu.MenuModel
import menu.MenuPresenterCallback

import nativeads.NativeAdHolder

import org.json.JSONException
import org.json.JSONObject

import pending.PendingValue

import plugin.SuccessCallback

import providers.InstanceProvider

import quirks.DeviceQuirks

import registry.ServiceHandle

import result.ResultCallback

import scope.ScopeContext
import scope.ScopeHandler

import services.ServiceConfig

import tasks.LogEventTask

import templates.TemplateStyle

import text.Strings

import ui.PanelState
import ui.WindowDelegate

import util.ValueConsumer

import wrappers.WrappedValue

class TaggedDelegate : NetworkCallback,
    EventCallback,
    ImageReaderHandle,
    zzfwf,
    InitializationReport,
    PlaneHandle,
    ValueObserver,
    ScopeHandler,
    FutureListener,
    zzgyv,
    NativeAd.OnNativeAdLoadedListener,
    InstanceSupplier,
    ResultCallback,
    Ticker,
    zzbkg,
    Continuation<Any?, Any?>,
    SuccessCallback,
    MenuPresenterCallback {

    // Selects the role this instance plays; the constructors and toString branch on it.
    @JvmField
    val kind: Int

    /**
     * Mutable and nullable: the kind-23 constructor leaves it null, and takeStream clears it after
     * handing the stream out.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Shared helpers that need no delegate, plus one process-wide slot.
     */
    companion object {
        @JvmField
        @Volatile
        var instance: TaggedDelegate? = null

        /**
         * Returns null for a null frame, so acquireLatestImage and acquireNextImage pass "no image
         * available" straight through. Otherwise it pairs the frame with its own width and height
         * and with metadata that holds only the frame's timestamp and empty tags.
         */
        @JvmStatic
        fun wrapImage(image: ImageFrame?): SizedImageFrame? {
            if (image == null) return null
            val size = Size(image.getWidth(), image.getHeight())

            return SizedImageFrame(image, size, ImageInfoHolder(ImageMetadata(null, ImageTags.EMPTY, image.getImageInfo().getTimestamp())))
        }

        /**
         * Passes group, the literal "|T|", artifact and "|*" to Strings.concat in that order, so
         * the separators stay fixed whatever the two inputs are.
         */
        @JvmStatic
        fun joinParams(group: String?, artifact: String?): String = Strings.concat(group, "|T|", artifact, "|*")

        // Digits 0-9, '#' and '*'.
        @JvmStatic
        fun isDtmfKey(i: Int) = i in 48..57 || i == 35 || i == 42
    }

    /**
     * General-purpose constructor: the caller must pair `kind` with a delegate of the type the
     * later methods cast to. Nothing here checks that the two match.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Copies the entries into a fresh EnumMap, so setConsentStatus and putConsentStatus later
     * change only this copy and never the caller's map. kind 2 makes toString encode the map.
     */
    constructor(map: EnumMap<ConsentType, ConsentSource>) {
        kind = 2
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        delegate = copy
        copy.putAll(map)
    }

    /**
     * Builds a default delegate for each known kind, so no argument object is needed. Any kind not
     * listed below falls through to an empty HashSet.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> {
                // The quirk is looked up once at construction, and the stored value is not
                // refreshed afterwards.
                delegate = DeviceQuirks.quirks.get(ExtraCroppingQuirk::class.java)
            }
            2 -> delegate = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
            // An async Handler on the main looper, so posted messages are not held back by
            // synchronization barriers.
            13 -> delegate = HandlerCompat.createAsync(Looper.getMainLooper())
            // The counter starts at 0 and is advanced by increment().
            22 -> delegate = AtomicLong()
            // kind 23 deliberately leaves `delegate` null, so any method that casts it to a
            // non-null type throws.
            23 -> {}
            // Initial capacity 20 only sizes the backing array; the list starts empty.
            28 -> delegate = ArrayList<Any?>(20)
            else -> delegate = HashSet<Any?>()
        }
    }

    /**
     * kind 17 keeps the app-id preferences as the delegate and uses a marker file to detect a
     * restore from backup. Files in the no-backup directory are not restored, so after a restore
     * the preferences can come back while the marker does not. A missing marker combined with
     * non-empty preferences therefore means restored state, which is wiped. On a fresh install the
     * preferences are empty, so only the marker is created.
     */
    constructor(context: Context) {
        kind = 17
        val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        delegate = sharedPreferences
        val noBackupFilesDir = context.noBackupFilesDir
        val file = File(noBackupFilesDir, "com.google.android.gms.appid-no-backup")
        if (!file.exists()) {
            try {
                // createNewFile returns false if the file appeared in the meantime; in that case
                // nothing is cleared.
                if (file.createNewFile()) {
                    // Reads and clears happen under the same lock on this instance, so the
                    // emptiness check and the clear do not interleave with each other.
                    val empty = synchronized(this) { sharedPreferences.all.isEmpty() }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        synchronized(this) {
                            // commit() writes synchronously, so the clear is on disk before the
                            // constructor returns.
                            sharedPreferences.edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                // A failure to create the marker is only logged, at debug level, and the
                // preferences are left as they are. The check runs again on the next construction
                // because the file still does not exist.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    /**
     * A WeakReference so that this listener does not keep the holder alive. If the holder has been
     * collected by the time an ad loads, onNativeAdLoaded drops the ad.
     */
    constructor(holder: NativeAdHolder) {
        kind = 15
        delegate = WeakReference(holder)
    }

    /**
     * One-shot hand-off: the first call returns the stream and clears `delegate`, and later calls
     * return null. The caller then owns the stream and must close it.
     */
    fun takeStream(): InputStream? {
        val inputStream = delegate as InputStream?
        delegate = null
        return inputStream
    }

    /**
     * Maps an integer code to a consent source: -30 gives TCF, -20 and 0 give API, -10 gives
     * MANIFEST, 30 gives INITIALIZATION, and any other value gives UNSET. For example, 15 stores
     * UNSET, and a later call for the same type overwrites the earlier entry.
     */
    fun setConsentStatus(type: ConsentType, i: Int) {
        var status = ConsentSource.UNSET
        when (i) {
            -30 -> status = ConsentSource.TCF
            -20 -> status = ConsentSource.API
            -10 -> status = ConsentSource.MANIFEST
            // 0 maps to the same source as -20.
            0 -> status = ConsentSource.API
            30 -> status = ConsentSource.INITIALIZATION
        }
        (delegate as EnumMap<ConsentType, ConsentSource>)[type] = status
    }

    /**
     * Forwards a success into the completer. If set itself throws, the throwable is routed into
     * setException, so the future still completes instead of the error escaping to the caller.
     */
    override fun onSuccess(o: Any?) {
        val completer = delegate as ResultCompleter
        try {
            completer.set(o)
        } catch (e: Throwable) {
            completer.setException(e)
        }
    }

    /**
     * Passes the throwable through unchanged, including null.
     */
    override fun onFailure(e: Throwable?) {
        (delegate as ResultCompleter).setException(e)
    }

    /**
     * Errors are only logged under the "ObserverToConsumerAdapter" tag; the value consumer never
     * sees them.
     */
    override fun onError(e: Throwable?) {
        TaggedLog.logError("ObserverToConsumerAdapter", "Unexpected error in Observable", e)
    }

    /**
     * Each observed value goes to the consumer as-is, including null.
     */
    override fun onValue(o: Any?) {
        (delegate as ValueConsumer).accept(o)
    }

    /**
     * Unlike setConsentStatus, this stores the given source directly with no code mapping,
     * replacing any earlier entry for the type.
     */
    fun putConsentStatus(type: ConsentType, source: ConsentSource) {
        (delegate as EnumMap<ConsentType, ConsentSource>)[type] = source
    }

    /**
     * With a null or empty appId, the event is dropped and the event name is logged as an error.
     * If the client has no service, nothing is logged either. Otherwise a LogEventTask carrying
     * this adapter and the three arguments is posted to the client's scheduler, so logging happens
     * later, off the caller's stack.
     */
    override fun logEvent(appId: String?, name: String?, params: Bundle?) {
        val client = delegate as MeasurementClient
        if (TextUtils.isEmpty(appId)) {
            val service = client.service
            if (service != null) {
                val logger = service.logger
                MeasurementService.checkLogger(logger)
                logger.error.log("AppId not known when logging event", name)
            }
        } else {
            client.scheduler().post(LogEventTask(this, appId, name, params))
        }
    }

    /**
     * Handles the deferred-deep-link HTTP reply. 200 and 204 go on to parsing. 304 is also let
     * through, with reportedStatus 304. Any other status, for example 500, logs a warning and
     * returns. A reply that gets through but carries an exception skips parsing and logs the final
     * warning with reportedStatus; for example, status 200 with an IOException logs 200.
     */
    override fun onDeepLinkResponse(status: Int, e: Throwable?, body: ByteArray?) {
        val service = delegate as MeasurementService
        val logger = service.logger
        var reportedStatus = status
        // A 200 or 204 leaves reportedStatus equal to the original status; only the non-success
        // path rewrites it.
        if (status != 200 && status != 204) {
            reportedStatus = 304
            if (status != 304) {
                MeasurementService.checkLogger(logger)
                logger.warning.log(status, "Network Request for Deferred Deep Link failed. response, exception", e)
                return
            }
        }
        if (e == null) {
            val state = service.state
            MeasurementService.checkInitialized(state)
            // The retrieved flag is set before the body is inspected, so an empty or invalid reply
            // still counts as retrieved.
            state.deepLinkRetrieved.set(true)
            if (body == null || body.isEmpty()) {
                MeasurementService.checkLogger(logger)
                logger.debug.log("Deferred Deep Link response empty.")
                return
            }
            // The String constructor decodes with the platform default charset.
            val response = String(body)
            try {
                val json = JSONObject(response)
                // optString defaults to "", so a missing key and an empty value are handled alike
                // by the emptiness check below.
                val deepLink = json.optString("deeplink", "")
                if (TextUtils.isEmpty(deepLink)) {
                    MeasurementService.checkLogger(logger)
                    logger.debug.log("Deferred Deep Link is empty.")
                    return
                }
                val gclid = json.optString("gclid", "")
                val gbraid = json.optString("gbraid", "")
                val adSource = json.optString("gad_source", "")
                // A missing timestamp becomes 0.0.
                val timestamp = json.optDouble("timestamp", 0.0)
                val bundle = Bundle()
                val handler = service.deepLinkHandler
                MeasurementService.checkInitialized(handler)
                val owner = handler.owner as MeasurementService
                if (!TextUtils.isEmpty(deepLink)) {
                    val context = owner.context
                    // The link is accepted only if at least one installed activity resolves an
                    // ACTION_VIEW intent for it. Otherwise control falls through to the validation
                    // warning at the end of the try block.
                    val activities = context.getPackageManager().queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)), 0)
                    if (activities != null && !activities.isEmpty()) {
                        // gbraid and gad_source are added only when non-empty; gclid is always
                        // added, even as "".
                        if (!TextUtils.isEmpty(gbraid)) {
                            bundle.putString("gbraid", gbraid)
                        }
                        if (!TextUtils.isEmpty(adSource)) {
                            bundle.putString("gad_source", adSource)
                        }
                        bundle.putString("gclid", gclid)
                        bundle.putString("_cis", "ddp")
                        // The "_cmp" event is recorded with origin "auto" before the link is
                        // persisted, so it stays recorded even if the write below fails.
                        service.eventRecorder.record("auto", "_cmp", bundle)
                        if (TextUtils.isEmpty(deepLink)) {
                            return
                        }
                        try {
                            val editor = context.getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE).edit()
                            editor.putString("deeplink", deepLink)
                            // The double is stored as its raw IEEE-754 bits in a long. A reader
                            // must use Double.longBitsToDouble to get the value back; for example,
                            // 0.0 is stored as 0L.
                            editor.putLong("timestamp", java.lang.Double.doubleToRawLongBits(timestamp))
                            // If commit reports failure, the method returns without broadcasting,
                            // so listeners are never told about a link that was not saved.
                            if (!editor.commit()) {
                                return
                            }
                        } catch (writeError: RuntimeException) {
                            val ownerLogger = (handler.owner as MeasurementService).logger
                            MeasurementService.checkLogger(ownerLogger)
                            ownerLogger.error.log("Failed to persist Deferred Deep Link. exception", writeError)
                            return
                        }
                        val intent = Intent("android.google.analytics.action.DEEPLINK_ACTION")
                        // Below API 34 a plain broadcast is sent. From API 34 on, the broadcast
                        // goes through BroadcastHelper with a basic BroadcastOptions bundle.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            context.sendBroadcast(intent)
                            return
                        } else {
                            BroadcastHelper.sendBroadcast(context, intent, BroadcastHelper.asOptions(BroadcastOptions.makeBasic()).toBundle())
                            return
                        }
                    }
                }
                // Reached when no activity can open the link; gclid, gbraid and the link are
                // logged for diagnosis.
                MeasurementService.checkLogger(logger)
                logger.warning.log("Deferred Deep Link validation failed. gclid, gbraid, deep link", gclid, gbraid, deepLink)
                return
            } catch (parseError: JSONException) {
                MeasurementService.checkLogger(logger)
                logger.error.log("Failed to parse the Deferred Deep Link response. exception", parseError)
                return
            }
        }
        // Reached only when an exception accompanied a 200, 204 or 304 status.
        MeasurementService.checkLogger(logger)
        logger.warning.log(reportedStatus, "Network Request for Deferred Deep Link failed. response, exception", e)
    }

    /**
     * The caller's listener is wrapped in a DispatchingListener that is given this adapter, so
     * callbacks reach the listener through the wrapper rather than straight from the reader.
     */
    override fun registerListener(listener: ImageAvailableListener?, executor: Executor?) {
        (delegate as PlatformImageReader).registerListener(DispatchingListener(4, this, listener), executor)
    }

    /**
     * `delegate` must be a function taking a ScopeContext; the result is returned unchanged.
     */
    override fun invokeCallback(context: ScopeContext?): Any? = (delegate as (ScopeContext?) -> Any?).invoke(context)

    /**
     * Reports with the fixed error code "sqlite_error", putting the message and details into the
     * result's message and details slots.
     */
    override fun reportSqliteError(details: Any?, message: String?) {
        (delegate as MethodResult).error("sqlite_error", message, details)
    }

    override fun success(obj: Any?) {
        (delegate as MethodResult).success(obj)
    }

    /**
     * Continuation run after a token task. task.result throws if the task failed, so a failure
     * propagates instead of reaching the backend call. The token must be non-null and non-empty,
     * or Preconditions throws. FirebaseAuth is resolved for the user's own app name, so multi-app
     * setups use the right instance.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as TokenResult
        val auth = FirebaseAuth.getInstance(AppInstance.getInstance((delegate as UserImpl).appName))
        val token = result.token
        Preconditions.checkNotNull(token)
        Preconditions.checkNotEmpty(token)
        val tenant = auth.tenantId
        val options: AuthRequestOptions?
        if (tenant != null) {
            options = AuthRequestOptions(AuthRequestBuilder())
            options.configValue = tenant
        } else {
            options = null
        }
        return auth.backend.zza(auth.app, options, token)
    }

    /**
     * Converts a permission-to-granted map into the parallel arrays that
     * onRequestPermissionsResult expects. For example, {CAMERA=true, RECORD_AUDIO=false} gives
     * permissions [CAMERA, RECORD_AUDIO] and results [0, -1], where 0 and -1 are the platform's
     * granted and denied values. Keys and values are read from the same map, so they come out in
     * matching order.
     */
    override fun onPermissionResult(o: Any?) {
        val res = o as Map<String, Boolean>
        val fragmentManager = delegate as M_2
        val permissions = res.keys.toTypedArray()
        val grantResults = res.values.map { allGranted ->
            if (allGranted) 0 else -1
        }.toIntArray()
        // pollFirst removes the oldest pending request, so each result is matched to the requests
        // in the order they were launched. The entry is consumed even when its fragment can no
        // longer be found.
        val info = fragmentManager.launchedFragments.pollFirst()
        if (info == null) {
            // The message embeds $this, so it uses toString.
            Log.w("FragmentManager", "No permissions were requested for $this")
        } else {
            val who = info.who
            val fragment = fragmentManager.fragmentStore.findFragmentByWho(who)
            if (fragment == null) {
                Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
            } else {
                // The request code saved at launch is passed back, letting the fragment tell its
                // own requests apart.
                fragment.onRequestPermissionsResult(info.requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Closes the wrapped reader; further calls through this adapter then go to a closed reader.
     */
    override fun close() {
        (delegate as PlatformImageReader).close()
    }

    /**
     * Wrapped through wrapImage, so a null from the reader stays null.
     */
    override fun acquireLatestImage(): SizedImageFrame? = wrapImage((delegate as PlatformImageReader).acquireLatestImage())

    /**
     * The plane accessors require `delegate` to be an Image.Plane; the other image methods require
     * a PlatformImageReader instead.
     */
    override fun getPixelStride(): Int = (delegate as Image.Plane).pixelStride

    override fun getRowStride(): Int = (delegate as Image.Plane).rowStride

    override fun getBuffer(): ByteBuffer = (delegate as Image.Plane).buffer

    override fun getHeight(): Int = (delegate as PlatformImageReader).height

    override fun getSurface(): Surface? = (delegate as PlatformImageReader).surface

    override fun getCount(): Int = (delegate as PlatformImageReader).getCount()

    override fun getWidth(): Int = (delegate as PlatformImageReader).width

    override fun getFormat(): Int = (delegate as PlatformImageReader).getFormat()

    override fun discard() {
        (delegate as PlatformImageReader).discard()
    }

    /**
     * getAndAdd is atomic, so concurrent increments are not lost. The returned previous value is
     * discarded.
     */
    override fun increment() {
        (delegate as AtomicLong).getAndAdd(1L)
    }

    /**
     * Finds the panel that owns the closed menu. For a submenu, the search uses its root menu. The
     * search is linear, and a null panel array counts as length 0, so no panel is found. For a
     * submenu, the panel-closed notice carries the root menu and the panel is then closed with
     * true, whatever allMenusClosing says. A top-level menu closes its panel with the caller's
     * flag. If no panel matches, nothing happens.
     */
    override fun onMenuClosed(menu: MenuModel, allMenusClosing: Boolean) {
        val windowDelegate = delegate as WindowDelegate
        val rootMenu = menu.getRootMenu()
        val isSubMenu = rootMenu !== menu
        val target = if (isSubMenu) rootMenu else menu
        val panels = windowDelegate.panels
        val length = panels?.size ?: 0
        var panel: PanelState?
        var i = 0
        while (true) {
            if (i >= length) {
                panel = null
                break
            }
            panel = panels?.get(i)
            // Identity comparison (===) so only the exact menu object matches, not an equal one.
            if (panel != null && panel.menu === target) {
                break
            }
            i++
        }

        if (panel != null) {
            if (isSubMenu) {
                windowDelegate.notifyPanelClosed(panel.featureId, panel, rootMenu)
                windowDelegate.closePanel(panel, true)
            } else windowDelegate.closePanel(panel, allMenusClosing)
        }
    }

    /**
     * Only a root menu shown with an action bar is reported to the window callback, and only while
     * the window delegate is not destroyed. Submenus and menus without an action bar are ignored.
     * The method returns true in every case.
     */
    override fun onSubMenuOpened(menu: MenuModel): Boolean {
        val windowDelegate = delegate as WindowDelegate
        if (menu === menu.getRootMenu() && windowDelegate.hasActionBar) {
            val callback = windowDelegate.window.getCallback()
            if (callback != null && !windowDelegate.destroyed) {
                callback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
            }
        }
        return true
    }

    override fun acquireNextImage(): SizedImageFrame? = wrapImage((delegate as PlatformImageReader).acquireNextImage())

    /**
     * Builds a new ServiceHandle on each call from the provider's current instance, which must be
     * a ServiceConfig.
     */
    override fun get(): Any? {
        val config = (delegate as InstanceProvider).instance as ServiceConfig
        return ServiceHandle(config)
    }

    /**
     * Builds the view for a loaded native ad, but only while the weakly held holder is still
     * alive; otherwise the ad is silently dropped. When the holder has a template style, a
     * TemplateView is inflated and styled; otherwise the holder's factory builds a NativeAdView
     * according to its variant. On both paths, the paid-event listener is attached and the manager
     * is told about the load.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val reference = delegate as Reference<*>
        if (reference.get() != null) {
            val holder = reference.get() as NativeAdHolder
            val manager = holder.manager
            val style = holder.templateStyle
            if (style != null) {
                val inflater = holder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val templateType = style.templateType
                val templateView = inflater.inflate(templateType.layoutId(), null) as TemplateView
                val fourthStyle = style.fourthTextStyle
                val thirdStyle = style.thirdTextStyle
                val secondStyle = style.secondTextStyle
                val firstStyle = style.firstTextStyle
                // Only non-null fields are copied into the TemplateStyle, so any field left unset
                // keeps the template's own default. The same pattern repeats for each of the four
                // text styles.
                val templateStyle = TemplateStyle()
                val mainBackground = style.mainBackground
                if (mainBackground != null) {
                    templateStyle.mainBackground = mainBackground
                }
                if (firstStyle != null) {
                    val background = firstStyle.background
                    if (background != null) {
                        templateStyle.firstBackground = background
                    }
                    val textColor = firstStyle.textColor
                    if (textColor != null) {
                        templateStyle.firstTextColor = textColor.getColor()
                    }
                    val fontStyle = firstStyle.fontStyle
                    if (fontStyle != null) {
                        templateStyle.firstTypeface = fontStyle.typeface()
                    }
                    // A text size is applied only when the style reports one.
                    val textSize = firstStyle.textSize()
                    if (textSize != null) {
                        templateStyle.firstTextSize = firstStyle.textSize()
                    }
                }
                if (secondStyle != null) {
                    val background = secondStyle.background
                    if (background != null) {
                        templateStyle.secondBackground = background
                    }
                    val textColor = secondStyle.textColor
                    if (textColor != null) {
                        templateStyle.secondTextColor = textColor.getColor()
                    }
                    val fontStyle = secondStyle.fontStyle
                    if (fontStyle != null) {
                        templateStyle.secondTypeface = fontStyle.typeface()
                    }
                    val textSize = secondStyle.textSize()
                    if (textSize != null) {
                        templateStyle.secondTextSize = secondStyle.textSize()
                    }
                }
                if (thirdStyle != null) {
                    val background = thirdStyle.background
                    if (background != null) {
                        templateStyle.thirdBackground = background
                    }
                    val textColor = thirdStyle.textColor
                    if (textColor != null) {
                        templateStyle.thirdTextColor = textColor.getColor()
                    }
                    val fontStyle = thirdStyle.fontStyle
                    if (fontStyle != null) {
                        templateStyle.thirdTypeface = fontStyle.typeface()
                    }
                    val textSize = thirdStyle.textSize()
                    if (textSize != null) {
                        templateStyle.thirdTextSize = thirdStyle.textSize()
                    }
                }
                if (fourthStyle != null) {
                    val background = fourthStyle.background
                    if (background != null) {
                        templateStyle.fourthBackground = background
                    }
                    val textColor = fourthStyle.textColor
                    if (textColor != null) {
                        templateStyle.fourthTextColor = textColor.getColor()
                    }
                    val fontStyle = fourthStyle.fontStyle
                    if (fontStyle != null) {
                        templateStyle.fourthTypeface = fontStyle.typeface()
                    }
                    val textSize = fourthStyle.textSize()
                    if (textSize != null) {
                        templateStyle.fourthTextSize = fourthStyle.textSize()
                    }
                }
                // Styles are applied before the ad is bound, so the template renders with them
                // from the start.
                templateView.setStyles(templateStyle)
                // The template view is stored on the holder only on this path; the factory path
                // stores holder.adView instead.
                holder.templateView = templateView
                templateView.setNativeAd(nativeAd)
            } else {
                val factory = holder.factory
                val map = holder.customOptions
                val loadedAd = nativeAd as zzbxc
                // Variant 0 builds the full layout with media, rating, advertiser, price and store
                // views. Any other variant builds a smaller layout that registers only the
                // headline, body, icon and call-to-action views.
                val nativeAdView: NativeAdView = when (factory.variant) {
                    0 -> {
                        val context = factory.context
                        val nativeTemplateView = LayoutInflater.from(context).inflate(2131492908, null) as NativeAdView
                        // Options must be Strings for colors and Doubles for sizes; anything else
                        // falls back to the default through as?. For example, headlineFontSize
                        // 16.0 gives 16f, while an Int 16 gives the default 14f.
                        val backgroundColor = map?.get("backgroundColor") as? String ?: "#1B2122"
                        val primaryColor = map?.get("primaryColor") as? String ?: "#82D3E0"
                        val headlineColor = map?.get("headlineColor") as? String ?: "#DEE3E5"
                        val bodyColor = map?.get("bodyColor") as? String ?: "#899294"
                        val buttonTextColor = map?.get("buttonTextColor") as? String ?: "#00363D"
                        val headlineSize = (map?.get("headlineFontSize") as? Double)?.toFloat() ?: 14.0f
                        val bodySize = (map?.get("bodyFontSize") as? Double)?.toFloat() ?: 12.0f
                        val buttonSize = (map?.get("buttonFontSize") as? Double)?.toFloat() ?: 13.0f
                        val cornerRadius = (map?.get("cornerRadius") as? Double)?.toFloat() ?: 12.0f
                        val backgroundView = nativeTemplateView.findViewById<View>(2131296334)
                        if (backgroundView != null) {
                            val gradientDrawable = GradientDrawable()
                            // Color.parseColor throws IllegalArgumentException for a malformed
                            // color string, which would abort the whole view build.
                            gradientDrawable.setColor(Color.parseColor(backgroundColor))
                            // The radius option is in dp and is scaled by display density; for
                            // example, 12 at density 2.0 gives 24 px.
                            gradientDrawable.setCornerRadius(context.getResources().getDisplayMetrics().density * cornerRadius)
                            backgroundView.setBackground(gradientDrawable)
                        }
                        nativeTemplateView.setMediaView(nativeTemplateView.findViewById<MediaView>(2131296336))
                        val headlineView = nativeTemplateView.findViewById<TextView>(2131296335)
                        headlineView.setText(loadedAd.getHeadline())
                        headlineView.setTextColor(Color.parseColor(headlineColor))
                        headlineView.setTextSize(headlineSize)
                        nativeTemplateView.setHeadlineView(headlineView)
                        val bodyView = nativeTemplateView.findViewById<TextView>(2131296332)
                        if (loadedAd.getBody() != null) {
                            // INVISIBLE keeps the view's space, and GONE does not.
                            bodyView.setVisibility(View.VISIBLE)
                            bodyView.setText(loadedAd.getBody())
                            bodyView.setTextColor(Color.parseColor(bodyColor))
                            bodyView.setTextSize(bodySize)
                        } else {
                            // Body, call to action and advertiser hide as INVISIBLE; icon, rating,
                            // price and store hide as GONE.
                            bodyView.setVisibility(View.INVISIBLE)
                        }
                        nativeTemplateView.setBodyView(bodyView)
                        val iconView = nativeTemplateView.findViewById<ImageView>(2131296330)
                        if (loadedAd.getIcon() != null) {
                            iconView.setVisibility(View.VISIBLE)
                            iconView.setImageDrawable(loadedAd.getIcon()?.getDrawable())
                        } else {
                            iconView.setVisibility(View.GONE)
                        }
                        nativeTemplateView.setIconView(iconView)
                        val labelView = nativeTemplateView.findViewById<TextView>(2131296331)
                        if (labelView != null) {
                            labelView.setTextColor(Color.parseColor(buttonTextColor))
                            val labelBackground = GradientDrawable()
                            labelBackground.setColor(Color.parseColor(primaryColor))
                            // The label's corner radius is fixed at 4 dp and its colors reuse the
                            // button text color and primary color; it has no option of its own.
                            labelBackground.setCornerRadius(context.getResources().getDisplayMetrics().density * 4.0f)
                            labelView.setBackground(labelBackground)
                        }
                        val button = nativeTemplateView.findViewById<Button>(2131296333)
                        if (loadedAd.getCallToAction() != null) {
                            button.setVisibility(View.VISIBLE)
                            button.setText(loadedAd.getCallToAction())
                            button.setTextColor(Color.parseColor(buttonTextColor))
                            button.setTextSize(buttonSize)
                            val buttonBackground = GradientDrawable()
                            buttonBackground.setColor(Color.parseColor(primaryColor))
                            // The button radius is fixed at 20 dp here, compared with 18 dp in the
                            // other variant. The default button font size also differs, 13 here
                            // against 12 there.
                            buttonBackground.setCornerRadius(context.getResources().getDisplayMetrics().density * 20.0f)
                            button.setBackground(buttonBackground)
                        } else {
                            button.setVisibility(View.INVISIBLE)
                        }
                        nativeTemplateView.setCallToActionView(button)
                        val ratingBar = nativeTemplateView.findViewById<RatingBar>(2131296339)
                        if (loadedAd.getStarRating() != null) {
                            ratingBar.setVisibility(View.VISIBLE)
                            // getStarRating is read again after the null check, and the Double is
                            // narrowed to Float for the RatingBar.
                            val starRating = loadedAd.getStarRating()!!
                            ratingBar.setRating(starRating.toFloat())
                        } else {
                            ratingBar.setVisibility(View.GONE)
                        }
                        nativeTemplateView.setStarRatingView(ratingBar)
                        val advertiserView = nativeTemplateView.findViewById<TextView>(2131296329)
                        if (loadedAd.getAdvertiser() != null) {
                            advertiserView.setVisibility(View.VISIBLE)
                            advertiserView.setText(loadedAd.getAdvertiser())
                            advertiserView.setTextColor(Color.parseColor(bodyColor))
                        } else {
                            advertiserView.setVisibility(View.INVISIBLE)
                        }
                        nativeTemplateView.setAdvertiserView(advertiserView)
                        val priceView = nativeTemplateView.findViewById<TextView>(2131296338)
                        if (loadedAd.getPrice() != null) {
                            priceView.setVisibility(View.VISIBLE)
                            priceView.setText(loadedAd.getPrice())
                            priceView.setTextColor(Color.parseColor(bodyColor))
                        } else {
                            priceView.setVisibility(View.GONE)
                        }
                        nativeTemplateView.setPriceView(priceView)
                        val storeView = nativeTemplateView.findViewById<TextView>(2131296340)
                        if (loadedAd.getStore() != null) {
                            storeView.setVisibility(View.VISIBLE)
                            storeView.setText(loadedAd.getStore())
                            storeView.setTextColor(Color.parseColor(bodyColor))
                        } else {
                            storeView.setVisibility(View.GONE)
                        }
                        nativeTemplateView.setStoreView(storeView)
                        // The ad is bound last, after every asset view has been registered on the
                        // NativeAdView.
                        nativeTemplateView.setNativeAd(loadedAd)
                        nativeTemplateView
                    }
                    else -> {
                        val context = factory.context
                        // The same option defaults apply, except buttonFontSize, which defaults to
                        // 12 here.
                        val nativeTemplateView = LayoutInflater.from(context).inflate(2131492909, null) as NativeAdView
                        val backgroundColor = map?.get("backgroundColor") as? String ?: "#1B2122"
                        val primaryColor = map?.get("primaryColor") as? String ?: "#82D3E0"
                        val headlineColor = map?.get("headlineColor") as? String ?: "#DEE3E5"
                        val bodyColor = map?.get("bodyColor") as? String ?: "#899294"
                        val buttonTextColor = map?.get("buttonTextColor") as? String ?: "#00363D"
                        val headlineSize = (map?.get("headlineFontSize") as? Double)?.toFloat() ?: 14.0f
                        val bodySize = (map?.get("bodyFontSize") as? Double)?.toFloat() ?: 12.0f
                        val buttonSize = (map?.get("buttonFontSize") as? Double)?.toFloat() ?: 12.0f
                        val cornerRadius = (map?.get("cornerRadius") as? Double)?.toFloat() ?: 12.0f
                        val backgroundView = nativeTemplateView.findViewById<View>(2131296334)
                        if (backgroundView != null) {
                            val gradientDrawable = GradientDrawable()
                            gradientDrawable.setColor(Color.parseColor(backgroundColor))
                            gradientDrawable.setCornerRadius(context.getResources().getDisplayMetrics().density * cornerRadius)
                            backgroundView.setBackground(gradientDrawable)
                        }
                        val headlineView = nativeTemplateView.findViewById<TextView>(2131296335)
                        headlineView.setText(loadedAd.getHeadline())
                        headlineView.setTextColor(Color.parseColor(headlineColor))
                        headlineView.setTextSize(headlineSize)
                        nativeTemplateView.setHeadlineView(headlineView)
                        val bodyView = nativeTemplateView.findViewById<TextView>(2131296332)
                        if (loadedAd.getBody() != null) {
                            bodyView.setVisibility(View.VISIBLE)
                            bodyView.setText(loadedAd.getBody())
                            bodyView.setTextColor(Color.parseColor(bodyColor))
                            bodyView.setTextSize(bodySize)
                        } else {
                            bodyView.setVisibility(View.INVISIBLE)
                        }
                        nativeTemplateView.setBodyView(bodyView)
                        val iconView = nativeTemplateView.findViewById<ImageView>(2131296330)
                        if (loadedAd.getIcon() != null) {
                            iconView.setVisibility(View.VISIBLE)
                            iconView.setImageDrawable(loadedAd.getIcon()?.getDrawable())
                        } else {
                            iconView.setVisibility(View.GONE)
                        }
                        nativeTemplateView.setIconView(iconView)
                        val labelView = nativeTemplateView.findViewById<TextView>(2131296331)
                        if (labelView != null) {
                            labelView.setTextColor(Color.parseColor(buttonTextColor))
                            val labelBackground = GradientDrawable()
                            labelBackground.setColor(Color.parseColor(primaryColor))
                            labelBackground.setCornerRadius(context.getResources().getDisplayMetrics().density * 4.0f)
                            labelView.setBackground(labelBackground)
                        }
                        val button = nativeTemplateView.findViewById<Button>(2131296333)
                        if (loadedAd.getCallToAction() != null) {
                            button.setVisibility(View.VISIBLE)
                            button.setText(loadedAd.getCallToAction())
                            button.setTextColor(Color.parseColor(buttonTextColor))
                            button.setTextSize(buttonSize)
                            val buttonBackground = GradientDrawable()
                            buttonBackground.setColor(Color.parseColor(primaryColor))
                            // 18 dp versus 20 dp in variant 0.
                            buttonBackground.setCornerRadius(context.getResources().getDisplayMetrics().density * 18.0f)
                            button.setBackground(buttonBackground)
                        } else {
                            button.setVisibility(View.INVISIBLE)
                        }
                        nativeTemplateView.setCallToActionView(button)
                        nativeTemplateView.setNativeAd(loadedAd)
                        nativeTemplateView
                    }
                }
                // The built view is stored on the holder for later display.
                holder.adView = nativeAdView
            }

            // Paid events are forwarded along with the manager and holder, so revenue reports can
            // be tied to this holder's ad.
            nativeAd.setOnPaidEventListener(PaidEventForwarder(1, manager, holder))
            // The load is reported with the holder's ad id, and this runs on both the template and
            // the factory paths.
            manager.onAdLoaded(holder.adId, nativeAd.getResponseInfo())
        }
    }

    /**
     * Requires `delegate` to be a non-null MobileAdsState, or the cast throws. Each call returns a
     * new map with a single entry keyed "com.google.android.gms.ads.MobileAds" holding a new
     * ReadyAdapterStatus.
     */
    override fun getAdapterStatusMap(): Map<String, ReadyAdapterStatus> {
        val hashMap = HashMap<String, ReadyAdapterStatus>()
        Objects.requireNonNull(delegate as MobileAdsState)
        hashMap["com.google.android.gms.ads.MobileAds"] = ReadyAdapterStatus()
        return hashMap
    }

    override fun zza(): PendingValue {
        val factory = delegate as BannerRequestFactory
        // Builds a banner request from the factory's own source, with AdFormatType.BANNER's name,
        // an empty Bundle, 0 and nulls for the remaining arguments, then returns zza() of that
        // request.
        return factory.create(factory.source, null, AdFormatType.BANNER.name, null, null, 0, null, Bundle(), null).zza()
    }

    /**
     * The start time must come from System.currentTimeMillis(). For example, startMillis = now - 250
     * records 250.
     */
    override fun zza(stage: Int, startMillis: Long) {
        // Elapsed time is measured from wall-clock millis at the moment of the call.
        val elapsed = System.currentTimeMillis() - startMillis
        val timer = delegate as QueryTimer
        timer.recorder.zzb(stage, elapsed)
    }

    /**
     * Same timing as the two-argument zza, but the label is passed along and the result goes to
     * the recorder's zzf instead of zzb. For example, startMillis = now - 1000 records 1000.
     */
    override fun zzb(stage: Int, startMillis: Long, label: String?) {
        val elapsed = System.currentTimeMillis() - startMillis
        val timer = delegate as QueryTimer
        timer.recorder.zzf(stage, elapsed, label)
    }

    /**
     * Does nothing when there is no media delegate or the scale type is null. The scale type is
     * wrapped before crossing to the delegate, and a RemoteException is logged rather than
     * rethrown.
     */
    override fun zza(scaleType: ImageView.ScaleType?) {
        val mediaDelegate = (delegate as NativeAdView).mediaDelegate
        if (mediaDelegate != null && scaleType != null) {
            try {
                mediaDelegate.zzdB(WrappedValue(scaleType))
            } catch (e: RemoteException) {
                AdLog.error("Unable to call setMediaViewImageScaleType on delegate", e)
            }
        }
    }

    /**
     * For kind 2, the result is "1" followed by one code per ConsentType in enum declaration
     * order, with UNSET standing in for missing entries. Its length is therefore one plus the
     * number of ConsentType values. Every other kind uses the default Object.toString.
     */
    override fun toString(): String {
        if (kind == 2) {
            return StringBuilder("1").apply {
                ConsentType.values().forEach { entry ->
                    val source = (delegate as EnumMap<ConsentType, ConsentSource?>)[entry] ?: ConsentSource.UNSET
                    append(source.code())
                }
            }.toString()
        }
        return super.toString()
    }
}
