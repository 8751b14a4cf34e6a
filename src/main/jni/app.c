/*
 * Native side of at.evterel.travelshack.utils.LoadProperties. Holds none of the app's values:
 * each getter returns a Java system property (app.AS, app.AU, app.BN, app.KW), or "" when unset.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jstring JNICALL Java_at_evterel_travelshack_utils_LoadProperties_stringASFromJNI(JNIEnv *env, jclass c) {
    return property(env, "app.AS");
}

JNIEXPORT jstring JNICALL Java_at_evterel_travelshack_utils_LoadProperties_stringAUFromJNI(JNIEnv *env, jclass c) {
    return property(env, "app.AU");
}

JNIEXPORT jstring JNICALL Java_at_evterel_travelshack_utils_LoadProperties_stringBNFromJNI(JNIEnv *env, jclass c) {
    return property(env, "app.BN");
}

JNIEXPORT jstring JNICALL Java_at_evterel_travelshack_utils_LoadProperties_stringKWFromJNI(JNIEnv *env, jclass c) {
    return property(env, "app.KW");
}
