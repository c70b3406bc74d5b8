package com.google.zxing.android.decode;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码界面基类：相机预览，后台线程用 zxing 解码预览帧（NV21），结果在主线程交给 handleResult，
 * 之后暂停解码直到 restartPreviewAfterDelay。
 */
public abstract class CaptureBaseActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    protected CustomDialog mDialogEx;

    private final MultiFormatReader reader = new MultiFormatReader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HandlerThread decodeThread;

    private Handler decodeHandler;

    private ViewGroup bottomLayout;

    private SurfaceHolder surfaceHolder;

    private Camera camera;

    private Camera.Size previewSize;

    private boolean hasSurface;


    /** A result was handed over; frames are ignored until restartPreviewAfterDelay. */
    private volatile boolean paused;

    /** A frame is being decoded; further frames are dropped. */
    private volatile boolean decoding;

    public abstract void handleResult(String text);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_base_layout);
        bottomLayout = (ViewGroup) findViewById(R.id.capture_bottom_layout);
        surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        surfaceHolder.addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.CODE_128));
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if (params.getSupportedFocusModes() != null && params.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            previewSize = camera.getParameters().getPreviewSize();
            camera.setDisplayOrientation(90);
            if (hasSurface) {
                startPreview();
            }
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return;
        }
        camera.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (camera != null && hasSurface && !paused) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        decodeFrame(data, previewSize.width, previewSize.height);
    }

    /**
     * Decodes one NV21 frame on the decode thread, as every camera frame is. A code found is
     * handed to handleResult on the main thread; otherwise the next camera frame is requested.
     * Frames arriving while paused or while another frame is decoded are dropped.
     */
    public void decodeFrame(final byte[] data, final int width, final int height) {
        if (paused || decoding) {
            return;
        }
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                if (result != null) {
                    paused = true;
                }
                decoding = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            handleResult(result.getText());
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /** Tries the frame as it is, then turned 90 degrees for 1-D codes held across a portrait screen. */
    private Result decode(byte[] data, int width, int height) {
        Result result = decodeLuminance(data, width, height);
        if (result == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            result = decodeLuminance(rotated, height, width);
        }
        return result;
    }

    private Result decodeLuminance(byte[] data, int width, int height) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public void restartPreviewAfterDelay(long ms) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paused = false;
                requestFrame();
            }
        }, ms);
    }

    public void setBottomLayout(View v) {
        bottomLayout.removeAllViews();
        bottomLayout.addView(v);
    }

    /** Shows msg, or a default text when null; scanning restarts when the dialog is dismissed. */
    public void showErrorDialog(String msg) {
        if (mDialogEx != null && mDialogEx.isShowing()) {
            mDialogEx.setOnDismissListener(null);
            mDialogEx.dismiss();
        }
        mDialogEx = new CustomDialog.Builder(this).setTitle(R.string.alert_tip)
                .setMessage(msg != null ? msg : "无法识别的二维码，请重新扫描！")
                .setPositiveButton(R.string.ok, null).create();
        mDialogEx.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restartPreviewAfterDelay(0);
            }
        });
        mDialogEx.show();
    }
}
