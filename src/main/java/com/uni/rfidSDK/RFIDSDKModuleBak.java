/*
 * Connects a uni-app JS page to the device RFID reader through RfidManager, answering each call
 * through a JS callback with either a JSON object holding a code and message or a bare int.
 * initRFID must run first: its asynchronous listener sets init, fetches the manager and registers
 * RegisterCall. After that, tag reads arrive in RegisterCall.onInventoryTag. That method sends
 * them to the continuous data callback or the single-read callback, depending on flags set by
 * startInventory and inventorySingle. stopInventory reports the end of an inventory through the
 * callback stored by registerCallbackInventoryEnd.
 */
package com.uni.rfidSDK;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Uni-app module that connects JS callers to the device RfidManager. Every operation except
 * stopInventory, disconnect and release first checks init and reports -10 when the SDK has not
 * come up, or has been disconnected or released since.
 */
public class RFIDSDKModuleBak extends UniModule {
	private final String TAG = RFIDSDKModuleBak.class.getSimpleName();
	/**
	 * Invoked with invokeAndKeepAlive for every tag, so a single registration serves a whole
	 * continuous inventory.
	 */
	private UniJSCallback mCallbackDatas;
	/**
	 * Replaced on each inventorySingle call and invoked with a plain invoke, so it is used once
	 * per call.
	 */
	private UniJSCallback mCallbackSingleDatas;
	/**
	 * Kept alive and invoked on every stopInventory call; if it is null the end is only logged.
	 */
	private UniJSCallback mCBInventoryEnd;
	
	/**
	 * Set true only by a successful InitListener status. It is cleared at the start of initRFID,
	 * on init failure or exception, and by disconnect and release.
	 */
	private boolean init = false;
	private RfidManager mRfidManager;
	private volatile RfidDate mRfidDate;

	private RegisterCall mRegisterCall = new RegisterCall();

	/**
	 * startInventory and inventorySingle refuse with -1 while this is true.
	 */
	private boolean inventoryIng = false;
	/**
	 * Chooses the route in onInventoryTag: true sends tags to the single-read callback, false to
	 * the continuous data callback.
	 */
	private boolean isSingleInventory = false;
	/**
	 * Lets only the first tag after inventorySingle reach the single-read callback.
	 */
	private boolean isSingleReturn = true;
	
	@UniJSMethod(uiThread = false)
	public void registerCallbackDatas(UniJSCallback callback) {
		mCallbackDatas = callback;
	}	

	@UniJSMethod(uiThread = false)
	public void registerCallbackInventoryEnd(UniJSCallback callback) {
		mCBInventoryEnd = callback;
	}

	@UniJSMethod(uiThread = false)
	public void initRFID(final UniJSCallback callback) {
		Log.v(TAG, "initRFID() ");
		// Cleared before the asynchronous init so that calls made while it is pending get -10
		// until onStatus reports success.
		init = false;
		try {

			RFIDSDKManager.getInstance().init(new InitListener() {
				@Override
				public void onStatus(boolean status) {
					if (status) {
						init = true;
						Log.d(TAG, "initRfidService: 状态成功");
						mRfidManager = RFIDSDKManager.getInstance().getRfidManager();
						// The callback is registered only after a successful init, so tag events
						// cannot flow before then.
						mRfidManager.registerCallback(mRegisterCall);
						JSONObject data = new JSONObject();
						data.put("code", "" + 0);
						data.put("retMsg", "init success");
						callback.invoke(data);
					} else {
						init = false;
						JSONObject data = new JSONObject();
						// An init failure uses the same -10 code as calls made before init.
						data.put("code", "" + -10);
						data.put("retMsg", " call method error");
						callback.invoke(data);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			init = false;
			JSONObject data = new JSONObject();
			// -999 covers exceptions thrown synchronously by the init request itself, not failures
			// reported later through onStatus.
			data.put("code", "" + -999);
			data.put("retMsg", " Exception:" + e.getMessage());
			callback.invoke(data);
		}
	}
 

	@UniJSMethod(uiThread = false)
	public void setQueryMode(int querModel, UniJSCallback callback) {
		Log.v(TAG, "setQueryMode()  querModel == " + querModel);
		int iRet = 0;
		if (init) {
			mRfidManager.setQueryMode(querModel);
		} else {
			iRet = -10;
		}
		if (callback != null) {
			// Replies with a bare int, 0 or -10, not a JSON object.
			callback.invoke(iRet);
		}
	}

	@UniJSMethod(uiThread = false)
	public int startInventory(int btSession, UniJSCallback callback) {
		Log.v(TAG, "startInventory()  btSession == " + btSession);
		int iRet = 0;
		if (init) {
			if (!inventoryIng) {
				// The startRead result goes back unchanged, and the single flag is cleared so that
				// tags go to mCallbackDatas.
				iRet = mRfidManager.startRead();
				isSingleInventory = false;
				Log.v(TAG, "startInventory() iRet:" + iRet);
			} else {
				Log.v(TAG, "startInventory() inventoryIng:" + inventoryIng);
				iRet = -1; 
			}
		} else {
			iRet = -10;
		}

		if (callback != null) {
			callback.invoke(iRet);
		}
		return iRet;
	}

	@UniJSMethod(uiThread = false)
	public int inventorySingle(UniJSCallback callback) {
		Log.v(TAG, "inventorySingle()   ");
		int iRet = 0;
		// Stored before the checks so that the error path can reply through it.
		mCallbackSingleDatas = callback;
		if (init) {
			if (!inventoryIng) {
				isSingleInventory = true;
				// Re-armed so that the next tag reported is delivered to this call's callback.
				isSingleReturn = true;
				mRfidManager.inventorySingle();
				Log.v(TAG, "startRead() iRet:" + iRet);
			} else {
				Log.v(TAG, "inventorySingle() inventoryIng:" + inventoryIng);
				iRet = -1;
			}
		} else {
			iRet = -10;
		}
		if (mCallbackSingleDatas != null) {
			// Nothing is sent on success here; that reply comes from the first tag in
			// onInventoryTag. Errors come back as a bare int: -1 while an inventory runs, -10
			// before init.
			if (iRet != 0) {
				JSONObject data = new JSONObject();
				data.put("code", "" + iRet);
				data.put("retMsg", " call method error");
				mCallbackSingleDatas.invoke(iRet);
			}
		}

		return iRet;
	}

	@UniJSMethod(uiThread = false)
	public void readTag(String epcStr, int btMemBank, int btWordAdd, int btWordCnt, String passwordStr, UniJSCallback callback) {
		Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd + "   btWordCnt == " + btWordCnt);
		JSONObject data = new JSONObject();
		int iRet = -999;
		if (init) {
			iRet = 0;
			try {
				String result = null;
				Log.v(TAG, "checkRaio:" + btMemBank);
				// Banks 1-3 pass through unchanged, anything else becomes 0
				int memBank = 0;
				switch (btMemBank) {
					case 1:
						memBank = 1;
						break;
					case 2:
						memBank = 2;
						break;
					case 3:
						memBank = 3;
						break;
				}
				// Argument order here is epc, bank, address, word count, password.
				result = mRfidManager.readTag(epcStr,memBank,btWordAdd,btWordCnt, passwordStr);
				// A null or empty result counts as a failed read with code -2.
				if (!TextUtils.isEmpty(result)) {
					data.put("code", "0");
					data.put("data", result);
					data.put("msg", "set success.");
				}else{
					data.put("code", "-2");
					data.put("data", "");
					data.put("msg", "set fail.");
				}
				if(callback != null){
					callback.invoke(data);
				}
				Log.v(TAG, "readTag:" + result);
				// Returning here keeps the fallback reply below from also running, so the callback
				// fires only once.
				return;
			} catch (Exception e) {
				e.printStackTrace();
				iRet = -999;
			}
		} else {
			iRet = -10;
		}
		// Reached only when not initialised (-10) or when the read threw (-999).
		if(callback != null){
			data.put("code", "" + iRet);
			data.put("data", "read fail.");
			callback.invoke(data);
		}
	}

	@UniJSMethod(uiThread = false)
	public void writeTag(String epcStr, int btMemBank, int btWordAdd, String passwordStr, String writeDataStr, UniJSCallback callback) {
		Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd);
		JSONObject data = new JSONObject();
		int iRet = -999;
		if (init) {
			iRet = 0;
			try {
				Log.v(TAG, "checkRaio:" + btMemBank);
				// Banks 1-3 pass through unchanged, anything else becomes 0
				int memBank = 0;
				switch (btMemBank) {
					case 1:
						memBank = 1;
						break;
					case 2:
						memBank = 2;
						break;
					case 3:
						memBank = 3;
						break;
				}
				// Argument order differs from readTag: the password comes second, before the bank.
				// The manager's return value becomes the code unchanged.
				iRet = mRfidManager.writeTag(epcStr,passwordStr,memBank,btWordAdd, writeDataStr);
				Log.v(TAG, "writeTag:" + iRet);
			} catch (Exception e) {
				e.printStackTrace();
				iRet = -999;
			}
		} else {
			iRet = -10;
		}
		if(callback != null){
			data.put("code", "" + iRet);
			data.put("msg", "");
			callback.invoke(data);
		}
	}

	@UniJSMethod(uiThread = false)
	public void writeTagByTid(String epcStr, int btMemBank, int btWordAdd, int btWordCnt, String passwordStr, String writeDataStr, UniJSCallback callback) {
		Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd + "   btWordCnt == " + btWordCnt + "   writeDataStr == " + writeDataStr);
		JSONObject data = new JSONObject();
		int iRet = -999;
		if (init) {
			iRet = 0;
			try {
				Log.v(TAG, "checkRaio:" + btMemBank);
				// Banks 1-3 pass through unchanged, anything else becomes 0
				int memBank = 0;
				switch (btMemBank) {
					case 1:
						memBank = 1;
						break;
					case 2:
						memBank = 2;
						break;
					case 3:
						memBank = 3;
						break;
				}
				// btWordCnt is only logged and is not passed to the manager.
				iRet = mRfidManager.writeTagByTid(epcStr,memBank,btWordAdd, passwordStr, writeDataStr);
				Log.v(TAG, "writeTag:" + iRet);
			} catch (Exception e) {
				e.printStackTrace();
				iRet = -999;
			}
		} else {
			iRet = -10;
		}
		if(callback != null){
			data.put("code", "" + iRet);
			data.put("msg", "");
			callback.invoke(data);
		}
	}

	@UniJSMethod(uiThread = false)
	public void setPower(int lightPower, UniJSCallback callback) {
		Log.v(TAG, "onSelect()  power == " + lightPower);
		int iRet = 0;
		if (init) {
			// The power is narrowed to a byte, so values above 127 wrap; for example 200 becomes
			// -56.
			iRet = mRfidManager.setOutputPower((byte) lightPower);
		} else {
			iRet = -10;
		}
		Log.v(TAG, "setPower()   iRet == " + iRet);
		JSONObject data = new JSONObject();
		// Any non-zero result, including -10, is reported as "set fail." with that code.
		if (iRet == 0) {
			data.put("code", "0");
			data.put("msg", "set success.");
		} else {
			data.put("code", "" + iRet);
			data.put("msg", "set fail.");
		}
		if (callback != null) {
			callback.invoke(data);
		}
	}

	@UniJSMethod(uiThread = false)
	public void getPower(UniJSCallback callback) {
		int iRet = 0;
		if (init) {
			iRet = mRfidManager.getOutputPower();
			Log.v(TAG, "getPower()   power == " + iRet);
		} else {
			iRet = -10;
		}
		JSONObject data = new JSONObject();
		// A non-negative result is the power itself, returned as the msg string with code "0"; for
		// example 30 gives code "0" and msg "30". A negative result such as -10 becomes the code.
		if (iRet >= 0) {
			data.put("code", "0");
			data.put("msg", "" + iRet);
			Log.v(TAG, "Module OutPutPower get success：" + iRet);
		} else {
			data.put("code", String.valueOf(iRet));
			data.put("msg", "read power fail:" + iRet);
		}
		if (callback != null) {
			callback.invoke(data);
		}
	}

	@UniJSMethod(uiThread = false)
	public void stopInventory() {
		Log.v(TAG, "stopInventory()   ");
		// Checked because stop can be called before any init has succeeded; the end callback still
		// fires in that case.
		if (mRfidManager != null) {
			mRfidManager.stopInventory();
		}
		// Blocks the calling thread for 100 ms before reporting the end of the inventory.
		SystemClock.sleep(100);
		if (mCBInventoryEnd != null) {
			JSONObject data = new JSONObject();
			data.put("code", "0");
			data.put("msg", "Inventory end");
			mCBInventoryEnd.invokeAndKeepAlive(data);
		}else {
			Log.v(TAG, " mCBInventoryEnd == null ");
		}
	}

	@UniJSMethod(uiThread = false)
	public void disconnect() {
		Log.v(TAG, "disconnect()   ");
		// Cleared first, so every later call that checks init reports -10 until initRFID succeeds
		// again.
		init = false;
		if (mRfidManager != null) {
			mRfidManager.disConnect();
		}
	}

	@UniJSMethod(uiThread = false)
	public void release() {
		Log.v(TAG, "release()   ");
		init = false;
		if (mRfidManager != null) {
			mRfidManager.release();
		}
	}



	/**
	 * Reads and writes the outer module's flags and callbacks, on whatever thread the SDK delivers
	 * events from.
	 */
	class RegisterCall implements IRfidCallback {
		@Override
		public void onInventoryTag(String epc, String data, String rssi) {
      		if(isSingleInventory) {
				if(isSingleReturn){
					// Cleared before replying, so later tags from the same single read are dropped
					// until inventorySingle re-arms the flag.
					isSingleReturn = false;
					Log.v(TAG, "onInventoryTag, EPC:" + epc + " , Data:" + data);
					JSONObject json = new JSONObject();
					json.put("code", "" + 0);
					json.put("retMsg", "");
					json.put("epc", epc);
					json.put("data", data);
					json.put("rssi", rssi);
					if(mCallbackSingleDatas != null) {
						mCallbackSingleDatas.invoke(json);
					}else {
						Log.v(TAG, " mCallbackSingleDatas == null ");
					}
				}
            }else{
				Log.v(TAG, "onInventoryTag, EPC:" + epc + " , Data:" + data);
				JSONObject json = new JSONObject();
				json.put("code", "" + 0);
				json.put("retMsg", "");
				json.put("epc", epc);
				json.put("data", data);
				json.put("rssi", rssi);
				if(mCallbackDatas != null) {
					// Kept alive so that each tag in a continuous inventory reuses the same
					// registered callback.
					mCallbackDatas.invokeAndKeepAlive(json);
				}else {
					Log.v(TAG, " mCallbackDatas == null ");
				}
            }
		}

		@Override
		public void onInventoryTagEnd() {
		}
	}
}
