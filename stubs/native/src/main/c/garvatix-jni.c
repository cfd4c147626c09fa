/* Stand-in for the maker's native library libgarvatix-jni (com.garvatix.lib.SysTools), which
 * cannot be had here: genPwdJni turns a password into the 32 hex digits of its MD5, the form the
 * callers name it by (pwdMd5), with Java's MessageDigest. */
#include <jni.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_garvatix_lib_SysTools_genPwdJni(JNIEnv *env, jclass cls, jstring text) {
    if (text == NULL)
        return NULL;
    jclass type = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, type, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digestOf = (*env)->GetMethodID(env, type, "digest", "([B)[B");
    jobject md5 = (*env)->CallStaticObjectMethod(env, type, getInstance, (*env)->NewStringUTF(env, "MD5"));
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    jsize length = (jsize) strlen(chars);
    jbyteArray input = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, input, 0, length, (const jbyte *) chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    jbyteArray output = (jbyteArray) (*env)->CallObjectMethod(env, md5, digestOf, input);
    jbyte sum[16];
    (*env)->GetByteArrayRegion(env, output, 0, 16, sum);
    char hex[33];
    for (int i = 0; i < 16; i++) {
        hex[2 * i] = "0123456789abcdef"[(sum[i] >> 4) & 15];
        hex[2 * i + 1] = "0123456789abcdef"[sum[i] & 15];
    }
    hex[32] = 0;
    return (*env)->NewStringUTF(env, hex);
}
