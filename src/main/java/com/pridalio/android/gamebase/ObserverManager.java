/*
 * Collects observers and routes observer data both to them and to the event handler manager.
 * dispatchData hands the data to an ObserverDispatcher and attaches messageListener to the sender
 * it returns. Each message arriving there is first turned into a JSON event and passed to
 * GamebaseEventHandlerManager, then given to every registered observer.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverDispatcher;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.observer.ObserverMessageSender;
import com.pridalio.android.gamebase.observer.ObserverRegistry;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

final class ObserverManager implements ObserverRegistry {
	/**
	 * Copy-on-write set, so observers can be added or removed during a notification loop; a
	 * duplicate add is rejected with a warning.
	 */
	private Set<Observer> observers = new CopyOnWriteArraySet<Observer>();
	public ObserverDispatcher dispatcher = new ObserverDispatcher();

	private ObserverManager() {
	}

	private static class SingletonHolder {
		public static final ObserverManager INSTANCE = new ObserverManager();
	}

	public static ObserverManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	@Override
	public void addObserver(Observer observer) {
		if (observer == null) {
			Logger.w("GamebaseObserverManager", "The observer can not be null.");
			return;
		}

		boolean isSuccess = observers.add(observer);

		if (!isSuccess) {
			Logger.w("GamebaseObserverManager", "Adding Observer failed. Gamebase already have a same observer.");
		}
	}

	@Override
	public void removeObserver(Observer observer) {
		if (observer == null) {
			Logger.w("GamebaseObserverManager", "The observer can not be null.");
			return;
		}

		boolean isSuccess = observers.remove(observer);
		if (!isSuccess) {
			Logger.w("GamebaseObserverManager", "Removing Observer failed. Gamebase does not have the observer(" + observer.toString() + ").");
		}
	}

	@Override
	public void clearObservers() {
		observers.clear();
	}

	@Override
	public void dispatchData(ObserverData data) {
		// Every dispatch attaches the same shared messageListener.
		dispatcher.dispatch(data).setListener(messageListener);
	}

	private ObserverMessageSender.MessageListener messageListener = new ObserverMessageSender.MessageListener() {
		@Override
		public void onMessage(ObserverMessage message) {
			final String eventNamePrefix = "observer";
			final String codeTag = "code";
			final String messageTag = "message";
			final String dataTag = "data";
			final String extrasTag = "extras";

			JSONObject obj = new JSONObject();
			// A null message or null data skips the JSON event, but observers are still notified
			// with the message.
			if (message != null && message.data != null) {
				Map<String, Object> data = message.data;
				try {
					// The event name joins the "observer" prefix with StringHelper.capitalize
					// applied to the message type.
					String eventName = eventNamePrefix + StringHelper.capitalize(message.type);
					// Missing keys get defaults: code -1, an empty message and empty extras; the
					// data entry is published under the key extras, so data holding only code 1
					// yields {code:1, message:"", extras:""}.
					if (data.containsKey(codeTag)) {
						obj.put(codeTag, data.get(codeTag));
					} else {
						obj.put(codeTag, -1);
					}

					if (data.containsKey(messageTag)) {
						obj.put(messageTag, data.get(messageTag));
					} else {
						obj.put(messageTag, "");
					}

					if (data.containsKey(dataTag)) {
						obj.put(extrasTag, data.get(dataTag));
					} else {
						obj.put(extrasTag, "");
					}

					// Any exception from building the JSON or from the handlers is swallowed, so
					// observer notification below still runs.
					GamebaseEventHandlerManager.notifyHandlers(new GamebaseEventMessage(eventName, obj.toString()));
				} catch (Exception e) {
				}
			}


			notifyObservers(message);
		}
	};

	@Override
	public void notifyObservers(ObserverMessage message) {
		// Each observer is called inside its own try, so one that throws does not stop the rest;
		// the exception is printed and a warning is logged.
		for (Observer observer : observers) {
			try {
				observer.onUpdate(message);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.w("GamebaseObserverManager", "The GamebaseObserver is null. Please check the observer callee.");
			}
		}
	}

}
