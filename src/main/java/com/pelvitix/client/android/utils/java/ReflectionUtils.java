package com.pelvitix.client.android.utils.java;

import com.pelvitix.client.android.exception.ClientException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;

/**
 * 反射机制工具类
 * 
 */
public abstract class ReflectionUtils {

	/**
	 * 根据指定的类型, 创建一个实例;
	 * 
	 * @param clazz 要创建的实例类型;
	 * @return 创建的实例
	 * @throws ClientException 创建或实例失败.
	 */
	public static <T> T newInstance(Class<T> clazz) throws ClientException {
		try {
			// Any failure, including a missing public no-argument constructor, comes back wrapped
			// in ClientException.
			return clazz.newInstance();
		} catch (Exception e) {
			throw new ClientException(e);
		}
	}

	/**
	 * 使用指定的构造函数参数, 创建一个对象实例;
	 * 
	 * @param clazz 要创建的实例类型
	 * @param parameterTypes 构造函数中使用的参数类型;
	 * @param parameterValues 构造函数中使用的参数实例值;
	 * @return 创建的实例
	 * @throws ClientException 创建或实例失败.
	 */
	public static <T> T newInstance(Class<T> clazz, Collection<Class<?>> parameterTypes, Collection<Object> parameterValues)
			throws ClientException {
		try {
			// Both collections must list the parameters in constructor order; getConstructor finds
			// only public constructors.
			Constructor<T> constructor = clazz.getConstructor(parameterTypes.toArray(new Class<?>[0]));
			return constructor.newInstance(parameterValues.toArray(new Object[0]));
		} catch (Exception e) {
			throw new ClientException(e);
		}
	}

	/**
	 * 通过指定的字段名称, 设置目标对象的属性值 (包括父类中声明的字段);
	 * 
	 * @param object
	 * @param propertyExpression
	 * @param value
	 * @throws ClientException
	 */
	public static void set(Object object, String propertyExpression, Object value) throws ClientException {
		// Searches superclasses too, unlike getField(Object, String), which sees only fields
		// declared on the runtime class itself.
		Field field = getField(object.getClass(), propertyExpression);
		field.setAccessible(true);

		try {
			field.set(object, value);
		} catch (SecurityException e) {
			throw new ClientException(e);
		} catch (IllegalArgumentException e) {
			throw new ClientException(e);
		} catch (IllegalAccessException e) {
			throw new ClientException(e);
		} finally {
			// The accessible flag is cleared again whether or not the assignment succeeded.
			field.setAccessible(false);
		}
	}

	/**
	 * 返回指定属性域在某一实体对象上的值;
	 * 
	 * @param field
	 * @param object
	 * @return
	 * @throws ClientException
	 */
	public static Object get(Field field, Object object) throws ClientException {
		field.setAccessible(true);
		try {
			return field.get(object);
		} catch (IllegalArgumentException e) {
			throw new ClientException(e);
		} catch (IllegalAccessException e) {
			throw new ClientException(e);
		}
	}

	/**
	 * 返回指定实体上指定属性名称的值;
	 * 
	 * @param object
	 * @param propertyName
	 * @return
	 * @throws ClientException
	 */
	public static Object get(Object object, String propertyName) throws ClientException {
		Field field = getField(object, propertyName);
		field.setAccessible(true);
		return get(field, object);
	}

	/**
	 * 返回指定实体上<code>fieldName</code>的字段;
	 * 
	 * @param object
	 * @param fieldName
	 * @return
	 * @throws ClientException
	 */
	public static Field getField(Object object, String fieldName) throws ClientException {
		try {
			return object.getClass().getDeclaredField(fieldName);
		} catch (SecurityException e) {
			throw new ClientException(e);
		} catch (NoSuchFieldException e) {
			throw new ClientException(e);
		}
	}

	/**
	 * 返回指定类中<code>fieldName</code>的字段, 递归的方式进行查找, 每次反向返回调用之前查询类
	 * {@code Class<?>#getSuperClass()}的值;
	 * 
	 * @param clazz
	 * @param fieldName
	 * @return
	 * @throws ClientException
	 */
	public static Field getField(Class<?> clazz, String fieldName) throws ClientException {
		// Walks up one superclass per call, so a field hidden by a subclass field of the same name
		// resolves to the subclass one; after Object, whose superclass is null, it throws
		// ClientException.
		Field field;
		try {
			field = clazz.getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			if (clazz.getSuperclass() != null) {
				field = getField(clazz.getSuperclass(), fieldName);
			} else {
				throw new ClientException("The class '" + clazz.getName() + "' doesn't have a field named '"
						+ fieldName + "'.");
			}
		}
		return field;
	}

	/**
	 * 返回目标对象中指定属性名称对应的值;
	 * 
	 * @param target 目标对象实例
	 * @param fieldName 字段名称
	 * @return 字段的值, 读取失败时为 null
	 * @throws ClientException
	 */
	public static <T> T getFieldValue(Object target, String fieldName) throws ClientException {
		// A missing field still throws, but any error while reading yields null; the cast to T is
		// unchecked, so a wrong type shows up later at the caller.
		Field field = getField(target.getClass(), fieldName);
		field.setAccessible(true);
		Object value = null;
		try {
			value = field.get(target);
		} catch (Exception e) {
			// 读取失败时返回 null
		}
		return (T) value;
	}

	/**
	 * 返回指定类中对应字段名称的类型;
	 * 
	 * @param object 目标对象
	 * @param fieldName 字段名称
	 * @return
	 * @throws ClientException
	 */
	public static Class<?> getType(Object object, String fieldName) throws ClientException {
		try {
			// Only fields declared directly on the runtime class are found, not inherited ones.
			Field field = object.getClass().getDeclaredField(fieldName);
			return field.getType();
		} catch (SecurityException e) {
			throw new ClientException(e);
		} catch (NoSuchFieldException e) {
			throw new ClientException(e);
		}
	}

}
