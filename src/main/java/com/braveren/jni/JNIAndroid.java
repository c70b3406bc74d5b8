/*
 * Static bindings to native code in the android-jni library, which the static initializer loads
 * the first time the class is used; all behaviour lives in that library. Loading throws
 * UnsatisfiedLinkError if the library cannot be found.
 */
package com.braveren.jni;

public class JNIAndroid {

    static {
        System.loadLibrary("android-jni");
    }

    public static native void init();

    public static native int[] putAudioData(int[] data);

    public static native int putAudioDataIndex(int[] data);

    public static native int[] putAudioData(int[] data, int ValueThreshold,
            int size);

    public static native int[] getMaxEssiID();

    public static native int getID(int[] buf);

    public static native int getID();

    public static native double[] getFilterData();

    public static native double[] getNormalizeOutData();

    public static native void generateWAVE(String fileDir);

    public static native byte crc8main(byte id, byte fm);

    public static native void putAudioData2(int[] data, String benchmark, int fc);
}
