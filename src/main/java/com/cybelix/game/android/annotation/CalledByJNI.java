package com.cybelix.game.android.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 标记由native层通过JNI创建或调用的类和成员，不可改名或删除。 */
@Retention(RetentionPolicy.CLASS)
public @interface CalledByJNI {
}
