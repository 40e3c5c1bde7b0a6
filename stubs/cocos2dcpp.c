/* 替身：Cocos2d-x 游戏库 libcocos2dcpp。每个 native 方法只打印一行它的名字和参数。 */
#include <jni.h>
#include <stdio.h>

#define P(...) , __VA_ARGS__
#define S(s) (s ? (*env)->GetStringUTFChars(env, s, NULL) : "null")
#define F(cls, name, params, ...) \
	JNIEXPORT void JNICALL Java_cn_solrelin_game_popem_##cls##_##name(JNIEnv *env, jobject obj params) { \
		printf("cocos2dcpp: " #name "(" __VA_ARGS__); \
		printf(")\n"); \
		fflush(stdout); \
	}

F(NewPopEM, gameResume, , "")
F(NewPopEM, finishDuijiang, P(jstring s), "%s", S(s))
F(NewPopEM, quitGame, P(jint retId, jint isReceipt), "%d,%d", retId, isReceipt)
F(NewPopEM, buyNewLibao, P(jint index), "%d", index)
F(NewPopEM, buyJinbi, P(jint index), "%d", index)
F(NewPopEM, buyJinbilibao, P(jint index), "%d", index)
F(NewPopEM, buyDaoju, , "")
F(NewPopEM, buyDaojuFail, , "")
F(NewPopEM, doFuhuo, P(jboolean flag), "%s", flag ? "true" : "false")
F(GetRewardActivity, doGetReward, P(jstring s), "%s", S(s))
