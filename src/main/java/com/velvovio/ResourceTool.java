/*
 * Resolves resource ids by name at runtime, so a renamed or missing resource is noticed only where
 * the returned id is used.
 */
package com.velvovio;

import android.content.Context;

public class ResourceTool {

	/** 按名称和类型查找应用的资源id，没有时返回0。 */
	public static int GetResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
