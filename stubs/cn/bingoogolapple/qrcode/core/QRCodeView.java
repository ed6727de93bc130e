// Stand-in for the BGAQRCode library (cn.bingoogolapple.qrcode), written for this app.
// The camera is a device: no frame is read. startSpotAndShowRect() delivers, on the main looper,
// the text of the Java system property "qrcode.scan" as the scanned code, or nothing when the
// property is unset.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            String text = System.getProperty("qrcode.scan");
            if (spotting && cameraOpen && delegate != null && text != null) {
                spotting = false;
                delegate.onScanQRCodeSuccess(text);
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(INVISIBLE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /**
     * Here this only sets a flag, which deliver checks before it reports a code; in the BGAQRCode
     * library, startCamera opens the device camera and starts its preview, and it calls
     * onScanQRCodeOpenCameraError if the camera cannot be opened, which this stub never calls.
     */
    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        cameraOpen = false;
    }

    public void startSpotAndShowRect() {
        startCamera();
        spotting = true;
        scanBoxView.setVisibility(VISIBLE);
        mainHandler.removeCallbacks(deliver);
        if (System.getProperty("qrcode.scan") != null) {
            mainHandler.post(deliver);
        }
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
        mainHandler.removeCallbacks(deliver);
        scanBoxView.setVisibility(INVISIBLE);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
