package com.pelvitix.client.android.utils.java;

import java.util.Collection;

/**
 * 集合相关工具类;
 * 
 */
public abstract class CollectionUtils {

	/**
	 * 默认构造方法
	 */
	protected CollectionUtils() {
		super();
	}

	/**
	 * 判断指定的集合是否为空;
	 * 
	 * @param coll
	 * @return
	 */
	public static boolean isEmpty(Collection<?> coll) {
		return coll == null || coll.isEmpty();
	}

	/**
	 * 判断指定的对象是否为一个空集合;
	 * 
	 * @param object
	 * @return
	 */
	public static boolean isEmptyCollection(Object object) {
		// A null object is not a Collection, so this returns false, unlike isEmpty(null), which
		// returns true.
		if (object instanceof Collection<?>) {
			Collection<?> collection = (Collection<?>) object;
			return isEmpty(collection);
		} else {
			return false;
		}
	}

	/**
	 * 判断指定的集合是否不为空, 这个方法即: {@code !isEmpty(Collection<?>)};
	 * 
	 * @param coll
	 * @return
	 */
	public static boolean isNotEmpty(Collection<?> coll) {
		return !isEmpty(coll);
	}
}
