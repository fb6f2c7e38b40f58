/*
 * Runs a CameraX preview, still capture and RGBA frame analysis that subclasses build on. On view
 * creation it checks camera permissions and requests them if needed. Once permission is granted,
 * it posts to the view finder so the display id is known before the camera provider is fetched
 * asynchronously. When the provider arrives, a lens is chosen, back before front, and preview,
 * capture and analysis are bound to the fragment's lifecycle at an aspect ratio matched to the
 * screen. A display listener keeps capture and analysis rotation in step with the screen.
 */
package vng.com.vn.trueid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import vng.com.vn.trueid.utils.Helpers

open class CameraFragment : StepBarFragment() {
  /**
   * Lazy, so requireContext runs only on first use in onViewCreated, when the fragment is
   * attached.
   */
  private val displayManager by lazy { requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
  // Calls onVolumeDown when a volume-down key event is broadcast
  private val volumeDownReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (intent.getIntExtra("key_event_extra", KeyEvent.KEYCODE_UNKNOWN) == KeyEvent.KEYCODE_VOLUME_DOWN) {
        onVolumeDown()
      }
    }
  }
  /**
   * Set in onCreateView; reading binding before then throws on the non-null assertion.
   */
  private var _binding: CameraBinding? = null
  internal val binding: CameraBinding get() = _binding!!
  /**
   * Created in each onViewCreated and shut down in onDestroyView; getCameraExecutor throws if read
   * before the first onViewCreated.
   */
  internal lateinit var cameraExecutor: ExecutorService
  internal var camera: Camera? = null
  internal var cameraProvider: ProcessCameraProvider? = null
  internal var imageAnalysis: ImageAnalysis? = null
  internal var imageCapture: ImageCapture? = null
  /**
   * Replaced in bindCameraProvider by the first available lens, back before front, before use
   * cases are bound.
   */
  internal var lensFacing = CameraSelector.LENS_FACING_BACK
  internal var preview: Preview? = null
  private val displayListener = object : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) = Unit
    override fun onDisplayRemoved(displayId: Int) = Unit
    // Reacts only to the display that hosts the view finder and updates capture and analysis
    // rotation; the preview keeps the rotation it was built with. Yields Unit once the view is
    // gone.
    override fun onDisplayChanged(displayId: Int) = view?.let { view ->
      if (displayId == this@CameraFragment.displayId) {
        Helpers.logDebug("Rotation changed: ${view.display.rotation}")
        imageCapture?.targetRotation = view.display.rotation
        imageAnalysis?.targetRotation = view.display.rotation
      }
    } ?: Unit
  }
  /**
   * Display ids are never -1, so the listener matches nothing until setupAfterLayout stores the
   * real id.
   */
  private var displayId: Int = -1
  internal class PermissionChecker {
    @Suppress("SameParameterValue")
    fun hasPermissions(context: Context) = CameraPermissions.PERMISSIONS.all {
      ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
  }
  companion object {
    internal val permissionChecker = PermissionChecker()
  }
  open fun bindUseCases() {
    // Real metrics include system bar areas, so the ratio reflects the full panel rather than the
    // app window.
    val metrics = DisplayMetrics().also(binding.viewFinder.display::getRealMetrics)
    Helpers.logDebug("Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}")
    val aspectRatio = selectAspectRatio(metrics.widthPixels, metrics.heightPixels)
    Helpers.logDebug("Preview aspect ratio: $aspectRatio")
    val rotation = binding.viewFinder.display.rotation
    // Throws if called before bindCameraProvider has stored a provider; onConfigurationChanged
    // guards against this.
    val localCameraProvider = cameraProvider
      ?: throw IllegalStateException("Camera initialization failed.")
    val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
    preview = Preview.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).build()
    imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).build()
    imageAnalysis = ImageAnalysis.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888).build()
    // Clears earlier bindings so a rebind, for example after a configuration change, does not
    // stack new use cases on old ones.
    localCameraProvider.unbindAll()
    try {
      // On failure the error is only logged, camera keeps its previous value and the freshly built
      // use case fields stay assigned.
      camera = localCameraProvider.bindToLifecycle(this@CameraFragment, cameraSelector, preview, imageCapture, imageAnalysis)
      preview?.setSurfaceProvider(binding.viewFinder.surfaceProvider)
    } catch (exception: Exception) {
      Helpers.logError("Use case binding failed", exception)
    }
  }
  final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_camera, container, false)
    val root = view as ConstraintLayout
    val viewFinderId = R.id.viewFinder
    // Binds by hand and fails fast if the layout lacks the view finder.
    val viewFinder = ViewBindings.findChildViewById<PreviewView>(view, viewFinderId)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(viewFinderId))
    _binding = CameraBinding(root, viewFinder)
    return root
  }
  final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    cameraExecutor = Executors.newSingleThreadExecutor()
    displayManager.registerDisplayListener(displayListener, null)
    if (!permissionChecker.hasPermissions(requireContext())) {
      // Request code 10 is the one onRequestPermissionsResult checks.
      requestPermissions(CameraPermissions.PERMISSIONS, 10)
      getViewModel()?.progressLiveData?.postValue(1)
    } else {
      startCamera()
    }
  }
  final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == 10) {
      // Only the first grant result is checked; an empty array, as on a cancelled request, counts
      // as denied.
      if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
        Toast.makeText(context, "Permission request denied", Toast.LENGTH_LONG).show()
        getViewModel().progressLiveData.postValue(-1)
      } else {
        Toast.makeText(context, "Permission request granted", Toast.LENGTH_LONG).show()
        startCamera()
      }
    }
  }
  final override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Rebinds with fresh metrics and rotation, but only after the provider has arrived.
    if (cameraProvider != null) bindUseCases()
  }
  override fun onDestroyView() {
    super.onDestroyView()
    getCameraExecutor().shutdown()
    displayManager.unregisterDisplayListener(displayListener)
  }
  fun getCameraExecutor() = cameraExecutor
  protected fun getImageAnalysis() = imageAnalysis
  open fun onDisplayReady(): Unit = throw NullPointerException()
  open fun onVolumeDown() = Unit
  /**
   * Orientation does not matter because the long side is divided by the short side. For 1080 x
   * 2340 the ratio is about 2.17, 0.83 from 4:3 and 0.39 from 16:9, so 16:9 is chosen. For 1440 x
   * 1080 it is exactly 4:3, and ties go to 4:3.
   */
  fun selectAspectRatio(width: Int, height: Int): Int {
    val ratio = max(width, height).toDouble() / min(width, height)
    return if (abs(ratio - 4.0 / 3.0) <= abs(ratio - 16.0 / 9.0)) AspectRatio.RATIO_4_3 else AspectRatio.RATIO_16_9
  }
  /**
   * Tied to the view lifecycle, so logging stops when the view is destroyed.
   */
  fun observeCameraInfo(cameraInfo: CameraInfo) = cameraInfo.cameraState.observe(viewLifecycleOwner) { state ->
    when (state.type) {
      CameraState.Type.PENDING_OPEN -> Helpers.logDebug("CameraState: Pending Open")
      CameraState.Type.OPENING -> Helpers.logDebug("CameraState: Opening")
      CameraState.Type.OPEN -> Helpers.logDebug("CameraState: Open")
      CameraState.Type.CLOSING -> Helpers.logDebug("CameraState: Closing")
      CameraState.Type.CLOSED -> Helpers.logDebug("CameraState: Closed")
    }
    state.error?.run {
      when (code) {
        CameraState.ERROR_CAMERA_IN_USE -> Helpers.logError("Camera in use")
        CameraState.ERROR_DO_NOT_DISTURB_MODE_ENABLED -> Helpers.logDebug("Do not disturb mode enabled")
        CameraState.ERROR_CAMERA_DISABLED -> Helpers.logError("Camera disabled")
        CameraState.ERROR_MAX_CAMERAS_IN_USE -> Helpers.logError("Max cameras in use")
        CameraState.ERROR_OTHER_RECOVERABLE_ERROR -> Helpers.logError("Other recoverable error")
        CameraState.ERROR_STREAM_CONFIG -> Helpers.logError("Stream config error")
        CameraState.ERROR_CAMERA_FATAL_ERROR -> Helpers.logError("Fatal error")
      }
    }
  }
  fun requestCameraProvider() = ProcessCameraProvider.getInstance(requireContext()).let {
    // The listener runs on the main thread because bindUseCases reads views and binds to the
    // lifecycle.
    it.addListener({
      bindCameraProvider(it)
    }, ContextCompat.getMainExecutor(requireContext()))
  }
  fun startCamera() {
    // Posting defers setup until the view finder is attached, so its display is not null.
    binding.viewFinder.post { setupAfterLayout() }
  }
  internal fun setupAfterLayout() {
    // Stored before the provider is requested, so the display listener can match rotation events
    // once use cases exist.
    displayId = binding.viewFinder.display.displayId
    onDisplayReady()
    requestCameraProvider()
  }
  internal fun bindCameraProvider(it: ListenableFuture<ProcessCameraProvider>) {
    // get does not block here because the listener fires only after the future completes; a failed
    // future throws from get.
    cameraProvider = it.get()
    lensFacing = when {
      cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) == true -> CameraSelector.LENS_FACING_BACK
      cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) == true -> CameraSelector.LENS_FACING_FRONT
      else -> throw IllegalStateException("Back and front camera are unavailable")
    }
    bindUseCases()
  }
}
