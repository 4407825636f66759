package com.pelvitix.client.android.utils.java.collections;

/**
 * 用以过滤集合中的数据;
 * 
 */
public interface Predicate<T> {

	/**
	 * 在应用中调用业务逻辑, 并进行过滤;
	 * 
	 * @param element
	 * @return
	 */
	public Boolean apply(T element);

}
