/*
 * Bridges Google Nearby Messages to native code. The class keeps at most one published message and
 * one subscription listener, and both use a strategy whose messages and subscriptions expire after
 * 180 seconds. Publish and subscribe requests are posted to the main thread through PluginWrapper,
 * so m_message is read and written only there. Found and lost messages, permission denial and each
 * operation are reported to native callbacks, each keyed by the class name in slash form. The
 * success callbacks fire as soon as the Nearby call is issued, without waiting for its result. The
 * constructor's Context must be an Activity, because getActivity casts it.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.PublishCallback;
import com.google.android.gms.nearby.messages.PublishOptions;
import com.google.android.gms.nearby.messages.StatusCallback;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeCallback;
import com.google.android.gms.nearby.messages.SubscribeOptions;

import java.nio.charset.Charset;

public class NearbyManager implements InterfaceNearby
{
	private Context				mContext;

	private Message				m_message;
	private MessageListener 	m_messageListener;

	/**
	 * 3*60 = 180 seconds.
	 */
	private static final int	TTL_IN_SECONDS = 3*60;	
	private static final Strategy PUB_SUB_STRATEGY = new Strategy.Builder().setTtlSeconds(TTL_IN_SECONDS).build();
	private static final String TAG = "NearbyManager";

	public NearbyManager(Context context) {
		mContext = context;
		
		
		// Kept in a field so that stopSubscribe unsubscribes the same listener instance that
		// subscribe registered.
		m_messageListener = new MessageListener() {
			@Override
			public void onFound(final Message message) {
				// Decoded as UTF-8, matching the encoding used by publish(String).
				final String content = new String(message.getContent(), Charset.forName("UTF-8"));
				Log.i(TAG, "Found message: " + content);
				
				nativeOnSubscribeResult(getClassName(), message.getNamespace(), message.getType(), content);
			} 
			
			@Override
			public void onLost(final Message message) {
				
				Log.i(TAG, "Lost message: " + message);
				final String content = new String(message.getContent(), Charset.forName("UTF-8"));

				nativeOnPublisherLost(getClassName(), message.getNamespace(), message.getType(), content);
			}
		};		
		
		
	
		// Registered once, at construction; only a denied permission is reported, and a grant
		// triggers no callback.
		Nearby.getMessagesClient(mContext).registerStatusCallback(new StatusCallback() {
			@Override
			public void onPermissionChanged(boolean permissionGranted) {
				if (!permissionGranted) {
					nativeOnNearbyConnectDenied(getClassName());
				}
			}
		});

	}

	private Activity getActivity()
	{
		// Throws ClassCastException if the constructor was given a Context that is not an
		// Activity.
		return (Activity)mContext;
	}

	@Override
	public void setupNearby() {
	}
	 
    public boolean isNearbyPermitted() {
        return true;
    }


	@Override
	public void publish(final String content)
	{
		// For example, "hi" becomes a 2-byte message.
		publish(content.getBytes(Charset.forName("UTF-8")));
	}

	public void publish(final byte[] recvBinData) {
		publish(new Message(recvBinData));
	}
	
	public void publish(final Message msg)
	{
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {

				// Only the latest message is kept, so a message still published is unpublished
				// first; stopPublish then stops all that this plugin publishes.
				if (m_message != null) Nearby.getMessagesClient(getActivity()).unpublish(m_message);
				// Stored before publishing so that stopPublish or the next publish can unpublish
				// exactly this message.
				m_message = msg;
				PublishOptions.Builder builder = new PublishOptions.Builder().setStrategy(PUB_SUB_STRATEGY);

				builder.setCallback(new PublishCallback() {
					@Override
					public void onExpired() {
						
					}
				});
				
				Nearby.getMessagesClient(getActivity()).publish(msg, builder.build());
				
				// Reported right after the call is issued, not when Nearby confirms the publish.
				nativeOnPublishSuccess(getClassName());
			}
		});
	}

	@Override
	public void stopPublish()
	{
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// With nothing published, this returns without sending nativeOnStopPublishSuccess.
				if (m_message == null) return;
			
				Nearby.getMessagesClient(getActivity()).unpublish(m_message);
				
				m_message = null;
				
				nativeOnStopPublishSuccess(getClassName());
			}
		});
	}

	@Override
	public void subscribe() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SubscribeOptions.Builder builder = new SubscribeOptions.Builder().setStrategy(PUB_SUB_STRATEGY);
				builder.setCallback(new SubscribeCallback() {
					@Override
					public void onExpired() {
						
					}
				});
				
				Nearby.getMessagesClient(getActivity()).subscribe(m_messageListener, builder.build());
				
				nativeOnSubcribeSuccess(getClassName());
			}
		});
	}

	@Override
	public void stopSubscribe() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// No guard here: this unsubscribes and reports success even if subscribe was never
				// called.
				Nearby.getMessagesClient(getActivity()).unsubscribe(m_messageListener);
				
				nativeOnStopSubscribeSuccess(getClassName());
			}
		});
	}

	@Override
	public void stopConnection() {
		// Each call posts its own runnable, so on the main thread the unpublish runs before the
		// unsubscribe.
		stopPublish();
		stopSubscribe();
	}

	
	
	private String getClassName()
	{
		// For example, "org.cocos2dx.plugin.NearbyManager" becomes
		// "org/cocos2dx/plugin/NearbyManager".
		return this.getClass().getName().replace('.', '/');
	}
	
	private native void nativeOnSubscribeResult(String className, String namespace, String type, String content);
	private native void nativeOnPublisherLost(String className, String namespace, String type, String content);
	private native void nativeOnPublishSuccess(String className);
	private native void nativeOnStopPublishSuccess(String className);
	private native void nativeOnSubcribeSuccess(String className);
	private native void nativeOnStopSubscribeSuccess(String className);
	private native void nativeOnStopConnectionSuccess(String className);
	private native void nativeOnNearbyConnectSuccess(String className);
	private native void nativeOnNearbyConnectDenied(String className);
}
