/*
 * Wraps the Tencent GCloud voice engine as a lazily created singleton that the Cocos JavaScript
 * side drives to record, upload, download and play voice messages. init() must run first: it
 * configures the engine, registers the Notify callbacks and requests a message key, and until it
 * sets engine the Handler drops every message. Commands arrive as Handler messages keyed by their
 * what code. Results come back through Notify, which reports to the game by evaluating
 * CSEvent.sendEvent scripts through jsFunction.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GVoiceManager {

	/** 语音实例 */
	private static GVoiceManager mInstance = null;

	/** 腾讯 Voice  引擎 */
	private static GCloudVoiceEngine engine = null;
	/** 申请消息密钥的结果码 */
	int _messageKey;

	/** 应用 ID  */
	String appID = "YOUR_GVOICE_APP_ID";
	/** 应用密钥 */
	String appKey = "YOUR_GVOICE_APP_KEY";

	/** 用户唯一标识（openID） */
	String openID = "1000";

	/** 上下文 */
	Context context = null;

	static String tag = "GVoiceManage";

	/** 当前语音的状态 */
	public int state = 1;

	/** 录制的语音路径 */
	private static String _recordingPath;

	/** 当前录音语音播放的音量 */
	private int currVolume = 0;

	/**
	 * Creates the instance on first call without locking. state starts at 1 and becomes 0 only
	 * when OnApplyMessageKey receives result code 7.
	 */
	public static GVoiceManager getInstance() {
		if (mInstance == null) {
			mInstance = new GVoiceManager();
			mInstance.state = 1;
		}
		return mInstance;
	}

	/**
	 * Reads through getInstance(), so a call before init() creates the singleton and returns 1.
	 */
	public static int getState() {
		return getInstance().state;
	}

	/**
	 * Posts the script to the Cocos GL thread instead of evaluating it on the caller's thread.
	 */
	protected static void jsFunction(final String jsfun) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(jsfun);
			}
		});
	}

	/**
	 * Handler what codes. Codes 2 to 4 have no named constant and are only logged in
	 * handleMessage.
	 */
	public static final int GVOICE_TICK = 1;
	public static final int GVOICE_FILE_ID = 100;
	public static final int GVOICE_RECORD = 101;
	public static final int GVOICE_STOP_RECORD = 102;
	public static final int GVOICE_CANCEL_RECORD = 103;
	/** 上传录音 */
	public static final int GVOICE_UPLOAD_RECORD = 104;
	public static final int GVOICE_CLOSE = 105;

	/** 语音事件消息句柄 */

	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every command is dropped with a log line until init() has set engine.
			if (engine == null) {
				Log.d(tag, "engine is null");
				return;
			}

			String apiTag = tag + "[API]";
			switch (msg.what) {
				case GVOICE_TICK:
					// 轮询引擎，触发回调
					engine.Poll();
					break;
				case 2:
					Log.i(apiTag, "Get roominfo from svr , roominfo=" + msg.obj);
					break;
				case 3:
					Log.i(apiTag, "Get roominfo from svr, roominfo=  " + msg.obj);
					break;
				case 4:
					Log.i(apiTag, "Get AuthKey from svr, authkey=  " + msg.obj);
					break;
				case GVOICE_FILE_ID:
					// 按 fileID 从腾讯 Voice 云端下载录音文件
					String fileID = (String) msg.obj;

					// A timestamp in the name gives each download its own file, for example
					// download<millis>.dat, and OnPlayRecordedFile deletes it after playback.
					String downloadPath = new File(fileDir, "download" + System.currentTimeMillis() + ".dat").getAbsolutePath();

					engine.DownloadRecordedFile(fileID, downloadPath, 5000);
					break;
				case GVOICE_RECORD:
					// 开启录音。
					String strRecordFilePath = new File(fileDir, "record.dat").getAbsolutePath();
					// The recording goes to fileDir/record.dat, the same file init() stores in
					// _recordingPath, so the upload step reads what this step recorded. Each new
					// recording reuses that one path.
					engine.StartRecording(strRecordFilePath);
					break;
				case GVOICE_STOP_RECORD:
					// 停止录音
					engine.StopRecording();

					// The upload is queued as a separate message rather than called here, so it
					// runs on a later pass of the Handler, after StopRecording has returned.
					Message uploadM = new Message();
					uploadM.what = GVOICE_UPLOAD_RECORD;
					handler.sendMessage(uploadM);
					break;
				case GVOICE_CANCEL_RECORD:
					// 取消录音
					engine.StopRecording();
					break;
				case GVOICE_UPLOAD_RECORD:
					// The resulting file ID comes back through OnUploadFile.
					engine.UploadRecordedFile(_recordingPath, 10000);
					break;
				case GVOICE_CLOSE:// 关闭语音
					// Stops recording and playback and closes the mic, but leaves the engine and
					// its notify in place.
					engine.StopRecording();
					engine.StopPlayFile();
					engine.CloseMic();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	// 语音文件目录
	private static String fileDir;

	/**
	 * Engine callbacks. The ones the game needs become CSEvent events: GVOICE_STATE,
	 * GVOICE_FILE_ID, GVOICE_LOCKED, GVOICE_PLAYING_FILEID, and GVOICE_ERROR with 1 when playback
	 * fails to start or 2 when an upload returns no file ID.
	 */
	class Notify implements IGCloudVoiceNotify {

		@Override
		public void OnApplyMessageKey(int errorCode) {
			Log.d(tag, "OnApplyMessageKey CallBack code=" + errorCode);
			_messageKey = errorCode;
			// 结果码不为 7 时，5 秒后重新申请
			if (_messageKey != 7) {
				// The Timer cancels itself after its single run. Each failed result schedules
				// another attempt, so requests repeat every 5 seconds until code 7 arrives, and
				// state keeps its old value meanwhile.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						engine.ApplyMessageKey(10000);
						timer.cancel();
					}
				}, 5 * 1000);
			} else {
				state = 0;
			}

			// Sent after every key result, so the game sees 1 while retries continue and 0 once
			// code 7 has arrived.
			jsFunction("CSEvent.sendEvent('GVOICE_STATE'," + state + ")");
		}

		@Override
		public void OnDownloadFile(int errorCode, String filePath, String fileID) {
			Log.d(tag, "OnDownloadFile CallBack code=" + errorCode + " filePath:" + filePath + " fileID:" + fileID);

			// Playback starts as soon as the download callback fires, whatever errorCode is. A 0
			// result sends GVOICE_LOCKED true, which OnPlayRecordedFile later clears.
			int result = engine.PlayRecordedFile(filePath);
			if (result == 0) {
				jsFunction("CSEvent.sendEvent('GVOICE_LOCKED',true)");
				jsFunction("CSEvent.sendEvent('GVOICE_PLAYING_FILEID','" + fileID + "')");
			} else {
				jsFunction("CSEvent.sendEvent('GVOICE_ERROR',1)");
			}

		}

		@Override
		public void OnJoinRoom(int errorCode, String roomName, int memberID) {
			Log.d(tag, "OnJoinRoom CallBack code=" + errorCode + " roomname:" + roomName + " memberID:" + memberID);
		}

		@Override
		public void OnMemberVoice(int[] members, int count) {
			Log.d(tag, "OnMemberVoice CallBack count:" + count);
			String strStatusInfo = "OnMemberVoice Callback ";
			// members holds pairs, member id at 2*i and its state at 2*i+1, so it needs at least
			// 2*count entries.
			for (int i = 0; i < count; i++) {
				strStatusInfo += " memberid:" + members[i * 2];
				strStatusInfo += " state:" + members[i * 2 + 1];
			}

		}

		@Override
		public void OnPlayRecordedFile(int errorCode, String filePath) {
			Log.d(tag, "OnPlayRecordedFile CallBack code=" + errorCode + " filePath:" + filePath);
			// Deletes the played file so downloads do not pile up in fileDir. The unlock event
			// follows whether or not the file existed.
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}

			jsFunction("CSEvent.sendEvent('GVOICE_LOCKED',false)");
		}

		@Override
		public void OnQuitRoom(int errorCode, String roomName) {
			Log.d(tag, "OnQuitRoom CallBack code=" + errorCode + " roomname:" + roomName);

		}

		@Override
		public void OnRecording(char[] data, int dataLength) {
			// 录音持续返回音频的数据
			Log.d(tag, "OnRecording CallBack  nDataLength:" + dataLength);
		}

		@Override
		public void OnSpeechToText(int errorCode, String fileID, String result) {
			// 录音自动转文字(需要开启转文字功能)
			Log.d(tag, "OnSpeechToText CallBack code=" + errorCode + " fileID:" + fileID + " result:" + result);

		}

		@Override
		public void OnStatusUpdate(int errorCode, String roomName, int memberID) {
			Log.d(tag, "OnStatusUpdate CallBack code=" + errorCode + " roomname:" + roomName + " memberID:" + memberID);
		}

		@Override
		public void OnStreamSpeechToText(int errorCode, int serial, String result) {
			Log.d(tag, "OnStreamSpeechToText CallBack  result:" + result);
		}

		@Override
		public void OnUploadFile(int errorCode, String filePath, final String fileID) {
			Log.d(tag, "OnUploadFile CallBack code=" + errorCode + " filePath:" + filePath + " fileID:" + fileID);
			// A null or empty fileID counts as failure, whatever errorCode says. jsFunction
			// already posts to the GL thread, so the outer runOnGLThread only adds one more hop.
			if (fileID != null && fileID.length() > 0) {
				// 上传结果回调。（fileid保存在服务器上，通过下载接口，可以将其下载下来）
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						jsFunction("CSEvent.sendEvent('GVOICE_FILE_ID','" + fileID + "')");
					}
				});
			} else {
				jsFunction("CSEvent.sendEvent('GVOICE_ERROR',2)");
			}
		}

	}

	/**
	 * open the Speaker
	 */
	private void openSpeaker() {
		// Asks the game to stop background music, switches audio to in-call mode, keeps the
		// voice-call stream volume in currVolume and forces the speakerphone on. Any exception is
		// only printed.
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			jsFunction("CSEvent.sendEvent(\"CloseBGM\")");
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSpeakerphoneOn(boolean on) {
		// Sets the speakerphone alone, without changing the audio mode or sending background-music
		// events.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (on) {
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setSpeakerphoneOn(false);
		}
	}

	/** 关闭扬声器 */
	public void closeSpeaker() {
		// Undoes openSpeaker: restores background music, turns the speakerphone off and returns
		// the mode to MODE_NORMAL.
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				jsFunction("CSEvent.sendEvent(\"OpenBGM\")");
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
				}
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化语音
	public void init(Context context, Activity app) {
		// openSpeaker, closeSpeaker and setSpeakerphoneOn read context, so init() must run before
		// them.
		this.context = context;
		state = 1;
		GCloudVoiceEngine.getInstance().init(context, app);

		//获取语音引擎实例
		engine = GCloudVoiceEngine.getInstance();
		// The device's ANDROID_ID is passed as the user identifier; the openID field is not used
		// here.
		engine.SetAppInfo(appID, appKey, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		engine.Init();

		engine.SetMode(1);

		//设置事件回调
		Notify notify = new Notify();
		engine.SetNotify(notify);

		// 录制的语音保存在程序目录下
		_recordingPath = new File(context.getFilesDir(), "record.dat").getAbsolutePath();
		Log.d(tag, "" + _recordingPath);
		// 申请消息密钥
		int applyResult = engine.ApplyMessageKey(10000);
		// A non-zero return only resets state to 1. The retry loop in Notify runs only when
		// OnApplyMessageKey is called back.
		if (applyResult != 0) {
			state = 1;
		}

		// fileDir is set last, and the record and download cases need it, so those commands must
		// not run before init() finishes.
		fileDir = context.getFilesDir().getAbsolutePath();
	}
}
