// Stand-in for the DJI Mobile SDK 4.x: the simulated camera; settings are kept and read back, shots and recordings become MediaFiles.
package dji.sdk.camera;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import dji.common.camera.CameraRecordingState;
import dji.common.camera.FocusAssistantSettings;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.WhiteBalance;
import dji.common.error.DJICameraError;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseComponent;
import dji.sdk.media.MediaFile;

import java.util.Arrays;
import java.util.List;

public class Camera extends BaseComponent {
    public static final String DisplayNameX3 = "Zenmuse X3";
    public static final String DisplayNameX4S = "Zenmuse X4S";
    public static final String DisplayNameX5 = "Zenmuse X5";
    public static final String DisplayNameX5R = "Zenmuse X5R";
    public static final String DisplayNameX5S = "Zenmuse X5S";
    public static final String DisplayNameXT = "Zenmuse XT";
    public static final String DisplayNamePhantom3StandardCamera = "Phantom 3 Standard Camera";
    public static final String DisplayNamePhantom3AdvancedCamera = "Phantom 3 Advanced Camera";
    public static final String DisplayNamePhantom3ProfessionalCamera = "Phantom 3 Professional Camera";
    public static final String DisplayNamePhantom34KCamera = "Phantom 3 4K Camera";
    public static final String DisplayNamePhantom4Camera = "Phantom 4 Camera";
    public static final String DisplaynamePhantom4AdvancedCamera = "Phantom 4 Advanced Camera";
    public static final String DisplaynamePhantom4ProCamera = "Phantom 4 Pro Camera";
    public static final String DisplaynamePhantom4PV2Camera = "Phantom 4 Pro V2.0 Camera";
    public static final String DisplayNameMavicProCamera = "Mavic Pro Camera";
    public static final String DisplayNameMavic2ProCamera = "Mavic 2 Pro Camera";
    public static final String DisplayNameMavic2ZoomCamera = "Mavic 2 Zoom Camera";
    public static final String DisplayNameMavic2EnterpriseCamera = "Mavic 2 Enterprise Camera";

    private static final List<String> INTERCHANGEABLE_LENS = Arrays.asList(DisplayNameX5, DisplayNameX5R, DisplayNameX5S);
    private static final List<String> FIXED_FOCUS = Arrays.asList(DisplayNameX3, DisplayNameXT, DisplayNamePhantom3StandardCamera,
            DisplayNamePhantom3AdvancedCamera, DisplayNamePhantom3ProfessionalCamera, DisplayNamePhantom34KCamera, DisplayNamePhantom4Camera);
    private static final List<String> UHD_VIDEO = Arrays.asList(DisplayNameX3, DisplayNameX4S, DisplayNameX5, DisplayNameX5R, DisplayNameX5S,
            DisplayNamePhantom3ProfessionalCamera, DisplayNamePhantom34KCamera, DisplayNamePhantom4Camera, DisplaynamePhantom4AdvancedCamera,
            DisplaynamePhantom4ProCamera, DisplaynamePhantom4PV2Camera, DisplayNameMavicProCamera, DisplayNameMavic2ProCamera,
            DisplayNameMavic2ZoomCamera, DisplayNameMavic2EnterpriseCamera);
    /** 16 GB card. */
    private static final long SD_CARD_CAPACITY = 16L * 1024 * 1024 * 1024;
    private static final long SHOT_MS = 500;
    /** Bytes per second of MP4 (about 100 Mbit/s). */
    private static final long VIDEO_BYTES_PER_SECOND = 12_500_000L;

    private final String displayName;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SettingsDefinitions.CameraMode mode = SettingsDefinitions.CameraMode.SHOOT_PHOTO;
    private SettingsDefinitions.ExposureMode exposureMode = SettingsDefinitions.ExposureMode.PROGRAM;
    private SettingsDefinitions.ISO iso = SettingsDefinitions.ISO.AUTO;
    private SettingsDefinitions.Aperture aperture = SettingsDefinitions.Aperture.F_2_DOT_8;
    private SettingsDefinitions.ShutterSpeed shutterSpeed = SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500;
    private SettingsDefinitions.ExposureCompensation exposureCompensation = SettingsDefinitions.ExposureCompensation.N_0_0;
    private WhiteBalance whiteBalance = new WhiteBalance(SettingsDefinitions.WhiteBalancePreset.AUTO);
    private boolean aeLock;
    private SettingsDefinitions.FocusMode focusMode = SettingsDefinitions.FocusMode.AUTO;
    private PointF focusTarget = new PointF(0.5f, 0.5f);
    private FocusAssistantSettings focusAssistantSettings = new FocusAssistantSettings(false, false);
    private SettingsDefinitions.PhotoAspectRatio photoAspectRatio = SettingsDefinitions.PhotoAspectRatio.RATIO_4_3;
    private SettingsDefinitions.PhotoFileFormat photoFileFormat = SettingsDefinitions.PhotoFileFormat.JPEG;
    private SettingsDefinitions.VideoFileFormat videoFileFormat = SettingsDefinitions.VideoFileFormat.MP4;
    private SettingsDefinitions.ShootPhotoMode shootPhotoMode = SettingsDefinitions.ShootPhotoMode.SINGLE;
    private SettingsDefinitions.PhotoTimeIntervalSettings photoTimeIntervalSettings = new SettingsDefinitions.PhotoTimeIntervalSettings(255, 2);
    private SettingsDefinitions.FileIndexMode fileIndexMode = SettingsDefinitions.FileIndexMode.RESET;
    private ResolutionAndFrameRate resolutionAndFrameRate;
    private MediaFile.Callback mediaFileCallback;

    private int fileIndex;
    private long bytesUsed;
    private boolean shooting;
    private int intervalShotsLeft;
    private boolean recording;
    private long recordingStartedAt;

    public Camera(String displayName) {
        this.displayName = displayName;
        this.resolutionAndFrameRate = getCapabilities().videoResolutionAndFrameRateRange()[0];
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isInterchangeableLensSupported() {
        return INTERCHANGEABLE_LENS.contains(displayName);
    }

    public boolean isAdjustableFocalPointSupported() {
        return !FIXED_FOCUS.contains(displayName);
    }

    public Capabilities getCapabilities() {
        ResolutionAndFrameRate[] video = UHD_VIDEO.contains(displayName)
                ? new ResolutionAndFrameRate[]{
                new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS),
                new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS),
                new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS)}
                : new ResolutionAndFrameRate[]{
                new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS),
                new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS)};
        return new Capabilities(SettingsDefinitions.CameraMode.values(), SettingsDefinitions.ExposureMode.values(), video);
    }

    public void getLensInformation(final CommonCallbacks.CompletionCallbackWith<String> callback) {
        if (isInterchangeableLensSupported()) {
            success(callback, getLensName());
        } else {
            failure(callback, new DJICameraError("This camera has no interchangeable lens"));
        }
    }

    public void setMediaFileCallback(MediaFile.Callback callback) {
        mediaFileCallback = callback;
    }

    /* ---- settings: kept and read back ---- */

    public void setMode(SettingsDefinitions.CameraMode value, CommonCallbacks.CompletionCallback callback) {
        if (value != null && (recording || shooting)) {
            result(callback, new DJICameraError("Camera is busy"));
            return;
        }
        if (check(value, callback)) mode = value;
    }

    public void setExposureMode(SettingsDefinitions.ExposureMode value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) exposureMode = value;
    }

    public void getExposureMode(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureMode> callback) {
        success(callback, exposureMode);
    }

    public void setISO(SettingsDefinitions.ISO value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) iso = value;
    }

    public void getISO(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ISO> callback) {
        success(callback, iso);
    }

    public void setAperture(SettingsDefinitions.Aperture value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) aperture = value;
    }

    public void getAperture(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.Aperture> callback) {
        success(callback, aperture);
    }

    public void setShutterSpeed(SettingsDefinitions.ShutterSpeed value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) shutterSpeed = value;
    }

    public void getShutterSpeed(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShutterSpeed> callback) {
        success(callback, shutterSpeed);
    }

    public void setExposureCompensation(SettingsDefinitions.ExposureCompensation value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) exposureCompensation = value;
    }

    public void getExposureCompensation(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureCompensation> callback) {
        success(callback, exposureCompensation);
    }

    public void setWhiteBalance(WhiteBalance value, CommonCallbacks.CompletionCallback callback) {
        if (value != null && value.getWhiteBalancePreset() == SettingsDefinitions.WhiteBalancePreset.CUSTOM
                && (value.getColorTemperature() < 20 || value.getColorTemperature() > 100)) {
            result(callback, new DJICameraError("Colour temperature " + value.getColorTemperature() + " is outside 20..100 (x100 K)"));
            return;
        }
        if (check(value, callback)) whiteBalance = value;
    }

    public void getWhiteBalance(CommonCallbacks.CompletionCallbackWith<WhiteBalance> callback) {
        success(callback, whiteBalance);
    }

    public void setAELock(boolean lock, CommonCallbacks.CompletionCallback callback) {
        aeLock = lock;
        result(callback, null);
    }

    public void setFocusMode(SettingsDefinitions.FocusMode value, CommonCallbacks.CompletionCallback callback) {
        if (!isAdjustableFocalPointSupported()) {
            result(callback, new DJICameraError("This camera has a fixed focus"));
            return;
        }
        if (check(value, callback)) focusMode = value;
    }

    public void setFocusAssistantSettings(FocusAssistantSettings value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) focusAssistantSettings = value;
    }

    public void setFocusTarget(PointF target, CommonCallbacks.CompletionCallback callback) {
        if (!isAdjustableFocalPointSupported()) {
            result(callback, new DJICameraError("This camera has a fixed focus"));
        } else if (target == null || target.x < 0 || target.x > 1 || target.y < 0 || target.y > 1) {
            result(callback, new DJICameraError("Focus target must lie within 0..1 on both axes"));
        } else {
            focusTarget = new PointF(target.x, target.y);
            result(callback, null);
        }
    }

    public void setPhotoAspectRatio(SettingsDefinitions.PhotoAspectRatio value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) photoAspectRatio = value;
    }

    public void setPhotoFileFormat(SettingsDefinitions.PhotoFileFormat value, CommonCallbacks.CompletionCallback callback) {
        if (value == SettingsDefinitions.PhotoFileFormat.TIFF_14_BIT && !DisplayNameXT.equals(displayName)) {
            result(callback, new DJICameraError("Only a thermal camera stores 14-bit TIFF"));
            return;
        }
        if (check(value, callback)) photoFileFormat = value;
    }

    public void setVideoFileFormat(SettingsDefinitions.VideoFileFormat value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) videoFileFormat = value;
    }

    public void setVideoResolutionAndFrameRate(ResolutionAndFrameRate value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) resolutionAndFrameRate = value;
    }

    public void setFileIndexMode(SettingsDefinitions.FileIndexMode value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) fileIndexMode = value;
    }

    public void setShootPhotoMode(SettingsDefinitions.ShootPhotoMode value, CommonCallbacks.CompletionCallback callback) {
        if (check(value, callback)) shootPhotoMode = value;
    }

    public void setPhotoTimeIntervalSettings(SettingsDefinitions.PhotoTimeIntervalSettings value, CommonCallbacks.CompletionCallback callback) {
        if (value != null && (value.getTimeIntervalInSeconds() < 1 || value.getCaptureCount() < 2 || value.getCaptureCount() > 255)) {
            result(callback, new DJICameraError("Interval must be at least 1 s and the count 2..255"));
            return;
        }
        if (check(value, callback)) photoTimeIntervalSettings = value;
    }

    public void getPhotoTimeIntervalSettings(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoTimeIntervalSettings> callback) {
        success(callback, photoTimeIntervalSettings);
    }

    /* ---- shooting and recording ---- */

    /** SINGLE: one photo. INTERVAL: one photo now and one every interval until stopShootPhoto (255 = no count limit). */
    public void startShootPhoto(CommonCallbacks.CompletionCallback callback) {
        DJIError error = null;
        if (mode != SettingsDefinitions.CameraMode.SHOOT_PHOTO) error = new DJICameraError("Camera is not in photo mode");
        else if (shooting || recording) error = new DJICameraError("Camera is busy");
        else if (isSDCardFull()) error = new DJICameraError("SD card is full");
        if (error != null) {
            result(callback, error);
            return;
        }
        shooting = true;
        if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.INTERVAL) {
            intervalShotsLeft = photoTimeIntervalSettings.getCaptureCount() == 255 ? Integer.MAX_VALUE : photoTimeIntervalSettings.getCaptureCount();
            handler.post(intervalShot);
            result(callback, null);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shooting = false;
                    writePhoto();
                }
            }, SHOT_MS);
            resultDelayed(callback, null, SHOT_MS);
        }
    }

    public void stopShootPhoto(CommonCallbacks.CompletionCallback callback) {
        if (!shooting || shootPhotoMode != SettingsDefinitions.ShootPhotoMode.INTERVAL) {
            result(callback, new DJICameraError("No interval shooting to stop"));
            return;
        }
        handler.removeCallbacks(intervalShot);
        shooting = false;
        result(callback, null);
    }

    public void startRecordVideo(CommonCallbacks.CompletionCallback callback) {
        DJIError error = null;
        if (mode != SettingsDefinitions.CameraMode.RECORD_VIDEO) error = new DJICameraError("Camera is not in video mode");
        else if (recording || shooting) error = new DJICameraError("Camera is busy");
        else if (isSDCardFull()) error = new DJICameraError("SD card is full");
        if (error == null) {
            recording = true;
            recordingStartedAt = SystemClock.uptimeMillis();
            KeyManager.getInstance().refreshValues();
        }
        result(callback, error);
    }

    public void stopRecordVideo(CommonCallbacks.CompletionCallback callback) {
        if (!recording) {
            result(callback, new DJICameraError("Camera is not recording"));
            return;
        }
        recording = false;
        float seconds = (SystemClock.uptimeMillis() - recordingStartedAt) / 1000f;
        KeyManager.getInstance().refreshValues();
        result(callback, null);
        // The size is the elapsed uptime times the fixed byte rate, whatever resolution and frame
        // rate are set, unlike a real recording: for example, 10 s gives 125,000,000 bytes.
        writeFile(MediaFile.MediaType.MP4, "MP4", (long) (seconds * VIDEO_BYTES_PER_SECOND), seconds);
    }

    private final Runnable intervalShot = new Runnable() {
        @Override
        public void run() {
            if (!shooting) return;
            writePhoto();
            intervalShotsLeft--;
            if (intervalShotsLeft > 0 && !isSDCardFull()) {
                handler.postDelayed(this, photoTimeIntervalSettings.getTimeIntervalInSeconds() * 1000L);
            } else {
                shooting = false;
            }
        }
    };

    private void writePhoto() {
        if (photoFileFormat == SettingsDefinitions.PhotoFileFormat.TIFF_14_BIT) {
            // Photo sizes here are fixed per format and aspect ratio and ignore resolution and
            // content, unlike real photos; every TIFF is 655,360 bytes (640 × 512 × 2).
            writeFile(MediaFile.MediaType.TIFF, "TIFF", 640L * 512 * 2, 0f);
        } else {
            // About 2 bytes per pixel at 4:3, less at 3:2
            long size = photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2 ? 6_000_000L : 8_000_000L;
            writeFile(MediaFile.MediaType.JPEG, "JPG", size, 0f);
        }
    }

    private void writeFile(MediaFile.MediaType type, String extension, long size, float seconds) {
        fileIndex++;
        boolean wasFull = isSDCardFull();
        bytesUsed += size;
        MediaFile file = new MediaFile(String.format("DJI_%04d.%s", fileIndex, extension), size, seconds, type);
        if (mediaFileCallback != null) {
            mediaFileCallback.onNewFile(file);
        }
        if (wasFull != isSDCardFull()) {
            KeyManager.getInstance().refreshValues();
        }
    }

    /* ---- stand-in plumbing read by the KeyManager ---- */

    public CameraRecordingState getRecordingState() {
        return recording ? CameraRecordingState.RECORDING : CameraRecordingState.NOT_RECORDING;
    }

    public boolean isSDCardInserted() {
        // Always true in this stub, unlike a real camera, which reports whether a card is present.
        return true;
    }

    public boolean isSDCardFull() {
        return bytesUsed >= SD_CARD_CAPACITY;
    }

    public boolean isSDCardInvalidFormat() {
        // Always false in this stub, whereas a real camera reports when its card has an unusable
        // format.
        return false;
    }

    public String getLensName() {
        // Every interchangeable-lens camera gets the same fixed name, whereas a real camera
        // reports the lens that is mounted.
        return isInterchangeableLensSupported() ? "DJI MFT 15mm F1.7 ASPH" : null;
    }

    /* ---- callbacks, always on the main Looper ---- */

    private boolean check(Object value, CommonCallbacks.CompletionCallback callback) {
        result(callback, value == null ? new DJICameraError("Invalid parameter") : null);
        return value != null;
    }

    private void result(CommonCallbacks.CompletionCallback callback, DJIError error) {
        resultDelayed(callback, error, 0);
    }

    private void resultDelayed(final CommonCallbacks.CompletionCallback callback, final DJIError error, long delay) {
        if (callback == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onResult(error);
            }
        }, delay);
    }

    private <T> void success(final CommonCallbacks.CompletionCallbackWith<T> callback, final T value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private <T> void failure(final CommonCallbacks.CompletionCallbackWith<T> callback, final DJIError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }
}
