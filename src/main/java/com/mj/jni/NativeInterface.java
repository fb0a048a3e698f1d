package com.mj.jni;

public class NativeInterface {
	// Implemented by the game's native library "game".
	public static native void javaResult(int type, int arg1, int arg2, int arg3);
}
