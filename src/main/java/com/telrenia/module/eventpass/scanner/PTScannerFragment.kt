/*
 * Runs a back-camera barcode scanner and routes each scanned value. On every resume a new
 * BarcodeAnalyzer is built with processBarcode as its callback and the current barcodeFormat, and
 * startCamera binds a preview and an analysis use case to the fragment's lifecycle. processBarcode
 * opens app-scheme or mapped links through openDeeplink, and forwards any other value to
 * ScannerListener implementers. The template applied in onViewCreated sets the overlay, the flash
 * button background and the format filter. barcodeFormat, barcodeAnalyzer and flashOn carry state
 * across pause and resume.
 */
package com.telrenia.module.eventpass.scanner

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.telrenia.module.eventpass.EventPassDrawables
import com.telrenia.module.eventpass.EventPassStrings
import com.telrenia.module.eventpass.IdRes
import com.telrenia.module.eventpass.LayoutRes
import com.telrenia.module.eventpass.interfaces.ScannerListener
import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptcore.media.PTMediaTarget
import com.telrenia.module.ptcore.models.PTImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class PTScannerFragment : PTBaseFragment() {
    /**
     * startCamera launches on this scope, but the coroutine only registers a listener on the
     * provider future, and the binding itself runs on the main executor.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private lateinit var barcodeView: PreviewView
    private lateinit var overlayView: ImageView
    private lateinit var flashBtn: ImageView

    /**
     * Written by setBarcodeFormat from the template and read in onResume when each analyzer is
     * built, and null is passed to the analyzer unchanged.
     */
    @Volatile
    private var barcodeFormat: Int? = null

    /**
     * Set only after a successful bind, and until then onFlashClicked just records flashOn for the
     * next bind.
     */
    private var camera: Camera? = null
    private var scanJob: Job? = null
    /**
     * Created lazily on the first bind and reused on later resumes, then shut down and cleared in
     * onDestroy.
     */
    private var analysisExecutor: ExecutorService? = null

    /**
     * Replaced on each resume, so setBarcodeFormat reaches the analyzer that is currently
     * attached.
     */
    @Volatile
    private var barcodeAnalyzer: BarcodeAnalyzer? = null

    /**
     * Kept across pause and resume because onResume passes it to startCamera, which applies it to
     * the torch.
     */
    private var flashOn = false

    private lateinit var viewModel: ScannerViewModel

    private val tag: String = PTScannerFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(LayoutRes.fragment_scanner, container, false)
        // The non-null assertions require these three ids to exist in the inflated layout.
        barcodeView = view.findViewById(IdRes.barCodeView)!!
        overlayView = view.findViewById(IdRes.overlay)!!
        flashBtn = view.findViewById(IdRes.flashBtn)!!
        flashBtn.setOnClickListener(::onFlashClicked)
        return view
    }

    /**
     * Offers the link first to the activity, if it implements ScannerListener, then to the
     * fragment list through checkFragmentsFlow, and that step only runs while no earlier step
     * returned true. If nothing handled it, it falls back to an ACTION_VIEW intent.
     */
    private fun openDeeplink(context: Context, deepLink: Uri?, attributes: Bundle?) {
        // Returns true when the listener handled the link, which ends the chain.
        val predicate = { it: ScannerListener -> it.handleDeeplink(deepLink, attributes) }
        var result = false

        val activity = activity

        if (activity is ScannerListener) {
            result = predicate(activity)
        }
        if (!result) {
            val fragments = activity?.supportFragmentManager?.fragments
            fragments?.let { result = checkFragmentsFlow(predicate, it, ScannerListener::class.java) }
        }

        if (!result) {
            val packageManager = context.packageManager
            val intent = Intent(Intent.ACTION_VIEW, deepLink)
            // Checking resolveActivity first means an unresolvable link is logged rather than
            // thrown by startActivity.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                error("Deeplink $deepLink has passed checks, but cannot be resolved by activity")
            }
        }
    }

    override fun onPause() {
        scanJob?.cancel()
        super.onPause()
    }

    override fun onDestroy() {
        // Clearing the field makes a later startCamera create a fresh pool instead of using a
        // shut-down one.
        analysisExecutor?.shutdown()
        analysisExecutor = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val activity = activity

        // The analyzer and camera are only set up while the fragment is attached to an activity.
        activity?.let {
            val analyzer = BarcodeAnalyzer(::processBarcode, BeepManager(activity), barcodeFormat)
            barcodeAnalyzer = analyzer
            startCamera(flashOn, analyzer)
        }
    }

    /**
     * Does nothing without camera permission. The permission is requested in onViewCreated, so the
     * camera only starts on a resume that happens after it is granted.
     */
    private fun startCamera(enableFlash: Boolean, analyzer: BarcodeAnalyzer) {
        val activity = activity ?: return

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanJob = scope.launch {
                val screenSize = Point().also {
                    activity.windowManager.defaultDisplay.getSize(it)
                }
                val cameraProviderFuture = ProcessCameraProvider.getInstance(activity)
                // CameraX requires bindToLifecycle on the main thread, hence the main executor
                // here.
                cameraProviderFuture.addListener({
                    val cameraProvider = cameraProviderFuture.get()
                    val preview = Preview.Builder().build()
                    val cameraSelector =
                        CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
                    try {
                        // Removes use cases bound on an earlier resume before rebinding, because
                        // each resume calls this again.
                        cameraProvider.unbindAll()
                        val analysisBuilder = ImageAnalysis.Builder()
                        // Frames that arrive while the analyzer is busy are dropped, so only the
                        // newest frame is analysed.
                        analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        val analysis = analysisBuilder.build()
                        val executor = analysisExecutor ?: Executors.newFixedThreadPool(3).also { analysisExecutor = it }
                        analysis.setAnalyzer(executor, analyzer)
                        // Binding to the fragment lets CameraX stop and release the camera as the
                        // fragment's lifecycle ends.
                        val cam = cameraProvider.bindToLifecycle(this@PTScannerFragment,
                            cameraSelector,
                            preview,
                            analysis)
                        cam.cameraControl.enableTorch(enableFlash)
                        camera = cam
                        // The preview feeds barcodeView only once the binding has succeeded, and a
                        // failure leaves camera null.
                        preview.setSurfaceProvider(barcodeView.surfaceProvider)
                    } catch (ex: Exception) {
                        // a failed camera binding is ignored
                    }
                }, ContextCompat.getMainExecutor(activity))
            }
        }
    }

    private fun onFlashClicked(view: View) {
        flashOn = !flashOn
        camera?.cameraControl?.enableTorch(flashOn)
        // The selected state mirrors flashOn even when no camera is bound yet.
        flashBtn.isSelected = flashOn
    }

    /**
     * Invoked by the analyzer for each decoded value. It checks three cases in order: a link with
     * the app's own scheme, then a value that deeplinkHandler maps to a shortcut, then any other
     * value.
     */
    private fun processBarcode(result: String, type: CodeType) {
        val deeplinkHandler = PTCore.core.deeplinkHandler()
        val context = context ?: return
        verbose("Scan result is: $result")
        var deepLink: Uri? = null
        try {
            deepLink = Uri.parse(result)
        } catch (ex: Exception) {
        }
        // A value with no scheme, such as plain text without a colon, gives a null scheme and so
        // false. The comparison is exact and case-sensitive.
        val isPatronDeeplink = deepLink?.scheme?.equals(context.getString(EventPassStrings.appDeepLinkScheme)) ?: false
        if (isPatronDeeplink) {
            openDeeplink(context, deepLink, null)
            verbose("Deeplink found")
        } else if (deeplinkHandler.hasMapping(result)) {
            try {
                val shortcut = deeplinkHandler.getMapping(result)!!
                // The shortcut's params become the attributes handed to the listeners, and a parse
                // or lookup failure is only logged.
                openDeeplink(context, Uri.parse(shortcut.deeplink), shortcut.params)
            } catch (ex: Exception) {
                error("Shorcut $result")
            }
        } else {
            val activity = activity
            val predicate: (ScannerListener) -> Unit = { it.onBarcode(result, type) }
            (activity as? ScannerListener)?.let { predicate(it) }
            val fragments = activity?.supportFragmentManager?.fragments
            fragments?.let { checkFragments(predicate, it, ScannerListener::class.java) }
        }
    }

    /**
     * With a null template the default overlay drawable is loaded, no format filter is set and the
     * flash button keeps its layout background.
     */
    private fun applyTemplate(scannerTemplate: PTEventPassTemplate.PTScannerTemplate?) {
        scannerTemplate?.formatFilter?.let { setBarcodeFormat(it.mlKitbarcodeFormat) }
        val overlay = scannerTemplate?.overlay
        if (overlay != null) {
            ml()
                .load(overlay, PTMediaTarget.Into(overlayView))
                .asDrawable()
        } else {
            ml()
                .load(PTImage.Local(EventPassDrawables.qrscanneroverlay), PTMediaTarget.Into(overlayView))
                .asDrawable()
        }

        scannerTemplate?.flashlightButton?.bg?.let {
            ml()
                .load(it, PTMediaTarget.Into(flashBtn))
                .asDrawable()
        }
    }

    /**
     * Stores the format for analyzers built on later resumes and also pushes it into the analyzer
     * that is running now.
     */
    private fun setBarcodeFormat(format: Int) {
        barcodeFormat = format
        barcodeAnalyzer?.setBarcodeFormats(format)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getConfiguredViewModel(ScannerViewModel::class.java, null)
        // Called after the views exist, because applyTemplate loads images into overlayView and
        // flashBtn.
        onUI { applyTemplate(viewModel.getStyleTemplate()?.scannerTemplate) }
        activity?.let { activity ->
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The result of this request is not handled here, and startCamera checks the
                // permission again on each resume.
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 16)
            }
        }
    }
}
