/*
 * Registers the app with the DJI SDK when the service is bound. Once an aircraft connects, it
 * gathers the aircraft's state into one DJIAircraftInfo and pushes each change to the
 * AircraftInfoController singleton. A successful registration starts the product connection, and
 * the SDK callback then drives initializeAircraft. That method replaces the info object and, for
 * most values, makes a one-shot read plus a change listener through KeyManager or a component
 * callback. Each handler writes its value into the shared info object and then calls
 * notifyObserverOfAircraftInfoChange with a ConnectivityEvent naming what changed. Several
 * handlers hop through RxJava so that the write runs on a background scheduler and the
 * notification runs on the main thread. Mission start and end events move the service into and out
 * of the foreground with a cached notification.
 */
package com.pelbetix.inflightmobile.connectivity;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.SplashActivity;
import com.pelbetix.inflightmobile.aircraft.controller.AircraftInfoController;
import com.pelbetix.inflightmobile.aircraft.model.DJIAircraftInfo;
import com.pelbetix.inflightmobile.aircraft.model.FirmwareVersion;
import com.pelbetix.inflightmobile.aircraft.model.TelemetryData;
import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionService;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.NotificationUtil;
import com.pelbetix.inflightmobile.util.SDKUtils;

import dji.common.camera.CameraRecordingState;
import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.GPSSignalLevel;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.RemoteControllerFlightMode;
import dji.common.model.LocationCoordinate2D;
import dji.common.remotecontroller.HardwareState;
import dji.common.util.CommonCallbacks;
import dji.keysdk.AirLinkKey;
import dji.keysdk.BatteryKey;
import dji.keysdk.CameraKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.RemoteControllerKey;
import dji.keysdk.callback.GetCallback;
import dji.keysdk.callback.KeyListener;
import dji.log.DJILog;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mission events come in through the IConnectionService methods, and observer notifications go out
 * through them. ConnectivityBinder wraps this instance for bound clients.
 */
public class DJIConnectivityService extends Service implements IConnectionService {
    private static final String TAG = "DJIConnectivityService";
    /**
     * Notification id given to startForeground. Android rejects an id of 0, so this must stay
     * non-zero.
     */
    private static final int FOREGROUND_ID = 5239;

    /**
     * Weak, so the service does not keep the controller alive. It is null until
     * registerWithAircraftInfoController runs. Every notify method treats null or a cleared
     * reference as nobody to tell.
     */
    private WeakReference<AircraftInfoController> observer;
    /**
     * Replaced as a whole on each aircraft connect from an io thread, and read by SDK listener
     * threads and the main thread; volatile makes the new instance visible to them. Listeners read
     * this field when they fire, so after a reconnect they write into the new instance. A handler
     * that already took getTelemetry() keeps writing into the instance it read.
     */
    private volatile DJIAircraftInfo djiAircraftInfo;
    /**
     * Flipped from false to true by the first bind, and nothing in this class sets it back. As a
     * result, registerApp runs at most once per service instance, even if onBind is called again.
     */
    private AtomicBoolean isRegistrationInProgress = new AtomicBoolean(false);
    /**
     * Built on the first call to getNotification and then reused, so later calls return the same
     * object, carrying the content intent from that first build.
     */
    private Notification foregroundNotification;
    /**
     * KeyManager keys created once per service and reused for both the one-shot read and the
     * listener of each value. The home latitude/longitude keys and the air-link keys are created
     * inline where they are used.
     */
    private final CameraKey cameraRecordingStateKey = CameraKey.create(CameraKey.RECORDING_STATE);
    private final BatteryKey batteryKey = BatteryKey.create(BatteryKey.CHARGE_REMAINING_IN_PERCENT);
    private final ProductKey firmwareKey = ProductKey.create(ProductKey.FIRMWARE_PACKAGE_VERSION);
    private final FlightControllerKey fcFirmwareKey = FlightControllerKey.create(FlightControllerKey.FIRMWARE_VERSION);
    private final FlightControllerKey gpsSignalKey = FlightControllerKey.create(FlightControllerKey.GPS_SIGNAL_LEVEL);
    private final FlightControllerKey satelliteCountKey = FlightControllerKey.create(FlightControllerKey.SATELLITE_COUNT);
    private final FlightControllerKey serialNumberKey = FlightControllerKey.create(FlightControllerKey.SERIAL_NUMBER);
    private final FlightControllerKey aircraftLocationKey = FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION);
    private final FlightControllerKey aircraftHeadingKey = FlightControllerKey.create(FlightControllerKey.ATTITUDE_YAW);
    private final FlightControllerKey aircraftHomeLocationKey = FlightControllerKey.create(FlightControllerKey.HOME_LOCATION);
    private final FlightControllerKey velocityXKey = FlightControllerKey.create(FlightControllerKey.VELOCITY_X);
    private final FlightControllerKey velocityYKey = FlightControllerKey.create(FlightControllerKey.VELOCITY_Y);
    private final FlightControllerKey velocityZKey = FlightControllerKey.create(FlightControllerKey.VELOCITY_Z);
    private final FlightControllerKey flyingStateKey = FlightControllerKey.create(FlightControllerKey.IS_FLYING);
    private final FlightControllerKey lowBatteryKey = FlightControllerKey.create(FlightControllerKey.LOW_BATTERY_WARNING_THRESHOLD);
    private final FlightControllerKey seriousLowBatteryKey = FlightControllerKey.create(FlightControllerKey.SERIOUS_LOW_BATTERY_WARNING_THRESHOLD);
    private final CameraKey sdCardFormatStateKey = CameraKey.create(CameraKey.SDCARD_IS_INVALID_FORMAT);
    private final CameraKey sdCardAvailabilityKey = CameraKey.create(CameraKey.SDCARD_IS_INSERTED);
    private final CameraKey sdCardSpaceAvailaibiltyKey = CameraKey.create(CameraKey.SDCARD_IS_FULL);
    private final CameraKey lensInformationKey = CameraKey.create(CameraKey.LENS_INFORMATION);
    private final RemoteControllerKey flightModeKey = RemoteControllerKey.create(RemoteControllerKey.FLIGHT_MODE_SWITCH_POSITION);

    /**
     * The single SDK callback passed to registerApp. Product and component events do their work on
     * an io thread and then notify the controller on the main thread. Errors raised in those
     * chains are only logged.
     */
    private DJISDKManager.SDKManagerCallback mDJISDKManagerCallback = new DJISDKManager.SDKManagerCallback() {
        @Override
        public void onProductDisconnect() {
            Log.d(TAG, "onProductDisconnect");
            // Nothing is cleared on disconnect; this completable only moves the notification onto
            // the main thread. The previous DJIAircraftInfo and its values stay in place until the
            // next connect replaces them.
            Completable.complete()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() {
                            notifyObserverOfProductConnectivityChange();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            FlightLogger.e(TAG, error.getMessage());
                        }
                    });
        }

        @Override
        public void onProductConnect(final BaseProduct baseProduct) {
            Log.d(TAG, String.format("onProductConnect baseProduct:%s", baseProduct));
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) {
                    // Only an Aircraft is initialized. A null or other product skips straight to
                    // onComplete, and the controller is still told that connectivity changed.
                    if (baseProduct != null && baseProduct instanceof Aircraft) {
                        Aircraft aircraft = (Aircraft) baseProduct;
                        // Runs on an io thread. The reads and listeners it starts answer later on
                        // SDK threads, so the notification below can reach the controller before
                        // any of those values have arrived.
                        initializeAircraft(aircraft);
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() {
                            notifyObserverOfProductConnectivityChange();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            FlightLogger.e(TAG, error.getMessage());
                        }
                    });
        }

        @Override
        public void onComponentChange(BaseProduct.ComponentKey componentKey, BaseComponent oldComponent, final BaseComponent newComponent) {
            Log.d(TAG, String.format("onComponentChange key:%s, oldComponent:%s, newComponent:%s", componentKey, oldComponent, newComponent));
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) {
                    // A null newComponent means the slot was emptied. Only a new Camera refreshes
                    // the camera and lens info, but the component-change notification fires for
                    // every component key.
                    if (newComponent != null && newComponent instanceof Camera) {
                        initializeCameraComponent((Camera) newComponent);
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() {
                            notifyObserverOfComponentConnectivityChange();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            FlightLogger.e(TAG, error.getMessage());
                        }
                    });
        }

        @Override
        public void onRegister(DJIError error) {
            // Identity comparison against the SDK's success constant. Only success moves on to
            // startConnectionToProduct. Any other error is logged and shown as a long toast, and
            // this callback does not retry.
            if (error == DJISDKError.REGISTRATION_SUCCESS) {
                DJILog.e("App registration", DJISDKError.REGISTRATION_SUCCESS.getDescription());
                FlightLogger.i(TAG, "App registration success: " + error.getDescription());
                DJISDKManager.getInstance().startConnectionToProduct();
            } else {
                FlightLogger.e(TAG, "Registration error: " + error.getDescription());
                Toast.makeText(getApplicationContext(), "Registration error: " + error.getDescription(), Toast.LENGTH_LONG).show();
            }
            // Reached for both outcomes, so the description is also written to the verbose log.
            Log.v(TAG, error.getDescription());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives getters and notifications an object before any aircraft connects.
        // initializeAircraft replaces it on every connect.
        djiAircraftInfo = new DJIAircraftInfo();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Registration starts on bind. The compare-and-set inside startSDKRegistration keeps
        // repeated binds from registering again. Each bind still gets a new binder wrapping this
        // service.
        startSDKRegistration();
        return new ConnectivityBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not requested when clients bind again after all of
        // them have unbound.
        return false;
    }

    @Override
    public void onMissionStartEvent() {
        handleMissionStart();
    }

    @Override
    public void onMissionEndEvent() {
        handleMissionEnd();
    }

    private Notification getNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);

        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls resolve to the same
        // PendingIntent and refresh its contents. The intent opens SplashActivity as a launcher
        // entry in a new task.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Only the first call builds the notification. The PendingIntent created on later calls is
        // not attached to the cached notification.
        if(foregroundNotification == null) {
            foregroundNotification = NotificationUtil.getInstance()
                    .getMissionNotification(getString(R.string.foreground_notification_title), getString(R.string.foreground_notification_text))
                    .setContentIntent(intent)
                    .build();
        }

        return foregroundNotification;
    }

    /**
     * Register app with DJI SDK.
     */
    private void startSDKRegistration() {
        // compareAndSet makes the check and the set one atomic step, so two binds racing on
        // different threads still start a single registration.
        if(isRegistrationInProgress.compareAndSet(false, true)) {
            // registerApp runs on AsyncTask's background executor, so onBind returns without
            // waiting. The outcome arrives later through mDJISDKManagerCallback.onRegister.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    FlightLogger.fi(TAG, "registering, pls wait...");
                    DJISDKManager.getInstance().registerApp(getApplicationContext(), mDJISDKManagerCallback);
                }
            });
        }
    }

    private void handleMissionStart() {
        FlightLogger.i(TAG, "Handling mission start");
        // Makes this a foreground service for the mission's duration, using the cached
        // notification built by getNotification.
        startForeground(FOREGROUND_ID, getNotification());
    }

    private void handleMissionEnd() {
        FlightLogger.i(TAG, "Handling mission end");
        // Passing true also removes the notification. The service stays bound and keeps all of its
        // listeners and the current info object.
        stopForeground(true);
    }

    private void initializeAircraft(Aircraft aircraft) {
        // A fresh info object comes first, so values from a previously connected aircraft do not
        // carry over. Every step below writes into this new instance through the field.
        djiAircraftInfo = new DJIAircraftInfo();
        // The steps are independent. Each one starts its own asynchronous read or registers a
        // listener, so answers arrive in any order, and a failure in one is only logged by
        // handleValueInitFailure. Camera name and lens are also filled from onComponentChange.
        initializeCameraInfo(aircraft.getCamera());
        initializeLensInfo(aircraft.getCamera());
        initializeName(aircraft);
        initializeModel(aircraft);
        initializeDiagnostics(aircraft);
        initializeFlightSwitchMapping(aircraft);
        initializeMaxFlightHeight(aircraft);
        initializeSerialNumber();
        initializeFirmware();
        initializeFCFirmware();
        initializeRadioLink(aircraft);
        initializeAircraftHomeLocation();
        initializeFlyingState();
        initializeLowBatteryLevel();
        initializeSeriousLowBatteryLevel();
        // Location comes from the flight controller's state callback rather than a KeyManager key.
        // Heading and the velocity components use keys guarded by a flight-controller null check.
        initializeAircraftLocation(aircraft);
        initializeAircraftHeading(aircraft);
        initializeGroundSpeed(aircraft);
        initializeBattery();
        initializeGPSSatellites();
        initializeGPSSignal();
        initializeSDAvailability();
        initializeSDSpaceAvailaibilty();
        initializeSDFormat();
        initializeFlightSwitchState();
        initializeCameraRecordingState();
    }

    private void initializeCameraRecordingState() {
        // Reads the current recording state once. Both this read and later changes go through
        // handleRecordingStateChange.
        KeyManager.getInstance().getValue(cameraRecordingStateKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if (o instanceof CameraRecordingState) {
                    handleRecordingStateChange((CameraRecordingState)o);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        // The listener is a single field, so removing it first leaves exactly one registration
        // when a reconnect calls this method again.
        KeyManager.getInstance().removeListener(cameraRecordingStateListener);
        KeyManager.getInstance().addListener(cameraRecordingStateKey, cameraRecordingStateListener);
    }

    /**
     * Kept as one instance so it can be removed by reference. Only the new value t1 is used;
     * anything that is not a CameraRecordingState, including null, is ignored.
     */
    private final KeyListener cameraRecordingStateListener = new KeyListener() {
        @Override
        public void onValueChange(@Nullable Object o, @Nullable Object t1) {
            if (t1 instanceof CameraRecordingState) {
                handleRecordingStateChange((CameraRecordingState)t1);
            }
        }
    };

    private void handleRecordingStateChange(CameraRecordingState recordingState) {
        // Only RECORDING sets the flag, and every other state clears it. The event is sent in both
        // cases, even when the flag did not change.
        switch (recordingState) {
            case RECORDING:
                djiAircraftInfo.getCameraInfo().setRecording(true);
                break;
            default:
                djiAircraftInfo.getCameraInfo().setRecording(false);
                break;
        }
        notifyObserverOfAircraftInfoChange(ConnectivityEvent.CAMERA_RECORDING_STATE);
    }

    /**
     * Called when a Camera component appears. It runs independently of initializeAircraft, which
     * also reads the connected camera's name and lens into the info it keeps, so both are kept
     * whichever runs first; the lens fields may be filled before or after the aircraft fields.
     */
    private void initializeCameraComponent(Camera camera) {
        initializeCameraInfo(camera);
        initializeLensInfo(camera);
    }

    private void initializeCameraInfo(Camera camera) {
        // Without a camera, the stored name is left as it is and no event is sent.
        if (camera != null) {
            String cameraName = camera.getDisplayName();
            djiAircraftInfo.getCameraInfo().setCameraName(cameraName);
            notifyObserverOfAircraftInfoChange(ConnectivityEvent.CAMERA_INFORMATION);
        }
    }

    private void initializeLensInfo(Camera camera) {
        // Lens info is read only for cameras that support interchangeable lenses. Other cameras
        // leave the lens name already in the info object untouched.
        if (camera != null && camera.isInterchangeableLensSupported()) {
            KeyManager.getInstance().getValue(lensInformationKey, new GetCallback() {
                @Override
                public void onSuccess(@NonNull Object value) {
                    djiAircraftInfo.getCameraInfo().setLensName((String)value);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.LENS_INFORMATION);
                }

                @Override
                public void onFailure(@NonNull DJIError error) {
                    handleValueInitFailure(error);
                }
            });
            // Same remove-then-add pattern as the recording listener, so repeated camera component
            // changes leave one registration of this shared listener.
            KeyManager.getInstance().removeListener(lensInformationListener);
            KeyManager.getInstance().addListener(lensInformationKey, lensInformationListener);
        }
    }

    private final KeyListener lensInformationListener = new KeyListener() {
        @Override
        public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
            // Null or non-String values are ignored, so the last lens name stays stored.
            if (newValue != null && newValue instanceof String) {
                djiAircraftInfo.getCameraInfo().setLensName((String)newValue);
                notifyObserverOfAircraftInfoChange(ConnectivityEvent.LENS_INFORMATION);
            }
        }
    };

    private void initializeBattery() {
        // Battery percent is read once and then followed by a listener. Both paths store the value
        // and send BATTERY_LEVEL.
        KeyManager.getInstance().getValue(batteryKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if (o instanceof Integer) {
                    // Unlike the Rx-based telemetry handlers, this stores and notifies directly on
                    // whatever thread KeyManager calls back on.
                    djiAircraftInfo.setBattery((Integer)o);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.BATTERY_LEVEL);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        // A new anonymous listener is registered on each call. It reads djiAircraftInfo when it
        // fires, so it updates whichever info object is current at that moment.
        KeyManager.getInstance().addListener(batteryKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                if (t1 != null && t1 instanceof Integer) {
                    // Only changes are written to the flight log, not the first read.
                    FlightLogger.fi(TAG, "battery: " + t1 + "%");
                    djiAircraftInfo.setBattery((Integer) t1);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.BATTERY_LEVEL);
                }
            }
        });
    }

    private void initializeGPSSatellites() {
        KeyManager.getInstance().getValue(satelliteCountKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if (o instanceof Integer) {
                    // The satellite count is stored in telemetry rather than on the info object
                    // itself, and also appears in the location log line.
                    djiAircraftInfo.getTelemetry().setGpsSatellites((Integer)o);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SATELLITE_COUNT);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(satelliteCountKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                if (t1 != null && t1 instanceof Integer) {
                    djiAircraftInfo.getTelemetry().setGpsSatellites((Integer)t1);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SATELLITE_COUNT);
                }
            }
        });
    }

    private void initializeGPSSignal() {
        KeyManager.getInstance().getValue(gpsSignalKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if(o instanceof GPSSignalLevel) {
                    // The signal level enum is converted to a percentage by SDKUtils before it is
                    // stored. The first read and the listener use the same conversion, so both
                    // give the same scale.
                    djiAircraftInfo.getTelemetry().setGpsSignalStrengthPercent(SDKUtils.parseGPSSignalToPercent((GPSSignalLevel)o));
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.GPS_SIGNAL);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });
        KeyManager.getInstance().addListener(gpsSignalKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                if(t1 != null && t1 instanceof GPSSignalLevel) {
                    djiAircraftInfo.getTelemetry().setGpsSignalStrengthPercent(SDKUtils.parseGPSSignalToPercent((GPSSignalLevel) t1));
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.GPS_SIGNAL);
                }
            }
        });
    }

    private void initializeSDAvailability() {
        KeyManager.getInstance().getValue(sdCardAvailabilityKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if (o instanceof Boolean) {
                    // The Boolean from the SDCARD_IS_INSERTED key is stored in the camera info and
                    // SD_CARD_AVAILABLE is sent. Non-Boolean values are skipped.
                    djiAircraftInfo.getCameraInfo().setSdCardInsterted((Boolean)o);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SD_CARD_AVAILABLE);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(sdCardAvailabilityKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                if (t1 != null && t1 instanceof Boolean) {
                    djiAircraftInfo.getCameraInfo().setSdCardInsterted((Boolean)t1);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SD_CARD_AVAILABLE);
                }
            }
        });
    }

    private void initializeSDSpaceAvailaibilty() {
        KeyManager.getInstance().getValue(sdCardSpaceAvailaibiltyKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if (o instanceof Boolean) {
                    // The Boolean from the SDCARD_IS_FULL key is stored as the card-full flag and
                    // SD_FULL_STATE is sent.
                    djiAircraftInfo.getCameraInfo().setSdCardFull((Boolean)o);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SD_FULL_STATE);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(sdCardSpaceAvailaibiltyKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                if (t1 != null && t1 instanceof Boolean) {
                    djiAircraftInfo.getCameraInfo().setSdCardFull((Boolean)t1);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SD_FULL_STATE);
                }
            }
        });
    }

    private void initializeSDFormat() {
        KeyManager.getInstance().getValue(sdCardFormatStateKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if (o instanceof Boolean) {
                    // The Boolean from the SDCARD_IS_INVALID_FORMAT key is passed to
                    // setSdCardFormatted as it is, and SD_FORMAT is sent.
                    djiAircraftInfo.getCameraInfo().setSdCardFormatted((Boolean)o);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SD_FORMAT);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(sdCardFormatStateKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                if (t1 != null && t1 instanceof Boolean) {
                    djiAircraftInfo.getCameraInfo().setSdCardFormatted((Boolean)t1);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SD_FORMAT);
                }
            }
        });
    }

    private void initializeFirmware() {
        KeyManager.getInstance().getValue(firmwareKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if (o instanceof String) {
                    // The package firmware version arrives as a string. Parsing and validation
                    // happen in handleFirmwareVersionChange, and the first read skips non-String
                    // values.
                    handleFirmwareVersionChange((String)o);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(firmwareKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                handleFirmwareVersionChange((String)t1);
            }
        });
    }

    private void handleFirmwareVersionChange(@Nullable String version) {
        // Parses the string with FirmwareVersion.makeFirmwareVersion. A null result, or one that
        // isValid rejects, is logged and then dropped, so the stored version and the observers
        // stay as they were.
        FirmwareVersion fw = FirmwareVersion.makeFirmwareVersion(version);
        FlightLogger.fi(TAG, "Aircraft FW version: " + (fw != null ? fw : "null"));
        // only update if valid
        if(fw != null && fw.isValid()) {
            // The event is sent whenever a valid version was passed in, whether or not
            // safeSetFirmwareVersion changed the stored value.
            djiAircraftInfo.safeSetFirmwareVersion(fw);
            notifyObserverOfAircraftInfoChange(ConnectivityEvent.FIRMWARE_VERSION);
        }
    }

    private void initializeFCFirmware() {
        KeyManager.getInstance().getValue(fcFirmwareKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if (o instanceof String) {
                    // The flight-controller firmware has its own key and handler. Both the first
                    // read and the listener skip non-String values.
                    handleFCFirmwareVersionChange((String)o);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(fcFirmwareKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                if (t1 instanceof String) {
                    handleFCFirmwareVersionChange((String)t1);
                }
            }
        });
    }

    /**
     * Stored like the package firmware, only when valid. The onboard capture checks read it from
     * the same DJIAircraftInfo, so no event is sent.
     */
    private void handleFCFirmwareVersionChange(String version) {
        FirmwareVersion fw = FirmwareVersion.makeFirmwareVersion(version);
        // String concatenation logs a null parse result as the text null.
        FlightLogger.fi(TAG, "Flight controller FW version: " + fw);
        if (fw != null && fw.isValid()) {
            djiAircraftInfo.setFCFirmwareVersion(fw);
        }
    }

    private void initializeModel(BaseProduct baseProduct) {
        // Synchronous: getModel returns directly, so the model is set before any asynchronous
        // value arrives. No event is sent for it.
        djiAircraftInfo.setModel(baseProduct.getModel());
    }

    private void initializeName(BaseProduct baseProduct) {
        // The name arrives asynchronously and is stored without an event. Observers see it only
        // through a later notification, since every notification passes the whole info object.
        baseProduct.getName(new CommonCallbacks.CompletionCallbackWith<String>() {
            @Override
            public void onSuccess(String s) {
                djiAircraftInfo.setName(s);
            }

            @Override
            public void onFailure(DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });    }

    private void initializeDiagnostics(BaseProduct baseProduct) {
        // Diagnostics are only written to the flight log as warnings, one line per entry with
        // code, reason, solution and component index. Nothing is stored in the info object.
        baseProduct.setDiagnosticsInformationCallback(new DJIDiagnostics.DiagnosticsInformationCallback() {
            @Override
            public void onUpdate(List<DJIDiagnostics> list) {
                FlightLogger.w(TAG, "RECEIVED DIAGNOSTICS:");
                // An empty list still logs the start and end markers with nothing in between.
                for (DJIDiagnostics d : list) {
                    FlightLogger.w(TAG, d.getCode() + ": " + d.getReason() + " -> " + d.getSolution() + " //" + d.getComponentIndex());
                }
                FlightLogger.w(TAG, "......END DIAGNOSTICS");
            }

        });
    }

    private void initializeFlightSwitchMapping(@NonNull Aircraft aircraft) {
        // Without a flight controller the mapping is never fetched, and only an error is logged.
        if (aircraft.getFlightController() != null) {
            aircraft.getFlightController().getRCSwitchFlightModeMapping(new CommonCallbacks.CompletionCallbackWith<RemoteControllerFlightMode[]>() {
                @Override
                public void onSuccess(RemoteControllerFlightMode[] modes) {
                    // The mapping array goes to populateFlightModes with no event, so observers
                    // pick it up only through a later notification.
                    djiAircraftInfo.populateFlightModes(modes);
                }

                @Override
                public void onFailure(DJIError djiError) {
                    handleValueInitFailure(djiError);
                }
            });
        } else {
            FlightLogger.e(TAG, "Flight controller is null; can't get switch mapping.");
        }
    }

    private void initializeFlightSwitchState() {
        // The RC flight-mode switch position is read once and then followed. Each value goes to
        // updateFlightModeSwitch and sends FLIGHT_SWITCH_POSITION.
        KeyManager.getInstance().getValue(flightModeKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                if (o instanceof HardwareState.FlightModeSwitch) {
                    djiAircraftInfo.updateFlightModeSwitch((HardwareState.FlightModeSwitch)o);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.FLIGHT_SWITCH_POSITION);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(flightModeKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                if (t1 != null && t1 instanceof HardwareState.FlightModeSwitch) {
                    djiAircraftInfo.updateFlightModeSwitch((HardwareState.FlightModeSwitch)t1);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.FLIGHT_SWITCH_POSITION);
                }
            }
        });
    }

    private void initializeMaxFlightHeight(@NonNull Aircraft aircraft) {
        if (aircraft.getFlightController() != null) {
            // The maximum flight height comes from the flight controller's own callback rather
            // than KeyManager, and it is skipped when there is no flight controller.
            aircraft.getFlightController().getMaxFlightHeight(new CommonCallbacks.CompletionCallbackWith<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    FlightLogger.fi(TAG, "Got maximum flight height: " + integer);
                    // Stored and logged without an event.
                    djiAircraftInfo.setMaxFlightHeight(integer);
                }

                @Override
                public void onFailure(DJIError djiError) {
                    handleValueInitFailure(djiError);
                }
            });
        } else {
            FlightLogger.fe(TAG, "Flight controller is null; Cannot retrieve FW version.");
        }
    }

    private void initializeSerialNumber() {
        KeyManager.getInstance().getValue(serialNumberKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                // On both the first read and later changes, the serial is logged, passed to
                // safeSetSerialNumber, and SERIAL_NUMBER is sent whenever a String arrives.
                if (o instanceof String) {
                    FlightLogger.i(TAG, "Got serial number: " + o);
                    djiAircraftInfo.safeSetSerialNumber((String)o);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SERIAL_NUMBER);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(serialNumberKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object o, @Nullable Object t1) {
                if (t1 instanceof String) {
                    FlightLogger.i(TAG, "Got serial number: " + t1);
                    djiAircraftInfo.safeSetSerialNumber((String)t1);
                    notifyObserverOfAircraftInfoChange(ConnectivityEvent.SERIAL_NUMBER);
                }
            }
        });
    }

    /**
     * True after an invalid (NaN) fix has been reported, so a run of consecutive invalid fixes
     * produces one log entry. It is set and cleared inside the Completable body in
     * handleAircraftLocationChange.
     */
    private boolean mHasReportedInvalidLocation = false;
    private void initializeAircraftLocation(@NonNull Aircraft aircraft) {
        FlightController controller = aircraft.getFlightController();
        if(controller != null) {
            // Only the aircraft location is taken from each flight-controller state update.
            // Without a flight controller, no location is ever tracked.
            controller.setStateCallback(new FlightControllerState.Callback() {
                @Override
                public void onUpdate(@NonNull FlightControllerState flightControllerState) {
                    handleAircraftLocationChange(flightControllerState.getAircraftLocation());
                }
            });
        }
    }

    private void handleAircraftLocationChange(final LocationCoordinate3D newLocation) {
        // Telemetry is taken from the info object current at call time, so an update that lands
        // during a reconnect writes into the object it started with.
        final TelemetryData telemetry = djiAircraftInfo.getTelemetry();
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Either coordinate being NaN counts as no fix. Example: the first NaN fix errors
                // and sets the flag, so "Location not valid" is logged. Further NaN fixes only
                // return and leave the Completable unfinished, so nothing is logged or notified. A
                // valid fix clears the flag, and the next NaN is logged again.
                if (Double.isNaN(newLocation.getLatitude()) || Double.isNaN(newLocation.getLongitude())) {
                    if (!mHasReportedInvalidLocation) {
                        emitter.onError(new Throwable("Location not valid"));
                    }
                    mHasReportedInvalidLocation = true;
                    return;
                }
                mHasReportedInvalidLocation = false;
                // Only a valid fix is stored; the whole 3D coordinate is passed to setLocation.
                telemetry.setLocation(newLocation);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {

                        // Logs a snapshot of the telemetry at the moment this runs on the main
                        // thread. Heading, satellite count and velocity show whatever the other
                        // handlers wrote last.
                        FlightLogger.fi(TAG, "location:(" + telemetry.getLat() + "," + telemetry.getLon() + ") alt:" + telemetry.getAltitude() + " heading:" + telemetry.getHeading() + " satCount:" + telemetry.getGpsSatellites() + " velocity:(" + telemetry.getVelocityX() + "," + telemetry.getVelocityY() + "," + telemetry.getVelocityZ() + ")");
                        notifyObserverOfAircraftInfoChange(ConnectivityEvent.DRONE_LOCATION);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        FlightLogger.e(TAG, error.getMessage());
                    }
                });
    }

    private void initializeAircraftHeading(@NonNull Aircraft aircraft) {
        FlightController controller = aircraft.getFlightController();
        // The heading key is used only when a flight controller exists; without one, no read or
        // listener is set up.
        if(controller != null) {
            KeyManager.getInstance().getValue(aircraftHeadingKey, new GetCallback() {
                @Override
                public void onSuccess(@NonNull Object value) {
                    if (value instanceof Double) {
                        // Yaw arrives as a Double and is truncated toward zero by intValue, so
                        // 45.9 becomes 45 and -45.9 becomes -45.
                        handleAircraftHeadingChange(((Double)value).intValue());
                    }
                }

                @Override
                public void onFailure(@NonNull DJIError djiError) {
                    handleValueInitFailure(djiError);
                }
            });
            KeyManager.getInstance().addListener(aircraftHeadingKey, new KeyListener() {
                @Override
                public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                    if (newValue instanceof Double) {
                        handleAircraftHeadingChange(((Double)newValue).intValue());
                    }
                }
            });
        }
    }

    private void handleAircraftHeadingChange(final int newHeading) {
        final TelemetryData telemetry = djiAircraftInfo.getTelemetry();
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // setHeading runs on the io scheduler, and HEADING is then sent on the main
                // thread.
                telemetry.setHeading(newHeading);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        notifyObserverOfAircraftInfoChange(ConnectivityEvent.HEADING);
                    }
                });
    }

    /**
     * Home latitude and longitude come from separate keys. combineLatest pairs each new value with
     * the latest value of the other key, so nothing is emitted until both have arrived once.
     */
    private void initializeAircraftHomeLocation() {
        // Using two PublishSubjects to combine the latest latitude and longitude coordinates into a LatLng object
        final Subject<Double> homeLatSubject = PublishSubject.create();
        final Subject<Double> homeLonSubject = PublishSubject.create();
        // Example: latitude 47.1 arrives alone and nothing is emitted. Longitude 8.5 then produces
        // LatLng(47.1, 8.5). A later latitude of 47.2 produces LatLng(47.2, 8.5) with the old
        // longitude.
        Observable.combineLatest(homeLatSubject, homeLonSubject, new BiFunction<Double, Double, LatLng>() {
            @Override
            public LatLng apply(final Double latitude, final Double longitude) throws Exception {
                return new LatLng(latitude, longitude);
            }
        }).flatMap(new Function<LatLng, ObservableSource<LatLng>>() {
            @Override
            public ObservableSource<LatLng> apply(final LatLng latLng) throws Exception {
                // Writes each point into telemetry first, then re-emits the same point, so the
                // write is done before the HOME_LOCATION notification is scheduled.
                return Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs once for every combined point and writes it into telemetry.
                        djiAircraftInfo.getTelemetry().setHomeLatLng(latLng);
                    }
                }).andThen(Observable.just(latLng));
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LatLng>() {
                    @Override
                    public void accept(LatLng latLng) throws Exception {
                        // subscribeOn only moves the subscription to the computation scheduler.
                        // The subjects are hot, so the write above runs on the thread that calls
                        // onNext, and a PublishSubject does not replay values sent before it is
                        // subscribed.
                        notifyObserverOfAircraftInfoChange(ConnectivityEvent.HOME_LOCATION);
                    }
                });

        // A one-shot read of the current home latitude. NaN values are filtered below, so they
        // never enter the combination.
        KeyManager.getInstance().getValue(FlightControllerKey.create(FlightControllerKey.HOME_LOCATION_LATITUDE), new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object value) {
                if (value instanceof Double) {
                    Double homeLat = (Double)value;
                    // Do not process invalid values that arise within latitude/longitude key values
                    if (!Double.isNaN(homeLat)) {
                        homeLatSubject.onNext((Double) value);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });
        KeyManager.getInstance().getValue(FlightControllerKey.create(FlightControllerKey.HOME_LOCATION_LONGITUDE), new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object value) {
                if (value instanceof Double) {
                    Double homeLon = (Double)value;
                    // Do not process invalid values that arise within latitude/longitude key values
                    if (!Double.isNaN(homeLon)) {
                        homeLonSubject.onNext((Double) value);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        // Listen for home latitude and longitude updates via the key manager.
        KeyManager.getInstance().addListener(FlightControllerKey.create(FlightControllerKey.HOME_LOCATION_LATITUDE), new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                if (newValue instanceof Double) {
                    Double homeLat = (Double)newValue;
                    // Do not process invalid values that arise within latitude/longitude key values
                    if (!Double.isNaN(homeLat)) {
                        homeLatSubject.onNext((Double) newValue);
                    }
                }
            }
        });
        KeyManager.getInstance().addListener(FlightControllerKey.create(FlightControllerKey.HOME_LOCATION_LONGITUDE), new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                if (newValue instanceof Double) {
                    Double homeLon = (Double)newValue;
                    // Do not process invalid values that arise within latitude/longitude key values
                    if (!Double.isNaN(homeLon)) {
                        homeLonSubject.onNext((Double) newValue);
                    }
                }
            }
        });
    }

    /**
     * Takes an SDK 2D coordinate and writes it through setHomeLocation. This is a different setter
     * from the combined path, which writes a LatLng through setHomeLatLng.
     */
    private void handleHomeLocationChange(final LocationCoordinate2D newHomeLocation) {
        final TelemetryData telemetry = djiAircraftInfo.getTelemetry();
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Same shape as the other telemetry handlers: the write runs on the computation
                // scheduler, and HOME_LOCATION is sent on the main thread.
                telemetry.setHomeLocation(newHomeLocation);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        notifyObserverOfAircraftInfoChange(ConnectivityEvent.HOME_LOCATION);
                    }
                });
    }

    private void initializeFlyingState() {
        KeyManager.getInstance().getValue(flyingStateKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object value) {
                if (value instanceof Boolean) {
                    // false: the first read stores the flying state silently. Only changes
                    // reported by the listener send FLYING_STATE.
                    handleFlyingStateChange((Boolean)value, false);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(flyingStateKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                if (newValue instanceof Boolean) {
                    handleFlyingStateChange((Boolean)newValue, true);
                }
            }
        });
    }

    private void handleFlyingStateChange(final boolean isFlying, final boolean notify) {
        final TelemetryData telemetry = djiAircraftInfo.getTelemetry();
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                telemetry.setIsFlying(isFlying);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The telemetry write happens in both cases; only the notification is
                        // skipped for the initial read.
                        if (notify) {
                            notifyObserverOfAircraftInfoChange(ConnectivityEvent.FLYING_STATE);
                        }
                    }
                });
    }

    private void initializeLowBatteryLevel() {
        // The low-battery warning threshold from the flight controller. Both the first read and
        // later changes go through handleLowBatteryLevelChange, and non-Integer values are
        // skipped.
        KeyManager.getInstance().getValue(lowBatteryKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object value) {
                if (value instanceof Integer) {
                    handleLowBatteryLevelChange((Integer)value);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(lowBatteryKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                if (newValue instanceof Integer) {
                    handleLowBatteryLevelChange((Integer)newValue);
                }
            }
        });
    }

    private void handleLowBatteryLevelChange(Integer lowLevel) {
        // Stores and notifies directly on the KeyManager callback thread, without the scheduler
        // hop the telemetry handlers use.
        this.djiAircraftInfo.setBatteryLowLevel(lowLevel);
        notifyObserverOfAircraftInfoChange(ConnectivityEvent.BATTERY_LOW_LEVEL);
    }

    private void initializeSeriousLowBatteryLevel() {
        // The serious low-battery threshold follows the same read-then-listen shape, with its own
        // event.
        KeyManager.getInstance().getValue(seriousLowBatteryKey, new GetCallback() {
            @Override
            public void onSuccess(@NonNull Object value) {
                if (value instanceof Integer) {
                    handleSeriousLowBatteryLevelChange((Integer)value);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                handleValueInitFailure(djiError);
            }
        });

        KeyManager.getInstance().addListener(seriousLowBatteryKey, new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                if (newValue instanceof Integer) {
                    handleSeriousLowBatteryLevelChange((Integer)newValue);
                }
            }
        });
    }

    private void handleSeriousLowBatteryLevelChange(Integer seriousLowLevel) {
        // Like the low-battery handler, this stores and notifies on the KeyManager callback
        // thread.
        this.djiAircraftInfo.setBatterySeriousLowLevel(seriousLowLevel);
        notifyObserverOfAircraftInfoChange(ConnectivityEvent.BATTERY_SERIOUS_LOW_LEVEL);
    }

    private void initializeGroundSpeed(@NonNull Aircraft aircraft) {
        // Ground speed is tracked as three separate velocity components, each with its own read
        // and listener. X and Y send GROUND_SPEED, while Z is stored without an event.
        this.initializeVelocityX(aircraft);
        this.initializeVelocityY(aircraft);
        this.initializeVelocityZ(aircraft);
    }

    private void initializeVelocityX(@NonNull Aircraft aircraft) {
        if (aircraft.getFlightController() != null) {
            KeyManager.getInstance().getValue(velocityXKey, new GetCallback() {
                @Override
                public void onSuccess(@NonNull Object value) {
                    // Velocity values are expected as Float; any other type is ignored. The same
                    // check applies to Y and Z below.
                    if (value instanceof Float) {
                        handleVelocityXChange((Float)value);
                    }
                }

                @Override
                public void onFailure(@NonNull DJIError djiError) {
                    handleValueInitFailure(djiError);
                }
            });

            KeyManager.getInstance().addListener(velocityXKey, new KeyListener() {
                @Override
                public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                    if (newValue instanceof Float) {
                        handleVelocityXChange((Float)newValue);
                    }
                }
            });
        }
    }

    private void handleVelocityXChange(final Float velocityX) {
        final TelemetryData telemetry = djiAircraftInfo.getTelemetry();
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // The write runs on the computation scheduler, and GROUND_SPEED follows on the
                // main thread.
                telemetry.setVelocityX(velocityX);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        notifyObserverOfAircraftInfoChange(ConnectivityEvent.GROUND_SPEED);
                    }
                });
    }

    private void initializeVelocityY(@NonNull Aircraft aircraft) {
        if (aircraft.getFlightController() != null) {
            KeyManager.getInstance().getValue(velocityYKey, new GetCallback() {
                @Override
                public void onSuccess(@NonNull Object value) {
                    if (value instanceof Float) {
                        handleVelocityYChange((Float)value);
                    }
                }

                @Override
                public void onFailure(@NonNull DJIError djiError) {
                    handleValueInitFailure(djiError);
                }
            });

            KeyManager.getInstance().addListener(velocityYKey, new KeyListener() {
                @Override
                public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                    if (newValue instanceof Float) {
                        handleVelocityYChange((Float)newValue);
                    }
                }
            });
        }
    }

    private void handleVelocityYChange(final Float velocityY) {
        final TelemetryData telemetry = djiAircraftInfo.getTelemetry();
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Same as X; either component alone triggers a GROUND_SPEED notification carrying
                // both current values in telemetry.
                telemetry.setVelocityY(velocityY);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        notifyObserverOfAircraftInfoChange(ConnectivityEvent.GROUND_SPEED);
                    }
                });
    }

    private void initializeVelocityZ(@NonNull Aircraft aircraft) {
        if (aircraft.getFlightController() != null) {
            KeyManager.getInstance().getValue(velocityZKey, new GetCallback() {
                @Override
                public void onSuccess(@NonNull Object value) {
                    if (value instanceof Float) {
                        handleVelocityZChange((Float)value);
                    }
                }

                @Override
                public void onFailure(@NonNull DJIError djiError) {
                    handleValueInitFailure(djiError);
                }
            });

            KeyManager.getInstance().addListener(velocityZKey, new KeyListener() {
                @Override
                public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                    if (newValue instanceof Float) {
                        handleVelocityZChange((Float)newValue);
                    }
                }
            });
        }
    }

    private void handleVelocityZChange(final Float velocityZ) {
        final TelemetryData telemetry = djiAircraftInfo.getTelemetry();
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                telemetry.setVelocityZ(velocityZ);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    // Z is only stored. It reaches the observer inside the info object on the next
                    // X, Y or other notification.
                    @Override
                    public void run() throws Exception {
                        // Do nothing
                    }
                });
    }

    /**
     * Shared by every air-link type set up in initializeRadioLink, so whichever link reports last
     * sets the downlink strength. Null and non-Integer values are ignored.
     */
    private final KeyListener rcSignalDownlinkListener = new KeyListener() {
        @Override
        public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
            if (newValue != null && newValue instanceof Integer) {
                djiAircraftInfo.setDownlinkStrength((Integer) newValue);
                notifyObserverOfAircraftInfoChange(ConnectivityEvent.DOWNLINK_STRENGTH);
            }
        }
    };

    /**
     * Shared across link types in the same way as the downlink listener; it stores the uplink
     * strength and sends UPLINK_STRENGTH.
     */
    private final KeyListener rcSignalUplinkListener = new KeyListener() {
        @Override
        public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
            if (newValue != null && newValue instanceof Integer) {
                djiAircraftInfo.setUplinkStrength((Integer)newValue);
                notifyObserverOfAircraftInfoChange(ConnectivityEvent.UPLINK_STRENGTH);
            }
        }
    };

    private void initializeRadioLink(@NonNull Aircraft aircraft) {
        // Lightbridge takes precedence outright. Otherwise OcuSync and Wi-Fi are checked
        // independently, and both may register the same two listeners. Without an air link nothing
        // is set up. The strengths are filled only by change events, since there is no initial
        // read.
        if (aircraft.getAirLink() != null) {
            if (aircraft.getAirLink().isLightbridgeLinkSupported()) {
                initializeUsingLbLink(aircraft);
            } else {
                if (aircraft.getAirLink().isOcuSyncLinkSupported()) {
                    initializeUsingOcuSyncLink(aircraft);
                }
                if (aircraft.getAirLink().isWiFiLinkSupported()) {
                    initializeUsingWifiLink(aircraft);
                }
            }
        }
    }

    private void initializeUsingLbLink(Aircraft aircraft) {
        if (aircraft.getAirLink().getLightbridgeLink() != null) {
            // Downlink and uplink quality keys for the Lightbridge link, both feeding the shared
            // listeners.
            AirLinkKey key = AirLinkKey.createLightbridgeLinkKey(AirLinkKey.DOWNLINK_SIGNAL_QUALITY);
            AirLinkKey key2 = AirLinkKey.createLightbridgeLinkKey(AirLinkKey.UPLINK_SIGNAL_QUALITY);

            if (KeyManager.getInstance() != null) {
                KeyManager.getInstance().addListener(key, rcSignalDownlinkListener);
                KeyManager.getInstance().addListener(key2, rcSignalUplinkListener);
            }
        }
    }

    private void initializeUsingOcuSyncLink(Aircraft aircraft) {
        if (aircraft.getAirLink().getOcuSyncLink() != null) {
            // The OcuSync variant of the same two keys, feeding the same listeners.
            AirLinkKey key = AirLinkKey.createOcuSyncLinkKey(AirLinkKey.DOWNLINK_SIGNAL_QUALITY);
            AirLinkKey key2 = AirLinkKey.createOcuSyncLinkKey(AirLinkKey.UPLINK_SIGNAL_QUALITY);

            if (KeyManager.getInstance() != null) {
                KeyManager.getInstance().addListener(key, rcSignalDownlinkListener);
                KeyManager.getInstance().addListener(key2, rcSignalUplinkListener);
            }
        }
    }

    private void initializeUsingWifiLink(Aircraft aircraft) {
        if (aircraft.getAirLink().getWiFiLink() != null) {
            // The Wi-Fi variant; it can be active alongside OcuSync when both are supported.
            AirLinkKey key = AirLinkKey.createWiFiLinkKey(AirLinkKey.DOWNLINK_SIGNAL_QUALITY);
            AirLinkKey key2 = AirLinkKey.createWiFiLinkKey(AirLinkKey.UPLINK_SIGNAL_QUALITY);

            if(KeyManager.getInstance() != null) {
                KeyManager.getInstance().addListener(key, rcSignalDownlinkListener);
                KeyManager.getInstance().addListener(key2, rcSignalUplinkListener);
            }
        }
    }

    private void handleValueInitFailure(@NonNull DJIError djiError) {
        // Every failed read ends up here and is only logged. The stored value keeps whatever it
        // held, and no event is sent.
        FlightLogger.e(TAG, djiError.getDescription());
    }

    @Override
    public void registerWithAircraftInfoController() {
        // Always points at the controller singleton; calling again replaces the reference.
        observer = new WeakReference<>(AircraftInfoController.getInstance());
    }

    @Override
    public void unregisterWithAircraftInfoController() {
        if(observer != null) {
            // clear() drops the referent but keeps the reference object, so later notifications
            // see get() as null and do nothing. Registering again creates a new reference.
            observer.clear();
        }
    }

    @Override
    public void notifyObserverOfProductConnectivityChange() {
        // get() is read once, so the check and the call see the same result even if the
        // referent is cleared in between.
        AircraftInfoController controller = observer != null ? observer.get() : null;
        if(controller != null) {
            // Runs on the main thread when called from the SDK callback chains above.
            controller.onProductConnectivityChanged();
        }
    }

    @Override
    public void notifyObserverOfComponentConnectivityChange() {
        AircraftInfoController controller = observer != null ? observer.get() : null;
        if(controller != null) {
            controller.onComponentConnectivityChanged();
        }
    }

    @Override
    public void notifyObserverOfAircraftInfoChange(ConnectivityEvent event) {
        AircraftInfoController controller = observer != null ? observer.get() : null;
        if(controller != null) {
            // Passes the whole info object, so the controller also sees values stored without an
            // event, such as name, model, max height, flight modes, velocity Z and the initial
            // flying state.
            controller.onAircraftInfoChanged(djiAircraftInfo, event);
        }
    }
}
