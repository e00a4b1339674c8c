/*
 * Keeps a process-wide cache of objects that expire after a number of minutes, held in static
 * maps: datapool stores values, datapoolCtrl stores each key's end time, and datapoolkeymap lists
 * data keys per access token and method so related entries can be dropped together. Writers and
 * removers lock on the class, while get reads without the lock and calls autoRemove when it meets
 * an expired key. autoRemove sweeps out expired keys at most once per cleandatatime minutes.
 */
package common.data.db;

import common.BaseClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class DataPool2 extends BaseClass {

	/**
	 * get returns a value only while datapoolCtrl holds a future end time for the key and this map
	 * holds the key.
	 */
	public static Hashtable<String, Object> datapool = new Hashtable<String, Object>();
	/**
	 * Keys are "accesstoken&method"; a data key put twice under the same pair is listed twice.
	 */
	public static Hashtable<String, ArrayList<String>> datapoolkeymap = new Hashtable<String, ArrayList<String>>();

	public static Hashtable<String, Date> datapoolCtrl = new Hashtable<String, Date>();
	/**
	 * Minutes between sweeps run by autoRemove.
	 */
	public static int cleandatatime = 30; // 30分钟
	/**
	 * Set at class load, so the first autoRemove call after that moment sweeps.
	 */
	public static Date nextAutoRemoveTime = Calendar.getInstance().getTime();

	public static Object get(String datakey) {
		Object data = null;
		// Returns null when the key is absent or its end time has passed; an expired hit triggers
		// a sweep.
		// The end date is read once, as another thread may remove the key at any time.
		Date enddate = datapoolCtrl.get(datakey);
		if (enddate != null) {
			if (enddate.after(Calendar.getInstance().getTime()) && datapool.containsKey(datakey)) {
				data = datapool.get(datakey);
			} else {
				autoRemove();
			}
		}

		return data;
	}

	/**
	 * Works like the three-argument put, and also files datakey under accesstoken&method.
	 */
	public static void put(String datakey, Object data, int datalife, String accesstoken, String method) {
		synchronized (DataPool2.class) {
			datapool.put(datakey, data);
			Calendar calendar = Calendar.getInstance();
			// Calendar is lenient by default, so minute 50 plus a datalife of 30 rolls over to 20
			// past the next hour.
			calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + datalife);
			datapoolCtrl.put(datakey, calendar.getTime());

			ArrayList<String> keylist = null;
			if (datapoolkeymap.containsKey(accesstoken + "&" + method)) {
				keylist = datapoolkeymap.get(accesstoken + "&" + method);
			} else {
				keylist = new ArrayList<String>();
			}

			keylist.add(datakey);

			datapoolkeymap.put(accesstoken + "&" + method, keylist);
		}
	}

	public static void put(String datakey, Object data, int datalife) {
		synchronized (DataPool2.class) {
			datapool.put(datakey, data);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + datalife);
			datapoolCtrl.put(datakey, calendar.getTime());
		}
	}

	public static void remove(String datakey) {
		synchronized (DataPool2.class) {
			datapoolCtrl.remove(datakey);
			datapool.remove(datakey);
		}
	}

	/**
	 * Each data key goes through the one-argument remove, so datapool and datapoolCtrl stay in
	 * step before the list itself is dropped.
	 */
	public static void remove(String accesstoken, String[] methods) {
		synchronized (DataPool2.class) {
			for (String method : methods) {
				String key = accesstoken + "&" + method;
				if (datapoolkeymap.containsKey(key)) {
					ArrayList<String> list = datapoolkeymap.get(key);
					for (String datakey : list) {
						remove(datakey);
					}
					datapoolkeymap.remove(key);
				}
			}
		}
	}

	public static void removeByAccesstoken(String accesstoken) {
		synchronized (DataPool2.class) {
			ArrayList<String> cleankeylist = new ArrayList<String>();
			for (String key : datapoolkeymap.keySet()) {
				// The trailing "&" keeps token "ab" from matching keys of token "abc".
				if (key.startsWith(accesstoken + "&")) {
					cleankeylist.add(key);
				}
			}
			// Keys are gathered first because changing datapoolkeymap while iterating its keySet
			// would throw ConcurrentModificationException.
			for (String key : cleankeylist) {
				ArrayList<String> list = datapoolkeymap.get(key);
				for (String datakey : list) {
					remove(datakey);
				}
				datapoolkeymap.remove(key);
			}
		}
	}

	public static void autoRemove() {
		synchronized (DataPool2.class) {
			try {
				// Until the scheduled time each call costs only this check.
				if (nextAutoRemoveTime.before(Calendar.getInstance().getTime())) {
					Date nowdate = Calendar.getInstance().getTime();
					if (!datapoolCtrl.isEmpty()) {
						// A snapshot of the keys lets remove change datapoolCtrl during the loop.
						Object[] keyArray = datapoolCtrl.keySet().toArray();
						for (Object key : keyArray) {
							if (datapoolCtrl.containsKey(key)) {
								if (datapoolCtrl.get(key).before(nowdate)) {
									remove((String) key);
								}
							}
						}
					}

					// The next sweep is cleandatatime minutes from now.
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.MINUTE, cleandatatime);

					nextAutoRemoveTime = calendar.getTime();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
