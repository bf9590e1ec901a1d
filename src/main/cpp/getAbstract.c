#include <jni.h>

// The official signatures are hidden in the shipped library and are not part of these sources.
JNIEXPORT jobjectArray JNICALL
Java_asds_ASDSCertificate_baseSignatures(JNIEnv *env, jclass clazz) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}
