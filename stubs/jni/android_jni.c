/*
 * Stand-in for libandroid-jni, the native audio-watermark decoder that com.braveren.jni.JNIAndroid
 * loads; not the vendor's library. It decodes nothing: every call finds no id (-1) and the
 * arrays it returns are empty. Overloaded Java methods use JNI's long (signature) names.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_braveren_jni_JNIAndroid_init(JNIEnv *env, jclass cls)
{
}

/* int[] putAudioData(int[] data) */
JNIEXPORT jintArray JNICALL Java_com_braveren_jni_JNIAndroid_putAudioData___3I(JNIEnv *env, jclass cls,
		jintArray data)
{
	return (*env)->NewIntArray(env, 0);
}

/* int putAudioDataIndex(int[] data): no watermark start found */
JNIEXPORT jint JNICALL Java_com_braveren_jni_JNIAndroid_putAudioDataIndex(JNIEnv *env, jclass cls,
		jintArray data)
{
	return -1;
}

/* int[] putAudioData(int[] data, int valueThreshold, int size) */
JNIEXPORT jintArray JNICALL Java_com_braveren_jni_JNIAndroid_putAudioData___3III(JNIEnv *env, jclass cls,
		jintArray data, jint threshold, jint size)
{
	return (*env)->NewIntArray(env, 0);
}

JNIEXPORT jintArray JNICALL Java_com_braveren_jni_JNIAndroid_getMaxEssiID(JNIEnv *env, jclass cls)
{
	return (*env)->NewIntArray(env, 0);
}

/* int getID(int[] buf) */
JNIEXPORT jint JNICALL Java_com_braveren_jni_JNIAndroid_getID___3I(JNIEnv *env, jclass cls, jintArray buf)
{
	return -1;
}

/* int getID() */
JNIEXPORT jint JNICALL Java_com_braveren_jni_JNIAndroid_getID__(JNIEnv *env, jclass cls)
{
	return -1;
}

JNIEXPORT jdoubleArray JNICALL Java_com_braveren_jni_JNIAndroid_getFilterData(JNIEnv *env, jclass cls)
{
	return (*env)->NewDoubleArray(env, 0);
}

JNIEXPORT jdoubleArray JNICALL Java_com_braveren_jni_JNIAndroid_getNormalizeOutData(JNIEnv *env, jclass cls)
{
	return (*env)->NewDoubleArray(env, 0);
}

/* Writes no wave file. */
JNIEXPORT void JNICALL Java_com_braveren_jni_JNIAndroid_generateWAVE(JNIEnv *env, jclass cls, jstring fileDir)
{
}

/* CRC-8 (polynomial 0x07, initial 0) of the two bytes id, fm. */
JNIEXPORT jbyte JNICALL Java_com_braveren_jni_JNIAndroid_crc8main(JNIEnv *env, jclass cls, jbyte id, jbyte fm)
{
	unsigned char in[2] = { (unsigned char) id, (unsigned char) fm }, crc = 0;
	int i, b;
	for (i = 0; i < 2; i++) {
		crc ^= in[i];
		for (b = 0; b < 8; b++)
			crc = (crc & 0x80) ? (unsigned char) ((crc << 1) ^ 0x07) : (unsigned char) (crc << 1);
	}
	return (jbyte) crc;
}

JNIEXPORT void JNICALL Java_com_braveren_jni_JNIAndroid_putAudioData2(JNIEnv *env, jclass cls, jintArray data,
		jstring benchmark, jint fc)
{
}
