package com.android.library.utils;

import java.lang.reflect.Field;

public class Reflection {

	/**
	 * Return all public fields in Object obj, including inherited public fields
	 * @param obj
	 * @return the String which contains all the field and the corresponding value.
	 */
	public static String getPublicFieldsWithValues(Object obj , char separator , boolean newline )
	{
		String ln = System.getProperty ( "line.separator" ) ;
		Class<?> cls = obj.getClass() ;
		Field[] fields = cls.getFields() ;
		StringBuffer sb = new StringBuffer();

		String s = null ;
		try {
			for ( Field field : fields )
			{
				final String name = field.getName() ;
				final Object value = field.get( obj ) ;
				sb.append( ( newline  ? ln : "" ) + name + separator + String.valueOf( value ) ) ;
			}
			s = sb.toString() ;
		} catch (Exception e) {
			e.printStackTrace();
			s = sb.toString() ;
		}

		return s ;
	}
}
