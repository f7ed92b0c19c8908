/*
 * Runs a singleton that connects a drone to a tracking service through a chain of steps, each
 * tracked by a numeric connection state. The steps are: resolve host data, read client credentials
 * from manifest meta-data, get an access token, look up or register a drone id, fetch a telemetry
 * publishing topic, then open an MQTT client. Each step is an asynchronous Retrofit or MQTT call.
 * Its success callback stores the result, advances latasConnectionState and starts the next step,
 * while a 401 reply starts again from the token request. External events reach the class through
 * the listener. It takes telemetry, mission status, serial and model numbers, and connectivity
 * changes. Connectivity changes resume the chain from the stored state. Telemetry is forwarded
 * every fifth sample while the mission status equals TAKE_OFF, as sequenced packets marked first,
 * ok or last.
 */
package com.pelbetix.inflightmobile.latasclient.controller;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.latasclient.apiclient.ServiceGenerator;
import com.pelbetix.inflightmobile.latasclient.interfaces.LatasUpdateListener;
import com.pelbetix.inflightmobile.latasclient.model.AuthorizationToken;
import com.pelbetix.inflightmobile.latasclient.model.Drone;
import com.pelbetix.inflightmobile.latasclient.model.DroneId;
import com.pelbetix.inflightmobile.latasclient.model.DroneIdentity;
import com.pelbetix.inflightmobile.latasclient.model.DronePacket;
import com.pelbetix.inflightmobile.latasclient.model.HostData;
import com.pelbetix.inflightmobile.latasclient.model.PacketStatus;
import com.pelbetix.inflightmobile.latasclient.model.PublishingTopic;
import com.pelbetix.inflightmobile.latasclient.model.RegisteredDroneIdentity;
import com.pelbetix.inflightmobile.latasclient.services.DroneServices;
import com.pelbetix.inflightmobile.latasclient.services.LATASAuthorizationServices;
import com.pelbetix.inflightmobile.latasclient.util.ApiConstants;
import com.pelbetix.inflightmobile.latasclient.util.ConnectionChangeReceiver;
import com.pelbetix.inflightmobile.latasclient.util.JsonUtil;
import com.pelbetix.inflightmobile.log.FlightLogger;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Manages LATAS connectivity and controls the data flow between mission updates and MQTT.
 */

public final class LATASController {

    private static final String TAG = "LATASController";
    private static final String INTENT_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Number of telemetry callbacks per published packet; changeUpdateFrequency sends on every
     * fifth call.
     */
    private static final int FREQUENCY_RATIO_TELEMETRY_PACKET = 5;
    /**
     * Prefix of the last-will topic; with drone id 42 the will is set on "/lataswill/42".
     */
    private static final String PAYLOAD_TOPIC_PATH = "/lataswill/";
    private static final String PAYLOAD_KEY_ID = "id";
    private static final String PAYLOAD_KEY_STATUS = "status";
    /**
     * Mission status values compared against missionStatus: TAKE_OFF turns on telemetry
     * forwarding, and MISSION_COMPLETED lets a grounded sample be marked as the last packet.
     */
    public static final int TAKE_OFF = 1;
    public static final int MISSION_COMPLETED = 3;

    /**
     * States rise by one in the order the setup steps succeed, so 0 means nothing started and 5
     * means MQTT is connected. updateConnectivity switches on this value to rerun the first step
     * that has not yet succeeded.
     */
    private static final int IDEAL = 0;
    private static final int STATE_INITIALIZATION_PENDING = IDEAL;
    private static final int STATE_HOST_RESOLVED = STATE_INITIALIZATION_PENDING + 1;
    private static final int STATE_ACCESS_TOKEN_ACQUIRED = STATE_HOST_RESOLVED + 1;
    private static final int STATE_DRONE_ID_FETCHED = STATE_ACCESS_TOKEN_ACQUIRED + 1;
    private static final int STATE_PUBLISH_TOPIC_FETCHED = STATE_DRONE_ID_FETCHED + 1;
    private static final int STATE_CONNECTED_TO_MQTT = STATE_PUBLISH_TOPIC_FETCHED + 1;
    /**
     * Set by initControllerComponents; tryConnectMQTT reads its data hostname, so it has to be set
     * before any connect attempt.
     */
    public HostData hostData;

    private static LATASController instance;

    private AuthorizationToken authorizationToken;
    private String clientId;
    private String clientSecret;
    /**
     * Integer.MIN_VALUE means no id is known yet; prepareForTracking and handleReconnectionOfDrone
     * test for it, and the lookup reply uses the same value to mean the drone is not registered.
     */
    private int droneId = Integer.MIN_VALUE;
    /**
     * Written into each packet; 0 makes the next packet FIRST. It is reset when MQTT connects and
     * after a LAST packet is published.
     */
    private long sequence;
    /**
     * Set by sendUpdate before it starts a reconnect and cleared by both connect callbacks, so a
     * stream of telemetry samples starts only one reconnect at a time.
     */
    private boolean isMQTTRetryInProcess;
    private String droneSerialNumber;
    private String droneModel;
    private PublishingTopic publishingTopic;

    /**
     * Static and written from the Retrofit and MQTT callbacks; it is the only record of how far
     * setup has got.
     */
    private static int latasConnectionState;

    private MqttAndroidClient mqttAndroidClient;
    private boolean isInternetConnected;
    private int missionStatus;
    /**
     * Counts telemetry samples since the last one that was forwarded.
     */
    private int counter;
    private boolean isLATASEnabled;
    /**
     * Last sample handed to setDronePacket by sendUpdate; updateMissionProgress sends it again
     * when no new sample arrives.
     */
    private Drone lastDronePacket;
    private final ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();

    /**
     * Single entry point for outside events; callers get it through getLatasUpdateListener.
     */
    private final LatasUpdateListener latasUpdateListener = new LatasUpdateListener() {
        @Override
        public void updateMissionProgress(int status) {
            LATASController.this.missionStatus = status;
            // When the status changes while the last published sample was on the ground (altitude
            // <= 0), that sample is sent again. If the new status is MISSION_COMPLETED,
            // setDronePacket marks it LAST without waiting for fresh telemetry.
            if(isLATASEnabled && mqttAndroidClient !=null && mqttAndroidClient.isConnected() && lastDronePacket!=null && lastDronePacket.getAlt() <= 0) {
                setDronePacket(lastDronePacket);
            }
        }

        @Override
        public void updateAircraftTelemetry(Drone drone) {
            // Samples that arrive under any other mission status are dropped without touching the
            // counter.
            if (missionStatus == TAKE_OFF) {
                changeUpdateFrequency(drone);
            }
        }

        @Override
        public void updateConnectivity(final Context parentContext, boolean isConnected) {
            isInternetConnected = isConnected;
            // Reruns the step after the last one that succeeded. For example, in state 2 (token
            // acquired) getDroneID is called again. Once MQTT is connected, or for any other
            // value, the receiver is unregistered from the given context.
            switch (latasConnectionState) {

                // Nothing to resume until initializeController has run with the service enabled.
                case STATE_INITIALIZATION_PENDING:
                    FlightLogger.i(TAG, "Initiated from broadcast:" + latasConnectionState);
                    break;

                case STATE_HOST_RESOLVED:
                    FlightLogger.i(TAG, "Initiated from broadcast:" + latasConnectionState);
                    fetchAccessToken();
                    break;

                case STATE_ACCESS_TOKEN_ACQUIRED:
                    getDroneID();
                    break;

                case STATE_DRONE_ID_FETCHED:
                    getPublishingTopicForMQTT(droneId);
                    break;

                case STATE_PUBLISH_TOPIC_FETCHED:
                    tryConnectMQTT();
                    break;

                case STATE_CONNECTED_TO_MQTT:
                default:
                    parentContext.unregisterReceiver(connectionChangeReceiver);
                    break;
            }
        }

        @Override
        public void serialModelNumberAvailable(String serialNumber, String modelNumber) {
            FlightLogger.i(TAG, "Serial and  Model Number is pushed " + serialNumber + "--" + modelNumber);
            // A push with an empty serial or model number is only logged.
            if (!TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(modelNumber)) {
                setSerialModelNumber(serialNumber, modelNumber);
            }

        }

        @Override
        public void switchLATASServices(boolean isLATASEnabled) {
            // Only updateMissionProgress reads this flag.
            LATASController.this.isLATASEnabled = isLATASEnabled;
        }
    };

    private LATASController() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized LATASController getInstance() {
        if (instance == null) {
            instance = new LATASController();
            return instance;
        }
        return instance;
    }

    /**
     * No network request starts here; the first token request is made when updateConnectivity sees
     * STATE_HOST_RESOLVED. The flag is stored whether or not components were set up.
     */
    public void initializeController(Context parentContext, boolean isLATASEnabled, String cloudEnv) {
        if (isLATASEnabled) {
            initControllerComponents(parentContext, cloudEnv);
        }

        this.isLATASEnabled = isLATASEnabled;
    }

    private void initControllerComponents(Context parentContext, String cloudEnv) {
        hostData = ApiConstants.HostAPI.getHostData(cloudEnv);
        latasConnectionState = STATE_HOST_RESOLVED; // shift the state to host resolved, if no host is required to resolve
        parentContext.registerReceiver(connectionChangeReceiver, new IntentFilter(INTENT_ACTION));
        FlightLogger.i(TAG, "LATASController initialization requested initialization");
        getLATASCredentials(parentContext, cloudEnv);
    }

    /**
     * Requests a token with the client-credentials grant and the scope string "ORGANIZATION_ADMIN
     * DEVICE". On success it stores the token, moves to STATE_ACCESS_TOKEN_ACQUIRED and continues
     * with prepareForTracking. A non-success reply is ignored and a failure is only logged, so the
     * state stays where it was and the next connectivity change retries.
     */
    private void fetchAccessToken() {
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
            String grantType = "client_credentials";
            String scope = String.format("%s %s", "ORGANIZATION_ADMIN", "DEVICE");

            LATASAuthorizationServices service = ServiceGenerator.createService(LATASAuthorizationServices.class,
                    clientId, clientSecret);
            Call<AuthorizationToken> call = service.getAccessToken(grantType, scope);
            call.enqueue(new Callback<AuthorizationToken>() {
                @Override
                public void onResponse(@NonNull Call<AuthorizationToken> call, @NonNull Response<AuthorizationToken> response) {
                    if (response.isSuccessful()) {
                        FlightLogger.i(TAG, "Access Token Successfully fetched");
                        authorizationToken = response.body();
                        latasConnectionState = STATE_ACCESS_TOKEN_ACQUIRED;
                        prepareForTracking();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AuthorizationToken> call, @NonNull Throwable t) {
                    FlightLogger.e(TAG, "Access Token failure: " + t.getMessage());
                }
            });
        } else {
            FlightLogger.e(TAG, "Client key or Client id is empty");
        }
    }

    /**
     * Picks one pair of meta-data keys when cloudEnv is "Australia" and the other pair for any
     * other value. A missing meta-data bundle or a null cloudEnv raises a NullPointerException
     * that is caught. The credentials then stay null, and fetchAccessToken only logs that they are
     * empty.
     */
    private void getLATASCredentials(Context parentContext, String cloudEnv) {
        try {
            ApplicationInfo appInfo = parentContext.getPackageManager().getApplicationInfo(parentContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            if (cloudEnv.equals("Australia")) {
                clientId = bundle.getString("<AU_CLIENT_ID>");
                clientSecret = bundle.getString("<AU_CLIENT_SECRET>");
            } else {
                clientId = bundle.getString("<CLIENT_ID>");
                clientSecret = bundle.getString("<CLIENT_SECRET>");
            }

        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * With an id already stored, the lookup is skipped and the topic is fetched directly, for
     * example after a token refresh that followed a 401.
     */
    private void prepareForTracking() {
        if (droneId == Integer.MIN_VALUE) {
            initializeTracking();
        } else {
            getPublishingTopicForMQTT(droneId);
        }
    }

    /**
     * Stops with a log when serial or model is missing. Tracking resumes when
     * serialModelNumberAvailable supplies them, because handleReconnectionOfDrone then calls
     * prepareForTracking.
     */
    private void initializeTracking() {
        if (authorizationToken == null || TextUtils.isEmpty(authorizationToken.getAccessToken())) {
            fetchAccessToken(); // repeat getting access token.
        } else if (!TextUtils.isEmpty(droneSerialNumber) && !TextUtils.isEmpty(droneModel)) {
            getDroneID();
        } else {
            FlightLogger.e(TAG, "Initialization failure:drone Serial number, drone model empty");
        }
    }

    /**
     * Looks the drone up by model and serial. It dereferences authorizationToken, so it relies on
     * a token already being stored, as it is in STATE_ACCESS_TOKEN_ACQUIRED.
     */
    private void getDroneID() {
        DroneServices droneServices = ServiceGenerator.createService(DroneServices.class, authorizationToken.getAccessToken());
        Call<DroneId> call = droneServices.getDroneID(droneModel, droneSerialNumber);

        call.enqueue(new Callback<DroneId>() {
            @Override
            public void onResponse(@NonNull Call<DroneId> call, @NonNull Response<DroneId> response) {
                if (response.isSuccessful()) {
                    DroneId droneID;
                    droneID = response.body();
                    // The reply uses Integer.MIN_VALUE to say the drone is unknown, which leads to
                    // registration instead.
                    if (droneID.getDroneID() == Integer.MIN_VALUE) {
                        registerDroneWithLATAS();
                    } else {
                        droneId = droneID.getDroneID();
                        latasConnectionState = STATE_DRONE_ID_FETCHED;
                        getPublishingTopicForMQTT(droneID.getDroneID());
                    }
                } else {
                    // A 401 asks for a new token, and its success restarts the chain through
                    // prepareForTracking. Other error codes leave the state unchanged.
                    if (response.raw().code() == 401) { //unauthorized
                        fetchAccessToken();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DroneId> call, @NonNull Throwable t) {
                FlightLogger.e(TAG, "Error in fetching Drone ID" + t.getMessage());
            }
        });
    }

    /**
     * Registers the stored serial and model; the returned id is stored and the flow continues
     * exactly as after a successful lookup.
     */
    private void registerDroneWithLATAS() {
        DroneIdentity droneIdentity = new DroneIdentity(droneSerialNumber, droneModel);
        DroneServices service = ServiceGenerator.createService(DroneServices.class, authorizationToken.getAccessToken());
        Call<RegisteredDroneIdentity> call = service.registerDrone(droneIdentity);

        call.enqueue(new Callback<RegisteredDroneIdentity>() {
            @Override
            public void onResponse(@NonNull Call<RegisteredDroneIdentity> call, @NonNull Response<RegisteredDroneIdentity> response) {
                if (response.isSuccessful()) {
                    FlightLogger.i(TAG, "Drone Registration successful on LATAS");
                    RegisteredDroneIdentity droneIdentity = response.body();
                    droneId = droneIdentity.getDroneId();
                    latasConnectionState = STATE_DRONE_ID_FETCHED;
                    getPublishingTopicForMQTT(droneIdentity.getDroneId());
                } else {
                    if (response.raw().code() == 401) { //unauthorized
                        fetchAccessToken();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisteredDroneIdentity> call, @NonNull Throwable t) {
                FlightLogger.e(TAG, "Drone Registration failed " + t.getMessage());
            }
        });
    }

    /**
     * Returns early when there is no token, leaving the state unchanged.
     */
    private void getPublishingTopicForMQTT(int droneId) {
        if (authorizationToken == null || TextUtils.isEmpty(authorizationToken.getAccessToken())) {
            FlightLogger.e(TAG, "Access: Access token is empty");
            return;
        }

        // For drone id 42 this gives "api/drones/42/mqtt-topic", resolved against the service base
        // URL.
        String requestUrl = String.format("api/drones/%s/mqtt-topic", String.valueOf(droneId));

        LATASAuthorizationServices service = ServiceGenerator.createService(LATASAuthorizationServices.class, authorizationToken.getAccessToken());
        Call<PublishingTopic> call = service.getPublishingTopic(requestUrl);

        call.enqueue(new Callback<PublishingTopic>() {
            @Override
            public void onResponse(@NonNull Call<PublishingTopic> call, @NonNull Response<PublishingTopic> response) {
                if (response.isSuccessful()) {
                    FlightLogger.i(TAG, "Publishing topic acquired");
                    publishingTopic = response.body();
                    latasConnectionState = STATE_PUBLISH_TOPIC_FETCHED;
                    tryConnectMQTT();
                } else {
                    if (response.raw().code() == 401) { //unauthorized
                        fetchAccessToken();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PublishingTopic> call, @NonNull Throwable t) {
                FlightLogger.e(TAG, "Publishing topic failure : " + t.getMessage());
            }
        });
    }

    private void tryConnectMQTT() {
        try {
            // Connects only when the data hostname is not blank after trimming. TLS unless the
            // system property latas.mqtt.tls is "false" (plain tcp://host, port 1883 by default).
            if (!TextUtils.isEmpty(hostData.getDataHostname().trim())) {
                connectMqtt(Boolean.parseBoolean(System.getProperty("latas.mqtt.tls", "true")));
            }
        } catch (MqttException e) {
            // The state stays at STATE_PUBLISH_TOPIC_FETCHED, so the next connectivity change
            // tries again.
            e.printStackTrace();
        }
    }

    private void connectMqtt(boolean tls) throws MqttException {
        // The drone id, for example "42", serves as the MQTT client id and is also built into the
        // username and will topic.
        String clientId = String.valueOf(droneId);

        MqttConnectOptions connectOptions = getMqttConnectOptions(clientId);

        String uri;
        if (tls) {
            // TLS always uses port 8883 with the platform default SSL socket factory.
            uri = String.format("ssl://%s:8883", this.hostData.getDataHostname().trim());
            connectOptions.setSocketFactory(SSLSocketFactory.getDefault());
        } else {
            uri = "tcp://" + this.hostData.getDataHostname().trim();
        }

        // Any previous client is disconnected, closed and unregistered before it is replaced.
        // Disconnect sits in its own try so a failed disconnect still lets the resources be
        // released.
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.disconnect();
            } catch (Exception e) { // e is Generic Exception |possible mqtt exception|
                e.printStackTrace();
            }
            try {
                mqttAndroidClient.close();
                mqttAndroidClient.unregisterResources();
            } catch (Exception e) { // e is Generic Exception |possible mqtt exception|
                e.printStackTrace();
            }
        }
        FlightLogger.i(TAG, "Creating MQTT client.");
        // Built on the application context, not the caller's context, so the client does not
        // depend on an activity.
        mqttAndroidClient = new MqttAndroidClient(FlightApp.getInstance().getApplicationContext(), uri, clientId);
        FlightLogger.i(TAG, "Connecting MQTT.");

        mqttAndroidClient.connect(connectOptions, FlightApp.getInstance().getApplicationContext(), new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                FlightLogger.i(TAG, "MQTT success");
                isMQTTRetryInProcess = false;
                // Resetting the sequence makes the first packet after every connect FIRST.
                sequence = 0;
                latasConnectionState = STATE_CONNECTED_TO_MQTT;
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                isMQTTRetryInProcess = false;
                FlightLogger.e(TAG, "MQTT connect exception: " + exception.getMessage());
                // The broker reports a rejected token (sent as the password) with this exact
                // message, and it is handled like a 401. A new token is fetched, which leads
                // through prepareForTracking to a new topic fetch and connect. Other failures are
                // only logged.
                if (exception.getMessage().equals("Bad user name or password (4)")) {
                    fetchAccessToken();
                }
            }
        });
    }

    @NonNull
    private MqttConnectOptions getMqttConnectOptions(String clientId) {
        String lastWillTopic = PAYLOAD_TOPIC_PATH + clientId;
        JSONObject payload = getLastWillPayloadJson();

        MqttConnectOptions connectOptions = new MqttConnectOptions();

        String username = "oauth@" + clientId;
        char[] password = authorizationToken.getAccessToken().toCharArray();

        connectOptions.setUserName(username);
        connectOptions.setPassword(password);
        connectOptions.setCleanSession(true);
        connectOptions.setWill(lastWillTopic, payload.toString().getBytes(), 2, false); //2 Quality of services( QoS)
        return connectOptions;
    }

    @NonNull
    private JSONObject getLastWillPayloadJson() {
        Map<String, Object> map = new HashMap<>(2);
        map.put(PAYLOAD_KEY_ID, droneId);
        map.put(PAYLOAD_KEY_STATUS, PacketStatus.LASTWILL.getValue());

        return new JSONObject(map);
    }

    private void sendUpdate(Drone drone) {
        // When connected, the sample is published and remembered. Otherwise, if a topic is known
        // and no reconnect is running, one reconnect starts, and this sample is not sent.
        if (drone!=null && mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
            setDronePacket(drone);
            lastDronePacket = drone;
        } else if (publishingTopic != null && !TextUtils.isEmpty(publishingTopic.getTelemetryPublishingTopic()) && !isMQTTRetryInProcess) {
            isMQTTRetryInProcess = true;
            tryConnectMQTT();
        }
    }

    /**
     * Serializes the packet to JSON and publishes it on the telemetry topic with default message
     * options.
     */
    private void publishMqtt(DronePacket dronePacket) {
        FlightLogger.i(TAG, "Publishing update");
        String payload = JsonUtil.toJson(dronePacket);

        try {
            FlightLogger.i(TAG, "Published on MQTT");
            mqttAndroidClient.publish(publishingTopic.getTelemetryPublishingTopic(), new MqttMessage(payload.getBytes()));
            // The counters change only after publish returns without throwing. After LAST,
            // resetting missionStatus to 0 stops telemetry forwarding until TAKE_OFF is reported
            // again.
            if (dronePacket.getStatus() == PacketStatus.LAST) {
                sequence = 0;
                missionStatus = 0;
            } else {
                sequence += 1;
            }
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
            FlightLogger.e(TAG, "Couldn't publish update: " + e.getMessage());
        } catch (MqttException e) {
            FlightLogger.e(TAG, "Couldn't publish update: " + e.getMessage());
        }
    }

    /**
     * Picks the packet status. After a connect, sequence 0 gives FIRST and then 1, 2 and so on
     * give OK. A sample at altitude 0 while the mission is completed gives LAST, and publishMqtt
     * then resets the sequence to 0.
     */
    private void setDronePacket(Drone drone) {
        DronePacket dronePacket = new DronePacket(drone);
        dronePacket.setSequence(sequence);
        dronePacket.setId(droneId);
        if (missionStatus == MISSION_COMPLETED && drone.getAlt() <= 0) {
            dronePacket.setStatus(PacketStatus.LAST);
        } else {
            dronePacket.setStatus((sequence == 0) ? PacketStatus.FIRST : PacketStatus.OK);
        }

        publishMqtt(dronePacket);
    }

    /**
     * Returns the state to 0, so updateConnectivity does nothing until initialization runs again.
     * If disconnect throws, close and the state reset are skipped.
     */
    public void close() {
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.disconnect();
                mqttAndroidClient.close();
                latasConnectionState = IDEAL;
                FlightLogger.e(TAG, "MQTT is disconnected!!");
            } catch (Exception e) { // e is Generic Exception |possible mqtt exception|
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the next prepareForTracking look the id up again instead of reusing it.
     */
    public void clearDroneID() {
        droneId = Integer.MIN_VALUE;
    }

    /**
     * Without a token the numbers are only stored; initializeTracking reads them once a token
     * arrives.
     */
    private void setSerialModelNumber(String serialNumber, String modelNumber) {
        if (isAuthorizationTokenAvailable()) {
            // Drone reconnection case or Initialization pending @authToken layer first/anywhere
            handleReconnectionOfDrone(serialNumber, modelNumber);
        } else {
            //Initial start or authToken is missing(@authToken)
            droneSerialNumber = serialNumber;
            droneModel = modelNumber;
        }
    }

    /**
     * Checks run in order. A different drone, or none stored, replaces the numbers, clears the id
     * and restarts the lookup. For the same drone, setup resumes from the first missing piece: id,
     * then topic, then MQTT connection. When all are present, only the numbers are stored.
     */
    private void handleReconnectionOfDrone(String serialNumber, String modelNumber) {

        if ((TextUtils.isEmpty(droneSerialNumber) && TextUtils.isEmpty(droneModel))
                || !droneModel.equals(modelNumber) || !droneSerialNumber.equals(serialNumber)) {
            /*
            * Drone already connected and different drone
            * Scenario: d1 stopped
                        d2 launch app
                       or vice versa or reconnect the same drone after
                       different long connection delay;
            */
            droneSerialNumber = serialNumber;
            droneModel = modelNumber;
            clearDroneID();
            prepareForTracking();
        } else if (droneId == Integer.MIN_VALUE) {
            // Same device, but id or authToken is missing(@publishingTopic @MQTTCconnect)
            prepareForTracking();
        } else if (publishingTopic == null || TextUtils.isEmpty(publishingTopic.getTelemetryPublishingTopic())) {
            // Same device, but publishing topic is empty, MQTTClient(@connect)
            getPublishingTopicForMQTT(droneId);
        } else if (mqttAndroidClient == null || !mqttAndroidClient.isConnected()) {
            // Same device, MQTT connectivity lost
            tryConnectMQTT();
        } else {
            // Same device, @isMQTTConnected
            droneModel = modelNumber;
            droneSerialNumber = serialNumber;
        }
    }

    private boolean isAuthorizationTokenAvailable() {
        return authorizationToken != null && !TextUtils.isEmpty(authorizationToken.getAccessToken());
    }

    /**
     * Every caller gets the same listener instance, which writes into this singleton.
     */
    public LatasUpdateListener getLatasUpdateListener() {
        return latasUpdateListener;
    }

    /**
     * Calls one to four only count; the fifth resets the counter and forwards the sample, so one
     * sample in five reaches sendUpdate.
     */
    private void changeUpdateFrequency(Drone drone) {
        counter += 1;
        if (counter >= FREQUENCY_RATIO_TELEMETRY_PACKET) {
            counter = 0;
            sendUpdate(drone);
        }
    }
}
