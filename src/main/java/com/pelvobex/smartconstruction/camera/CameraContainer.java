/*
 * Frame view that hosts the CameraView, turns taps into autofocus requests, and takes a picture.
 * When a JPEG arrives, it stops the preview and, on a new thread, reads the EXIF rotation, scales
 * and remaps the display rectangle set in CameraController into image pixels, and decodes just
 * that region. It then rotates the region upright, re-encodes it, saves it under saveDir, and
 * posts the path through PictureHandler to the listener given to takePicture. If any step throws,
 * the raw JPEG is saved and delivered instead.
 */
package com.pelvobex.smartconstruction.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.camera.CameraController.ScreenOrientation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.d.b;

public class CameraContainer extends FrameLayout {

    /**
     * Set in takePicture before the shot, because pictureCallback wraps whatever value it holds at
     * that moment.
     */
    private CameraActivity.PictureSavedListener listener;
    /**
     * A new handler is created for each shot.
     */
    private PictureHandler handler;

    private String saveDir;

    protected CameraView cameraView;

    /**
     * Turned off while a shot is in progress so that taps do not start autofocus.
     */
    private boolean canFocus = true;

    private List<String> pictures = new ArrayList<>();

    /**
     * Delivers the saved path on the looper of the thread that created the handler, holding the
     * listener only weakly; if the listener has been collected, the result is dropped.
     */
    private static class PictureHandler extends Handler {

        WeakReference<CameraActivity.PictureSavedListener> listenerRef;

        PictureHandler(CameraActivity.PictureSavedListener listener) {
            listenerRef = new WeakReference<CameraActivity.PictureSavedListener>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the reference twice, so the listener could be cleared between the check and
            // the call.
            if (listenerRef.get() != null) {
                listenerRef.get().onPictureSaved((String) msg.obj);
            }
        }
    }

    /**
     * Runs once per shot with the encoded JPEG bytes.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            final CameraController controller = CameraController.getInstance(getContext());
            // Stopping the preview leaves the last frame on screen while the photo is processed.
            controller.stopPreview();

            // The no-argument Handler binds to the calling thread's Looper, so this callback must
            // run on a thread that has one.
            handler = new PictureHandler(listener);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A region decoder reads only the cropped area, so the full-size image is
                        // never decoded.
                        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
                                data, 0, data.length, true);

                        // getRotation writes and then deletes a temporary copy of the JPEG to read
                        // its EXIF orientation.
                        int degree = getRotation(data);
                        Rect displayArea = controller.getDisplayArea();
                        ScreenOrientation orientation = controller.getOrientation();
                        int previewWidth = controller.getDisplayWidth();
                        int previewHeight = controller.getDisplayHeight();

                        int left;
                        int top;
                        int right;
                        int bottom;

                        // Landscape sensor image with a portrait preview: image width is paired
                        // with preview height. For example, a 4000×3000 image with a 1080×1920
                        // preview gives rateX ≈ 2.083 and rateY ≈ 2.778, so left 100 becomes 277
                        // and top 200 becomes 416.
                        if (decoder.getWidth() > decoder.getHeight()) {
                            float rateX = decoder.getWidth() * 1.0f / previewHeight;
                            float rateY = decoder.getHeight() * 1.0f / previewWidth;
                            left = (int) (displayArea.left * rateY);
                            top = (int) (displayArea.top * rateX);
                            right = (int) (displayArea.right * rateY);
                            bottom = (int) (displayArea.bottom * rateX);
                        } else {
                            // When both are portrait, each axis scales directly by its own ratio.
                            float rateX = decoder.getWidth() * 1.0f / previewWidth;
                            float rateY = decoder.getHeight() * 1.0f / previewHeight;
                            left = (int) (displayArea.left * rateX);
                            top = (int) (displayArea.top * rateY);
                            right = (int) (displayArea.right * rateX);
                            bottom = (int) (displayArea.bottom * rateY);

                        }

                        Rect rect = new Rect();

                        rect.left = left;
                        rect.right = right;
                        rect.top = top;
                        rect.bottom = bottom;

                        // Maps the rectangle from display coordinates into the stored image's
                        // unrotated pixel frame. In the landscape cases, x comes from the
                        // display's y and y is flipped against the image height. For example, with
                        // height 3000 and scaled right 2722, the new top is 278.
                        switch (degree) {
                            case 0:
                                if (decoder.getWidth() > decoder.getHeight()) {
                                    // At 0 degrees the rectangle is remapped only for the listed
                                    // orientations; in any other case it stays as scaled.
                                    if (orientation.equals(ScreenOrientation.LEFT_LANDSCAPE)) {
                                        rect.left = top;
                                        rect.top = decoder.getHeight() - right;
                                        rect.right = bottom;
                                        rect.bottom = decoder.getHeight() - left;
                                    } else if (orientation.equals(ScreenOrientation.RIGHT_LANDSCAPE)) {
                                        rect.left = decoder.getWidth() - bottom;
                                        rect.top = left;
                                        rect.right = decoder.getWidth() - top;
                                        rect.bottom = right;
                                    }
                                } else {
                                    if (orientation.equals(ScreenOrientation.TOP_PORTRAIT)) {
                                        rect.left = left;
                                        rect.top = decoder.getHeight() - bottom;
                                        rect.right = right;
                                        rect.bottom = decoder.getHeight() - top;
                                    }
                                }
                                break;
                            // At 90 and 180 degrees a portrait image keeps x and only flips y
                            // against the height.
                            case 90:
                                if (decoder.getWidth() > decoder.getHeight()) {
                                    rect.left = top;
                                    rect.top = decoder.getHeight() - right;
                                    rect.right = bottom;
                                    rect.bottom = decoder.getHeight() - left;
                                    break;
                                }
                                rect.left = left;
                                rect.top = decoder.getHeight() - bottom;
                                rect.right = right;
                                rect.bottom = decoder.getHeight() - top;
                                break;
                            case 180:
                                if (decoder.getWidth() > decoder.getHeight()) {
                                    rect.left = top;
                                    rect.top = decoder.getHeight() - right;
                                    rect.right = bottom;
                                    rect.bottom = decoder.getHeight() - left;
                                    break;
                                }
                                rect.left = left;
                                rect.top = decoder.getHeight() - bottom;
                                rect.right = right;
                                rect.bottom = decoder.getHeight() - top;
                                break;
                            // At 270 degrees a portrait image keeps the scaled rectangle
                            // unchanged.
                            case 270:
                                if (decoder.getWidth() > decoder.getHeight()) {
                                    rect.left = top;
                                    rect.top = decoder.getHeight() - right;
                                    rect.right = bottom;
                                    rect.bottom = decoder.getHeight() - left;
                                }
                                break;
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory the
                        // decoded region needs.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;

                        Bitmap bitmap = decoder.decodeRegion(rect, options);
                        decoder.recycle();
                        Matrix matrix = new Matrix();
                        if (degree != 0) {
                            matrix.postRotate(degree);
                        }

                        // Applies the EXIF rotation so the saved image is upright; with degree 0
                        // the matrix is the identity.
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        // createBitmap can return its source unchanged, so the source is recycled
                        // only when a new bitmap was made.
                        if (newBitmap != bitmap) {
                            bitmap.recycle();
                        }

                        //bitmap压缩为字节数组
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        // Re-encodes at full JPEG quality so cropping adds no extra loss.
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        byte[] bytes = outStream.toByteArray();
                        newBitmap.recycle();

                        // A failed save yields null, and that null is still sent to the listener.
                        String path = savePicture(bytes);

                        Message message = Message.obtain();

                        message.obj = path;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String path = savePicture(data);

                        Message message = Message.obtain();
                        message.obj = path;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }

        // Returns 0, 90, 180 or 270 from the EXIF orientation. Values that are missing, unreadable
        // or flipped map to 0.
        private int getRotation(byte[] data) {
            int degree = 0;
            // The ExifInterface here is built from a file path, so the bytes are written to disk
            // first.
            String tempPath = savePicture(data);

            if (tempPath != null) {
                ExifInterface exifInterface = null;
                try {
                    exifInterface = new ExifInterface(
                            tempPath);
                } catch (IOException e) {

                }

                if (exifInterface != null) {
                    int ori = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                        default:
                            degree = 0;
                            break;
                    }
                }

                // The temporary copy is deleted once the tag has been read.
                File temFile = new File(tempPath);
                if (temFile.exists()) {
                    temFile.delete();
                }
            }
            return degree;
        }

        // Writes the bytes to a new file in saveDir, named with the current time in milliseconds
        // plus ".jpg". Returns the absolute path, or null if the write throws.
        private String savePicture(byte[] data) {
            String path = null;
            FileOutputStream output = null;

            String fileName = System.currentTimeMillis() + ".jpg";
            File fileDir = new File(saveDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File tempFile = new File(fileDir, fileName);

            try {
                output = new FileOutputStream(tempFile);
                output.write(data);
            } catch (Exception e) {
                // The finally block still closes the stream before this null return.
                return path;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            path = tempFile.getAbsolutePath();

            return path;
        }
    };

    public CameraContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.camera_container, this);

        cameraView = (CameraView) findViewById(R.id.camera_container_camera);

        // saveDir is fixed when the view is built, and every saved file goes there.
        saveDir = b.e;
    }

    public CameraContainer(Context context) {
        this(context, null, 0);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK removes the pointer index bits, so the down event matches even with several
        // fingers.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (canFocus) {
                    cameraView.autoFocus((int) event.getX(),
                            (int) event.getY(), focusCallback);
                }
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    public void restartPreview() {
        cameraView.restartPreview();
    }

    /**
     * Returns false only when the camera call throws right away; failures in processing come back
     * through the listener.
     */
    public boolean takePicture(CameraActivity.PictureSavedListener listener) {
        boolean success = true;
        // canFocus is restored here only on a thrown error; after a successful shot it stays false
        // until setCanFocus is called.
        canFocus = false;
        try {
            this.listener = listener;
            cameraView.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
            canFocus = true;
            success = false;
        }
        return success;
    }

    /**
     * Autofocus results are ignored.
     */
    private final Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    };

    public void setCanFocus(boolean canFocus) {
        this.canFocus = canFocus;
    }

    public List<String> getPictures() {
        return pictures;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
