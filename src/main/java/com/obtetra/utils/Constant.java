package com.obtetra.utils;

/**
 * Package names of common messaging apps, which the app picker lists first.
 */
public class Constant {
	public static final String[] listTopApp = {
			"com.android.mms",
			"com.google.android.apps.messaging",
			"com.google.android.gm",
			"com.facebook.orca",
			"com.whatsapp",
			"com.viber.voip",
			"com.skype.raider",
			"org.telegram.messenger",
			"jp.naver.line.android",
			"com.tencent.mm",
			"com.kakao.talk",
			"com.zing.zalo"
	};
}
