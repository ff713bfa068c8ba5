/*
 * Stand-in for the app's native library libte (the natives of com.brarilin.iolht.jni.JniUtils and of
 * the older SDK's com.te.iol8.telibrary.telibrary.JniUtils).
 * Every getter answers from Java system properties read through JNI: the service URLs are built
 * from "te.backend" (the stand-in backend's base URL, ending in "/"), the proxy settings come from
 * "te.proxy.*" and the Agora fallback key from "te.agora.appkey".
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* System.getProperty(key) as a malloc'ed C string, or a copy of def when the property is unset. */
static char *property(JNIEnv *env, const char *key, const char *def) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring jkey = (*env)->NewStringUTF(env, key);
    jstring jvalue = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, jkey);
    char *value;
    if (jvalue == NULL) {
        value = strdup(def);
    } else {
        const char *chars = (*env)->GetStringUTFChars(env, jvalue, NULL);
        value = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, jvalue, chars);
        (*env)->DeleteLocalRef(env, jvalue);
    }
    (*env)->DeleteLocalRef(env, jkey);
    (*env)->DeleteLocalRef(env, system);
    return value;
}

/* Hands a malloc'ed C string to Java and frees it. */
static jstring answer(JNIEnv *env, char *value) {
    jstring result = (*env)->NewStringUTF(env, value);
    free(value);
    return result;
}

/* The backend's base URL followed by path. */
static jstring backend(JNIEnv *env, const char *path) {
    char *base = property(env, "te.backend", "");
    char *url = malloc(strlen(base) + strlen(path) + 1);
    strcpy(url, base);
    strcat(url, path);
    free(base);
    return answer(env, url);
}

/* The host part of the backend's base URL: without scheme, port and path. */
static jstring backendHost(JNIEnv *env) {
    char *base = property(env, "te.backend", "");
    char *start = strstr(base, "://");
    start = start == NULL ? base : start + 3;
    char *host = strdup(start);
    host[strcspn(host, ":/")] = '\0';
    free(base);
    return answer(env, host);
}

#define GETTER(name) JNIEXPORT jstring JNICALL Java_com_brarilin_iolht_jni_JniUtils_##name(JNIEnv *env, jobject self)

GETTER(getAgoraAPPKey) { return answer(env, property(env, "te.agora.appkey", "standin-agora")); }

GETTER(getApiUrlTest) { return backend(env, "iolht/"); }

GETTER(getApiUrlProduct) { return backend(env, "iolht/"); }

GETTER(getGsCloundUrl) { return backend(env, "gs/"); }

GETTER(getGsScopeUrl) { return backend(env, "gs/scope"); }

GETTER(getGsHost) { return backendHost(env); }

GETTER(getProxy_1HOST) { return answer(env, property(env, "te.proxy.host", "")); }

GETTER(getProxy_1PORT) { return answer(env, property(env, "te.proxy.port", "0")); }

GETTER(getProxy_1AUTH) { return answer(env, property(env, "te.proxy.auth", "")); }

GETTER(getProxy_1PSW) { return answer(env, property(env, "te.proxy.psw", "")); }

/* Call-service paths, relative to the API URL. */
GETTER(getHttpUrl_1CALL) { return (*env)->NewStringUTF(env, "conversation/call"); }

GETTER(getHttpUrl_1CANCELCALL) { return (*env)->NewStringUTF(env, "conversation/cancel"); }

GETTER(getHttpUrl_1HANGCALL) { return (*env)->NewStringUTF(env, "conversation/hangup"); }

GETTER(getHttpUrl_1SWITCHCALLMODE) { return (*env)->NewStringUTF(env, "conversation/switchMode"); }

GETTER(getHttpUrl_1QINIUTOKEN) { return (*env)->NewStringUTF(env, "qiniu/token"); }

GETTER(getHttpUrl_1CONVERSATION_1INIT) { return (*env)->NewStringUTF(env, "conversation/init"); }

GETTER(getHttpUrl_1UPLOADEXCEPTION) { return (*env)->NewStringUTF(env, "log/upload"); }

GETTER(getHttpUrl_1COMMOND_1TRANSLATOR_1LIST) { return (*env)->NewStringUTF(env, "translator/commendList"); }

GETTER(getHttpUrl_1TRANSLATOR_1ONLINE_1STATUS) { return (*env)->NewStringUTF(env, "translator/onlineStatus"); }

GETTER(getHttpUrl_1EVALUATE_1ORDER) { return (*env)->NewStringUTF(env, "order/evaluate"); }

GETTER(getHttpUrl_1GET_1CONVERSATION_1TEXT_1LIST) { return (*env)->NewStringUTF(env, "conversation/textList"); }

GETTER(getMtTestApiUrl) { return backend(env, "mt/"); }

GETTER(getMtProductApiUrl) { return backend(env, "mt/"); }

GETTER(getHttpUrl_1GET_1TTS) { return backend(env, "iolht/tts"); }

/* The older call SDK's natives (com.te.iol8.telibrary.telibrary.JniUtils): its API URL is a format
 * string ("%s" takes the path), and its paths are relative to it. */
#define OLD_GETTER(name) JNIEXPORT jstring JNICALL Java_com_te_iol8_telibrary_telibrary_JniUtils_##name(JNIEnv *env, jobject self)

OLD_GETTER(getApiUrl_1130) { return backend(env, "iol8/%s"); }

OLD_GETTER(getApiUrl_1130s) { return backend(env, "iol8/%s"); }

OLD_GETTER(getHttpUrl_1SENDTRANSLATORSTATE) { return (*env)->NewStringUTF(env, "translator/sendTranslatorState"); }

OLD_GETTER(getHttpUrl_1CANCELCALL) { return (*env)->NewStringUTF(env, "conversation/cancelCall"); }

OLD_GETTER(getHttpUrl_1PING) { return (*env)->NewStringUTF(env, "ping"); }

OLD_GETTER(getHttpUrl_1REJECTCALL) { return (*env)->NewStringUTF(env, "conversation/rejectCall"); }

OLD_GETTER(getHttpUrl_1CONVERSATION_1INIT) { return (*env)->NewStringUTF(env, "conversation/init"); }

OLD_GETTER(getHttpUrl_1LOGIN) { return (*env)->NewStringUTF(env, "account/login"); }

OLD_GETTER(getHttpUrl_1GETLANGUAGELIST) { return (*env)->NewStringUTF(env, "language/list"); }

OLD_GETTER(getHttpUrl_1CALL) { return (*env)->NewStringUTF(env, "conversation/call"); }

OLD_GETTER(getHttpUrl_1HANGCALL) { return (*env)->NewStringUTF(env, "conversation/hangCall"); }

OLD_GETTER(getHttpUrl_1UPLOADEXCEPTION) { return (*env)->NewStringUTF(env, "exception/upload"); }
