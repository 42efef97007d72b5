/*
 * Wraps a Paho asynchronous client so that one connection can be opened, topics subscribed and the
 * whole thing torn down, with each payload decoded as UTF-8. connect must run before subscribe,
 * because subscribe uses the client that connect creates. Subscribed topics are kept in a list
 * that the reconnect callback replays. destroy empties that list and releases the client. Results
 * of connect and subscribe come back asynchronously through IConnectCallback, adapted by the
 * shared listener helper.
 */
package com.evdarex.datacenter.mqtt;

import android.util.Log;

import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.utils.EventBusUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One MQTT connection of the user. Every message that arrives on a subscribed topic is posted as
 * an MQTTEvent on this client's bus.
 */
public class MQTTClient {
    private static final String TAG = MQTTClient.class.getSimpleName();

    /**
     * Receives the outcome of a connect or subscribe; onFailure also gets MqttExceptions thrown
     * synchronously while the action is being started.
     */
    public interface IConnectCallback {
        void onSuccess();

        void onFailure(Throwable tr);
    }

    /**
     * Immutable pair of topic filter and QoS, kept so the same subscription can be sent again
     * after a reconnect.
     */
    public static class TopicInfo {
        private final String topic;
        private final int qos;

        public TopicInfo(String topic, int qos) {
            this.topic = topic;
            this.qos = qos;
        }

        public String getTopic() {
            return topic;
        }

        public int getQos() {
            return qos;
        }
    }

    private final EventBus mEventBus = EventBusUtil.newEventBus();
    /**
     * Holds each topic passed to subscribe since the last destroy, including topics whose first
     * subscribe failed. It is copy-on-write, so the reconnect loop iterates a snapshot while
     * another thread may be adding topics.
     */
    private final List<TopicInfo> mTopics = new CopyOnWriteArrayList<>();
    /**
     * Set by connect and cleared by destroy; doSubscribe uses it directly, so it must be non-null
     * whenever subscribe runs.
     */
    private MqttAsyncClient mClient;

    public EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * cleanSession is false for the client that must also get the messages sent while the user
     * was offline. The token is already part of the password.
     */
    public void connect(String serverUrl, String clientId, String username, String password, boolean cleanSession,
                        String token, long expireTime, IConnectCallback callback) {
        try {
            // MemoryPersistence keeps in-flight QoS 1 and 2 state only in memory, so that state is
            // lost when the process ends.
            mClient = new MqttAsyncClient(serverUrl, clientId, new MemoryPersistence());
            mClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // A clean session forgets its subscriptions, so they are made again.
                    if (reconnect) {
                        // Each stored topic is resubscribed with a null callback, so a failure
                        // here only reaches the log.
                        for (TopicInfo topic : mTopics) {
                            doSubscribe(topic, null);
                        }
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    // Recovery is left to the automatic reconnect set in the options, which ends
                    // in connectComplete with reconnect set to true.
                    Log.w(TAG, "connectionLost", cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Only the payload reaches the bus and the topic is dropped, so a listener
                    // cannot tell topics apart from the event alone.
                    mEventBus.post(new MQTTEvent(new String(message.getPayload(), StandardCharsets.UTF_8)));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(username);
            options.setPassword(password.toCharArray());
            options.setCleanSession(cleanSession);
            // Makes the library reconnect on its own after connectionLost and then call
            // connectComplete with reconnect true, which starts the resubscribe loop.
            options.setAutomaticReconnect(true);
            // Returns at once; the outcome later reaches callback through listener.
            mClient.connect(options, null, listener(callback));
        } catch (MqttException e) {
            // Only a failure thrown while creating the client or starting the connect arrives
            // here, synchronously on the caller's thread.
            callback.onFailure(e);
        }
    }

    public void subscribe(TopicInfo topic, IConnectCallback callback) {
        // The topic is recorded before the request is sent, so it is replayed on reconnect even if
        // this first subscribe fails. Subscribing the same topic twice stores it twice.
        mTopics.add(topic);
        doSubscribe(topic, callback);
    }

    public void destroy() {
        // The field is cleared before shutdown begins, and the topic list is emptied so that a
        // later connect starts with no topics.
        MqttAsyncClient client = mClient;
        mClient = null;
        mTopics.clear();
        if (client == null) {
            return;
        }
        try {
            // Allows no time for work in progress to finish and up to 1000 ms for the disconnect
            // itself.
            client.disconnectForcibly(0, 1000);
        } catch (MqttException e) {
            Log.w(TAG, "disconnect exception", e);
        }
        try {
            // Each step has its own try, so a failed disconnect still lets close run; force true
            // closes even when the disconnect did not complete.
            client.close(true);
        } catch (MqttException e) {
            Log.w(TAG, "close exception", e);
        }
    }

    /**
     * Used by both subscribe and the reconnect loop. A synchronous failure goes to the callback
     * when there is one and otherwise to the log, as listener does for asynchronous failures.
     */
    private void doSubscribe(TopicInfo topic, IConnectCallback callback) {
        try {
            mClient.subscribe(topic.getTopic(), topic.getQos(), null, listener(callback));
        } catch (MqttException e) {
            if (callback != null) {
                callback.onFailure(e);
            } else {
                Log.e(TAG, "subscribe exception", e);
            }
        }
    }

    /**
     * With a null callback, successes are ignored and failures are logged; this is how
     * resubscribes after a reconnect report their results.
     */
    private static IMqttActionListener listener(IConnectCallback callback) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                } else {
                    Log.e(TAG, "mqtt action failed", exception);
                }
            }
        };
    }
}
