// Stand-in for AndroidEventBus (org.simple.eventbus, which no registry serves): delivers an event
// on the main thread to each registered @Subscriber method of its tag whose argument type takes it.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
	private static final EventBus instance = new EventBus();
	private final List<Object> subscribers = new ArrayList<Object>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static EventBus getDefault() {
		return instance;
	}

	public synchronized void register(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	/** Nothing here posts sticky events, so this registers as register does. */
	public void registerSticky(Object subscriber) {
		register(subscriber);
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(final Object event, final String tag) {
		// Always delivers on the main thread, unlike AndroidEventBus, where each subscriber's mode
		// can choose the posting thread or a background one.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					post(event, tag);
				}
			});
			return;
		}
		List<Object> targets;
		synchronized (this) {
			targets = new ArrayList<Object>(subscribers);
		}
		for (Object subscriber : targets) {
			deliver(subscriber, event, tag);
		}
	}

	private void deliver(Object subscriber, Object event, String tag) {
		for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Subscriber s = m.getAnnotation(Subscriber.class);
				if (s != null && s.tag().equals(tag) && m.getParameterTypes().length == 1
						&& (event == null || m.getParameterTypes()[0].isInstance(event))) {
					try {
						m.setAccessible(true);
						m.invoke(subscriber, event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
