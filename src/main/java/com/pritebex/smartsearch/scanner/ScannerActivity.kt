/*
 * Runs a full-screen barcode scanner in which the back camera feeds a CameraX preview and an
 * image-analysis stream into ML Kit barcode scanning, and decoded values appear in a result card.
 * The camera provider arrives asynchronously; bindCamera then attaches a new Preview and
 * ImageAnalysis to the activity lifecycle, and each analysis frame goes through analyzeImage.
 * Depending on the barcode type, analyzeImage switches the card to copyable text or to a tappable
 * URL. The cameraProvider, imageAnalysis and camera fields are filled by binding and released by
 * resetScanner on stop, destroy, close and back. All camera setup is skipped unless the CAMERA
 * permission is already granted.
 */
package com.pritebex.smartsearch.scanner

import databinding.ActivityScannerBinding
import com.pritebex.fastlauncher.R.drawable as FlashlightIcons
import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScannerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityScannerBinding
    /**
     * Stays null until the provider future completes, and stays null if it fails; bindCamera and
     * ensureCamera key off this null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Replaced with a new instance on every bindCamera call; clearAnalyzer on it stops frames
     * reaching analyzeImage without unbinding.
     */
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Handle returned by the last successful bind, used only by the flashlight button; null before
     * any bind or if binding threw.
     */
    private var camera: Camera? = null
    private var tag = "ScannerActivity"

    /**
     * Created on first use, which is the first frame that reaches analyzeImage, and then reused
     * for every later frame.
     */
    private val scanner by lazy {
        BarcodeScanning.getClient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        binding = ActivityScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // hide by default
        binding.resultCard.visibility = View.GONE

        // The provider is requested only when permission is already granted. onStart then calls
        // ensureCamera as well, which binds again once a provider exists.
        if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED) {
            requestCameraProvider()
        }

        binding.clearButton.setOnClickListener {
            binding.resultText.text = ""
            binding.resultCard.visibility = View.GONE

            // Reattaches the analyzer so scanning resumes. If no ImageAnalysis was ever built, it
            // falls back to a full bind.
            startImageAnalysis()
        }

        binding.closeButton.setOnClickListener {
            resetScanner()
            finish()
        }

        binding.flashlightButton.setOnClickListener {
            // toggle the torch when this camera has a flash unit
            try {
                val hasFlash = camera?.cameraInfo?.hasFlashUnit() == true

                if (!hasFlash) {
                    Toast.makeText(
                        this,
                        "No flashlight found for this camera",
                        Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // torchState is LiveData. A null value is not OFF, so it takes the else branch and
                // disables the torch. The icon changes at once, without waiting for enableTorch to
                // finish.
                if (camera?.cameraInfo?.torchState?.value == TorchState.OFF) {
                    camera?.cameraControl?.enableTorch(true)
                    binding.flashlightButton.setImageResource(FlashlightIcons.flashlightOn)
                } else {
                    camera?.cameraControl?.enableTorch(false)
                    binding.flashlightButton.setImageResource(FlashlightIcons.flashlightOff)
                }

            } catch (e: Exception) {
                Toast.makeText(this,
                    "No flashlight found for this camera",
                    Toast.LENGTH_SHORT).show()
            }
        }

        // release the camera and close the scanner on back
        onBackPressedDispatcher.addCallback(this,
            object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    resetScanner()
                    finish()
                }
            }
        )
    }

    override fun onStart() {
        super.onStart()

        ensureCamera()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()

        // Unbinds the camera whenever the activity leaves the screen. The next onStart rebinds
        // through ensureCamera using the cached provider.
        resetScanner()
    }

    override fun onDestroy() {
        super.onDestroy()

        resetScanner()
    }

    private fun getBarcodeScanner() = scanner

    /**
     * Used by stop, destroy, close and back. It unbinds every use case and detaches the analyzer,
     * then returns the card, the text and the flashlight icon to their initial state.
     */
    private fun resetScanner() {
        cameraProvider?.unbindAll()
        imageAnalysis?.clearAnalyzer()

        // reset card and text
        binding.resultText.text = ""
        binding.resultCard.visibility = View.GONE
        binding.flashlightButton.setImageResource(FlashlightIcons.flashlightOff)
    }

    /**
     * The analyzer runs on the main executor. Each ImageProxy must be closed, or with
     * STRATEGY_KEEP_ONLY_LATEST no further frames are delivered. That is why both branches end in
     * close().
     */
    private fun analyzeImage(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        if (mediaImage != null) {
            // Passes the frame rotation so ML Kit decodes codes from a sideways sensor image in
            // upright orientation.
            val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)

            getBarcodeScanner().process(image)
                .addOnSuccessListener { barcodes ->
                    lifecycleScope.launch(Dispatchers.Main.immediate) {
                        // With Dispatchers.Main.immediate, this runs at once when already on the
                        // main thread and is cancelled with the activity's lifecycle.
                        binding.resultCollector.setBarcodes(barcodes, imageProxy)
                    }

                    // Each barcode overwrites resultText and the click setup. For example, a URL
                    // followed by a TEXT barcode in one frame leaves the text mode showing. An
                    // unsupported type still makes the card visible but leaves the old text
                    // unchanged.
                    for (barcode in barcodes) {
                        binding.resultCard.visibility = View.VISIBLE

                        when(barcode.valueType) {
                            Barcode.TYPE_WIFI -> {
                                val qrcodeValue = barcode.wifi
                                // toString() on a null property yields the text "null". A network
                                // without a password therefore shows "Password: null".
                                val network = qrcodeValue?.ssid.toString()
                                val password = qrcodeValue?.password.toString()
                                binding.resultText.text = "Network Name: $network : Password: $password"
                                showTextResult(binding.resultText.text.toString())
                            }
                            Barcode.TYPE_URL -> {
                                val qrcodeValue = barcode.url
                                val qrcodeUrl = qrcodeValue?.url
                                // If the URL is null, the card shows "null" and showUrlResult gets
                                // null, so tapping the text does nothing.
                                binding.resultText.text = qrcodeUrl.toString()
                                Log.d(tag, "URL: $qrcodeUrl")
                                showUrlResult(qrcodeUrl)
                            }

                            Barcode.TYPE_TEXT -> {
                                val qrcodeValue = barcode.displayValue

                                binding.resultText.text = qrcodeValue.toString()
                                Log.d(tag, "Text: $qrcodeValue")

                                showTextResult(qrcodeValue)
                            }

                            Barcode.TYPE_PHONE -> {
                                val phone = barcode.phone
                                val phoneNumbers = phone?.number

                                binding.resultText.text = phoneNumbers.toString()
                                Log.d(tag, "Phone Number: $phoneNumbers")

                                showTextResult(phoneNumbers)
                            }

                            Barcode.TYPE_EMAIL -> {
                                val qrcodeValue = barcode.email

                                binding.resultText.text = qrcodeValue?.address.toString()
                                Log.d(tag, "Email Address: ${qrcodeValue?.address}")

                                showTextResult(qrcodeValue?.address)
                            }

                            else -> {
                                Log.d(tag, "Unknown Type or Unsupported Value")
                            }
                        }
                    }
                }
                .addOnFailureListener { e ->
                    Log.e(tag, "Scanning failed", e)
                    Toast.makeText(this, "Scanning failed ${e.message}", Toast.LENGTH_LONG).show()
                }
                .addOnCompleteListener(ContextCompat.getMainExecutor(this)) { imageProxy.close() }
        } else {
            imageProxy.close()
        }
    }

    /**
     * Switches the card to plain-text mode by hiding the URL layout, removing the underline by
     * masking out its flag, and dropping any earlier tap handler from URL mode.
     */
    private fun showTextResult(result: String?) {
        binding.urlLayout.visibility = View.GONE
        binding.resultText.paintFlags = binding.resultText.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        binding.resultText.setOnClickListener(null)
        binding.copyButton.visibility = View.VISIBLE
        binding.copyButton.setOnClickListener { view ->
            try {
                // The same value serves as both clipboard label and content. Any exception while
                // copying is caught, and no toast appears.
                val clipboardLabel = result
                val clipboardValue = result
                val clipboardData = ClipData.newPlainText(clipboardLabel, clipboardValue)
                val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

                clipboardManager.setPrimaryClip(clipboardData)
                Toast.makeText(this,
                    "Copy success \"$result\"",
                    Toast.LENGTH_LONG).show()
            }catch (_: Exception) {

            }
        }
    }

    /**
     * This is the reverse of showTextResult: it hides the copy button and underlines the text. It
     * then makes the text tappable to open the URL.
     */
    private fun showUrlResult(result: String?) {
        binding.copyButton.visibility = View.GONE
        binding.urlLayout.visibility = View.VISIBLE
        // The underline flag is added to the existing paint flags.
        binding.resultText.paintFlags = binding.resultText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.resultText.setOnClickListener { view ->
            if (result != null) {
                try {
                    // NEW_TASK starts the viewer in its own task. A missing handler app or a
                    // malformed URI throws, is caught, and the tap does nothing.
                    val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(result))
                    openURL.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    startActivity(openURL)
                }catch (_: Exception) {

                }
            }
        }
    }

    private fun startImageAnalysis() {
        // Clears the analyzer first so a second setAnalyzer never stacks on an existing one. The
        // let/run pair binds the camera only when imageAnalysis is null.
        imageAnalysis?.clearAnalyzer()
        imageAnalysis?.let { analyzer ->
            analyzer.setAnalyzer(
                ContextCompat.getMainExecutor(this), { proxy ->
                    analyzeImage(proxy)
                })
        } ?: run {
            bindCamera()
        }
    }

    private fun requestCameraProvider() {
        // The future completes asynchronously. Its listener runs on the main thread, so the
        // provider field and the binding are only touched there.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                try {
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: Exception) {
                    Log.e(tag, "CameraX initialization failed", e)
                    // If get() fails, the provider stays null and bindCamera is never reached, so
                    // the screen shows no preview.
                    return@addListener
                }
                bindCamera()
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    private fun bindCamera() {
        // Returns quietly if the provider is not ready. ensureCamera and requestCameraProvider
        // call it again later.
        val provider = cameraProvider ?: return

        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.previewView.surfaceProvider)

        // KEEP_ONLY_LATEST drops frames that arrive while one is still being analyzed, so ML Kit
        // always works on the newest image.
        imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build().apply {
                setAnalyzer(
                    ContextCompat.getMainExecutor(this@ScannerActivity)
                ) { proxy -> analyzeImage(proxy) }
            }

        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        try {
            // Unbinding first releases any use cases from an earlier bind. Rebinding on each
            // onStart therefore replaces them and never adds to them.
            provider.unbindAll()
            // Binding to this activity lets CameraX open and close the camera with its lifecycle.
            // If binding throws, camera keeps its previous value and only a log entry remains.
            camera = provider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageAnalysis
            )
        } catch (e: Exception) {
            Log.e(tag, "CameraX binding failed", e)
        }
    }

    /**
     * Called on every start. On the first start it fetches the provider asynchronously; later
     * starts rebind right away with the cached one.
     */
    private fun ensureCamera() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        if (cameraProvider == null) {
            requestCameraProvider()
        } else {
            bindCamera()
        }
    }

    companion object {
        private val CAMERA_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
        )
    }
}
