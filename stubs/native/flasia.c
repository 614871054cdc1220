/*
 * Stand-in for the native fluid engine "Flasia" (the renderer is not rebuilt here): it keeps the
 * last touch, the recording state and the settings that the activity sends, reports each call to
 * the Android log under "Flasia", and calls the activity back as the engine does (a touch count
 * on each touch down, the new state on a recording toggle). It draws nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_SETTINGS 16

static float touch_x, touch_y;
static int touch_down, touch_count, recording;
static struct { char key[32]; float value; } settings[MAX_SETTINGS];
static int setting_count;

static void report(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Flasia"), (*env)->NewStringUTF(env, message));
}

static void call_back(JNIEnv *env, jobject activity, const char *name, const char *signature, jint value) {
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, activity), name, signature);
    (*env)->CallVoidMethod(env, activity, method, value);
}

JNIEXPORT void JNICALL Java_com_jaltevo_fluidart_MainActivity_nativeToggleRecording(JNIEnv *env, jobject activity) {
    recording = !recording;
    report(env, recording ? "recording started" : "recording stopped");
    call_back(env, activity, "onRecordingStateChanged", "(Z)V", recording);
}

JNIEXPORT void JNICALL Java_com_jaltevo_fluidart_MainActivity_nativeOnParticleTabOpened(JNIEnv *env, jobject activity) {
    report(env, "particle tab opened");
}

JNIEXPORT void JNICALL Java_com_jaltevo_fluidart_MainActivity_nativeSetSetting(JNIEnv *env, jobject activity, jstring key, jfloat value) {
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    int i = 0;
    while (i < setting_count && strcmp(settings[i].key, name) != 0) i++;
    if (i < MAX_SETTINGS) {
        snprintf(settings[i].key, sizeof settings[i].key, "%s", name);
        settings[i].value = value;
        if (i == setting_count) setting_count++;
    }
    char message[64];
    snprintf(message, sizeof message, "setting %s = %g", name, value);
    (*env)->ReleaseStringUTFChars(env, key, name);
    report(env, message);
}

static void touch(JNIEnv *env, const char *what, float x, float y) {
    touch_x = x;
    touch_y = y;
    char message[64];
    snprintf(message, sizeof message, "touch %s %g,%g", what, x, y);
    report(env, message);
}

JNIEXPORT void JNICALL Java_com_jaltevo_fluidart_MainActivity_nativeOnTouchDown(JNIEnv *env, jobject activity, jfloat x, jfloat y) {
    touch_down = 1;
    touch(env, "down", x, y);
    call_back(env, activity, "addTouchNumber", "(I)V", ++touch_count);
}

JNIEXPORT void JNICALL Java_com_jaltevo_fluidart_MainActivity_nativeOnTouchMove(JNIEnv *env, jobject activity, jfloat x, jfloat y) {
    touch(env, "move", x, y);
}

JNIEXPORT void JNICALL Java_com_jaltevo_fluidart_MainActivity_nativeOnTouchUp(JNIEnv *env, jobject activity) {
    touch_down = 0;
    touch(env, "up", touch_x, touch_y);
}
