// Stand-in for the BGAQRCode library (cn.bingoogolapple.qrcode): the scanning view. There is no
// camera here: the preview stays dark and sees nothing, while the calls the screens make (camera,
// spotting, scan box, flashlight) keep their state. Decoding a chosen picture is real and goes to
// zxing through QRCodeDecoder; its text reaches the delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

public abstract class QRCodeView extends RelativeLayout {

    protected Delegate mDelegate;
    protected boolean mCameraOpened;
    protected boolean mSpotAble;
    protected boolean mScanRectShown;
    protected boolean mFlashlightOn;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AsyncTask<String, Void, String> mDecodeTask;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setColor(Color.GREEN);
        mBoxPaint.setStrokeWidth(BGAQRCodeUtil.dp2px(context, 2));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void showScanRect() {
        mScanRectShown = true;
        invalidate();
    }

    public void startCamera() {
        mCameraOpened = true;
    }

    public void stopCamera() {
        mSpotAble = false;
        mCameraOpened = false;
        mFlashlightOn = false;
    }

    public void startSpotAndShowRect() {
        mSpotAble = true;
        showScanRect();
    }

    public void openFlashlight() {
        mFlashlightOn = mCameraOpened;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        if (mDecodeTask != null) {
            mDecodeTask.cancel(true);
            mDecodeTask = null;
        }
        mDelegate = null;
    }

    /**
     * Decodes the QR code of the picture at picturePath off the main thread; a text found goes to
     * the delegate's onScanQRCodeSuccess.
     */
    public void decodeQRCode(String picturePath) {
        mDecodeTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                if (TextUtils.isEmpty(params[0])) {
                    return null;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(params[0]);
                return QRCodeDecoder.syncDecodeQRCode(bitmap);
            }

            @Override
            protected void onPostExecute(String result) {
                if (mDelegate != null && !TextUtils.isEmpty(result)) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            }
        };
        mDecodeTask.execute(picturePath);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScanRectShown) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, mBoxPaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
