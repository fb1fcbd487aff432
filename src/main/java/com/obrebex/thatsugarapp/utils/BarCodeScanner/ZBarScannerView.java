/*
 * Owns at most one camera: startCamera opens it through CameraUtils and adds a SurfaceView,
 * surfaceCreated attaches the preview once that surface exists, and each preview frame then
 * reaches onPreviewFrame. That method decodes only the luminance plane with a reader limited to
 * EAN and UPC formats and, on success, removes the preview callback before calling the handler.
 * stopCamera releases the camera so the next startCamera opens a fresh one.
 */
package com.obrebex.thatsugarapp.utils.BarCodeScanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the camera preview and decodes its frames (NV21) with ZXing for product barcodes. Once a
 * frame decodes, decoding stops and the handler gets the result once; startCamera scans again.
 */
public class ZBarScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Null while no camera is held, e.g. before startCamera, after stopCamera, or when no camera
     * could be opened.
     */
    private Camera mCamera;
    private ResultHandler mResultHandler;

    public ZBarScannerView(Context context) {
        super(context);
        // Fewer formats cut the work done on each frame, while TRY_HARDER spends more time
        // searching each one.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void startCamera() {
        // A held camera is reused; only the callback and preview restart, which resumes scanning
        // after a decode removed the callback.
        if (mCamera == null) {
            mCamera = CameraUtils.getCameraInstance();
            if (mCamera == null) {
                return;
            }
            removeAllViews();
            SurfaceView preview = new SurfaceView(getContext());
            preview.getHolder().addCallback(this);
            addView(preview);
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    public void stopCamera() {
        // The callback is removed first so no frame arrives after release; nulling the field lets
        // startCamera open a new camera.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void setFlash(boolean flag) {
        if (mCamera != null && CameraUtils.isFlashSupported(getContext())) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(flag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The first width times height bytes of the NV21 frame are read as luminance, e.g. 400 x
        // 200 gives 80,000 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String contents = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            camera.setPreviewCallback(null);
            if (mResultHandler != null) {
                mResultHandler.handleResult(new Result(contents));
            }
        } catch (ReaderException e) {
            // no barcode in this frame: wait for the next one
        } finally {
            // Runs on success and failure alike, so each reader drops state from this attempt
            // before the next frame.
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
