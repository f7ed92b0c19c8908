/*
 * Shows a drone's live video in a TextureView and hosts record, mark-frame and autofocus controls
 * whose actions go to a listener, which onAttach sets to the attached activity. onResume builds a
 * VideoDataListener once, binds the texture surface to a DJICodecManager, sets the Lightbridge
 * bandwidth on one model, then subscribes the listener to one video feed; onPause removes it from
 * both feeds. Results of camera operations come back through processCameraEvent, which re-enables
 * the record button, switches the controls mode and sets the two focus flags, updating views on
 * the UI thread. Condensed mode hides both control panels, and a tap focuses only while both focus
 * flags are true.
 */
package com.pelbetix.inflightmobile.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.flightcontrol.enums.CameraOperation;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.MixPanelUtil;

import dji.common.error.DJIError;
import dji.common.product.Model;
import dji.keysdk.AirLinkKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;

public class CameraFeedFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener, TextureView.SurfaceTextureListener {

    /**
     * RECORDING_VIDEO makes the record button send a stop request and enables mark frame;
     * CAN_RECORD_VIDEO sends a start request and disables mark frame.
     */
    public enum ControlsMode {
        RECORDING_VIDEO, CAN_RECORD_VIDEO
    }

    public static final String TAG = "CamFeedFragment";
    /**
     * Rounded to two decimals, the same way onReceive rounds the measured ratio, so the two can be
     * compared with !=: 16/9 = 1.7777…, times 100 rounds to 178, divided by 100 gives 1.78.
     */
    private static final double CAMERA_ASPECT_RATIO = (double) Math.round(16.0 / 9.0 * 100f) / 100f;

    private static final float AUTOFOCUS_ANIMATION_SCALE = 0.8f;
    /**
     * The reticle shrinks over this many milliseconds, after waiting AUTOFOCUS_ANIMATION_DELAY
     * milliseconds on screen.
     */
    private static final long AUTOFOCUS_ANIMATION_DURATION = 500;
    private static final long AUTOFOCUS_ANIMATION_DELAY = 800;

    /**
     * Set first by newInstance, replaced by the activity in onAttach and cleared in onDetach, so
     * every call through it checks for null.
     */
    private CameraFeedFragmentListener mListener;

    private ControlsMode mControlsMode;
    private boolean mIsCondensed;
    private boolean mIsControlEnabled;
    /**
     * Set from CAMERA_FOCUS_TOGGLE results; showFocusControls is set from CAMERA_FOCUS_DETECT
     * results, and a tap focuses only when both are true.
     */
    private boolean canUserFocus;
    private boolean showFocusControls;

    private TextureView liveFeedView;
    private ViewGroup cameraControlsView;
    private ViewGroup cameraGraphicsView;
    private LinearLayout cameraSecondaryControlsView;

    /**
     * Created once and reused, so the instance that uninitPreviewer removes from the feeds is the
     * same one that setupVideo added.
     */
    private VideoFeeder.VideoDataListener videoDataListener;
    /**
     * Non-null only between surface available and surface destroyed; onReceive copies it to a
     * local before using it.
     */
    private DJICodecManager mCodecManager;

    /**
     * Main-looper handler that starts the reticle fade-out after its delay.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The reticle fade-out that is running, or null; both end and cancel reset it to null.
     */
    private AnimatorSet mAnimator;

    /**
     * Makes the horizontal scale correction in onReceive run at most once; nothing in this class
     * clears it.
     */
    private boolean aspectRatioSet;
    private AirLinkKey lbBandwidthKey;

    public CameraFeedFragment() {
        // Required empty public constructor
    }

    /**
     * Fields are set directly rather than through arguments. The listener is replaced again in
     * onAttach.
     */
    public static CameraFeedFragment newInstance(CameraFeedFragmentListener listener) {
        CameraFeedFragment fragment = new CameraFeedFragment();
        fragment.mListener = listener;
        fragment.mControlsMode = ControlsMode.CAN_RECORD_VIDEO;
        fragment.mIsCondensed = true;
        fragment.canUserFocus = false;
        fragment.showFocusControls = false;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(com.pelbetix.inflightmobile.R.layout.fragment_camera_feed, container, false);
        initializeViewComponents(root);
        // Created here so the key exists before onResume reaches initPreviewer, which passes it to
        // KeyManager.
        lbBandwidthKey = AirLinkKey.createLightbridgeLinkKey(AirLinkKey.BANDWIDTH_ALLOCATION_FOR_LB_VIDEO_INPUT_PORT);
        return root;
    }

    private void initializeViewComponents(View v) {
        liveFeedView = (TextureView) v.findViewById(com.pelbetix.inflightmobile.R.id.live_feed_texture_view);
        cameraControlsView = (ViewGroup) v.findViewById(R.id.live_feed_controls_container);
        cameraSecondaryControlsView = (LinearLayout) v.findViewById(R.id.frag_camera_feed_controls_secondary);
        cameraGraphicsView = (ViewGroup) v.findViewById(R.id.frag_camera_feed_graphics_container);

        Button recordVideoButton = (Button) v.findViewById(R.id.btn_record_video);
        Button markFrameButton = (Button) v.findViewById(R.id.btn_mark_frame);
        CheckBox autoFocusbutton = (CheckBox) v.findViewById(R.id.btn_toggle_autofocus);

        recordVideoButton.setOnClickListener(this);
        markFrameButton.setOnClickListener(this);
        autoFocusbutton.setOnCheckedChangeListener(this);
        // Stays disabled until setControlsMode(RECORDING_VIDEO) enables it.
        markFrameButton.setEnabled(false);
        cameraGraphicsView.setOnTouchListener(this);

        // With the default condensed state this hides the main controls; the secondary panel is
        // hidden just below.
        showCameraControls(isCondensed());

        if (isCondensed()) {
            cameraSecondaryControlsView.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the secondary controls down by h pixels; it needs onCreateView to have run, since the
     * panel field is null before that.
     */
    public void adjustTopControlsForToolbar(int h) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cameraSecondaryControlsView.getLayoutParams();
        params.topMargin = h;
        cameraSecondaryControlsView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        CameraFeedFragmentListener.Code code = null;
        switch (v.getId()) {
            case com.pelbetix.inflightmobile.R.id.btn_record_video :
                if (mControlsMode == ControlsMode.CAN_RECORD_VIDEO) {
                    code = CameraFeedFragmentListener.Code.VIDEO_RECORD_START;
                } else if (mControlsMode == ControlsMode.RECORDING_VIDEO) {
                    code = CameraFeedFragmentListener.Code.VIDEO_RECORD_STOP;
                }
                // The button stays disabled while the request is pending; processCameraEvent
                // re-enables it through resetRecordControl once VIDEO_START or VIDEO_STOP reports
                // a result.
                v.setEnabled(false);
                break;
            case com.pelbetix.inflightmobile.R.id.btn_mark_frame :
                code = CameraFeedFragmentListener.Code.VIDEO_MARK_FRAME;
                MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.MISSION_MARK_FRAME_TAPPED, null, null, isCondensed(), true);
                break;
        }

        // code stays null for any view id not handled above, and then nothing is sent.
        if (mListener != null && code != null) {
            mListener.handleCameraControlsAction(code, null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CameraFeedFragmentListener.Code code = null;
        switch (buttonView.getId()) {
            case com.pelbetix.inflightmobile.R.id.btn_toggle_autofocus :
                code = CameraFeedFragmentListener.Code.AUTOFOCUS_TOGGLE;
                break;
        }

        if (mListener != null && code != null) {
            // The checked state is passed as the action's parameter, boxed to a Boolean.
            mListener.handleCameraControlsAction(code, isChecked);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.frag_camera_feed_graphics_container :
                FlightLogger.fe(TAG, "Live feed touch detected!");
                // Only ACTION_DOWN starts focusing; because onTouch returns false the event is not
                // consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        focusCameraOnTapPosition(event.getX(), event.getY());
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Does nothing until the view exists; otherwise it stores the mode and then restyles the
     * buttons on the UI thread, so callers need not be on that thread.
     */
    public void setControlsMode(ControlsMode mode) {
        if (getView() == null) {
            FlightLogger.e(TAG, "Could not set mode - view has not been initialized.");
            return;
        }

        mControlsMode = mode;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View layout = getView();
                Button recordVideoButton = (Button) layout.findViewById(com.pelbetix.inflightmobile.R.id.btn_record_video);
                TextView recordVideoLabel = (TextView) layout.findViewById(R.id.btn_record_video_label);
                Button markFrameButton = (Button) layout.findViewById(com.pelbetix.inflightmobile.R.id.btn_mark_frame);

                switch (mControlsMode) {
                    case RECORDING_VIDEO :
                        recordVideoButton.setBackground(getResources().getDrawable(com.pelbetix.inflightmobile.R.drawable.button_stop_recording_video));
                        recordVideoLabel.setText(com.pelbetix.inflightmobile.R.string.btn_stop);
                        markFrameButton.setEnabled(true);
                        break;
                    case CAN_RECORD_VIDEO :
                        recordVideoButton.setBackground(getResources().getDrawable(com.pelbetix.inflightmobile.R.drawable.button_record_video));
                        recordVideoLabel.setText(com.pelbetix.inflightmobile.R.string.btn_record);
                        markFrameButton.setEnabled(false);
                        break;
                    default :
                        FlightLogger.i(TAG, "setControlsMode called with invalid mode " + mControlsMode + ".");
                        break;
                }
            }
        });
    }

    /**
     * Only re-enables the record button; the mode is switched separately by setControlsMode.
     */
    public void resetRecordControl() {
        if (getView() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View layout = getView();
                    Button recordVideoButton = (Button) layout.findViewById(com.pelbetix.inflightmobile.R.id.btn_record_video);
                    recordVideoButton.setEnabled(true);
                }
            });
        }
    }

    public void focusCameraOnTapPosition(float x, float y) {
        // Both the detect result and the user toggle must allow focus; otherwise the tap is only
        // logged.
        if (!showFocusControls || !canUserFocus) {
            FlightLogger.e(TAG, "Focus is not enabled.");
            return;
        }

        FlightLogger.fd(TAG, "Focusing camera at " + x + "," + y);

        if (mListener != null) {
            // Maps the tap back through the view's horizontal scale about its pivot, then
            // normalises to the range 0..1; for width 1000, pivot 500, scaleX 1.2 and x = 800:
            // (800 − 500) / 1.2 + 500 = 750, and 750 / 1000 = 0.75. Y needs only dividing by the
            // height, because onReceive changes only scaleX.
            float focusX = ((x - liveFeedView.getPivotX()) / liveFeedView.getScaleX() + liveFeedView.getPivotX()) / (float) liveFeedView.getWidth();
            float focusY = y / (float) liveFeedView.getHeight();

            PointF focusTarget = new PointF(focusX, focusY);
            mListener.handleCameraControlsAction(CameraFeedFragmentListener.Code.FEED_TOUCH_AUTOFOCUS, focusTarget);
            // The reticle is drawn at the raw tap point in the graphics container, not at the
            // mapped one.
            createAFView(x, y);
        } else {
            FlightLogger.fe(TAG, "Could not focus camera as there is no camera listener!");
        }
    }

    private void createAFView(float x, float y) {

        // Cancelling a running fade calls its onAnimationCancel, which removes that reticle;
        // removeAllViews clears a reticle whose fade has not started yet, so only one is shown.
        if (mAnimator != null) {
            mAnimator.cancel();
        }

        if (cameraGraphicsView.getChildCount() > 0) {
            cameraGraphicsView.removeAllViews();
        }

        final ImageView af = new ImageView(getActivity());
        af.setImageResource(R.drawable.af_reticle);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.camera_autofocus_reticle), getResources().getDimensionPixelSize(R.dimen.camera_autofocus_reticle));
        // Centres the reticle on the tap by subtracting half its size; with an 80 px reticle and a
        // tap at x = 300, the view is placed at 260.
        float autoX = (int) x - getResources().getDimensionPixelSize(R.dimen.camera_autofocus_reticle) / 2;
        float autoY = (int) y - getResources().getDimensionPixelSize(R.dimen.camera_autofocus_reticle) / 2;

        cameraGraphicsView.addView(af, params);
        af.setX(autoX);
        af.setY(autoY);

        // After AUTOFOCUS_ANIMATION_DELAY ms the reticle starts its fade-out, which removes it
        // when it ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FlightLogger.d(TAG, "removing view");
                animateAFViewOut(af);
            }
        }, AUTOFOCUS_ANIMATION_DELAY);
    }

    private void animateAFViewOut(final ImageView af) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(af, View.SCALE_X, AUTOFOCUS_ANIMATION_SCALE);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(af, View.SCALE_Y, AUTOFOCUS_ANIMATION_SCALE);
        // X and Y shrink together to AUTOFOCUS_ANIMATION_SCALE at a linear rate over
        // AUTOFOCUS_ANIMATION_DURATION.
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.setDuration(AUTOFOCUS_ANIMATION_DURATION);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The reticle is removed whether the fade ends or is cancelled, so none is left
                // behind.
                cameraGraphicsView.removeView(af);
                mAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cameraGraphicsView.removeView(af);
                mAnimator = null;
            }
        });

        animatorSet.start();
        // Stored so that the next tap or the next fade-out can cancel it.
        mAnimator = animatorSet;
    }

    /**
     * The flag is stored at once so taps read the new value, while the checkbox and analytics are
     * updated later on the UI thread; CompoundButton calls onCheckedChanged only when setChecked
     * actually changes the state.
     */
    private void setCanUserFocus(boolean canFocus) {
        canUserFocus = canFocus;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CheckBox af = (CheckBox) getView().findViewById(com.pelbetix.inflightmobile.R.id.btn_toggle_autofocus);
                    af.setChecked(canUserFocus);
                    MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.MISSION_AUTOFOCUS_BUTTON_TAPPED, null, null, isCondensed(), canUserFocus);
                }
            });
        }
    }

    /**
     * The flag is always stored, but the panel is shown only when not condensed; setCondensed
     * applies the flag again when the view expands.
     */
    private void enableFocusControls(boolean show) {
        showFocusControls = show;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isCondensed()) {
                        cameraSecondaryControlsView.setVisibility(showFocusControls ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Each case runs on the result of a camera operation; for CAMERA_FOCUS_TOGGLE, extra must be a
     * non-null Boolean, since it is cast and unboxed.
     */
    public void processCameraEvent(CameraOperation op, boolean didSucceed, Object extra) {
        // Record start and stop results, including failures, re-enable the record button so it
        // never stays disabled.
        switch (op) {
            case VIDEO_START :
                resetRecordControl();
                if (didSucceed) {
                    // A failed start leaves the mode unchanged, so the next tap asks to start
                    // again.
                    setControlsMode(ControlsMode.RECORDING_VIDEO);
                }
                MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.MISSION_RECORD_BUTTON_TAPPED, null, null, isCondensed(), didSucceed);
                break;
            case VIDEO_STOP :
                resetRecordControl();
                if (didSucceed) {
                    setControlsMode(ControlsMode.CAN_RECORD_VIDEO);
                }
                MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.MISSION_STOP_RECORD_TAPPED, null, null, isCondensed(), didSucceed);
                break;
            case CAMERA_FOCUS_DETECT :
                FlightLogger.i(TAG, "Showing focus controls: " + didSucceed);
                // A successful detect shows the focus controls; a failed one hides them and blocks
                // tap focus.
                enableFocusControls(didSucceed);
                break;
            case CAMERA_FOCUS_TOGGLE :
                // A failed toggle leaves canUserFocus and the checkbox as they were.
                if (didSucceed) {
                    Boolean isFocusable = (Boolean) extra;
                    FlightLogger.i(TAG, "Setting focusable to " + isFocusable);
                    setCanUserFocus(isFocusable);
                }
                break;
            case CAMERA_FOCUS :
                MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.MISSION_FOCUS_TARGET_SET, null, null, isCondensed(), didSucceed);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener interface; if it does not, the
            // rethrown ClassCastException names the activity.
            mListener = (CameraFeedFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CameraFeedFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The feed is subscribed on every resume and unsubscribed on every pause.
        startLiveFeed();
    }

    @Override
    public void onPause() {
        super.onPause();
        uninitPreviewer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Keeps any existing codec manager; initPreviewer destroys the old one first when it needs
        // a new one for the current size.
        if (mCodecManager == null) {
            mCodecManager = new DJICodecManager(getContext(), surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Releasing the codec here means onReceive finds null and drops frames until a surface is
        // available again.
        if (mCodecManager != null) {
            mCodecManager.cleanSurface();
            mCodecManager = null;
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    public void startLiveFeed() {
        if (videoDataListener == null) {
            videoDataListener = new VideoFeeder.VideoDataListener() {
                @Override
                public void onReceive(byte[] bytes, int i) {
                    // Copies the field to a local, because the surface callbacks can null it
                    // between the check and the decoder call.
                    DJICodecManager codecManager = mCodecManager;
                    if (codecManager != null) {
                        codecManager.sendDataToDecoder(bytes, i);

                        // Measured size is 0 before layout, and the guard below skips the
                        // correction until both sides are positive.
                        int height = liveFeedView.getMeasuredHeight();
                        int width = liveFeedView.getMeasuredWidth();

                        // Necessary for scaling the view to the correct display ratio
                        if (height > 0 && width > 0) {
                            double h = (double) height * liveFeedView.getScaleY();
                            double w = (double) width * liveFeedView.getScaleX();
                            // The on-screen ratio includes the current scales and is rounded to
                            // two decimals to match CAMERA_ASPECT_RATIO.
                            double ratio = (double) Math.round((w / h) * 100f) / 100f;

                            if (!aspectRatioSet && ratio != CAMERA_ASPECT_RATIO) {
                                final float scaleX;
                                if (ratio >= 0) {
                                    // Widens the view so its on-screen ratio becomes 1.78; for
                                    // 1000 × 600 at scale 1 the ratio is 1.67, (int)(1.78 × 600) =
                                    // 1068, and the scale is 1068 / 1000 = 1.068.
                                    scaleX = (float) ((int) (CAMERA_ASPECT_RATIO * h) / w);
                                } else {
                                    scaleX = (float) ((int) (CAMERA_ASPECT_RATIO * w) / h);
                                }
                                // The scale is applied through the view's message queue, so it is
                                // set on the UI thread.
                                liveFeedView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        liveFeedView.setScaleX(scaleX);
                                    }
                                });
                                // Marked done when the change is posted, not when it is applied,
                                // so later frames never post another one.
                                aspectRatioSet = true;
                            }
                        }
                    }
                    else {
                        FlightLogger.e(TAG, "mCodecManager is null");
                    }
                }
            };
        }

        // Runs on every call, even when the listener already exists, so each resume subscribes it
        // again.
        initPreviewer();
    }

    private void initPreviewer() {
        BaseProduct product = AircraftInfoController.getInstance().getProductInstance();
        // With no connected product nothing is bound or subscribed until startLiveFeed runs again.
        if (product == null || !product.isConnected()) {
            FlightLogger.fe(TAG, "Tried to start live feed, but no product is connected.");
        } else {
            if (null != liveFeedView) {
                // Sets this fragment as the surface listener so later surface events create or
                // release the codec manager.
                liveFeedView.setSurfaceTextureListener(this);
                if (liveFeedView.isAvailable()) {
                    // An already-available surface does not call onSurfaceTextureAvailable again,
                    // so the codec manager is torn down and rebuilt here by hand.
                    onSurfaceTextureDestroyed(liveFeedView.getSurfaceTexture());
                    onSurfaceTextureAvailable(liveFeedView.getSurfaceTexture(), liveFeedView.getWidth(), liveFeedView.getHeight());
                }
            }

            // The Lightbridge bandwidth allocation is only set on the Matrice 600 Pro
            if (product.getModel() == Model.MATRICE_600_PRO) {
                // Sets the allocation to 0.0 and subscribes the video only on success; on failure
                // the error is just logged and no feed is attached.
                KeyManager.getInstance().setValue(lbBandwidthKey, 0.0f, new SetCallback() {
                    @Override
                    public void onSuccess() {
                        setupVideo();
                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        FlightLogger.e(TAG, djiError.getDescription());
                    }
                });
            } else {
                // Every other model subscribes at once.
                setupVideo();
            }
        }
    }

    private void setupVideo() {
        try {
            VideoFeeder.VideoFeed top = VideoFeeder.getInstance().getPrimaryVideoFeed();
            VideoFeeder.VideoFeed bottom = VideoFeeder.getInstance().getSecondaryVideoFeed();
            if (top != null) {
                // Use the secondary feed when the primary comes from Lightbridge and the secondary from an external source
                if (bottom != null && top.getVideoSource() == VideoFeeder.PhysicalSource.LB && bottom.getVideoSource() == VideoFeeder.PhysicalSource.EXT) {
                    // In every other case with a primary feed, the primary feed is used.
                    bottom.addVideoDataListener(videoDataListener);
                } else {
                    top.addVideoDataListener(videoDataListener);
                }
            } else if (bottom != null) {
                bottom.addVideoDataListener(videoDataListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uninitPreviewer() {
        BaseProduct product = AircraftInfoController.getInstance().getProductInstance();
        // The listener is removed from both feeds, even with no connected product.
        if (product == null || !product.isConnected()) {
            FlightLogger.fe(TAG, "Stopping live feed with no product connected.");
        }
        VideoFeeder.VideoFeed top = VideoFeeder.getInstance().getPrimaryVideoFeed();
        VideoFeeder.VideoFeed bottom = VideoFeeder.getInstance().getSecondaryVideoFeed();
        if (top != null) {
            top.removeVideoDataListener(videoDataListener);
        }
        if (bottom != null) {
            bottom.removeVideoDataListener(videoDataListener);
        }
    }

    /**
     * Stores the requested state so setCondensed can bring it back; the panel is shown only when
     * not condensed, but it is hidden in either mode.
     */
    public void showCameraControls(boolean show) {
        mIsControlEnabled = show;
        if (mIsControlEnabled) {
            if (!isCondensed()) {
                cameraControlsView.setVisibility(View.VISIBLE);
            }
        } else {
            cameraControlsView.setVisibility(View.GONE);
        }
    }

    /**
     * Condensing hides both panels; expanding shows the main panel again as last requested and the
     * secondary one by showFocusControls.
     */
    public void setCondensed(boolean isCondensed) {
        mIsCondensed = isCondensed;
        if (mIsCondensed) {
            cameraControlsView.setVisibility(View.GONE);
            cameraSecondaryControlsView.setVisibility(View.GONE);
        } else {
            showCameraControls(mIsControlEnabled);
            cameraSecondaryControlsView.setVisibility(showFocusControls ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isCondensed() {
        return mIsCondensed;
    }
}
