/*
 * Wraps one speech synthesizer for reading aloud. Callers set the text, call applyParameters to
 * pick engine and voice, then play, pause or stop, and finally release. A local PlayStatus records
 * the last command, so play can resume a paused utterance instead of restarting it.
 * playDownloadPrompt offers to download the speech component through a confirm dialog.
 */
package com.pelverix.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.utils.NetworkUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.pelverix.activity.MainActivity;
import com.pelverix.base.SupperActivity;

import java.io.Serializable;

public class TTSHelper {
	private static final String TAG=TTSHelper.class.getSimpleName();
	private String text = null;
	private Context context = null;
	private PlayStatus status = PlayStatus.none;
	private SpeechSynthesizer speechSynthesizer = null;
	SynthesizerListener synthesizerListener = null;
	InitListener initListener = null;

	public TTSHelper(Context cx, SynthesizerListener ctl, InitListener itl) {

		this.context = cx;
		this.synthesizerListener = ctl;
		this.initListener = itl;
		// The synthesizer is created at once, and itl hears when engine initialisation finishes.
		this.speechSynthesizer = SpeechSynthesizer.createSynthesizer(cx, itl);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public PlayStatus getStatus() {
		return status;
	}

	/**
	 * Returns 0 without speaking for empty text, and also returns 0 when resuming from pause.
	 * Otherwise any current speech is stopped and startSpeaking's result code is returned.
	 */
	public int play() {
		int code = 0;
		if (!TextUtils.isEmpty(text)) {
			if (status == PlayStatus.paused) {
				speechSynthesizer.resumeSpeaking();
			} else {
				stop();
				code = speechSynthesizer.startSpeaking(text,
						synthesizerListener);
			}
			status = PlayStatus.playing;
		}
		return code;
	}

	public void stop() {
		speechSynthesizer.stopSpeaking();
		status = PlayStatus.stoped;
	}

	public void pause() {
		speechSynthesizer.pauseSpeaking();
		status = PlayStatus.paused;
	}

	public void applyParameters() {
		int speed = AppPreferences.getTtsSpeedNum();
	 
		String ttsSpeaker = AppPreferences.getTtsSpeakerName();
		boolean isNetAvailable=NetworkUtil.isAvailable(context);
	 
		// The cloud engine with the saved speaker is used only when a speaker name is set and the
		// network is available; in every other case the local engine is chosen.
		if (ttsSpeaker.trim().length() == 0||
				!isNetAvailable)
			ttsSpeaker = "";

		if(ttsSpeaker.trim().equals("")){
			speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_LOCAL);
			speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "");
		}else{
			speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_CLOUD);
			speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, ttsSpeaker);
		}
		// A non-positive saved speed leaves the engine's current speed unchanged.
		if (speed > 0)
			speechSynthesizer.setParameter(SpeechConstant.SPEED,
					String.valueOf(speed));
		speechSynthesizer.setParameter(SpeechConstant.PITCH, "50");
		speechSynthesizer.setParameter(SpeechConstant.VOLUME, "50");
		speechSynthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
	}
	
	public void setLocalEngine(){
		speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE,
				SpeechConstant.TYPE_LOCAL);
		speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "");
	}
	
	/**
	 * The synthesizer is destroyed here, so this helper must not be used afterwards.
	 */
	public void release(){
		speechSynthesizer.stopSpeaking();
		speechSynthesizer.destroy();
	}

	public boolean isPlaying() {
		// True when the last command was play or the engine still reports that it is speaking.
		return status == PlayStatus.playing || speechSynthesizer.isSpeaking();
	}

	public static void playDownloadPrompt(Context cx) {
		Bundle bundle=new Bundle();
		bundle.putString("url", SpeechUtility.getUtility().getComponentUrl());
		SupperActivity.showConfirmDialog(cx, "", "下载后就可以语音朗读了",
				bundle, new MyDialogCallback());
	}
	/**
	 * Static and without fields, so it serializes without holding a Context. onOK downloads from
	 * the URL that playDownloadPrompt placed in the bundle.
	 */
	private static class MyDialogCallback implements ProxyOnClickListener.DialogCallBack,Serializable{
		 
		@Override
		public void onOK(Bundle data) { 
			String ttsUrl=data.getString("url");
			MainActivity.downloadApk(ttsUrl, "SpeechService.apk");
		}
		@Override
		public void onCancel(Bundle data) {
		}
	}
	public enum PlayStatus {
		none, playing, paused, stoped
	};

}
