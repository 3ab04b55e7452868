/*
 * Runs a camera screen that shows a live preview under an overlay image the user can drag and
 * zoom, takes a picture, and then switches to an edit state that shows the captured bitmap under
 * the same overlay. The fragment arguments supply a save directory, an overlay provider and an
 * optional starting overlay, and these feed a PTCameraViewModel that holds the overlay list, style
 * template, capture mode and saved photo. applyViewState moves the screen between CAMERA and EDIT,
 * and "done" draws the photo container into a bitmap, saves it through the view model and opens
 * the review screen. While the fragment is resumed and fine location is granted, location fixes
 * are passed to the camera so each picture result carries one. onCreate has to run before
 * onViewCreated and onResume, because both use the lateinit viewModel.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.transition.TransitionManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.fancammodule.createOverlayListIntent
import com.telrenia.module.fancammodule.createPhotoReviewIntent
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.PTMediaTarget

import java.io.File
import java.util.concurrent.TimeUnit

class CameraFragment : PTBaseFragment() {

    /**
     * applyViewState stores the current mode on the view model as captureMode. CAMERA shows the
     * live preview and shutter; EDIT shows the taken picture and the done button.
     */
    enum class CaptureMode {
        CAMERA,
        EDIT
    }

    /**
     * Receives fixes from startLocationUpdates on the main looper and hands the first location of
     * each batch to the CameraView, so a later PictureResult carries it. onPause unregisters it.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            result?.let {
                requireView().findViewById<CameraView>(R.id.camera_view)!!.setLocation(
                    it.locations.first()
                )
            }
        }
    }

    /**
     * Built again on each global layout pass of the content view, using the current zoom, and
     * handed to DragTouchListener.
     */
    private lateinit var scaleGestureDetector: ScaleGestureDetector

    private lateinit var viewModel: PTCameraViewModel

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * requestLocationPermission runs on every onResume, so this flag limits the permission dialog
     * to one request per fragment instance.
     */
    private var locationPermissionRequested = false

    /**
     * Read only when a new ZoomScaleListener is built.
     */
    private var zoom = 1f

    /**
     * Position of the shown overlay in overlays; indexOf gives -1 when the overlay is not in the
     * list. Other classes in the module read it through getOverlayIndex.
     */
    private var overlayIndex = 0

    internal fun getOverlayIndex() = overlayIndex

    /**
     * Null until the onUI block in onViewCreated fills it from the view model; nextOverlay and
     * previousOverlay return early while it is null.
     */
    private var overlays: List<PTOverlay>? = null

    private var fanCamStyle: PTFanCamStyle? = null

    /**
     * Three outcomes: not granted and not yet asked leads to a request with code 2, which
     * onRequestPermissionsResult handles; granted starts updates at once; not granted but already
     * asked does nothing.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            !locationPermissionRequested) {
            ActivityCompat.requestPermissions(requireActivity(),
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                2)
            locationPermissionRequested = true
        } else if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        }
    }

    /**
     * Request code 1 is the overlay list opened from btn_overlay_list. The returned overlay is
     * looked up in the current list so the index used by next, previous and the shutter stays in
     * step; if the list is not loaded yet, only the preview changes. A result without an "overlay"
     * extra makes requireNotNull throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val overlay = requireNotNull(data?.getParcelableExtra<PTOverlay>("overlay"))
            overlays?.let { overlayIndex = it.indexOf(overlay) }
            this.applyOverlay(overlay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing "dir" or "overlayProvider" arguments throw IllegalArgumentException from
        // requireNotNull, and a "dir" of another type throws ClassCastException at the cast.
        val args = requireNotNull(arguments)
        val savePath = requireNotNull(args.getSerializable("dir")) as File
        val overlayProvider = requireNotNull(args.getParcelable<PTOverlayProvider>("overlayProvider"))
        val factory = CameraViewModelFactory(savePath, overlayProvider)
        // viewModel is lateinit, so this must run before onViewCreated and onResume use it.
        viewModel = getConfiguredViewModel(PTCameraViewModel::class.java, factory)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        onUI {
            viewModel.incrementTutorialViewCount()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startLocationUpdates: updates run only while the fragment is resumed, and
        // onResume requests them again.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // getOrNull covers an empty results array, which Android delivers when the permission
            // request is interrupted.
            2 -> if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requestLocationPermission()

        // The first lambda asks the view model whether the tutorial is due, and the second
        // receives that Boolean. When it is true, the tutorial text shows for 5000 ms and the
        // overlay tutorial flag is stored as true.
        onUI({
            viewModel.needsToShowTutorial()
        }, {
            if (it) {
                val tutorial = requireView().findViewById<TextView>(R.id.tutorial_overlay)!!
                tutorial.isVisible = true
                tutorial.postDelayed({
                    // The view may already be gone when the delay runs out
                    view?.findViewById<TextView>(R.id.tutorial_overlay)?.isInvisible = true
                }, 5000)

                onUI {
                    viewModel.storeOverlayTutorialFlag(true)
                }
            } else {
                // isInvisible hides the view but keeps its layout space, unlike isVisible = false.
                requireView().findViewById<TextView>(R.id.tutorial_overlay)!!.isInvisible = true
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireNotNull(arguments)
        // The starting overlay may be null. In that case applyOverlay does nothing and
        // overlayIndex becomes -1.
        val firstOverlay = args.getParcelable<PTOverlay>("overlay")

        // The style's images replace the layout's icons on four buttons. The shutter image is set
        // in applyViewState instead, because it differs between the two modes.
        onUI {
            val fetchedOverlays = viewModel.overlays
            overlayIndex = fetchedOverlays.indexOf(firstOverlay)
            overlays = fetchedOverlays

            fanCamStyle = viewModel.getStyleTemplate()

            fanCamStyle?.let { style ->
                ml().load(style.cameraStyle.btnOverlays,
                    PTMediaTarget.Into(requireView().findViewById(R.id.btn_overlay_list)!!)).asDrawable()
                ml().load(style.cameraStyle.btnDone,
                    PTMediaTarget.Into(requireView().findViewById(R.id.btn_done)!!)).asDrawable()
                ml().load(style.cameraStyle.btnFlash,
                    PTMediaTarget.Into(requireView().findViewById(R.id.btn_flash)!!)).asDrawable()
                ml().load(style.cameraStyle.btnSwitchCamera,
                    PTMediaTarget.Into(requireView().findViewById(R.id.btn_switch_camera)!!)).asDrawable()
            }
        }

        // Runs at once without waiting for the overlay list, so the starting overlay is previewed
        // before overlays is set.
        applyOverlay(firstOverlay)

        requireView().findViewById<Toolbar>(R.id.camera_toolbar)!!.setNavigationIcon(R.drawable.ic_close)
        requireView().findViewById<Toolbar>(R.id.camera_toolbar)!!.setNavigationOnClickListener {
            // The close action goes to the activity if it implements OnBackListener, and to the
            // fragment list through checkFragments with that same interface.
            val onBack: (OnBackListener) -> Unit = { listener -> listener.onBack() }
            (activity as? OnBackListener)?.let(onBack)
            this.activity?.supportFragmentManager?.fragments?.let { list ->
                checkFragments(onBack, list, OnBackListener::class.java)
            }
        }

        requireView().findViewById<CameraView>(R.id.camera_view)!!.addCameraListener(object :
            CameraListener() {
            // Switches to EDIT first and keeps the picture's location on the view model for
            // saving. The bitmap is then decoded through a callback, and a null bitmap leaves the
            // image view unchanged.
            override fun onPictureTaken(result: PictureResult) {
                applyViewState(CaptureMode.EDIT)
                viewModel.lastLocation = result.location
                result.toBitmap { bitmap ->
                    bitmap?.apply { showImage(bitmap) }
                }
            }
        })
        // Binds the camera to the view lifecycle, so it opens and closes with the view rather than
        // with the fragment.
        requireView().findViewById<CameraView>(R.id.camera_view)!!.setLifecycleOwner(viewLifecycleOwner)
        requireView().findViewById<CameraView>(R.id.camera_view)!!.mapGesture(Gesture.TAP,
            GestureAction.AUTO_FOCUS)

        val content = requireView().findViewById<ConstraintLayout>(R.id.content)!!
        // The listener stays registered, so each layout pass rebuilds the scale detector and the
        // overlay's touch listener with the content's current width and height.
        content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val v = requireView().findViewById<ImageView>(R.id.overlay_view)!!
                scaleGestureDetector =
                    ScaleGestureDetector(view.context, ZoomScaleListener(v, zoom))

                v.setOnTouchListener(DragTouchListener(this@CameraFragment,
                    requireView().findViewById<ConstraintLayout>(R.id.content)!!.width,
                    requireView().findViewById<ConstraintLayout>(R.id.content)!!.height,
                    scaleGestureDetector))
            }
        })

        requireView().findViewById<Button>(R.id.btn_switch_ratio)!!.setOnClickListener {
            // isTutorialShown holds the last isTall value passed to applyAspectRatio, so each tap
            // passes its inverse and flips between tall and 1:1.
            applyAspectRatio(!viewModel.isTutorialShown)
        }

        requireView().findViewById<ImageButton>(R.id.btn_overlay_list)!!.setOnClickListener {
            // Request code 1 matches onActivityResult. The current overlay list is wrapped in a
            // new PTOverlayProvider for the list screen.
            startActivityForResult(createOverlayListIntent(PTCore.hub(),
                true,
                viewModel.saveDir,
                viewModel.templateFetcher,
                PTOverlayProvider(viewModel.overlays)),
                1)
        }

        requireView().findViewById<ImageButton>(R.id.btn_take_pic)!!
            .setOnClickListener {
                // In EDIT the same button acts as retake and only returns to CAMERA. In CAMERA it
                // calls takePicture, and the result arrives in onPictureTaken above.
                if (viewModel.captureMode != CaptureMode.CAMERA) {
                    applyViewState(CaptureMode.CAMERA)
                } else {
                    requireView().findViewById<CameraView>(R.id.camera_view)!!.takePicture()
                    context?.let {
                        // The current overlay's preview URI, as a string, is sent to the activity
                        // and the fragment list for StringCallback through StringDispatcher.
                        val path = overlays?.getOrNull(overlayIndex)?.preview?.toUri(it)
                        StringDispatcher(path.toString()).let { dispatch ->
                            (activity as? StringCallback)?.let(dispatch)
                            (activity)?.supportFragmentManager?.fragments?.let { list ->
                                checkFragments(dispatch,
                                    list,
                                    StringCallback::class.java)
                            }
                        }

                    }
                }
            }

        requireView().findViewById<ImageButton>(R.id.btn_done)!!.setOnClickListener {
            openPhotoDetail()
        }

        requireView().findViewById<ImageButton>(R.id.btn_flash)!!.setOnClickListener {
            // The button's own activated state stores the toggle: activated means Flash.ON,
            // otherwise Flash.OFF.
            it.isActivated = !it.isActivated

            if (it.isActivated) {
                requireView().findViewById<CameraView>(R.id.camera_view)!!.setFlash(Flash.ON)
            } else {
                requireView().findViewById<CameraView>(R.id.camera_view)!!.setFlash(Flash.OFF)

            }
        }

        requireView().findViewById<ImageButton>(R.id.btn_switch_camera)!!.setOnClickListener {
            // Same toggle pattern: activated means the front camera, otherwise the back camera.
            it.isActivated = !it.isActivated

            if (it.isActivated) {
                requireView().findViewById<CameraView>(R.id.camera_view)!!.facing = Facing.FRONT
            } else {
                requireView().findViewById<CameraView>(R.id.camera_view)!!.facing = Facing.BACK
            }
        }

        // Starting in CAMERA also sets captureMode on the view model.
        applyViewState(CaptureMode.CAMERA)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reached from btn_done, which is visible only in EDIT. The photo is drawn from the on-screen
     * container, so it includes the overlay as the user placed and scaled it. If photo stays null
     * after savePhoto, no review opens and the mode stays EDIT.
     */
    private fun openPhotoDetail() {
        val bitmap = capturePhotoBitmap()
        viewModel.savePhoto(bitmap)

        viewModel.photo?.let {
            val intent = createPhotoReviewIntent(PTCore.hub(), it, viewModel.templateFetcher)
            startActivity(intent)
            applyViewState(CaptureMode.CAMERA)
        }
    }

    private fun applyOverlay(overlay: PTOverlay?) {
        // Preview loading is handed to PreviewOverlayCoroutine through onUI; a null overlay does
        // nothing.
        overlay?.let { this.onUI(PreviewOverlayCoroutine(fragment = this, target = it)) }
    }

    private fun showImage(bitmap: Bitmap) {
        val imageView = requireView().findViewById<ImageView>(R.id.image_view)
        imageView?.setImageBitmap(bitmap)
    }

    /**
     * Draws the container and its children into a bitmap of the measured size. A measured width or
     * height of 0 makes Bitmap.createBitmap throw IllegalArgumentException, so the container must
     * already be laid out.
     */
    private fun capturePhotoBitmap(): Bitmap {
        val photoContainer = requireView().findViewById<FrameLayout>(R.id.photo_container)!!
        val bitmap = Bitmap.createBitmap(photoContainer.measuredWidth,
            photoContainer.measuredHeight,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        photoContainer.draw(canvas)
        return bitmap
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Requests fixes every 30 minutes at high accuracy, delivered on the main looper so the
        // callback can touch views. Both callers run this only after the permission check reports
        // it granted.
        fusedLocationClient.requestLocationUpdates(LocationRequest.create()
            .setInterval(TimeUnit.MINUTES.toMillis(30))
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
            locationCallback,
            Looper.getMainLooper())
    }

    private fun applyViewState(state: CaptureMode) {
        when (state) {
            CaptureMode.CAMERA -> {
                requireView().findViewById<ImageView>(R.id.image_view)!!.isVisible = false
                requireView().findViewById<CameraView>(R.id.camera_view)!!.isVisible = true
                requireView().findViewById<ImageView>(R.id.overlay_view)!!.isVisible = true
                requireView().findViewById<ImageButton>(R.id.btn_done)!!.isVisible = false
                requireView().findViewById<Button>(R.id.btn_switch_ratio)!!.isVisible = true
                requireView().findViewById<ImageButton>(R.id.btn_take_pic)!!.isVisible = true
                requireView().findViewById<ImageButton>(R.id.btn_overlay_list)!!.isVisible = true
                requireView().findViewById<ImageButton>(R.id.btn_flash)!!.isVisible = true
                requireView().findViewById<ImageButton>(R.id.btn_switch_camera)!!.isVisible =
                    true

                // In CAMERA the shutter shows the style's take-picture image, and in EDIT it shows
                // the retake image. Without a style, the current drawable stays.
                fanCamStyle?.let { style ->
                    style.cameraStyle?.btnTakePic?.let { image ->
                        ml().load(image,
                            PTMediaTarget.Into(requireView().findViewById(R.id.btn_take_pic)!!)).asDrawable()
                    }

                }

            }
            CaptureMode.EDIT -> {
                requireView().findViewById<ImageView>(R.id.image_view)!!.isVisible = true
                requireView().findViewById<CameraView>(R.id.camera_view)!!.isVisible = false
                requireView().findViewById<ImageView>(R.id.overlay_view)!!.isVisible = true
                requireView().findViewById<ImageButton>(R.id.btn_done)!!.isVisible = true
                // These controls use isInvisible, so they keep their space in the layout while
                // hidden.
                requireView().findViewById<Button>(R.id.btn_switch_ratio)!!.isInvisible = true
                requireView().findViewById<ImageButton>(R.id.btn_take_pic)!!.isVisible = true
                requireView().findViewById<ImageButton>(R.id.btn_overlay_list)!!.isVisible = true
                requireView().findViewById<ImageButton>(R.id.btn_flash)!!.isInvisible = true
                requireView().findViewById<ImageButton>(R.id.btn_switch_camera)!!.isInvisible =
                    true

                fanCamStyle?.let { style ->
                    style.cameraStyle?.btnRetakePic?.let { image ->
                        ml().load(image,
                            PTMediaTarget.Into(requireView().findViewById(R.id.btn_take_pic)!!)).asDrawable()
                    }

                }
            }
        }
        // Set last, so the shutter handler reads the new mode on its next tap.
        viewModel.captureMode = state
    }

    private fun applyAspectRatio(isTall: Boolean) {
        // Clones the current constraints, changes the photo_container ratio and applies the
        // result. Tall clears the ratio, gives the overlay an 80 dp bottom margin and labels the
        // button 1:1. Otherwise the ratio becomes "1:1", the margin 0 and the label tall.
        val set = ConstraintSet()
        val content = requireView().findViewById<ConstraintLayout>(R.id.content)!!
        set.clone(content)
        // Must come before applyTo so the transition records the starting layout and animates the
        // change.
        TransitionManager.beginDelayedTransition(content)
        if (isTall) {
            requireView().findViewById<ImageButton>(R.id.btn_take_pic)!!
                .setBackgroundResource(R.drawable.background_white_circle_border)
            set.setDimensionRatio(R.id.photo_container, null)
            requireView().findViewById<ImageView>(R.id.overlay_view)!!.apply {
                val params = layoutParams as FrameLayout.LayoutParams
                params.bottomMargin =
                    DensityUtils.dpToPixels(80, this@CameraFragment.context?.resources?.displayMetrics)
                layoutParams = params
            }
            requireView().findViewById<Button>(R.id.btn_switch_ratio)!!.setText(R.string._1_1)
        } else {
            requireView().findViewById<ImageButton>(R.id.btn_take_pic)!!
                .setBackgroundResource(R.drawable.background_grey_circle_border)
            set.setDimensionRatio(R.id.photo_container, "1:1")
            requireView().findViewById<ImageView>(R.id.overlay_view)!!.apply {
                val params = layoutParams as FrameLayout.LayoutParams
                params.bottomMargin = 0
                layoutParams = params
            }
            requireView().findViewById<Button>(R.id.btn_switch_ratio)!!.setText(R.string.tall)
        }
        set.applyTo(requireView().findViewById<ConstraintLayout>(R.id.content))

        // Stores isTall so the next btn_switch_ratio tap passes its inverse.
        viewModel.isTutorialShown = isTall
    }

    // Wraps around to the first overlay after the last one
    fun nextOverlay() {
        val fetchedOverlays = overlays ?: return
        overlayIndex += 1
        // Example: with three overlays and index 2, the index becomes 3, which is past lastIndex
        // 2, so it resets to 0.
        if (overlayIndex > fetchedOverlays.lastIndex)
            overlayIndex = 0
        onUI(PreviewListCoroutine(fetchedOverlays, fragment = this))
    }

    // Wraps around to the last overlay before the first one
    fun previousOverlay() {
        val fetchedOverlays = overlays ?: return
        overlayIndex -= 1
        // Example: with index 0 it drops to -1 and wraps to lastIndex, which is 2 for three
        // overlays.
        if (overlayIndex < 0)
            overlayIndex = fetchedOverlays.lastIndex
        // Uses PreviewListReloadCoroutine, whereas nextOverlay uses PreviewListCoroutine.
        onUI(PreviewListReloadCoroutine(fetchedOverlays, fragment = this))
    }
}
