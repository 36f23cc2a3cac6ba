/*
 * Runs a one-shot capture screen on the android.hardware.Camera API. The camera opens only once
 * there is both a ready preview surface and a granted permission. For that reason, startPreview is
 * called from the surface callback and from the permission result, and it returns early until both
 * hold. The shutter hands a PictureSaveCallback to takePicture, which passes the JPEG to
 * savePicture; the surface callback and onDestroy both release the camera.
 */
package com.widget.takepictures;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the back camera and writes the JPEG to the path in the
 * "extra_output_file" extra, then returns RESULT_OK. Cancel, Back, a refused camera
 * permission or a camera that can't be opened return RESULT_CANCEL (123).
 * With "EXTRA_AUTO_ADJUST_DIRECTION" the preview and the saved picture follow the screen's
 * rotation.
 */
public class Camera extends Activity implements View.OnClickListener {

    private static final String EXTRA_AUTO_ADJUST_DIRECTION = "EXTRA_AUTO_ADJUST_DIRECTION";
    private static final String EXTRA_OUTPUT_FILE = "extra_output_file";
    /** Result code the caller reads as "no photo". */
    private static final int RESULT_CANCEL = 123;
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Non-null while the device camera is held. It is package-private so the callback classes can
     * reach it, and releaseCamera clears it.
     */
    android.hardware.Camera camera;
    SurfaceHolder holder;
    /**
     * Set and cleared only by CameraSurfaceCallback; startPreview does nothing while it is false.
     */
    boolean surfaceReady;
    private String outputFile;
    private boolean autoAdjust;
    private ImageButton shutterButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputFile = getIntent().getStringExtra(EXTRA_OUTPUT_FILE);
        autoAdjust = getIntent().getBooleanExtra(EXTRA_AUTO_ADJUST_DIRECTION, false);

        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView);
        shutterButton = new ImageButton(this);
        shutterButton.setImageResource(android.R.drawable.ic_menu_camera);
        shutterButton.setOnClickListener(this);
        root.addView(shutterButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        cancelButton = new Button(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(this);
        root.addView(cancelButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        setContentView(root);

        holder = surfaceView.getHolder();
        holder.addCallback(new CameraSurfaceCallback(this));
        // When the permission is already held, no result callback comes, so the preview starts
        // from surfaceCreated alone.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live permission state rather than grantResults, so the request code and the
        // arrays are never inspected.
        if (hasCameraPermission()) {
            startPreview();
        } else {
            cancel();
        }
    }

    /** Opens the camera and shows its preview once the surface exists and the permission is held. */
    void startPreview() {
        // The null check stops a second open when both the surface callback and the permission
        // result arrive.
        if (camera != null || !surfaceReady || !hasCameraPermission()) {
            return;
        }
        try {
            camera = android.hardware.Camera.open();
            if (autoAdjust) {
                adjustDirection();
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure, including open() throwing because the camera is in use, ends the screen
            // with RESULT_CANCEL.
            cancel();
        }
    }

    /** Turns the preview and the JPEG to match the screen's rotation (back camera). */
    private void adjustDirection() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(0, info);
        // getRotation returns 0 to 3 quarter turns, so multiplying by 90 gives degrees.
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Back-camera rule. For example, sensor orientation 90 with the screen turned 90 gives (90
        // - 90 + 360) % 360 = 0, and an upright screen gives 90.
        int rotation = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(rotation);
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        // setRotation affects only the saved JPEG, either by rotating it or by tagging it, while
        // setDisplayOrientation above turns the preview.
        parameters.setRotation(rotation);
        camera.setParameters(parameters);
    }

    void releaseCamera() {
        if (camera != null) {
            // Clearing the field lets startPreview open the camera again if the surface comes
            // back.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Writes the JPEG bytes to the output file and returns RESULT_OK (123 if it can't be written). */
    void savePicture(byte[] data) {
        try {
            FileOutputStream out = new FileOutputStream(outputFile);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            setResult(RESULT_OK);
            // finish() is reached only after the full write and close, so RESULT_OK means the file
            // holds the whole JPEG.
            finish();
        } catch (IOException e) {
            cancel();
        }
    }

    private void cancel() {
        setResult(RESULT_CANCEL);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == shutterButton) {
            if (camera != null) {
                // One picture per screen: a second tap while saving is ignored.
                shutterButton.setEnabled(false);
                camera.takePicture(null, null, new PictureSaveCallback(this));
            }
        } else if (v == cancelButton) {
            cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back returns RESULT_CANCEL (123) instead of the default
        // RESULT_CANCELED.
        cancel();
    }

    @Override
    protected void onDestroy() {
        // Covers paths where surfaceDestroyed did not run first; releaseCamera does nothing when
        // the camera is already freed.
        releaseCamera();
        super.onDestroy();
    }
}
