package com.drarezo.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Facade for the Java reflection methods and classes.
 */
public class ReflectionFacade {
	public static boolean classDefined(String className) {
		boolean found = false;
		try {
			Class.forName(className);
			found = true;
		} catch (ClassNotFoundException ex) {	}
		return found;
	}
	
	/**
	 * Returns the value of a public field of the passed class by name,
	 * or null if the field cannot be read.
	 */
	public static Object getClassFieldValue(Class clz, Object obj, String fieldName) {
		Object value = null;
		try {
			Field field = clz.getField(fieldName);
			value = field.get(obj);
		} catch (Exception ex) {	}
		return value;
	}
	
	/**
	 * Tries the get prefix first and then is; if neither exists, the NoSuchMethodException from
	 * the is lookup is thrown. An empty name throws on charAt.
	 */
	public static Method getClassVariableGetter(Object obj, String variableName) throws Exception {
		// Only the first letter is capitalised: "name" becomes getName or isName.
		String methodVarName = Character.toUpperCase(variableName.charAt(0)) + variableName.substring(1);
		Method method = null;
		try {
			method = obj.getClass().getMethod("get" + methodVarName, (Class[]) null);
		} catch (NoSuchMethodException ex1) {
			method = obj.getClass().getMethod("is" + methodVarName, (Class[]) null);
		}
		return method;
	}
	
	/**
	 * Follows a dot-separated chain of getters starting at obj.
	 */
	public static Object getClassVariableValue(Object obj, String variableChain) throws Exception {
		Object value = null;
		// A null link anywhere in the chain gives null instead of an exception.
		if (obj != null) {
			int index = variableChain.indexOf('.');
			String nextVariable = null;
			if (index != -1) {
				nextVariable = variableChain.substring(index + 1);
				variableChain = variableChain.substring(0, index);
			}
			Method method = getClassVariableGetter(obj, variableChain);
			Object variableValue = method.invoke(obj, (Object[]) null);
			if (nextVariable == null) {
				value = variableValue;
			} else {
				value = getClassVariableValue(variableValue, nextVariable);
			}
		}
		return value;
	}
}
